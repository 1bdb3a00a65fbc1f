package com.elvetra.libs.entry_account;

import app.chat.util.AppUtils;
import app.dictionary.helper.MultipartUploader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the account server for the user in data. Every call runs on its own thread and answers
 * through the handler given, which must belong to a thread with a Looper. The server answers JSON
 * with "status" 1 on success; user fields come under "data".
 * <p>
 * This base user has no backup data; apps return their controller from getBackupController.
 */
public class User {
	public UserData data;

	public User(UserData data) {
		this.data = data;
	}

	public BaseBackupController getBackupController(Context context) {
		return null;
	}

	public String getDataBackupVersion() {
		return "";
	}

	/**
	 * Signs the provider account in at the account server. On success data.userStatus becomes 1
	 * and the server's user id, access token and profile fields replace the local ones; otherwise
	 * userStatus stays as it was. The handler then gets an empty message 0.
	 */
	public void loginElveTraServer(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = "provider_type=" + data.providerType
						+ "&social_id=" + encode(data.userId)
						+ "&email=" + encode(data.email)
						+ "&fullname=" + encode(data.fullname)
						+ "&avatar=" + encode(data.avatarLink)
						+ "&token=" + encode(data.token);
				JSONObject json = parse(post(ApiUrl.URL_LOGIN_SOCIAL, body));
				if (json != null && json.optInt("status") == 1) {
					JSONObject user = json.optJSONObject("data");
					if (user != null) {
						data.userId = user.optString("user_id", data.userId);
						data.accessToken = user.optString("access_token", data.accessToken);
						data.fullname = user.optString("fullname", data.fullname);
						data.avatarLink = user.optString("avatar", data.avatarLink);
						data.gender = user.optInt("gender", data.gender);
						data.birthday = user.optString("birthday", data.birthday);
						data.location = user.optString("location", data.location);
						data.mobile = user.optString("mobile", data.mobile);
						data.star = user.optInt("star", data.star);
					}
					data.userStatus = 1;
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Ends the session at the server. The handler gets an empty message 0 whatever the answer.
	 */
	public void logout(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppUtils.httpGetString(ApiUrl.getUrlLogout(data.accessToken), 10000, 10000);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Sends coins earned on this device. The handler gets obj Integer 1 when the server took them,
	 * else Integer 0.
	 */
	public void postCoin(final int coin, final Handler handler, Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = parse(post(ApiUrl.getUrlPostCoin(data.accessToken), "coin=" + coin));
				int result = json != null && json.optInt("status") == 1 ? 1 : 0;
				handler.sendMessage(handler.obtainMessage(0, Integer.valueOf(result)));
			}
		}).start();
	}

	/**
	 * Uploads the backup JSON of getBackupController. arg1 of the handler's message is 1 when the
	 * server stored it, or when there is nothing to back up, and 0 otherwise.
	 */
	public void backupPostData(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BaseBackupController controller = getBackupController(context);
				String backup = controller == null ? "" : controller.getJsonBackup();
				int result = 1;
				if (!backup.equals("")) {
					String body = "app_id=" + encode(context.getPackageName())
							+ "&version=" + encode(getDataBackupVersion())
							+ "&practice=" + controller.getPracticeValueFromLocal()
							+ "&data=" + encode(backup);
					JSONObject json = parse(post(ApiUrl.getUrlBackupPostData(data.accessToken), body));
					result = json != null && json.optInt("status") == 1 ? 1 : 0;
				}
				Message msg = handler.obtainMessage(0);
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Downloads this app's backup and restores it through getBackupController. arg1 of the
	 * handler's message is 1 when data was restored and 0 otherwise.
	 */
	public void backupGetData(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = 0;
				BaseBackupController controller = getBackupController(context);
				String url = ApiUrl.getUrlBackupGetData(data.accessToken, context.getPackageName(), getDataBackupVersion());
				JSONObject json = url == null ? null : parse(AppUtils.httpGetString(url, 10000, 10000));
				if (controller != null && json != null && json.optInt("status") == 1) {
					String backup = json.optString("data", "");
					if (!backup.equals("")) {
						controller.restore(backup, json.optLong("practice", controller.getPracticeValueFromJson(backup)));
						result = 1;
					}
				}
				Message msg = handler.obtainMessage(0);
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Uploads the image at path as the user's avatar. The handler's message carries the new
	 * avatar link in obj, or null when the upload failed.
	 */
	public void postAvatar(final String path, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String link = null;
				try {
					MultipartUploader uploader = new MultipartUploader(ApiUrl.getUrlPostAvatar(data.accessToken),
							"UTF-8", "", "");
					uploader.addFilePart("avatar", new File(path));
					StringBuilder sb = new StringBuilder();
					for (String line : uploader.finish()) {
						sb.append(line);
					}
					JSONObject json = parse(sb.toString());
					if (json != null && json.optInt("status") == 1) {
						JSONObject user = json.optJSONObject("data");
						if (user != null && !user.optString("avatar", "").equals(""))
							link = user.optString("avatar");
					}
				} catch (Exception e) {
					e.toString();
				}
				handler.sendMessage(handler.obtainMessage(0, link));
			}
		}).start();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static JSONObject parse(String response) {
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Posts a form-encoded body and returns the answer, or "" on any failure.
	 */
	private static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
