/*
 * Shows the items of one stream as a list of rows, each with a thumbnail and a title, read from
 * the activity's local database in blocks of fifteen as the user scrolls. onCreateView runs the
 * setup steps in order, and loadLocal then builds the first block from START. The scroll view's
 * handler calls loadBlock again while START is below RECORD_SIZE. A thumbnail comes from a cached
 * file under the storage path when that file is usable; otherwise a DownloadImageTask fetches it,
 * sets it on the ImageView found by its numeric id and writes it back to the cache. Tapping a row
 * opens a player fragment for that item, guarded by the activity's shared click flag.
 */
package com.beltator.marathiwebseries.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltator.marathiwebseries.R;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCActivityLifecycle;
import com.beltator.marathiwebseries.ui.ZCScrollView;
import com.beltator.marathiwebseries.util.ImageProcessingFunctions;
import com.beltator.marathiwebseries.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentList extends Fragment implements ZCActivityLifecycle {
    public static String NAME = "list";
    /**
     * Base for thumbnail ImageView ids: the row at item index i gets id IMG_PREFIX + i, so item 4
     * gets 3004, which the download task later looks up.
     */
    public static int IMG_PREFIX = 3000;
    public static int ZC_IMG_PREFIX = 4000;
    View v;
    MainActivity activity;
    LinearLayout llContainer, llTextContainer;
    ZCScrollView sv;
    /**
     * START is the index of the next item to build and grows by one per row built; RECORD_SIZE is
     * the item count from the latest query and bounds further scroll loads.
     */
    public int START = 0, BLOCK_SIZE = 15, RECORD_SIZE;
    /**
     * loadBlock looks up the stream record by this server id, and it is passed on to the player
     * fragment.
     */
    public String idStream;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_list, container, false);
        MLog.log("inlist");
        // Order matters: the activity must be stored before any other step uses it, and the view
        // handles before formatUI attaches the scroll handler; loadLocal needs all of them.
        storeContext();
        storeUIHandles();
        assignUIListeners();
        formatUI();
        loadLocal();
        return v;
    }

    /**
     * Runs when the scroll view that formatUI gave this handler sends a message; it loads the next
     * block from START only while items remain, so messages after the last row do nothing.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (START < RECORD_SIZE) {
                MLog.log("Begin : " + START + ", Size : " + RECORD_SIZE);
                loadBlock(START);
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the top-level title when this fragment leaves, replacing the stream name set
        // in loadBlock.
        activity.setNav(0, getResources().getString(R.string.app_display_name));
    }

    /**
     * Appends up to BLOCK_SIZE rows starting at item index BEGIN: it looks up the stream record,
     * shows its name in the navigation, queries that stream's items, builds one row per item, then
     * adds a spacer. With 40 items and BEGIN 15, rows 15 to 29 are built and START reaches 30.
     */
    public void loadBlock(int BEGIN) {
        // On later blocks the last child is the spacer from the previous call; removing it first
        // keeps new rows directly after the old ones and leaves one spacer at the bottom.
        if (BEGIN != 0) {
            View view = llContainer.getChildAt(llContainer.getChildCount() - 1);
            if (view != null) {
                llContainer.removeView(view);
            }
        }
        // Message 1 shows the loading indicator; message 0 hides it at the end, with rows or without.
        activity.handlerLoading.sendEmptyMessage(1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_STREAM);
        map.put(Globals.DB_COL_SRV_ID, idStream);
        ArrayList<HashMap<String, String>> records = null;
        // Records are read only while the activity's database connection exists and is open;
        // otherwise nothing is added and only the loading indicator toggles.
        if (activity.dbC != null && activity.dbC.isOpen()) {
            activity.dbC.isAvailale();
            records = activity.dbC.retrieveRecords(map);
        }
        if (records != null && records.size() >= 1) {
            final HashMap<String, String> streamRecord = records.get(0);
            // Doubled single quotes in the stored name are turned back into single quotes for
            // display.
            String streamName = streamRecord.get(Globals.DB_COL_NAME).replace("''", "'");
            String streamId = streamRecord.get(Globals.DB_COL_ID);
            activity.setNav(1, streamName);
            HashMap<String, String> mapItems = new HashMap<String, String>();
            mapItems.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_ITEM);
            // Items are linked to the stream by its local id, not the server id used in the first
            // query.
            mapItems.put(Globals.DB_COL_FOREIGN_KEY, streamId);
            ArrayList<HashMap<String, String>> recordsItems = null;
            if (activity.dbC != null && activity.dbC.isOpen()) {
                activity.dbC.isAvailale();
                recordsItems = activity.dbC.retrieveRecords(mapItems);
            }
            if (recordsItems != null && recordsItems.size() >= 1) {
                RECORD_SIZE = recordsItems.size();
                // Stops at the end of the items or after BLOCK_SIZE rows, whichever comes first;
                // START advances once per row, so the next scroll load continues where this one
                // stopped.
                for (int i = BEGIN; i < recordsItems.size() && i < BLOCK_SIZE + BEGIN; i++) {
                    START++;
                    int factor = 7;
                    // The square thumbnail is a seventh of the screen width less one margin; with
                    // a 1080 px screen and a 10 px margin that is 1080 / 7 - 10 = 144 px.
                    int ivWidth = Globals.SCREEN_WIDTH / factor - activity.dpToPixels(Globals.MARGIN);
                    int ivSpace = 2;
                    int zcImgId = ZC_IMG_PREFIX + i;
                    final HashMap<String, String> itemRecord = recordsItems.get(i);
                    final String title = itemRecord.get(Globals.DB_COL_TITLE);
                    // This value serves both as the cache file name and inside the YouTube
                    // thumbnail URL built below.
                    String idVideo = itemRecord.get(Globals.DB_COL_EXTRA_1);
                    String itemId = itemRecord.get(Globals.DB_COL_ID);
                    final String idItem = itemRecord.get(Globals.DB_COL_SRV_ID);
                    String extra2 = itemRecord.get(Globals.DB_COL_EXTRA_2);
                    MLog.log("Title = " + title);
                    LinearLayout llRow = new LinearLayout(activity.context);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llRow.setLayoutParams(lParams);
                    llRow.setOrientation(LinearLayout.HORIZONTAL);
                    // The shared IS_CLICKED flag lets only one tap open a player; if the
                    // transaction throws IllegalStateException the flag is cleared so later taps
                    // work, and loadLocal also clears it.
                    llRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!activity.zc.IS_CLICKED) {
                                    activity.zc.IS_CLICKED = true;
                                    FragmentTransaction ft = activity.fragMgr.beginTransaction();
                                    FragmentPlayer fragPlayer = new FragmentPlayer();
                                    fragPlayer.idStream = idStream;
                                    fragPlayer.idItem = idItem;
                                    ft.add(R.id.flMain, fragPlayer, FragmentPlayer.NAME).addToBackStack(FragmentPlayer.NAME).commit();
                                }
                            } catch (IllegalStateException e) {
                                activity.zc.IS_CLICKED = false;
                            }
                        }
                    });
                    llContainer.addView(llRow);

                    LinearLayout llCol1 = new LinearLayout(activity.context);
                    // The image and text columns split the row by weights 1 and 7.
                    LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(Globals.SCREEN_WIDTH / factor, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lParams1.weight = 1;
                    llCol1.setLayoutParams(lParams1);
                    llCol1.setOrientation(LinearLayout.VERTICAL);
                    llRow.addView(llCol1);

                    LinearLayout llCol2 = new LinearLayout(activity.context);
                    LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(Globals.SCREEN_WIDTH - Globals.SCREEN_WIDTH / factor, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lParams2.weight = 7;
                    llCol2.setLayoutParams(lParams2);
                    llCol2.setOrientation(LinearLayout.VERTICAL);
                    llRow.addView(llCol2);

                    ImageView iv = new ImageView(activity.context);
                    LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(ivWidth, ivWidth);
                    lParams3.setMargins(activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), 0, 0);
                    iv.setLayoutParams(lParams3);
                    // DownloadImageTask finds this ImageView again by this id once its download
                    // finishes.
                    iv.setId(IMG_PREFIX + i);
                    iv.setBackgroundColor(getResources().getColor(R.color.white));
                    iv.setPadding(ivSpace, ivSpace, ivSpace, ivSpace);
                    iv.setCropToPadding(true);
                    llCol1.addView(iv);

                    // An EXTRA_2 of "1", ignoring surrounding spaces, adds a Must Watch label
                    // above the title; the title's top margin is then dropped so the two sit
                    // together.
                    if (extra2.trim().equals("1")) {
                        TextView tvMustWatch = new TextView(activity.context);
                        LinearLayout.LayoutParams mustWatchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mustWatchParams.setMargins(activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), 0);
                        tvMustWatch.setLayoutParams(mustWatchParams);
                        tvMustWatch.setTextAppearance(activity.context, android.R.style.TextAppearance_DeviceDefault_Small);
                        tvMustWatch.setTextColor(getResources().getColor(R.color.progress));
                        tvMustWatch.setText("Must Watch");
                        tvMustWatch.setLines(1);
                        tvMustWatch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        llCol2.addView(tvMustWatch);
                    }

                    TextView tvName = new TextView(activity.context);
                    LinearLayout.LayoutParams lParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (extra2.trim().equals("1"))
                        lParams4.setMargins(activity.dpToPixels(Globals.MARGIN), 0, activity.dpToPixels(Globals.MARGIN), 0);
                    else
                        lParams4.setMargins(activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), 0);
                    tvName.setLayoutParams(lParams4);
                    tvName.setTextAppearance(activity.context, android.R.style.TextAppearance_DeviceDefault_Medium);
                    tvName.setTextColor(getResources().getColor(R.color.white));
                    tvName.setText(title);
                    tvName.setMaxLines(2);
                    tvName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    llCol2.addView(tvName);

                    String pictureFile = idVideo;
                    String picturePath = Globals.STORAGE_PATH + pictureFile;
                    String urlPicture = Globals.YOUTUBE_TH_PREFIX + idVideo + Globals.YOUTUBE_TH_POSTFIX;
                    // Order is URL, target ImageView id as a string, then cache file name; the
                    // task acts only when exactly three are given.
                    String[] downloadParams = {urlPicture, "" + (IMG_PREFIX + i), pictureFile};
                    MLog.log("File path " + picturePath);

                    try {
                        File file = new File(picturePath);
                        if (file.exists()) {
                            MLog.log("File path exists");
                            // A cached file of ten bytes or fewer is deleted and fetched again. A
                            // larger file that fails to decode is deleted but not fetched in this
                            // call, so a later build of the list downloads it.
                            if (file.length() > 10) {
                                Bitmap bmp = new ImageProcessingFunctions().decodeSampledBitmapFromFile(picturePath, Globals.IMG_TH_MAX_SIZE, Globals.IMG_TH_MAX_SIZE);
                                if (bmp == null) {
                                    file.delete();
                                } else {
                                    iv.setImageBitmap(bmp);
                                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                        iv.setCropToPadding(true);
                                    }
                                }
                            } else {
                                file.delete();
                                new DownloadImageTask().execute(downloadParams);
                            }
                        } else {
                            new DownloadImageTask().execute(downloadParams);
                        }
                    } catch (OutOfMemoryError e) {

                    }
                }
                // A 30dp blank view below the last row, added only when items were found.
                View view = new View(activity.context);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dpToPixels(30));
                view.setLayoutParams(viewParams);
                llContainer.addView(view);
            }
        }
        activity.handlerLoading.sendEmptyMessage(0);
    }

    void loadLocal() {
        // Clears the click guard so a row can open the player again when this list is built, then
        // builds the first block.
        activity.zc.IS_CLICKED = false;
        loadBlock(START);
    }

    @Override
    public void storeContext() {
        activity = (MainActivity) getActivity();
    }

    @Override
    public void storeUIHandles() {
        llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
        llTextContainer = (LinearLayout) v.findViewById(R.id.llTextContainer);
        sv = (ZCScrollView) v.findViewById(R.id.sv);
    }

    @Override
    public void assignUIListeners() {

    }

    @Override
    public void formatUI() {
        // Gives the scroll view the handler that loads further blocks; this needs sv, which
        // storeUIHandles sets.
        sv.updateHandler(scrollHandler);
    }

    /**
     * Decodes one thumbnail off the main thread, then on the main thread places it in its row and
     * saves it as PNG under the storage path.
     */
    class DownloadImageTask extends AsyncTask<String, String, Bitmap> {
        String url, filename;
        int id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // Any other parameter count returns null, which onPostExecute ignores.
            if (params != null && params.length == 3) {
                url = params[0];
                filename = params[2];
                id = Integer.parseInt(params[1]);
                MLog.log("Background Params : " + params);
                try {
                    bitmap = new ImageProcessingFunctions().decodeSampledBitmapFromStream(params[0], Globals.IMG_TH_MAX_SIZE, Globals.IMG_TH_MAX_SIZE);
                } catch (OutOfMemoryError e) {
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // Looked up by the id carried in the parameters, inside the fragment's root view.
                ImageView iv = (ImageView) v.findViewById(id);
                iv.setImageBitmap(bitmap);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    iv.setCropToPadding(true);
                }
                // filename becomes the full path here, the same path loadBlock checks for a cached
                // file.
                filename = Globals.STORAGE_PATH + filename;
                MLog.log("Writing to file path " + filename);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filename);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // PNG is a lossless format, the compression factor (100) is ignored
                } catch (Exception e) {
                    // Write failures are only logged; the image already shown stays in place.
                    e.printStackTrace();
                } finally {
                    try {
                        // out stays null if opening the file failed, and closing is then skipped.
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
