/*
 * Shows the stream records cached in the local database as a two-column grid of tiles, and on a
 * background thread fetches stream data from a web API to fill the activity's zcList. onCreateView
 * first stores the activity and container handles, then builds the grid on the UI thread through
 * loadLocal, then starts a thread whose name routes run() to the network branch. Tile thumbnails
 * come from files cached under Globals.STORAGE_PATH or, when those are missing or broken, from
 * DownloadImageTask, which finds its ImageView by a numeric id assigned at build time and writes
 * the image back to that cache. Tapping a tile opens FragmentList for that stream's server id.
 */
package com.beltator.marathiwebseries.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltator.marathiwebseries.R;
import com.beltator.marathiwebseries.activities.LaunchActivity;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCActivityLifecycle;
import com.beltator.marathiwebseries.globals.ZCRunnable;
import com.beltator.marathiwebseries.util.ImageProcessingFunctions;
import com.beltator.marathiwebseries.util.MLog;
import com.beltator.marathiwebseries.util.ZonConApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 	This is fragment for displaying categories
 */

public class FragmentCategories extends Fragment implements ZCActivityLifecycle, ZCRunnable 
{
	// Name of fragment for referencing
	public static String NAME = "categories";
	
	// Main activity
	MainActivity activity;
	
	// Handle for the view I/P
	View v;
	
	// Linear Layout Handles
	LinearLayout llContainer;
	
	// Threads for the main operations
	Thread thMain;
	Boolean RUN_FLAG = false;
	
	/**
	 * Base for tile ImageView ids: record index j gets id IMG_PREFIX + j, e.g. 3003 for j = 3, so
	 * a finished download can find its view again in v.
	 */
	public static int IMG_PREFIX = 3000;
	
	/*
	 * 	(non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        // Kept in a field because DownloadImageTask.onPostExecute looks up tile images through
        // this view.
        v = inflater.inflate(R.layout.fragment_categories, container, false);
        MLog.log("incategories");
        
        // Order matters: loadLocal reads activity and llContainer, which storeContext and
        // storeUIHandles set, so both must run before it.
        storeContext();
        storeUIHandles();
        assignUIListeners();
        formatUI();
        
        loadLocal();
        
        // run() does nothing past Looper.prepare unless the thread name equals
        // TH_NAME_THREAD_MAIN, so the name must be set before start.
        thMain = new Thread(this);
        thMain.setName(Globals.TH_NAME_THREAD_MAIN);
		thMain.start();
        
        return v;
	}
	
	/**
	 * Builds the grid synchronously from stream records; for each tile it also queries the
	 * stream's first item record to find a thumbnail. Nothing is drawn when dbC is missing or
	 * closed, or when fewer than two stream records exist.
	 */
	void loadLocal()
	{			
		activity.setNav(0, getResources().getString(R.string.app_display_name));
		
		/*
		 * 	Load from DB
		 */
		HashMap<String,String> conditions = new HashMap<String,String>();
		conditions.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_STREAM);
		ArrayList<HashMap<String, String>> records = null;
		if(activity.dbC!=null && activity.dbC.isOpen())
		{
			activity.dbC.isAvailale();
			records = activity.dbC.retrieveRecords(conditions);
		}
		
		if(records!=null && records.size()>=2)
		{
			// Rows pair records starting at index 1, so record 0 is never drawn: with 5 records
			// the rows hold indices 1–2 and 3–4; with 4 records the second row holds only index 3.
			for( int i=1;i<records.size();i+=2)
			{
				LinearLayout llRow = new LinearLayout(activity.context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.MATCH_PARENT,
				        LinearLayout.LayoutParams.WRAP_CONTENT);
				llRow.setLayoutParams(lParams);
				llRow.setOrientation(LinearLayout.HORIZONTAL);
				llContainer.addView(llRow);
				// j takes at most i and i + 1 and stops at the end of the list, so the last row
				// may hold a single tile.
				for( int j=i;j<=(i+1) && j<records.size() ;j++)
				{
					HashMap<String, String> map = records.get(j);
					// Doubled single quotes stored in the name column are turned back into one
					// quote for display.
					String name = map.get(Globals.DB_COL_NAME).replace("''", "'");
					// id is the server id handed to FragmentList on tap; _id is the local row id
					// that item records point to through DB_COL_FOREIGN_KEY.
					final String id = map.get(Globals.DB_COL_SRV_ID);
					final String _id = map.get(Globals.DB_COL_ID);
					
					MLog.log("Name = " + name + "," + Globals.SCREEN_WIDTH + "," + j);
					LinearLayout llCol = new LinearLayout(activity.context);
					// Zero width with weight 1 makes the two columns split the row equally; height
					// is half the screen width, so columns are square.
					LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
							0,
							Globals.SCREEN_WIDTH/2);
					lParams1.weight = 1;
					if(j%2==1)
					{
					}
					llCol.setLayoutParams(lParams1);
					llCol.setOrientation(LinearLayout.VERTICAL);
					llCol.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try
							{
								// While IS_CLICKED is true further taps do nothing; this handler
								// clears it only when the transaction throws
								// IllegalStateException.
								if(activity.zc.IS_CLICKED==false)
								{
									activity.zc.IS_CLICKED = true;
									FragmentTransaction fragmentTransaction = activity.fragMgr.beginTransaction();
									FragmentList fragment = new FragmentList();
									fragment.idStream = id;
									fragmentTransaction.add(R.id.flMain, fragment, FragmentList.NAME).addToBackStack(FragmentList.NAME).commit();
								}
							}
							catch(IllegalStateException e)
							{
								activity.zc.IS_CLICKED = false;
							}
						}
					});
					llRow.addView(llCol);
					
					int cellWidth,cellHeight;
					// Side margins of a tile add up to 1.5 margins, so the width fits half the
					// screen; e.g. SCREEN_WIDTH 1080 and a 20px margin give width 540 − 30 = 510
					// and height 540 − 20 = 520, the top margin taking the rest of the column
					// height.
					cellWidth = (int) ((Globals.SCREEN_WIDTH/2) - 1.5F*activity.dpToPixels(Globals.MARGIN));
					cellHeight = (Globals.SCREEN_WIDTH/2) - activity.dpToPixels(Globals.MARGIN);
					RelativeLayout rlCell = new RelativeLayout(activity.context);
					LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(
							cellWidth,
							cellHeight);
					// Odd j is the left tile of its row, since rows start at odd indices: it gets
					// a full outer margin on the left and half on the inner side, the right tile
					// mirrors this, so the gap between tiles is one margin.
					if(j%2==1)
					{
						lParams2.setMargins(activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN/2), 0);
					}
					else
					{
						lParams2.setMargins((activity.dpToPixels(Globals.MARGIN)/2), activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN), 0);
					}
					rlCell.setLayoutParams(lParams2);
					rlCell.setBackgroundColor(Color.WHITE);
					llCol.addView(rlCell);
					
					// The image is 2px smaller than the cell on each axis and centred, leaving a
					// 1px white border from the cell background.
					int ivSpace = 2;
					ImageView iv = new ImageView(activity.context);
					RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				        cellWidth-ivSpace,
				        cellHeight-ivSpace);
					rParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					iv.setLayoutParams(rParams);
					// The same number is passed to DownloadImageTask as text in strArr[1], so the
					// downloaded bitmap lands in this view.
					iv.setId(IMG_PREFIX+j);
					iv.setBackgroundColor(getResources().getColor(R.color.black));
					rlCell.addView(iv);
					
					int tvHeight = cellHeight/4;
					TextView tvName = new TextView(activity.context);
					RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(
				        cellWidth-ivSpace,
				        RelativeLayout.LayoutParams.WRAP_CONTENT);
					rParams1.setMargins(ivSpace, 0, 0, ivSpace);
					// The caption sits at the bottom of the cell over the image, limited to two
					// lines and ellipsized at the end.
					rParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					tvName.setLayoutParams(rParams1);
					tvName.setBackgroundDrawable(getResources().getDrawable(R.drawable.txt_gradient));
					tvName.setTextColor(getResources().getColor(R.color.white));
					tvName.setText(name);
					tvName.setLines(2);
					tvName.setEllipsize(TextUtils.TruncateAt.END);
					tvName.setPadding(activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN/2), activity.dpToPixels(Globals.MARGIN), activity.dpToPixels(Globals.MARGIN/2));
					tvName.setGravity(Gravity.BOTTOM|Gravity.LEFT);
					rlCell.addView(tvName);
					
					// Item records of this stream are matched by type and by foreign key equal to
					// the stream's local _id.
					HashMap<String,String> conditionsItems = new HashMap<String,String>();
					conditionsItems.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_ITEM);
					conditionsItems.put(Globals.DB_COL_FOREIGN_KEY, _id);
					
					ArrayList<HashMap<String, String>> recordsItems = null;
					if(activity.dbC!=null && activity.dbC.isOpen())
					{
						activity.dbC.isAvailale();
						recordsItems = activity.dbC.retrieveRecords(conditionsItems);
					}
					// Only the first item record supplies the thumbnail: its DB_COL_EXTRA_1 value
					// is both the cache file name and the part placed between YOUTUBE_TH_PREFIX
					// and YOUTUBE_TH_POSTFIX in the URL.
					if(recordsItems!=null && recordsItems.size()!=0)
					{
						HashMap<String, String> mapItems = recordsItems.get(0);
						String id1 = mapItems.get(Globals.DB_COL_SRV_ID);
						String _id1 = mapItems.get(Globals.DB_COL_ID);
						String idVideo = mapItems.get(Globals.DB_COL_EXTRA_1);
						
						String pictureFile = idVideo;
						String picturePath = Globals.STORAGE_PATH + pictureFile;
						String urlPicture = Globals.YOUTUBE_TH_PREFIX + idVideo + Globals.YOUTUBE_TH_POSTFIX;
						
				        // Arguments in the fixed order DownloadImageTask expects: URL, ImageView
				        // id as text, file name relative to STORAGE_PATH.
				        String[] strArr = new String[3];
				        
				        strArr[0] = urlPicture;
						strArr[1] = IMG_PREFIX + j + "";
						strArr[2] = pictureFile;
	
						MLog.log("File path " + picturePath);
						// An OutOfMemoryError while decoding is swallowed, leaving the tile with
						// its black background.
						try
						{
							File imgFile = new  File(picturePath);
							if(imgFile.exists())
							{
								MLog.log("File path exists");
								// Files of 10 bytes or less are deleted and downloaded again; a
								// larger file that fails to decode is deleted but not fetched now,
								// so the next loadLocal downloads it as missing.
								if(imgFile.length()>10)
								{
									Bitmap myBitmap = new ImageProcessingFunctions().decodeSampledBitmapFromFile(picturePath,Globals.IMG_TH_MAX_SIZE,Globals.IMG_TH_MAX_SIZE);
									if(myBitmap==null)
									{
										// Remove this as image does not exist
										imgFile.delete();
									}
									else
									{
										iv.setImageBitmap(myBitmap);
										iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
										{
											iv.setCropToPadding(true);
										}
									}
								}
								else
								{
									// Remove this as image size is 0 KB
									imgFile.delete();
									DownloadImageTask myDownloadImageTask = new DownloadImageTask();
									myDownloadImageTask.execute(strArr);
								}
		
							}
							else
							{
								DownloadImageTask myDownloadImageTask = new DownloadImageTask();
								myDownloadImageTask.execute(strArr);
							}
						}
						catch(java.lang.OutOfMemoryError e)
						{
							
						}
					}
				}
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.beltator.marathiwebseries.globals.ZCActivityLifecycle#storeContext()
	 */
	@Override
	public void storeContext() 
	{
		// Assumes the host activity is MainActivity; any other host makes this cast throw
		// ClassCastException.
		activity = (MainActivity) getActivity();
	}

	/*
	 * (non-Javadoc)
	 * @see com.beltator.marathiwebseries.globals.ZCActivityLifecycle#storeUIHandles()
	 */
	@Override
	public void storeUIHandles() 
	{
		// loadLocal adds one horizontal row per pair of records to this container.
		llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
	}

	/*
	 * (non-Javadoc)
	 * @see com.beltator.marathiwebseries.globals.ZCActivityLifecycle#assignUIListeners()
	 */
	@Override
	public void assignUIListeners() 
	{
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.beltator.marathiwebseries.globals.ZCActivityLifecycle#formatUI()
	 */
	@Override
	public void formatUI() 
	{
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		// Gives the worker thread its own Looper before any network work.
		Looper.prepare();
	 	Thread t = Thread.currentThread();
		String tName = t.getName();
		String[] strArr = tName.split(";");
		
		// Only the thread started in onCreateView carries this name; any other name makes run()
		// end here.
		if (tName.equals(Globals.TH_NAME_THREAD_MAIN))
		{
			// Connection and read timeouts both come from LaunchActivity, so a slow server ends in
			// an exception and nothing is loaded.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = LaunchActivity.CONN_TIMEOUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = LaunchActivity.SOCK_TIMEOUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Do work
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			HttpPost httppost = new HttpPost(Globals.API_NEW_STREAMS);				
			
			// The request body is a one-element JSON array sent as the form field params; the
			// country, state and city ids are fixed in code.
			String jsonStr = "["
							+ "{"
								+ "\"idProject\": \"" + Globals.PID_PROJECTS + "\", "
								+ "\"idCountry\": \"" + "1" + "\", "
								+ "\"idState\": \"" + "13" + "\", "
								+ "\"idCity\": \"" + "147" + "\""
							+ "}"
							+ "]";
					
			// Add respective parameters
		    List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
		    pairs.add(new BasicNameValuePair("params", jsonStr));
		    MLog.log("Projects API=" + jsonStr);
	         
	        ByteArrayOutputStream output = null;
	        String responseString = null;
	        try
	        {
				// Any exception while sending or reading is printed and leaves responseString
				// null, so nothing below is parsed and zcList stays unchanged.
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse resp_post = httpclient.execute(httppost);
				output = new ByteArrayOutputStream();
	            resp_post.getEntity().writeTo(output);
				output.close();
		         
		        // ByteArrayOutputStream.toString decodes the bytes with the platform default
		        // charset.
		        responseString = output.toString();
		        MLog.log("Projects result = " + responseString);
			} 
	        catch (UnsupportedEncodingException e) 
			{
	            e.printStackTrace();
	        } catch (ClientProtocolException e) 
	        {
	            e.printStackTrace();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        } 
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	        	
	        // fResult turns true only when the response parses as a JSON object whose result field
	        // is exactly success.
	        boolean fResult = false;
	        if(responseString != null)
	        {
		        try {
					JSONObject jsonObj;
					jsonObj = new JSONObject(responseString);
					String strResult = jsonObj.getString("result");		        
					if(strResult.equals("success"))
					{
				        fResult = true;
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
	        }
	        try
	        {
		        if(fResult)
		        {
					// value is read as text and parsed again as a JSON array of entries; an entry
					// with productstream must also carry productitems.
					JSONObject jsonObj1 = new JSONObject(responseString);
					String valueStr = jsonObj1.getString("value");
					JSONArray jsonArr = new JSONArray(valueStr);
					for (int i = 0; i < jsonArr.length(); i++)
					{
						jsonObj1 = jsonArr.getJSONObject(i);
						if(jsonObj1.has("productstream"))
						{
							JSONObject jsonObjStream = jsonObj1.getJSONObject("productstream");
							String idProductstreamContainer = jsonObjStream.getString("idProductstreamContainer");
							String nameStream = jsonObjStream.getString("name");
							MLog.log("Namestream " + nameStream);
							// Streams whose name does not contain CUSTOMER_NAME, compared in lower
							// case, are skipped with all their items.
							if(!nameStream.toLowerCase().contains(Globals.CUSTOMER_NAME.toLowerCase())) 
							{
								continue;
							}
							JSONArray jsonArrProductItems = jsonObj1.getJSONArray("productitems");
							for (int j = 0; j < jsonArrProductItems.length(); j++)
							{
								// Each product item needs items, pictures and urls; a missing key
								// throws JSONException, which ends processing of all remaining
								// entries while items already added stay in zcList.
								jsonObj1 = jsonArrProductItems.getJSONObject(j).getJSONObject("items");
								JSONArray jsonArrPictures = jsonArrProductItems.getJSONObject(j).getJSONArray("pictures");
								JSONArray jsonArrUrls = jsonArrProductItems.getJSONObject(j).getJSONArray("urls");
								String productItems = jsonObj1.getString("idProductitems");
								String title = jsonObj1.getString("title");
								String subTitle = jsonObj1.getString("subtitle");
								String content = jsonObj1.getString("content");
								String extra1 = jsonObj1.getString("extra1");
								String extra2 = jsonObj1.getString("extra2");
								// zc.extra2 stays unset unless one of the periods below covers
								// today.
								ZonConApp zc = new ZonConApp();
								zc.name = title;
								zc.extra1 = extra1;
								// Number of times this item is appended to zcList: 1, plus 2 for
								// each period in extra1 that covers today.
								int numEntries = 1;
								String[] strArrExtra1 = extra1.split(";");
								String[] strArrExtra2 = extra2.split(";");
								// extra1 and extra2 are split on ';' and paired by position;
								// periods are checked only when both give the same count.
								if(strArrExtra1.length==strArrExtra2.length)
								{
									for (int k = 0; k < strArrExtra1.length; k++)
									{
										if(strArrExtra1[k].length()>0)
										{
											String dd1="",dd2="",mm1="",mm2="";
											/*
											 * 	Take date from string and compare put in array list accordingly.
											 */
											String period = strArrExtra1[k];
											// A period not in the form dd/mm-dd/mm, such as a plain
											// video id, is skipped.
											if(!period.matches("\\d+/\\d+-\\d+/\\d+"))
											{
												continue;
											}
											//e.g. 03/02-06/02
											String[] strArrArr = period.split("-"); 
											// The regex above guarantees two halves of the form
											// d/m, so the day and month strings are filled before
											// parseInt reads them.
											if(strArrArr.length==2)
											{
												String date1 = strArrArr[0];
												String date2 = strArrArr[1];
												String[] strArrArrArr = date1.split("/"); 
												if(strArrArrArr.length==2)
												{
													dd1 = strArrArrArr[0];
													mm1 = strArrArrArr[1];
												}
												strArrArrArr = date2.split("/"); 
												if(strArrArrArr.length==2)
												{
													dd2 = strArrArrArr[0];
													mm2 = strArrArrArr[1];
												}									
											}
			
											// Today's day of month and month, the latter shifted
											// from Date's 0-based month to 1–12, in the device's
											// default time zone.
											Date d = Calendar.getInstance().getTime();
											int day = d.getDate();
											int month = d.getMonth() + 1;
									      
											MLog.log("ZC " + dd1 + "/" + mm1 + "-" + dd2 + "/" + mm2);
											MLog.log("ZC " + day + "/" + month);
											// For a span over several months, today matches in the
											// start month from dd1 on, in the end month up to dd2,
											// and in every month between, counted across the year
											// end when mm2 is before mm1.
											if(Integer.parseInt(mm2)!=Integer.parseInt(mm1))
											{
												if(month==Integer.parseInt(mm1))
												{
													if(day>=Integer.parseInt(dd1))
													{
														numEntries += 2;
														// When several periods cover today, the last one in
														// the list decides extra2.
														zc.extra2 = strArrExtra2[k];
													}
												}
												if(month==Integer.parseInt(mm2))
												{
													if(day<=Integer.parseInt(dd2))
													{
														numEntries += 2;
														zc.extra2 = strArrExtra2[k];
													}
												}
												// The three tests exclude each other, so a period
												// adds 2 at most once; e.g. 25/12-05/02 on 10 Jan:
												// month 1 matches neither end, monthsIn = (1 − 12 +
												// 12) % 12 = 1, span = (2 − 12 + 12) % 12 = 2, and 0
												// < 1 < 2, so today counts.
												int monthsIn = (month - Integer.parseInt(mm1) + 12) % 12;
												if(monthsIn>0 && monthsIn<(Integer.parseInt(mm2) - Integer.parseInt(mm1) + 12) % 12)
												{
													numEntries += 2;
													zc.extra2 = strArrExtra2[k];
												}
												
											}
											else if(Integer.parseInt(mm2)==Integer.parseInt(mm1))
											{
												// No year is stored, so a period repeats every year;
												// e.g. 03/02-06/02 on 4 Feb gives 4 ≥ 3 and 4 ≤ 6,
												// and numEntries becomes 3.
												if((month==Integer.parseInt(mm1))&&(day>=Integer.parseInt(dd1))&&(day<=Integer.parseInt(dd2)))
												{
													numEntries += 2;
													zc.extra2 = strArrExtra2[k];
												}
											}
										}
									}
								}
								if(jsonArrPictures.length()>0)
								{
									// Only the first picture is used
									for (int k = 0; k < 1; k++)
									{
										jsonObj1 = jsonArrPictures.getJSONObject(k);
										String pathOriginal = jsonObj1.getString("pathOriginal");
										String pathProcessed = jsonObj1.getString("pathProcessed");
										String pathThumbnail = jsonObj1.getString("pathThumbnail");
										// zc.urlIcon takes the pathThumbnail of the first picture.
										zc.urlIcon = pathThumbnail;
									}
								}
									
								if(jsonArrUrls.length()>0)
								{
									// Each URL overwrites urlDownload, so the value of the last
									// entry is kept.
									for (int k = 0; k < jsonArrUrls.length(); k++)
									{
										jsonObj1 = jsonArrUrls.getJSONObject(k);
										String caption = jsonObj1.getString("caption");
										String value = jsonObj1.getString("value");
										zc.urlDownload = value;
									}
								}
								String packName = activity.getPackageName();
								// Items whose download URL contains this app's package name are
								// left out; items with no URLs are kept.
								if(zc.urlDownload==null || !zc.urlDownload.contains(packName))
								{
									// The same ZonConApp object is added numEntries times, so
									// items with a period covering today appear more often in
									// zcList.
									for(int l=0;l<numEntries;l++)
									{
										MLog.log("Adding ZC Name = " + zc.name);
										activity.zcList.add(zc);
									}
								}
							}
						}
					}
				} // if(fResult)
	        }
	        catch(JSONException e)
	        {
				e.printStackTrace();
			}
        }
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.beltator.marathiwebseries.globals.ZCRunnable#setRunFlag(java.lang.Boolean)
	 */
	@Override
	public void setRunFlag(Boolean value) 
	{
		RUN_FLAG = value;
	}
	
	
	/*
	 * 	Download Image thread
	 * 	1. Read image from stream
	 * 	2. Write it to sdcard
	 */
	class DownloadImageTask extends AsyncTask<String, String, Bitmap> 
	{
		/**
		 * Set in doInBackground and read in onPostExecute; each task handles one image, so
		 * loadLocal creates a new task per tile.
		 */
		String url;
		String filename;
		int id;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) 
		{

			Bitmap bitmap = null;
			// Anything but exactly three parameters yields null, and onPostExecute then does
			// nothing.
			if (params != null) 
			{
				if (params.length==3) 
				{
					url = params[0];
					filename = params[2];
					// params[1] must be numeric text; it is the ImageView id built from IMG_PREFIX
					// in loadLocal.
					id = Integer.parseInt(params[1]);
					bitmap = null;
					try
					{
						// Fetches and decodes the URL with IMG_TH_MAX_SIZE given as both size
						// limits; an OutOfMemoryError leaves the result null.
						bitmap = new ImageProcessingFunctions().decodeSampledBitmapFromStream(params[0],Globals.IMG_TH_MAX_SIZE,Globals.IMG_TH_MAX_SIZE);
					}
					catch(java.lang.OutOfMemoryError ex)
					{
						
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap s) 
		{
			super.onPostExecute(s);
			// Runs on the UI thread; a null bitmap skips both display and caching, so the tile
			// stays black and the next loadLocal tries again.
			if (s != null) 
			{
				// The lookup relies on the id being unique inside v, which holds true as each tile
				// gets IMG_PREFIX plus its own record index.
				ImageView iv = (ImageView) v.findViewById(id);
				iv.setImageBitmap(s);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				{
					iv.setCropToPadding(true);
				}
				
				// The name becomes the full path that loadLocal checks, so later builds read this
				// file instead of downloading.
				filename = Globals.STORAGE_PATH + filename;
				MLog.log("Writing to file path " + filename);
				FileOutputStream out = null;
				try 
				{
				    out = new FileOutputStream(filename);
				    s.compress(Bitmap.CompressFormat.PNG, 100, out);
				    // PNG is a lossless format, the compression factor (100) is ignored
				} 
				catch (Exception e) 
				{
				    e.printStackTrace();
				} 
				finally 
				{
				    // Closing in finally releases the file even when compress throws; write errors
				    // are only printed.
				    try 
				    {
				        if (out != null) 
				        {
				            out.close();
				        }
				    } 
				    catch (IOException e) 
				    {
				        e.printStackTrace();
				    }
				}
			}
		}
	}
	
}
