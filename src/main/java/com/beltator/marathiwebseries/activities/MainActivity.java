/*
 * Hosts the app's fragments in one frame under a title bar, plays YouTube videos and shows banner
 * and interstitial ads. onCreate runs storeContext, storeUIHandles, assignUIListeners and formatUI
 * in that order, then requests the first interstitial and resets the back stack to the categories
 * fragment. For other code, setNav sets the title and the menu or back button, and handlerLoading
 * shows or hides the loading overlay. idVideo must be set before the player initializes, because
 * onInitializationSuccess loads that video and counts plays toward the interstitial frequency. A
 * back press exits, leaves full screen or pops a fragment, depending on the back stack size and
 * the player state.
 */
package com.beltator.marathiwebseries.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltator.marathiwebseries.R;
import com.beltator.marathiwebseries.YouTubeFailureRecoveryActivity;
import com.beltator.marathiwebseries.db.DbConnection;
import com.beltator.marathiwebseries.fragments.FragmentCategories;
import com.beltator.marathiwebseries.fragments.FragmentMenu;
import com.beltator.marathiwebseries.fragments.FragmentPlayer;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCActivityLifecycle;
import com.beltator.marathiwebseries.globals.ZCApplication;
import com.beltator.marathiwebseries.util.MLog;
import com.beltator.marathiwebseries.util.ZonConApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends YouTubeFailureRecoveryActivity implements ZCActivityLifecycle {
	public FrameLayout flMain;
	public Context context;
	public FragmentManager fragMgr;
	public ZCApplication app;
	public TextView tvTitle,tvMenu;
	public Typeface tfIcomoon;
	public ArrayList<ZonConApp> zcList;
	public ZCApplication zc;
	public DbConnection dbC;
	public RelativeLayout rlLoading;
	public AdView banner;
	public InterstitialAd mInterstitialAd;
	public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Read once by onInitializationSuccess and passed to loadVideo; a value set later is not
	 * picked up by a player that has already initialized.
	 */
	public String idVideo;
	/**
	 * Null until the first fresh initialization; onBackPressed checks it before consulting
	 * fullScreen.
	 */
	public YouTubePlayer yPlayer;
	/**
	 * Kept in step by the player's fullscreen listener.
	 */
	public Boolean fullScreen=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		zcList=new ArrayList<ZonConApp>();
		// storeContext sets context and Globals.SCREEN_HEIGHT, which formatUI and dpToPixels read.
		// storeUIHandles sets banner and fragMgr, which assignUIListeners and loadCategories need.
		storeContext();
		storeUIHandles();
		assignUIListeners();
		formatUI();
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(Globals.INTERSTITIAL_UNIT);
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Loading again as soon as an interstitial closes leaves a fresh ad ready for the
				// next show call.
				requestNewInterstitial();
	        }
	    });
		
		requestNewInterstitial();
		loadCategories();

	}
	
	/**
	 * Each call starts an asynchronous load; onInitializationSuccess checks isLoaded to see
	 * whether it has finished.
	 */
	public void requestNewInterstitial() {
		MLog.log("Requesting new Interstitial");
		AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * With the banner shown, the frame sits below the action bar and gives up two BAR_HEIGHT bars.
	 * Example: SCREEN_HEIGHT 1920 and BAR_HEIGHT 56 dp at density 3 give 168 px per bar, so the
	 * height is 1920 - 336 = 1584.
	 */
	public void showAd(){
		banner.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) flMain.getLayoutParams();
		rParams.setMargins(0, actionBarHeight(), 0, 0);
		rParams.height=Globals.SCREEN_HEIGHT-(dpToPixels(Globals.BAR_HEIGHT)*2);
		flMain.setLayoutParams(rParams);
	}
	/**
	 * Same layout as showAd, but only one bar is taken off; with the numbers above the height is
	 * 1920 - 168 = 1752.
	 */
	public void hideAd(){
		banner.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) flMain.getLayoutParams();
		rParams.setMargins(0, actionBarHeight(), 0, 0);
		rParams.height=Globals.SCREEN_HEIGHT-dpToPixels(Globals.BAR_HEIGHT);
		flMain.setLayoutParams(rParams);
	}
	
	public void exitApp(){
		AlertDialog.Builder alert=new AlertDialog.Builder(context);
		alert.setTitle("Confirm Exit");
		alert.setMessage("Are you sure you wish to exit the app?");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The interstitial is shown before finish, so leaving the app can bring up an ad;
				// Cancel only closes the dialog.
				mInterstitialAd.show();
				finish();
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// fragMgr is null only before storeUIHandles has run.
		if(fragMgr!=null){
			int fragmentCount=fragMgr.getBackStackEntryCount();
			MLog.log("Count = "+fragmentCount);
			// loadCategories leaves the categories fragment as the single entry, so a count of 1
			// means the user is at the root and is asked to confirm exit instead of popping to an
			// empty frame.
			if(fragmentCount==1){
				exitApp();
			}else{
				if(yPlayer!=null){
					// In full screen, back pauses the video, leaves full screen and shows an
					// interstitial, and the fragment stays in place.
					if(fullScreen)
					{	
						mInterstitialAd.show();
						yPlayer.pause();
						yPlayer.setFullscreen(false);
					}else{
						super.onBackPressed();
					}
				}else{
					super.onBackPressed();	
				}
				
			}
		}else{
			super.onBackPressed();	
		}
  }
	
	public void loadCategories(){
		try{
			// A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack, so categories
			// becomes the only entry, as onBackPressed's count check expects.
			fragMgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentTransaction fragTransaction=fragMgr.beginTransaction();
			FragmentCategories fragment=new FragmentCategories();
			// commit throws IllegalStateException once the activity state has been saved; the
			// catch drops the transaction in that case.
			fragTransaction.add(R.id.flMain,fragment,FragmentCategories.NAME).addToBackStack(FragmentCategories.NAME).commit();
		}
		catch(java.lang.IllegalStateException ex){
			
		}
		MLog.log("Categories loaded");
	}
	
	/**
	 * Added on top of the current fragment without clearing the stack, so back returns to whatever
	 * was shown before.
	 */
	public void loadMenu(){
		try{
			FragmentTransaction fragTransaction=fragMgr.beginTransaction();
			FragmentMenu fragment=new FragmentMenu();
			fragTransaction.add(R.id.flMain,fragment,FragmentMenu.NAME).addToBackStack(FragmentMenu.NAME).commit();
		}catch(java.lang.IllegalStateException ex){
			
		}
	}
	
	/**
	 * Needs an open connection and at least one stream record that has an item; if any step finds
	 * nothing, no dialog appears.
	 */
	public void loadTerms(){
		HashMap<String,String> map=new HashMap<String,String>();
		ArrayList<HashMap<String,String>> records = null;
		map.put(Globals.DB_COL_TYPE,Globals.DB_RECORD_TYPE_STREAM);
		if(dbC!=null){
			if(dbC.isOpen()){
				dbC.isAvailale();
				records=dbC.retrieveRecords(map);
			}
		}
		
			
		if(records!=null){
			// The terms are the first item of the first stream record.
			if(records.size()>=1){
				HashMap<String,String> stream=records.get(0);
				String name=stream.get(Globals.DB_COL_NAME);
				String _idStream=stream.get(Globals.DB_COL_ID);
				
				HashMap<String,String> mapItems=new HashMap<String,String>();
				ArrayList<HashMap<String,String>> recordsItems = null;
				mapItems.put(Globals.DB_COL_TYPE,Globals.DB_RECORD_TYPE_ITEM);
				mapItems.put(Globals.DB_COL_FOREIGN_KEY,_idStream);
				if(dbC!=null){
					if(dbC.isOpen()){
						dbC.isAvailale();
						recordsItems=dbC.retrieveRecords(mapItems);
					}
				}
				
				if(recordsItems!=null){
					if(recordsItems.size()!=0){
						HashMap<String,String> item=recordsItems.get(0);
						// Turns the stored HTML line breaks into newlines, because the dialog
						// message is shown as plain text.
						String content=item.get(Globals.DB_COL_CONTENT).replace("<br />","\n");						
						AlertDialog.Builder alert=new AlertDialog.Builder(context);
						alert.setTitle("Terms of Use");
						alert.setMessage(content);
						alert.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {	
							}
						});
						alert.show();
					}
				}
			}		
		}
		
		
	}
	
	/**
	 * Case 0 shows the menu glyph, which opens the menu; case 1 shows the back glyph, which calls
	 * onBackPressed. Any other value leaves the bar unchanged. Inside each listener, value already
	 * matches its case.
	 */
	public void setNav(final int value,String txt){
		switch(value)
		{
		case 0:
			tvTitle.setText(txt);
			tvMenu.setText(String.valueOf(Globals.FONT_CHAR_MENU));
			tvMenu.setTypeface(tfIcomoon);
			tvMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(value==0){
						loadMenu();
					}else{
						onBackPressed();	
					}
				}
			});
			break;
		case 1:
			tvTitle.setText(txt);
			tvMenu.setText(String.valueOf(Globals.FONT_CHAR_BACK));
			tvMenu.setTypeface(tfIcomoon);
			tvMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(value==0){
						loadMenu();
					}else{
						onBackPressed();	
					}
				}
			});
			break;
		}
	}
	
	@Override
	public void storeUIHandles() {
		flMain=(FrameLayout) findViewById(R.id.flMain);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvMenu=(TextView) findViewById(R.id.tvMenu);
		fragMgr=getFragmentManager();
		// The FONT_CHAR glyphs set on tvMenu show as icons only in this asset font.
		tfIcomoon=Typeface.createFromAsset(getAssets(),"icomoon.ttf");
		rlLoading=(RelativeLayout) findViewById(R.id.rl_loading);
		
		banner=(AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		banner.loadAd(adRequest);
		
	}

	@Override
	public void assignUIListeners() {
		// The content frame is sized for the banner when its ad loads, and takes its room when
		// none loads.
		banner.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				hideAd();
			}
		});
	}

	@Override
	public void formatUI() {
		// The first layout assumes the banner is shown, as showAd does, until the banner's
		// listener calls showAd or hideAd.
		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) flMain.getLayoutParams();
		rParams.setMargins(0, actionBarHeight(), 0, 0);
		rParams.height=Globals.SCREEN_HEIGHT-(dpToPixels(Globals.BAR_HEIGHT)*2);
		flMain.setLayoutParams(rParams);
		
		tvTitle.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
		tvMenu.setText(String.valueOf(Globals.FONT_CHAR_MENU));
		tvMenu.setTypeface(tfIcomoon);
		tvMenu.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
		
		MLog.log("Action bar height = "+actionBarHeight()+","+rParams.height+","+dpToPixels(Globals.BAR_HEIGHT)+","+Globals.SCREEN_HEIGHT);
	}
	
	/**
	 * Looks up the platform dimension by name and returns 0 if the resource is not found.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Converts the theme's actionBarSize into pixels; returns 0 if the theme does not define it.
	 */
	public int actionBarHeight(){
		TypedValue tv = new TypedValue();
		int actionBarHeight=0;
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 50 dp at density 2.625
	 * gives 131.25 + 0.5 = 131.75, which becomes 131. context must be set first.
	 */
	public int dpToPixels(final int dps){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) ( (dps*scale) + 0.5f);
	}

	@Override
	public void storeContext() {
		zc=(ZCApplication) getApplicationContext();
		context=this;
		dbC=zc.conn;
		
		Display display=getWindowManager().getDefaultDisplay();
		Point size=new Point();
		// Same screen-size fallback as in the player demo: getSize from API 13, getWidth and
		// getHeight otherwise.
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
		Globals.STORAGE_PATH=this.getFilesDir().getAbsolutePath()+"/";
		File dir = new File(Globals.STORAGE_PATH);
	    if(!dir.exists()){
	    	dir.mkdir();
	    }
		
		
	}
	
	/**
	 * Built on the main thread with the activity, so it runs messages there: what 0 hides the
	 * loading overlay, what 1 shows it, and other codes are ignored.
	 */
	public Handler handlerLoading=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(rlLoading!=null){
					rlLoading.setVisibility(View.GONE);
				}
			}
			else if(msg.what==1){
				if(rlLoading!=null){
					rlLoading.setVisibility(View.VISIBLE);
				}
			}
		
		}
	};

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
		
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// A restored player already has its video, so counting and loading happen only on a fresh
		// start.
		if (!wasRestored) {
			yPlayer=player;
			if(yPlayer!=null){
				// Counts fresh player starts. The first start preloads an ad if none is ready;
				// from INTERSTITIAL_FREQ upward, a loaded ad is shown and the count resets to 0.
				// With FREQ 3: start 1 preloads, start 2 does nothing, start 3 shows the ad. If no
				// ad is loaded, the count stays and the next start tries again.
				Globals.INTERSTITIAL_CLIKS++;
				MLog.log("Inter Count : "+Globals.INTERSTITIAL_CLIKS+" Inter Freq : "+Globals.INTERSTITIAL_FREQ);
				if(Globals.INTERSTITIAL_CLIKS==1){
					if(!mInterstitialAd.isLoaded()){
						requestNewInterstitial();
					}
				}else if(Globals.INTERSTITIAL_CLIKS>=Globals.INTERSTITIAL_FREQ){
					if(mInterstitialAd.isLoaded()){
						Globals.INTERSTITIAL_CLIKS=0;
						mInterstitialAd.show();
					}else{
						requestNewInterstitial();
					}
				}
				
				// loadVideo starts playback right away, unlike cueVideo.
				player.loadVideo(idVideo); 
				// A FragmentPlayer must already be registered under its NAME tag, or the next line
				// gets null.
				FragmentPlayer fragment=(FragmentPlayer) fragMgr.findFragmentByTag(FragmentPlayer.NAME);
				fragment.assignPlayerListener();
				// Keeps fullScreen in step so onBackPressed can leave full screen instead of
				// popping the fragment.
				yPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
					@Override
					public void onFullscreen(boolean fullscreen) {		
						fullScreen=fullscreen;
					}
				});
			}
			
		}
		
	}
}
