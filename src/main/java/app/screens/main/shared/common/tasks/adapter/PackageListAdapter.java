package app.screens.main.shared.common.tasks.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dictionary.screens.PackageListSkuListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.ralberex.downloader.me.entry.PackageEntry;
import com.tidee.ironservice.R;
import com.vn.telveno.e.v.ui.LessonListActivity;
import com.vn.telveno.e.v.ui.PackageListActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of the vocabulary package list. A purchased package opens its lessons; any other one starts
 * the purchase of that package. The all-access packages have no lessons of their own and can only
 * be bought.
 */
public class PackageListAdapter extends BaseAdapter {
    public final PackageListActivity activity;
    public ArrayList<PackageEntry> items;

    public PackageListAdapter(PackageListActivity activity, ArrayList<PackageEntry> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Marks the package with this id as purchased.
     */
    public void markPurchased(String id) {
        for (PackageEntry entry : items) {
            if (entry.getId_str().equals(id)) {
                entry.setPurchased(true);
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(activity, R.layout.lesson_layout, null);
        }
        final PackageEntry entry = items.get(position);
        ((TextView) view.findViewById(R.id.txtLessonTitle)).setText(entry.getTitle());
        TextView desView = view.findViewById(R.id.txtLessonDes);
        desView.setText(entry.getDes());
        desView.setVisibility(entry.getDes().equals("") ? View.GONE : View.VISIBLE);
        TextView percentView = view.findViewById(R.id.txtPercent);
        if (entry.isPurchased()) {
            percentView.setText(activity.getString(R.string.word_complete, entry.getPercent()));
        } else {
            percentView.setText(R.string.upgrade_btn);
        }
        // The bundled picture is preferred; the logo from the list data is the fallback.
        String url = PackageListActivity.getPackageImageUrl(entry.getId_str());
        if (url.equals("")) url = entry.getImage();
        app.chat.AppUtils.loadImageUrl(activity, url, (ImageView) view.findViewById(R.id.img_lesson), null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) return;
                if (!entry.isPurchased()) {
                    buy(entry);
                } else if (!entry.getId_str().contains("tuvung_all")) {
                    Intent intent = new Intent(activity, LessonListActivity.class);
                    intent.putExtra("cate", entry);
                    activity.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Asks the store for the package's product; PackageListSkuListener then opens the purchase.
     * Without a billing client (offline) the no-connection message is shown.
     */
    public void buy(PackageEntry entry) {
        if (activity.billingHelper == null) {
            app.chat.AppUtils.showResourceDialog(R.string.no_internet_connection, activity);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(Collections.singletonList(entry.getId_str())))
                .setType(BillingClient.SkuType.INAPP).build();
        activity.billingHelper.querySkuDetailsAsync(params, new PackageListSkuListener(activity));
    }
}
