/*
 * Shows one AdEntry as a list row with its name, description and icon. The arrow toggles the
 * description, and a tap on the row either opens the installed app or counts the click and opens
 * the app's store listing.
 */
package app.views;

import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.text.StringUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvetra.libs.entry.AdEntry;
import com.tidee.ironservice.R;

public class AdItemView extends LinearLayout {

	public TextView appNameView;
	public TextView desView;
	public ImageView logoView;
	public ImageView narrowView;
	
	/**
	 * Both click listeners read this field at click time, so after bind they act on the new entry.
	 */
	public AdEntry entry;

  public AdItemView(Context context, AdEntry entry) {
    super(context);

    View view = inflate(context, R.layout.ads_list_item, this);
    appNameView = (TextView) view.findViewById(R.id.appName);
    desView = (TextView) view.findViewById(R.id.appDes);
    logoView = (ImageView) view.findViewById(R.id.img_logo);
    narrowView = (ImageView) view.findViewById(R.id.img_narrow);
	narrowView.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The collapse state is stored on the entry, so a row bound to that entry later shows
			// the same state.
			AdItemView.this.entry.setColapse(!AdItemView.this.entry.isColapse());
			updateCollapse();
		}
	});

    // bind needs the child views found above, so it must run after the findViewById calls.
    bind(entry);
	// open the app when installed, otherwise count the click and open its store listing
	view.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!AppUtils.isPackageInstalled(getContext(), AdItemView.this.entry.getPack())) {
				// The count read for the package, plus one, is written back before the store
				// opens; for example, 2 becomes 3.
				int numClick = AppSettings.getClickCount(getContext(), AdItemView.this.entry.getPack());
				StringUtils.putInt(getContext(), "MY_REF", 0, AdItemView.this.entry.getPack(), numClick + 1);
				AppUtils.openStoreListing(getContext(), AdItemView.this.entry.getPack());
			} else {
				AppUtils.launchPackage(getContext(), AdItemView.this.entry.getPack());
			}
		}
	});
  }
  
  public void updateCollapse() {
	  if(this.entry.isColapse()) {
		  narrowView.setImageResource(R.drawable.narrow_down);
		  desView.setVisibility(View.GONE);
	  } else {
		  narrowView.setImageResource(R.drawable.narrow_up);
		  desView.setVisibility(View.VISIBLE);
	  }
  }

  public void bind(AdEntry entry) {
	  this.entry = entry;
	  updateCollapse();
	  this.appNameView.setText(entry.getAppname());
	  this.desView.setText(entry.getDes());
	  // Icons of one character or less are not loaded and the logo view keeps its current state; a
	  // longer value is treated as a path on the download host.
	  if(entry.getIcon().length() > 1) {
		  String iconUrl = StringUtils.newBuilder("http://download.example").append(entry.getIcon()).toString();
		  app.chat.AppUtils.loadImageUrl(getContext(), iconUrl, logoView, new RequestListener() {
			
			@Override
			public boolean onResourceReady(Object resource, Object model,
					Target target, DataSource dataSource,
					boolean isFirstResource) {
				Drawable ds = (Drawable)resource;
				logoView.setVisibility(View.VISIBLE);
				// Returning false in both callbacks lets Glide set the image or error drawable
				// itself; these callbacks only toggle the logo's visibility.
				return false;
			}
			
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model,
					Target target, boolean isFirstResource) {
				logoView.setVisibility(View.GONE);
				return false;
			}
		});
	  }
  }
}
