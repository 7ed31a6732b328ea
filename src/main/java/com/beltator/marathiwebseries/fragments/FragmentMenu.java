/*
 * Shows the options screen: it sets the navigation title to Options, fills in the installed app
 * version, and wires a share entry and a terms entry. onCreateView runs the setup steps in order,
 * so the activity is stored before the views are found and used, and onDetach puts back the app's
 * display name when the screen leaves.
 */
package com.beltator.marathiwebseries.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltator.marathiwebseries.R;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCActivityLifecycle;
import com.beltator.marathiwebseries.util.MLog;

public class FragmentMenu extends Fragment implements ZCActivityLifecycle {
    public static String NAME = "menu";
    public static int IMG_PREFIX = 3000;
    View v;
    MainActivity activity;
    LinearLayout llContainer;
    TextView tvShare, tvTerms, tvVesion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_menu, container, false);
        MLog.log("inmenu");
        storeContext();
        storeUIHandles();
        assignUIListeners();
        formatUI();
        loadLocal();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity.setNav(0, getResources().getString(R.string.app_display_name));
    }

    void loadLocal() {
        // Sets the title shown while this screen is open, after formatUI has filled the version.
        activity.setNav(1, "Options");
    }

    @Override
    public void storeContext() {
        activity = (MainActivity) getActivity();
    }

    @Override
    public void storeUIHandles() {
        llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
        tvShare = (TextView) v.findViewById(R.id.tvShare);
        tvTerms = (TextView) v.findViewById(R.id.tvTerms);
        tvVesion = (TextView) v.findViewById(R.id.tvVersion);
    }

    @Override
    public void assignUIListeners() {
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Globals.SHARE_SUBJECT);
                // The shared text is the app's share message followed by a store link built from
                // this package name.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Globals.SHARE_CONTENT + Globals.MARKET_URL_PREFIX_2 + activity.getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share This App"));
            }
        });
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms screen is opened by the activity, not by this fragment.
                activity.loadTerms();
            }
        });
    }

    @Override
    public void formatUI() {
        try {
            // Reads versionName of this installed package; if the package is not found, the
            // version text stays as the layout set it and the error is only logged.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            tvVesion.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
