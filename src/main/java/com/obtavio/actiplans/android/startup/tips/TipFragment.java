/*
 * Shows one of four tip pages. newInstance maps page 0 to 3 to a layout id stored in the fragment
 * arguments, and onCreateView inflates that layout and sets it up. Tip 1 greets the user by first
 * name, tip 2 gets an HTML title, tip 4 shows a clickable server URL plus a button that opens
 * MainActivity and finishes the host activity. Tip 3 is inflated with no extra setup.
 */
package com.obtavio.actiplans.android.startup.tips;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtavio.actiplans.android.MainActivity;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.mobilecore.Core;
import com.obtavio.actiplans.mobilecore.model.AccountSettingsData;

public class TipFragment extends Fragment {

    public static final String LAYOUT_ID_OF_TIP = "layoutIdTip";

    /**
     * Pages outside 0 to 3 put no layout id in the arguments, so onCreateView reads the default 0.
     */
    public static TipFragment newInstance(int page) {
        Bundle args = new Bundle();
        TipFragment tipFragment = new TipFragment();
        switch (page) {
            case 0:
                args.putInt(LAYOUT_ID_OF_TIP, R.layout.fragment_tip1);
                break;
            case 1:
                args.putInt(LAYOUT_ID_OF_TIP, R.layout.fragment_tip2);
                break;
            case 2:
                args.putInt(LAYOUT_ID_OF_TIP, R.layout.fragment_tip3);
                break;
            case 3:
                args.putInt(LAYOUT_ID_OF_TIP, R.layout.fragment_tip4);
                break;
            default:
                break;
        }
        tipFragment.setArguments(args);
        return tipFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is read from the arguments, which the framework restores when it recreates the
        // fragment.
        int layoutId = getArguments().getInt(LAYOUT_ID_OF_TIP);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutId, container, false);
        switch (layoutId) {
            case R.layout.fragment_tip1:
                AccountSettingsData settings = Core.getStorage().getAccountSettingsStorage().getObject();
                TextView welcome = (TextView) view.findViewById(R.id.welcome);
                // A null first name becomes an empty string, so the greeting does not contain the
                // text "null".
                welcome.setText(String.format(getString(R.string.welcome_tips),
                        settings.getUser().firstName != null ? settings.getUser().firstName : ""));
                break;
            case R.layout.fragment_tip2:
                TextView title = (TextView) view.findViewById(R.id.title);
                // fromHtml turns the b tag into bold styling on the absence-notes part of the
                // title.
                title.setText(Html.fromHtml(getString(R.string.use) + " <b>" + getString(R.string.absence_notes) + "</b>"));
                break;
            case R.layout.fragment_tip4:
                TextView uri = (TextView) view.findViewById(R.id.uri);
                // Declared final so the click listener below can capture it.
                final String serverUrl = Core.getServerUrl(Core.getStorage().getAccountSettingsStorage().getObject().getServerContext());
                uri.setText(serverUrl);
                uri.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_VIEW with the browsable category lets a browser-capable app open
                        // the server URL.
                        intent.setAction(Intent.ACTION_VIEW).
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                .setData(Uri.parse(serverUrl));
                        startActivity(intent);
                    }
                });
                Button getStarted = (Button) view.findViewById(R.id.get_started);
                getStarted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        // Finishing the host activity keeps Back from returning to the tips after
                        // MainActivity opens.
                        getActivity().finish();
                    }
                });
                break;
            default:
                break;
        }
        return view;
    }
}
