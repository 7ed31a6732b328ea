/*
 * Shows the player for the stream and item named by idStream and idItem, which must be set before
 * the fragment's view is created. onCreateView stores the activity before loadLocal reads the
 * activity's connection. loadLocal finds the stream row by server id, then the item row tied to
 * that row's _id. It copies the item's video id into activity.idVideo and initializes the player
 * view with the activity as listener. The activity's success callback then loads the video and
 * calls assignPlayerListener.
 */
package com.beltator.marathiwebseries.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.beltator.marathiwebseries.DeveloperKey;
import com.beltator.marathiwebseries.R;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCActivityLifecycle;
import com.beltator.marathiwebseries.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays one item of a stream. MainActivity.onInitializationSuccess loads the video and calls
 * assignPlayerListener.
 */
public class FragmentPlayer extends Fragment implements ZCActivityLifecycle {
    public static String NAME = "player";
    View v;
    MainActivity activity;
    YouTubePlayerView youTubeView;
    public String idStream, idItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_player, container, false);
        MLog.log("inplayer");
        // storeContext has to run first, because every later step reads activity.
        storeContext();
        storeUIHandles();
        assignUIListeners();
        formatUI();
        loadLocal();
        return v;
    }

    void loadLocal() {
        // Clears the tap guard so the list's rows respond again once the player is left.
        activity.zc.IS_CLICKED = false;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_STREAM);
        map.put(Globals.DB_COL_SRV_ID, idStream);
        ArrayList<HashMap<String, String>> records = null;
        // With no open connection, records stays null, nothing is looked up and the player view is
        // never initialized.
        if (activity.dbC != null && activity.dbC.isOpen()) {
            activity.dbC.isAvailale();
            records = activity.dbC.retrieveRecords(map);
        }
        // When several stream rows share the server id, only the first, the lowest _id, is used.
        if (records != null && records.size() >= 1) {
            // Items link to the stream's local row id, not its server id.
            HashMap<String, String> mapItems = new HashMap<String, String>();
            mapItems.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_ITEM);
            mapItems.put(Globals.DB_COL_FOREIGN_KEY, records.get(0).get(Globals.DB_COL_ID));
            mapItems.put(Globals.DB_COL_SRV_ID, idItem);
            ArrayList<HashMap<String, String>> recordsItems = activity.dbC.retrieveRecords(mapItems);
            // If no item matches, the player stays uninitialized and the loading handler gets no
            // message.
            if (recordsItems.size() >= 1) {
                // idVideo must be set before the player view is initialized.
                activity.idVideo = recordsItems.get(0).get(Globals.DB_COL_EXTRA_1);
                // Message 1 goes to the loading handler before initialization; the 0 from the
                // state listener follows once the video loads or fails.
                activity.handlerLoading.sendEmptyMessage(1);
                youTubeView.initialize(DeveloperKey.DEVELOPER_KEY, activity);
            }
        }
    }

    /**
     * Hides the loading overlay once the video has loaded or failed.
     */
    public void assignPlayerListener() {
        // Replaces any state listener the player had; both onLoaded and onError send 0, so a
        // failed video ends the same way as a loaded one.
        activity.yPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoaded(String videoId) {
                activity.handlerLoading.sendEmptyMessage(0);
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {
                activity.handlerLoading.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void storeContext() {
        activity = (MainActivity) getActivity();
    }

    @Override
    public void storeUIHandles() {
        youTubeView = (YouTubePlayerView) v.findViewById(R.id.youtube_view);
    }

    @Override
    public void assignUIListeners() {

    }

    @Override
    public void formatUI() {

    }
}
