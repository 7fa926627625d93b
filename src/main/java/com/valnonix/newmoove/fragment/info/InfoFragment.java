/*
 * Shows a fixed list of information rows built from the array_info_list_item string array and
 * turns a tap on a row into navigation. onCreateView inflates the layout and hands it to initGUI,
 * which attaches an InfoViewAdapter and a click listener. The listener maps the tapped position to
 * one of three helpers. They open the help screen, a web view of the FAQ link kept in string
 * resources, or a web view of an HTML page bundled with the app.
 */
package com.valnonix.newmoove.fragment.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnonix.newmoove.activity.info.HelpActivity;
import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.activity.webview.WebViewActivity;
import com.valnonix.newmoove.adapter.InfoViewAdapter;
import com.valnonix.newmoove.fragment.BaseMenuFragment;
import com.newmoove.R;

public class InfoFragment extends BaseMenuFragment {

    /**
     * Places the menu item in the arguments bundle under ARG_MENU_ITEM, so it stays available when
     * the system re-creates the fragment from its arguments.
     */
    public static InfoFragment newInstance(MenuItem menuItem) {
        InfoFragment infoFragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MENU_ITEM, menuItem);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        initGUI(rootView);
        return rootView;
    }

    protected void initGUI(View view) {
        InfoViewAdapter adapter = new InfoViewAdapter(view.getContext(), getResources().getStringArray(R.array.array_info_list_item));
        final ListView listView = (ListView) view.findViewById(R.id.info_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the string array: 0 is help, 1 is FAQ and 2 is
                // imprint. Any other row is ignored, so a row added to the array also needs a case
                // here.
                switch (position) {
                    case 0:
                        showHelpControl();
                        break;
                    case 1:
                        showFAQSControl();
                        break;
                    case 2:
                        showImprintControl();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showHelpControl() {
        HelpActivity.start(getActivity());
    }

    private void showFAQSControl() {
        String url = getResources().getString(R.string.help_faq_link);
        WebViewActivity.start(getActivity(), url, R.string.faqs_title, true);
    }

    private void showImprintControl() {
        // The page is read from the app's assets folder, so it needs no network.
        String url = "file:///android_asset/Impressum.html";
        WebViewActivity.start(getActivity(), url, R.string.imressum_title, true);
    }


}
