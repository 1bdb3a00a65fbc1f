/*
 * Runs one background request on an AsyncTask, with the branch chosen by the request's message id,
 * and hands the resulting WebserviceMess to the handler on the UI thread, using that same id as
 * the message's what. Ad lists come from an XML file in the ads cache folder: downloadAdFile
 * fetches it into a temp file and renames it into place, and readAdList parses it. Translation
 * tries four sources in turn. The video category and video lists are fetched as JSON, cached on
 * success and read back from the cache when the request fails. showProgress must be set before
 * execute, since onPreExecute reads it.
 */
package app.chat.net;

import app.chat.util.CacheFiles;
import app.chat.util.AppUtils;
import app.text.StringUtils;
import app.chat.util.AdFlags;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry.Mean;
import com.elvetra.libs.entry.TranslateEntry;
import com.elvetra.libs.entry.VideoCategoryEntry;
import com.elvetra.libs.entry.VideoEntry;
import com.ralberex.downloader.me.entry.WebserviceMess;
import com.tidee.ironservice.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NetTask extends AsyncTask<Void, Void, Object> {
	/**
	 * Read once in onPreExecute, so changing it after execute has no effect on the dialog.
	 */
	public Boolean showProgress;
	/**
	 * Set to null once dismissed, so later dismissProgress calls do nothing.
	 */
	public ProgressDialog progressDialog = null;

	public final Context context;
	public final Handler handler;
	/**
	 * Its message id selects the branch in doInBackground and becomes the Handler message's what;
	 * its data carries that branch's input.
	 */
	public final WebserviceMess request;

	public NetTask(Context cp, Handler handler, WebserviceMess request) {
		context = cp;
		this.handler = handler;
		this.request = request;
		showProgress = false;

		System.gc();
	}

	@Override 
	public void onCancelled() {
		super.onCancelled();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onPreExecute() { 
		// The dialog is built even when showProgress is false, so dismissProgress finds a non-null
		// dialog in both cases.
		progressDialog = new ProgressDialog(context);
		if(showProgress) {
			progressDialog.setTitle(null);
			progressDialog.setMessage(null);
			progressDialog.show();
			// While not cancelable, back presses do not cancel the dialog; the listener below
			// cancels the task and closes the dialog if it is cancelled some other way.
			progressDialog.setCancelable(false);

			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					dismissProgress();
				}
			});
		}
		super.onPreExecute();
	}
	
	@Override
	public Object doInBackground(Void... p) {
		WebserviceMess result = new WebserviceMess();
		switch (request.getMessId()) {
		case 8:
			// ad list: use the cached file and refresh it in the background, or download it first
			String adPopupDownloadUrl = StringUtils.newBuilder("http://download.example/ad/national/").append(AppUtils.getAdPopupFileName(context)).toString();
			// The same name is both the last segment of the download URL and the cache file name,
			// so the downloaded file is the one findFile looks up.
			String adPopupFileName = AppUtils.getAdPopupFileName(context);
			File adPopupFile = CacheFiles.findFile(context, "ads", adPopupFileName);
			
			if(adPopupFile != null) {
				result = this.readAdList(adPopupFileName);
				// The returned list comes from the file as it is now; the refreshed file is picked
				// up only by a later read.
				new Thread(new DownloadRunnable(this, adPopupDownloadUrl, adPopupFileName)).start();
			} else {
				// Without a network the download is skipped, readAdList finds no file, and the
				// result carries no list.
				if(AppUtils.isNetworkAvailable(context)) {
					this.downloadAdFile(adPopupDownloadUrl, adPopupFileName);
				}
				result = this.readAdList(adPopupFileName);
			}
			
			break;
		case 7:
			TranslateEntry translateEntry = (TranslateEntry)request.getData();
			result = new WebserviceMess();
			Mean mean = new Mean();
			
			// A null or empty answer moves on to the next translator; if all four fail, the Mean
			// gets whatever the last one returned.
			String m = app.chat.AppUtils.translateWithApi(translateEntry.getWord(), translateEntry.getFrom(), translateEntry.getTo(), context);
			if(m == null || m.equals("")) {
				m = app.chat.AppUtils.translateWithTranslator(translateEntry.getWord(), translateEntry.getFrom(), translateEntry.getTo(), context);
			}
			if(m == null || m.equals("")) {
				m = app.chat.AppUtils.translateWithDictionary(translateEntry.getWord(), translateEntry.getFrom(), translateEntry.getTo());
			}
			if(m == null || m.equals("")) {
				m = app.chat.AppUtils.translateViaMyMemory(translateEntry.getWord(), translateEntry.getFrom(), translateEntry.getTo());
			}
			
			mean.setMeanMain(m);
			result.setData(mean);
			break;
		case 4:
			result = new WebserviceMess();
			ArrayList<VideoCategoryEntry> vcs = new ArrayList<VideoCategoryEntry>();
			// The list is attached before filling, so a response that cannot be read still yields
			// an empty list.
			result.setData(vcs);
			
			String response = null;
			String urlStr = "http://video.example/v1/category";
			try {
				DefaultHttpClient hc = new DefaultHttpClient();
				// Android's DefaultHttpClient takes the system's proxy; the served one needs this planner for it.
				hc.setRoutePlanner(new ProxySelectorRoutePlanner(hc.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
				HttpGet hg = new HttpGet(urlStr);
				hg.setHeader("User-Agent", AdFlags.getUserAgent());
				HttpResponse rp = hc.execute(hg);
				// Any status other than 200 is turned into an exception, so it takes the same
				// cache fallback as a network failure.
				if(rp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new java.io.IOException("HTTP " + rp.getStatusLine().getStatusCode());
				}
				HttpEntity ht = rp.getEntity();
				response = EntityUtils.toString(ht, HTTP.UTF_8);
				// The fresh body replaces the cached copy, which the catch below reads back when
				// the request or the status check fails.
				AppSettings.saveCachedResponse(context, "", response);
			} catch (Exception e) {
				response = AppSettings.loadCachedResponse(context, "");
			}

			JSONObject jObj = null;
			try {
				// A response that does not parse, or that has no data object, leaves jObj null and
				// the category list empty.
				JSONObject jo = new JSONObject(response);
				jObj = jo.optJSONObject("data");
			} catch (Exception e) {

			}
			if (jObj != null) {
				
				JSONArray items = jObj.optJSONArray("items");
				String lang = AppSettings.getLanguage(context);
				for (int i = 0; i < items.length(); i++) {
					VideoCategoryEntry entry = new VideoCategoryEntry(items.optJSONObject(i));
					// category 16 is only listed for Vietnamese
					if(entry.getId().equals("16") && !lang.equals("vi")) {
						continue;
					}
					
					vcs.add(entry);
				}
			}
			break;
		case 5:
			result = new WebserviceMess();
			ArrayList<VideoEntry> vEntries = new ArrayList<VideoEntry>();
			result.setData(vEntries);
			
			// The category id is both the query parameter and the cache key, so each category
			// keeps its own cached response.
			String category_id = (String)request.getData();
			String response_video = null;
			
			String urlStrVideo = StringUtils.concat("http://video.example/v1/video?categoryId=", category_id);
			try {
				DefaultHttpClient hc = new DefaultHttpClient();
				// Android's DefaultHttpClient takes the system's proxy; the served one needs this planner for it.
				hc.setRoutePlanner(new ProxySelectorRoutePlanner(hc.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
				HttpGet hg = new HttpGet(urlStrVideo);
				hg.setHeader("User-Agent", AdFlags.getUserAgent());
				HttpResponse rp = hc.execute(hg);
				if(rp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new java.io.IOException("HTTP " + rp.getStatusLine().getStatusCode());
				}
				HttpEntity ht = rp.getEntity();

				response_video = EntityUtils.toString(ht, HTTP.UTF_8);
				
				AppSettings.saveCachedResponse(context, category_id, response_video);
			} catch (Exception e) {
				response_video = AppSettings.loadCachedResponse(context, category_id);
			}

			JSONObject videoObj = null;
			try {
				JSONObject jo = new JSONObject(response_video);
				videoObj = jo.optJSONObject("data");
			} catch (Exception e) {

			}
			
			if (videoObj != null) {
				JSONArray items = videoObj.optJSONArray("items");
				// Each video gets a file path in the folder named by this string resource, built
				// as category id, underscore, video id and .mp4; category 3 and video 42 give
				// 3_42.mp4.
				String audio_dir = context.getString(R.string.sdcard_folder_audio);
				
				for(int i = 0; i < items.length(); i++) {
					VideoEntry ve = new VideoEntry(items.optJSONObject(i));
					File f = CacheFiles.createCacheFile(context, audio_dir, ve.getCategory_id() + "_" + ve.getId() + ".mp4");
					if(f != null) {
						ve.setFile_path(f.getAbsolutePath());
					}
					
					// Entries with a null or empty id are left out of the list.
					if(ve.getId() != null && !ve.getId().equals("")) {
						vEntries.add(ve);
					}
				}
			}
			
			break;
		default:
			break;
		}

		return result;
	}
	
	/**
	 * When the context is a finishing Activity, the dialog is left alone and the field is kept.
	 * Otherwise dismiss errors are swallowed and the field is cleared, so a second call does
	 * nothing.
	 */
	public final void dismissProgress() {
		if(progressDialog != null) {
			if(context instanceof Activity) {
				if(!((Activity) context).isFinishing()) {
					try{progressDialog.dismiss();}catch(Exception e){}
					progressDialog = null;
				} else {
					// do nothing
				}
			} else {
				try{progressDialog.dismiss();}catch(Exception e){}
				progressDialog = null;
			}
		}
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// A cancelled task sends no message.
		if(this.isCancelled()) {
			return;
		}
		if(this.handler != null) {
			// The request's id is used rather than the result's, so branches that never set an id
			// on their result still reach the right handler case.
			Message msg = this.handler.obtainMessage(request.getMessId());
			msg.obj = result;
			msg.sendToTarget();
		}
		
		dismissProgress();
	}

	/**
	 * Called inline from doInBackground and from a DownloadRunnable thread. The returned result
	 * carries only the message id, whatever happens; success shows only in the ad file being
	 * replaced. With no network, or no cache file to write to, it returns at once.
	 */
	public final WebserviceMess downloadAdFile(String downloadUrl, String fileName) {
		WebserviceMess result = new WebserviceMess();
		result.setMessId(request.getMessId());
		
		if(!AppUtils.isNetworkAvailable(context)) {
			return result;
		}
		File adFile = CacheFiles.createCacheFile(context, "ads", fileName);
		if(adFile == null) {
			return result;
		}
		
		InputStream is= null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet hget = new HttpGet(downloadUrl);
			hget.setHeader("User-Agent", AdFlags.getUserAgent());
			
			HttpResponse response = httpclient.execute(hget);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch(Exception e) {
			e.toString();
			return result;
		}

		OutputStream os = null;
		File tmpFile = null;
		try {
			// The body goes to a temp file in the same folder and is renamed onto the ad file only
			// after a full copy, so a failed or cancelled copy is deleted instead of renamed.
			tmpFile = File.createTempFile("ads", ".tmp", adFile.getParentFile());
			os = new FileOutputStream(tmpFile);
			byte[] bytes = new byte[8192];
			int len = 0;
			boolean complete = true;
			while((len=is.read(bytes))!=-1) {
				// A cancel stops the copy early, and the partial copy is discarded.
				if(isCancelled()) {
					complete = false;
					break;
				}
				
				os.write(bytes, 0, len);
			}
			os.flush();
			os.close();
			os = null;
			// tmpFile is nulled only after a successful rename, so the finally block deletes it in
			// every other case, exceptions included.
			if(complete && tmpFile.renameTo(adFile)) {
				tmpFile = null;
			}
		} catch(Exception e) {

		} finally {
			try{if(os != null) os.close();}catch(Exception e){}
			// Both streams are closed here whatever happened during the copy.
			try{is.close();}catch(Exception e){}
			if(tmpFile != null) tmpFile.delete();
		}

		return result;
	}
	
	/**
	 * Parses the ad elements of the cached XML into AdEntry objects in file order. A missing file
	 * returns early with no list set. A parse error keeps the entries read so far, because the
	 * list is still attached below.
	 */
	public final WebserviceMess readAdList(String fileName) {
		WebserviceMess result = new WebserviceMess();
		result.setMessId(this.request.getMessId());
		ArrayList<AdEntry> entries = new ArrayList<AdEntry>();
		
		InputStream iss = null;
		try {
			File f = CacheFiles.findFile(context, "ads", fileName);
			if(f == null) {
				return result;
			}
			
			iss = new FileInputStream(f.getPath());
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(iss, "UTF-8");
			int eventType = parser.getEventType();
			
			String packageName = context.getPackageName();

			// Only start tags named ad are used; every other event just advances the parser.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String parentName = parser.getName();

					if (parentName.equals("ad")) {
						AdEntry adItem = new AdEntry();
						try {
							// Each attribute is read in its own try, so a failure on one attribute
							// leaves only that field unset.
							String appname = parser.getAttributeValue(null, "appname");
							adItem.setAppname(appname);
						} catch (Exception e) {

						}

						try {
							String icon = parser.getAttributeValue(null, "icon");
							adItem.setIcon(icon);
						} catch (Exception e) {

						}

						try {
							String des = parser.getAttributeValue(null, "pack");
							adItem.setPack(des);
						} catch (Exception e) {

						}
						
						try {
							String des = parser.getAttributeValue(null, "des");
							if(des != null) {
								// A backslash followed by n in the attribute becomes a real line
								// break, so Fast\nFree shows on two lines.
								des = des.replace("\\n", "\n");
								adItem.setDes(des);
							}
						} catch (Exception e) {

						}

						try {
							String address = parser.getAttributeValue(null, "num_popup");
							// A missing or non-numeric num_popup makes parseInt throw, and the
							// entry's num_popup is left unset.
							adItem.setNum_popup(Integer.parseInt(address));
						} catch (Exception e) {

						}
						
						// skip this app itself and duplicate packages
						if(!adItem.getPack().equals(packageName)) {
							boolean ex = false;
							// The first ad listing a package is kept, and later ones with the same
							// package are dropped.
							for(AdEntry e : entries) {
								if(e.getPack().equals(adItem.getPack())) {
									ex = true;
									break;
								}
							}
							
							if(!ex) {
								entries.add(adItem);
							}
						}
						
					}

					break;
				case XmlPullParser.END_TAG:

					break;

				}
				eventType = parser.next();
			}
			
			iss.close();
		} catch(Exception e) {
			e.toString();
		} finally {
			try{if(iss != null) iss.close();}catch(Exception e){}
		}
		
		result.setData(entries);
		return result;
	}
}
