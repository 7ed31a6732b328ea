/*
 * Shows a YouTube player in a window that lets touches outside its bounds pass through, and cues
 * one fixed video once the player initializes. onCreate runs storeContext, storeUIHandles,
 * assignUIListeners and formatUI in that order. storeContext caches the application object and its
 * database connection, and writes the screen size and files path into the shared Globals. formatUI
 * starts player initialization with the developer key, and success comes back through
 * onInitializationSuccess. A back press while STATE is 0 shrinks the window to 200 by 200 pixels
 * instead of leaving the activity.
 */
package com.beltator.marathiwebseries;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.beltator.marathiwebseries.db.DbConnection;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCActivityLifecycle;
import com.beltator.marathiwebseries.globals.ZCApplication;

import java.io.File;

/**
 * A simple player view demo showing how to create a {@link YouTubePlayerView} with
 * programmatically specified initialization parameters.
 */

public class PlayerViewDemoActivity extends YouTubeFailureRecoveryActivity implements ZCActivityLifecycle{
	public ZCApplication zc;
	ScrollView scView;
	YouTubePlayerView youTubeView;
	LinearLayout llContainer,llTextContainer;
	int STATE=0;
	
	public Context context;
	public DbConnection dbC;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_NOT_TOUCH_MODAL sends touches that land outside this window's bounds to the windows
		// behind it.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		setContentView(R.layout.playerview_demo);
		storeContext();
		storeUIHandles();
		assignUIListeners();
		// formatUI uses youTubeView, so storeUIHandles must have run before it.
		formatUI();
		this.setFinishOnTouchOutside(false);
		// zc is assigned by storeContext, so this line must stay after that call.
		zc.IS_CLICKED=false;
	}
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its earlier video and position, so the video is cued only on a
		// fresh start; cueing loads the video without starting playback.
		if (!wasRestored) {
			player.cueVideo("wKJ9KzGQq0w");

		}
		
	}
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
		
	}
	@Override
	public void storeUIHandles() {
		scView=(ScrollView) findViewById(R.id.scView);
		youTubeView=(YouTubePlayerView) findViewById(R.id.youtube_view);
		llContainer=(LinearLayout) findViewById(R.id.llContainer);
		llTextContainer=(LinearLayout) findViewById(R.id.llTextContainer);
		
	}
	@Override
	public void assignUIListeners() {
		
	}
	@Override
	public void formatUI() {
	youTubeView.initialize(DeveloperKey.DEVELOPER_KEY, this);
		expandUI();
	}
	void collapseUI(){
		this.getWindow().setLayout(200, 200);
		
	}
	void expandUI(){
		
	}
	
	@Override
	public void onBackPressed() {
    	if(STATE==0){
	    	collapseUI();	
	    }
	    else{
	    	super.onBackPressed();
	    }
	  }

	@Override
	public void storeContext(){
		this.zc=(ZCApplication) this.getApplicationContext();
		this.context=this;
		this.dbC=zc.conn;
		
		Display display=getWindowManager().getDefaultDisplay();
		Point size=new Point();
		// getSize exists from API 13; older devices, and any that throw NoSuchMethodError, fall
		// back to getWidth and getHeight.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
			try{
			display.getSize(size);	
			Globals.SCREEN_WIDTH=size.x;
			Globals.SCREEN_HEIGHT=size.y;
			}
			catch(java.lang.NoSuchMethodError ex){
				Globals.SCREEN_WIDTH=display.getWidth();
				Globals.SCREEN_HEIGHT=display.getHeight();
			}
			
		}
		else{
			Globals.SCREEN_WIDTH=display.getWidth();
			Globals.SCREEN_HEIGHT=display.getHeight();
			
		}
		// The trailing slash lets callers append a file name directly.
		Globals.STORAGE_PATH=this.getFilesDir().getAbsolutePath()+"/";
		File dir = new File(Globals.STORAGE_PATH);
	    if(!dir.exists()){
	    	dir.mkdir();
	    }
	}
	
	
}
