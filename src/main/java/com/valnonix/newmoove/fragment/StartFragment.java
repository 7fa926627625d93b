/*
 * Start screen of the menu: six buttons and a cover-flow gallery of categories report the chosen
 * menu item to a StartFragmentListener taken from the host activity. onCreateView inflates the
 * layout, sets up FacebookManager, the buttons and the gallery. When DataManager reports expiry,
 * it also shows a dialog that offers registration or a FacebookManager login. Activity results are
 * passed on to FacebookManager, and a flag that is reset on each resume lets a login start only
 * once until the next resume.
 */
package com.valnonix.newmoove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.activity.menu.MenuManager;
import com.valnonix.newmoove.adapter.CoverFlowAdapter;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Registration;
import com.valnonix.newmoove.widget.alerts.GotoRegisterDialog;
import com.valnonix.newmoove.widget.coverflow.FeatureCoverFlow;
import com.newmoove.R;

import java.util.HashMap;

public class StartFragment extends BaseMenuFragment implements View.OnClickListener {

    // Maps button view ids to menu item ids
    private static HashMap<Integer, Integer> content = new HashMap<>(6);

    static {
        // Every button wired in initGUI needs an entry here, because onClick looks up the tapped
        // view's id in this map.
        content.put(R.id.start_button_1, MenuManager.FRAGMENT_TRAINING_ID);
        content.put(R.id.start_button_2, MenuManager.FRAGMENT_PERFORMANCE_ID);
        content.put(R.id.start_button_3, MenuManager.FRAGMENT_FAVOURITE_ID);
        content.put(R.id.start_button_4, MenuManager.FRAGMENT_SHOP_ID);
        content.put(R.id.start_button_5, MenuManager.FRAGMENT_NUTRITION_ID);
        content.put(R.id.start_button_6, MenuManager.FRAGMENT_NEWS_ID);
    }

    private FeatureCoverFlow coverFlow;

    /**
     * Null unless the host activity implements StartFragmentListener; it is cleared on detach so
     * that no callbacks reach a detached activity.
     */
    private StartFragmentListener listener;

    /**
     * Stored in onAttach; the FacebookManager login and its callbacks use it.
     */
    private Activity activity;

    /**
     * Blocks a second login from starting before onResume clears the flag.
     */
    private boolean facebookClicked = false;

    public static StartFragment newInstance(MenuItem item) {
        StartFragment fragment = new StartFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_MENU_ITEM, item);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result on to FacebookManager so it can complete a login started from this
        // fragment.
        FacebookManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        if (activity instanceof StartFragmentListener) {
            listener = (StartFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_start, container, false);

        FacebookManager.get().onCreate(savedInstanceState, getActivity());

        initGUI();
        setGallery();

        // Checked each time the view is created, so the dialog appears again whenever the view is
        // rebuilt while the account is still expired.
        if (DataManager.isExpired()) {
            GotoRegisterDialog.showPrettyDialog(getActivity(), new GotoRegisterDialog.GoToRegisterListener() {
                @Override
                public void registerClick() {
                    RegisterActivity.start(getActivity(), null);
                }

                @Override
                public void facebookRegisterClick() {
                    onFacebookRegisterClick();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Allows a new login attempt each time the fragment becomes visible again, e.g. after
        // returning from another screen.
        facebookClicked = false;
    }

    protected void initGUI() {
        coverFlow = rootView.findViewById(R.id.start_gallery);

        rootView.findViewById(R.id.start_button_1).setOnClickListener(this);
        rootView.findViewById(R.id.start_button_2).setOnClickListener(this);
        rootView.findViewById(R.id.start_button_3).setOnClickListener(this);
        rootView.findViewById(R.id.start_button_4).setOnClickListener(this);
        rootView.findViewById(R.id.start_button_5).setOnClickListener(this);
        rootView.findViewById(R.id.start_button_6).setOnClickListener(this);
    }

    private void setGallery() {
        CoverFlowAdapter adapter = new CoverFlowAdapter(getActivity());
        adapter.setData(DataManager.getCategories());
        coverFlow.setAdapter(adapter);
        // Starts the gallery at its last item and records that index under
        // SELECTED_CATEGORY_INDEX, e.g. five categories give index 4 and an empty list gives -1.
        coverFlow.scrollToPosition(adapter.getCount() - 1);
        DataManager.setSharedInt(Constants.Shared.SELECTED_CATEGORY_INDEX, adapter.getCount() - 1);

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Gallery taps report the course menu item together with the tapped position,
                    // while button taps pass -1 as the position.
                    listener.onItemSelected(MenuManager.FRAGMENT_COURSE_ID, position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (listener != null) {
            // Translates the button's view id into a menu item id through content; the lookup runs
            // only when a listener is attached.
            id = content.get(id);
            listener.onItemSelected(id, -1);
        }
    }

    private void onFacebookRegisterClick() {
        // Repeated taps are ignored until onResume resets the flag.
        if (!facebookClicked) {
            facebookClicked = true;

            FacebookManager.get().makeLoginForActivity(activity, new FacebookManager.FbConnectListener() {
                @Override
                public void fbErrorWithMessage(String errorString) {

                }

                @Override
                public void fbLoginSuccess() {
                    // On success it goes straight to MainActivity; when FacebookManager asks for
                    // registration, it opens RegisterActivity with the Registration that
                    // FacebookManager supplies.
                    MainActivity.start(activity);
                }

                @Override
                public void fbNeedShowRegister(Registration registration) {
                    RegisterActivity.start(activity, registration);
                }
            });
        }
    }

    /**
     * Implemented by the host activity to receive a menu item id plus a gallery position, or -1
     * for button taps.
     */
    public interface StartFragmentListener {
        void onItemSelected(int id, int position);
    }
}
