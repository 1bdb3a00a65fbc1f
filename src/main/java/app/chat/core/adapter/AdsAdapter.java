/*
 * Backs a list of ads. getCount treats a null list as empty, and getView rebinds a recycled
 * AdItemView to the row's entry or builds a new one for it.
 */
package app.chat.core.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.views.AdItemView;

import com.elvetra.libs.entry.AdEntry;

import java.util.ArrayList;

/**
 * Cross-promoted apps, one AdItemView row each.
 */
public class AdsAdapter extends BaseAdapter {
	public final Activity activity;
	public final ArrayList<AdEntry> ads;

	public AdsAdapter(Activity activity, ArrayList<AdEntry> ads) {
		this.activity = activity;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return ads == null ? 0 : ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any other recycled view is ignored, so a row is never reused with the wrong type.
		if (convertView instanceof AdItemView) {
			((AdItemView) convertView).bind(ads.get(position));
			return convertView;
		}
		return new AdItemView(activity, ads.get(position));
	}
}
