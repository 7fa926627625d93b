/*
 * Builds and caches the navigation menu entries, maps a chosen entry to the fragment that shows
 * it, and feeds the entries to a list through the nested adapter. getMenuContent fills a shared
 * static list on first use. At that moment the login state decides between the review and logout
 * entries or the login entry. clearMenu drops the list so that the next call rebuilds it.
 * getItemWithId and getFragment both key on the integer ids below, and MenuAdapter draws each
 * entry's title and icon from the same list.
 */
package com.valnonix.newmoove.activity.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.valnonix.newmoove.fragment.StartFragment;
import com.valnonix.newmoove.fragment.favourite.FavouriteFragment;
import com.valnonix.newmoove.fragment.findcourse.CoursesFragment;
import com.valnonix.newmoove.fragment.info.InfoFragment;
import com.valnonix.newmoove.fragment.news.NewsFragment;
import com.valnonix.newmoove.fragment.nutrition.NutritionFragment;
import com.valnonix.newmoove.fragment.performance.PerformanceFragment;
import com.valnonix.newmoove.fragment.review.ReviewFragment;
import com.valnonix.newmoove.fragment.trainings.TrainingsFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.newmoove.R;

import java.util.ArrayList;

public class MenuManager {
    /**
     * Each entry pairs an integer id with a tag string, and both are stored in its MenuItem.
     * getFragment's switch and getItemWithId's search match on the id.
     */
    public static final int FRAGMENT_COURSE_ID = 0;
    public final static String FRAGMENT_COURSE_TAG = "FRAGMENT_COURSE_TAG";

    public final static int FRAGMENT_TRAINING_ID = 1;
    public final static String FRAGMENT_TRAINING_TAG = "FRAGMENT_TRAINING_TAG";

    public final static int FRAGMENT_PERFORMANCE_ID = 2;
    public final static String FRAGMENT_PERFORMANCE_TAG = "FRAGMENT_PERFORMANCE_TAG";

    public final static int FRAGMENT_FAVOURITE_ID = 3;
    public final static String FRAGMENT_FAVOURITE_TAG = "FRAGMENT_FAVOURITE_TAG";

    public final static int FRAGMENT_NUTRITION_ID = 4;
    public final static String FRAGMENT_NUTRITION_TAG = "FRAGMENT_NUTRITION_TAG";

    public final static int FRAGMENT_NEWS_ID = 5;
    public final static String FRAGMENT_NEWS_TAG = "FRAGMENT_NEWS_TAG";

    public final static int FRAGMENT_INFO_ID = 6;
    public final static String FRAGMENT_INFO_TAG = "FRAGMENT_INFO_TAG";

    public final static int FRAGMENT_LOGIN_ID = 7;
    public final static String FRAGMENT_LOGIN_TAG = "FRAGMENT_LOGIN_TAG";

    public final static int FRAGMENT_REVIEW_ID = 8;
    public final static String FRAGMENT_REVIEW_TAG = "FRAGMENT_REVIEW_TAG";

    public final static int FRAGMENT_START_ID = 9;
    public final static String FRAGMENT_START_TAG = "FRAGMENT_START_TAG";

    public final static int FRAGMENT_LOGOUT_ID = 10;
    public final static String FRAGMENT_LOGOUT_TAG = "FRAGMENT_LOGOUT_TAG";

    public final static int FRAGMENT_SHOP_ID = 10;
    public final static String FRAGMENT_SHOP_ID_TAG = "FRAGMENT_SHOP_ID_TAG";

    /**
     * Null until the first getMenuContent call and again after clearMenu. Every caller and every
     * adapter built from it shares this one list.
     */
    private static ArrayList<MenuItem> menuContent;

    public static ArrayList<MenuItem> getMenuContent() {
        // The login check below runs only when the list is rebuilt, so a login or logout shows up
        // in the menu only after clearMenu.
        if (menuContent == null) {
            menuContent = new ArrayList<>(9);

            menuContent.add(new MenuItem(FRAGMENT_COURSE_ID, FRAGMENT_COURSE_TAG, R.string.menu_item_course, R.drawable.menu_ic_kurse, R.drawable.bg_5));
            menuContent.add(new MenuItem(FRAGMENT_TRAINING_ID, FRAGMENT_TRAINING_TAG, R.string.menu_item_training, R.drawable.menu_ic_trainingsplan, R.drawable.bg_7));
            menuContent.add(new MenuItem(FRAGMENT_PERFORMANCE_ID, FRAGMENT_PERFORMANCE_TAG, R.string.menu_item_exercise_performance, R.drawable.menu_ic_trainingsleistung, R.drawable.bg_2));
            menuContent.add(new MenuItem(FRAGMENT_FAVOURITE_ID, FRAGMENT_FAVOURITE_TAG, R.string.menu_item_favorite_coursess, R.drawable.menu_ic_lieblingskurse, R.drawable.bg_8));
            menuContent.add(new MenuItem(FRAGMENT_NUTRITION_ID, FRAGMENT_NUTRITION_TAG, R.string.menu_item_nutrition, R.drawable.menu_ic_ernahrung, R.drawable.bg_1));
            menuContent.add(new MenuItem(FRAGMENT_NEWS_ID, FRAGMENT_NEWS_TAG, R.string.menu_item_news, R.drawable.menu_ic_news, R.drawable.bg_3));
            menuContent.add(new MenuItem(FRAGMENT_INFO_ID, FRAGMENT_INFO_TAG, R.string.menu_item_info, R.drawable.menu_ic_info, R.drawable.bg_10));
            // Logged in, the list holds nine entries ending with review and logout. Logged out, it
            // holds eight entries ending with login.
            if (DataManager.isLoggedIn()) {
                menuContent.add(new MenuItem(FRAGMENT_REVIEW_ID, FRAGMENT_REVIEW_TAG, R.string.menu_item_review, R.drawable.menu_ic_bewertung, R.drawable.bg_3));
                menuContent.add(new MenuItem(FRAGMENT_LOGOUT_ID, FRAGMENT_LOGOUT_TAG, R.string.menu_item_logout, R.drawable.menu_ic_logout, R.drawable.bg_1));
            } else {
                menuContent.add(new MenuItem(FRAGMENT_LOGIN_ID, FRAGMENT_LOGIN_TAG, R.string.menu_item_login, R.drawable.menu_ic_login, R.drawable.bg_5));
            }
        }
        return menuContent;
    }

    /**
     * An adapter that already exists keeps its reference to the old list and keeps showing the old
     * entries. A new adapter is needed to show the rebuilt menu.
     */
    public static void clearMenu() {
        menuContent = null;
    }

    /**
     * Searches the current menu linearly, and an id not found falls back to a new start item. For
     * example, the review id 8 is not in the list while logged out, so the start item is returned.
     */
    public static MenuItem getItemWithId(int itemId) {
        for (MenuItem menuItem : getMenuContent()) {
            if (menuItem.getItemId() == itemId) {
                return menuItem;
            }
        }

        return getStartItem();
    }

    /**
     * This item is not part of the menu list, and each call creates a new one. Its icon resource
     * of 0 means no icon resource is set.
     */
    public static MenuItem getStartItem() {
        return new MenuItem(FRAGMENT_START_ID, FRAGMENT_START_TAG, R.string.menu_item_start, 0, R.drawable.bg_4);
    }

    /**
     * Each matched case passes the item on to that fragment's newInstance. Any id without a case,
     * which includes the login and logout ids, leaves the result null.
     */
    public static BaseMenuFragment getFragment(MenuItem menuItem) {
        BaseMenuFragment fragment = null;
        switch (menuItem.getItemId()) {
            case FRAGMENT_COURSE_ID:
                fragment = CoursesFragment.newInstance(menuItem);
                break;
            case FRAGMENT_TRAINING_ID:
                fragment = TrainingsFragment.newInstance(menuItem);
                break;
            case FRAGMENT_PERFORMANCE_ID:
                fragment = PerformanceFragment.newInstance(menuItem);
                break;
            case FRAGMENT_NUTRITION_ID:
                fragment = NutritionFragment.newInstance(menuItem);
                break;
            case FRAGMENT_NEWS_ID:
                fragment = NewsFragment.newInstance(menuItem);
                break;
            case FRAGMENT_FAVOURITE_ID:
                fragment = FavouriteFragment.newInstance(menuItem);
                break;
            case FRAGMENT_INFO_ID:
                fragment = InfoFragment.newInstance(menuItem);
                break;
            case FRAGMENT_REVIEW_ID:
                fragment = ReviewFragment.newInstance(menuItem);
                break;
            case FRAGMENT_START_ID:
                fragment = StartFragment.newInstance(menuItem);
                break;
        }
        return fragment;
    }

    /**
     * Takes the list reference once, at construction, so the count and items follow that list and
     * not any later rebuild.
     */
    public static class MenuAdapter extends BaseAdapter {
        private ArrayList<MenuItem> content;
        private LayoutInflater inflater;

        public MenuAdapter(Context context) {
            content = MenuManager.getMenuContent();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return content.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return content.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, not the MenuItem's own item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated and given a holder. Recycled rows reuse the holder stored
            // in their tag and skip the findViewById lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_menu, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.menu_title_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            MenuItem menuItem = getItem(position);

            holder.titleView.setText(menuItem.stringResId);
            // Puts the icon to the left of the title. A resource id of 0 leaves that side empty.
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconResId, 0, 0, 0);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView titleView;
    }
}
