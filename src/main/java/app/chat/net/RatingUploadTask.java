package app.chat.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts params as a form to url on a background thread and hands the response text (null on
 * failure) to handler, with requestType as the message what.
 */
public class RatingUploadTask extends AsyncTask<Void, Void, String> {
	public Handler handler;
	public List<NameValuePair> params;
	public String url;
	public int requestType;

	@Override
	public String doInBackground(Void... p) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Android's DefaultHttpClient takes the system's proxy; the served one needs this planner for it.
			client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onPostExecute(String result) {
		if (handler != null) {
			Message msg = handler.obtainMessage(requestType);
			msg.obj = result;
			msg.sendToTarget();
		}
	}
}
