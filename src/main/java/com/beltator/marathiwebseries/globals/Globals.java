/*
 * Holds the names the app shares: the records table's columns and its two row types, layout sizes,
 * top-bar glyphs, server addresses, ad pacing and share texts. The non-final fields are static
 * state that activities, fragments and tests write and that every screen reads.
 */
package com.beltator.marathiwebseries.globals;

/**
 * Constants and settings shared by the whole app. The screen size and storage path are filled in
 * by the activities at start; the server addresses are settings, so runs and tests can point them
 * at another machine.
 */
public class Globals {

	// MLog writes only while this is true.
	public static final boolean LOG = false;

	/*
	 * 	Database
	 */
	public static final String DB_NAME = "zc.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when this number rises, and DatabaseTest shows that the
	 * upgrade leaves the table empty.
	 */
	public static final int DB_VERSION = 1;
	public static final String DB_TABLE = "records";
	public static final String DB_COL_ID = "_id";
	public static final String DB_COL_TYPE = "type";
	public static final String DB_COL_SRV_ID = "srv_id";
	/**
	 * An item row stores the _id of its stream row here, not the stream's srv_id.
	 */
	public static final String DB_COL_FOREIGN_KEY = "foreign_key";
	public static final String DB_COL_NAME = "name";
	public static final String DB_COL_TITLE = "title";
	public static final String DB_COL_CONTENT = "content";
	/**
	 * For item rows this holds the video id, which FragmentPlayer plays and by which thumbnails
	 * are named.
	 */
	public static final String DB_COL_EXTRA_1 = "extra1";
	public static final String DB_COL_EXTRA_2 = "extra2";
	// The first column becomes the autoincrement key (see ZCSQLiteHelper).
	public static final String[] DB_ALL_COL = {DB_COL_ID, DB_COL_TYPE, DB_COL_SRV_ID,
			DB_COL_FOREIGN_KEY, DB_COL_NAME, DB_COL_TITLE, DB_COL_CONTENT, DB_COL_EXTRA_1,
			DB_COL_EXTRA_2};
	public static final String DB_RECORD_TYPE_STREAM = "stream";
	public static final String DB_RECORD_TYPE_ITEM = "item";

	/*
	 * 	Screen, set by storeContext
	 */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	public static String STORAGE_PATH;
	// Sizes in dp
	public static final int MARGIN = 10;
	public static final int BAR_HEIGHT = 50;
	// Thumbnails are sampled down to about this many pixels a side.
	public static final int IMG_TH_MAX_SIZE = 320;
	// Glyphs of icomoon.ttf for the top bar
	public static final char FONT_CHAR_MENU = '\u2630';
	public static final char FONT_CHAR_BACK = '\u2190';

	/*
	 * 	Servers
	 */
	public static String API_NEW_STREAMS = "http://localhost:8080/";
	/**
	 * A thumbnail address is prefix, video id and postfix joined; tests point the prefix at a
	 * local folder or server.
	 */
	public static String YOUTUBE_TH_PREFIX = "https://img.youtube.com/vi/";
	public static String YOUTUBE_TH_POSTFIX = "/hqdefault.jpg";
	/**
	 * The promoted-apps list is served as this id followed by ".json", as FetchTest sets up.
	 */
	public static final String PID_PROJECTS = "1";
	// Streams of promoted apps carry this name.
	public static final String CUSTOMER_NAME = "beltator";
	public static final String TH_NAME_THREAD_MAIN = "thMain";

	/*
	 * 	Ads: an interstitial is shown about every INTERSTITIAL_FREQ player starts.
	 */
	public static final String INTERSTITIAL_UNIT = "YOUR_INTERSTITIAL_UNIT";
	/**
	 * Counts player starts toward the next interstitial; it lasts as long as the process.
	 */
	public static int INTERSTITIAL_CLIKS = 0;
	public static final int INTERSTITIAL_FREQ = 3;

	/*
	 * 	Share
	 */
	public static final String SHARE_SUBJECT = "Web series to watch";
	public static final String SHARE_CONTENT = "Watch the latest web series with this app: ";
	public static final String MARKET_URL_PREFIX_2 = "https://play.google.com/store/apps/details?id=";
}
