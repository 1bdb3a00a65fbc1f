/*
 * Shows the vocabulary packages of one package list, with purchase and progress state, and
 * connects to Play Billing. onCreate sets up the views, shows a progress dialog and runs
 * PackageListLoader on a new thread. dataHandler reads the cached JSON for the list id, parses it
 * into PackageEntry items, sorts them and binds the adapter, then fills in purchase flags and
 * progress percentages. An empty result shows an error dialog and finishes; otherwise, when
 * online, a BillingClient is started. acknowledgePurchase stores the bought product and posts to
 * refreshHandler, which runs updatePurchaseStatus again.
 */
package com.vn.telveno.e.v.ui;

import app.chat2.LibDatabase;
import app.chat.net.AppSettings;
import app.chat.util.AppUtils;
import app.text.StringUtils;
import app.dictionary.base.core.view.PackageHeaderView;
import app.screens.main.shared.common.tasks.BillingListener;
import app.dictionary.screens.PackageListLoader;
import app.screens.main.shared.common.tasks.PurchaseListener;
import app.screens.main.shared.common.tasks.adapter.PackageListAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.ralberex.downloader.me.entry.PackageEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvetra.libs.entry.EntryCateLib;
import com.tidee.ironservice.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageListActivity
    extends Activity
    implements View.OnClickListener {

  /**
   * Set from the "package_list_id" extra; it is the prefix of the preferences keys read by
   * getStoredJson, and "vip_kid" switches the title and the all-access product that is checked.
   */
  public String packageListId = "";
  public String description = "";
  public TextView titleView;
  public ProgressDialog progressDialog = null;
  /**
   * The same list object is handed to the adapter, and loadPercentages reads it from a background
   * thread.
   */
  public ArrayList<PackageEntry> packages = new ArrayList<>();
  public ListView listView;
  public PackageHeaderView descriptionHeader;
  public PackageListAdapter adapter = null;
  /**
   * Assigned only in dataHandler, when packages loaded and the network was available;
   * acknowledgePurchase calls it directly.
   */
  public BillingClient billingHelper;

  /**
   * The message's what value is ignored; every message recomputes purchase flags, unless the
   * activity is finishing.
   */
  public Handler refreshHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(@NonNull Message msg) {
      if (isFinishing()) {
        return false;
      }
      updatePurchaseStatus();

      return false;
    }
  });

  /**
   * Runs on the main thread. It dismisses the progress dialog, then rebuilds the list from the
   * stored JSON and decides between the error dialog and the billing connection.
   */
  public Handler dataHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (isFinishing()) {
        return false;
      }

      //dismiss
      if (progressDialog != null) {
        try {
          progressDialog.dismiss();
        }
        catch (Exception ignore) {
        }
        progressDialog = null;
      }

      // The stored value is Base64 text of an object whose data field holds a description and,
      // under json, a second Base64 string that decodes to the package array.
      String json_str = getStoredJson();
      if (json_str != null && !json_str.equals("")) {
        String decode = AppUtils.base64Decode(json_str);
        try {
          JSONObject jsonObject = new JSONObject(decode);

          // Turns literal backslash-n pairs from the server into real line breaks.
          description = jsonObject.getJSONObject("data").getString("description").replace("\\n", "\n");

          String jsonData = AppUtils.base64Decode(jsonObject.getJSONObject("data").getString("json"));
          JSONArray jArray = new JSONArray(jsonData);

          // Cleared before parsing, and cleared again on any exception, so a malformed entry
          // leaves an empty list rather than a partial one.
          packages.clear();
          for (int index = 0; index < jArray.length(); index++) {
            JSONObject object = jArray.getJSONObject(index);

            PackageEntry entry = new PackageEntry();
            entry.setOrder(object.getInt("order"));
            String id_str = object.getString("id");
            entry.setId_str(id_str);
            entry.setDes(object.getString("description").replace("\\n", "\n"));
            entry.setIs_kid(object.getInt("is_kid") == 1);
            entry.setTitle(object.getString("title"));
            entry.setImage(object.getString("logo"));
            // The numeric id comes from getPackageCode and is 0 for any id string it does not
            // know.
            entry.setId(getPackageCode(id_str));

            packages.add(entry);
          }
        }
        catch (Exception ex) {
          ex.toString();
          packages.clear();
        }
      }
      // Ordering follows PackageEntry's own natural order.
      Collections.sort(packages);

      if (adapter != null) {
        // Items are swapped onto the existing adapter; notifyDataSetChanged runs later in
        // updatePurchaseStatus.
        adapter.items = packages;
      }
      else {
        adapter = new PackageListAdapter(PackageListActivity.this, packages);
        listView.setAdapter(adapter);
      }

      updatePurchaseStatus();
      loadPercentages();
      descriptionHeader.setTextDes(description);

      if (packages.size() == 0) {
        listView.setVisibility(View.GONE);
      }
      else {
        listView.setVisibility(View.VISIBLE);
      }

      // With no packages, the message depends on connectivity: server_error when online,
      // no_internet_connection when offline. The activity finishes after the dialog.
      if (!(packages.size() > 0)) {
        int messageID = AppUtils.isNetworkAvailable(PackageListActivity.this) ? R.string.server_error : R.string.no_internet_connection;
        app.chat.AppUtils.showResourceDialogThen(messageID, PackageListActivity.this, new Handler(new Handler.Callback() {
          @Override
          public boolean handleMessage(Message message) {
            PackageListActivity.this.finish();

            return false;
          }
        }));
      }
      else if (AppUtils.isNetworkAvailable(PackageListActivity.this)) {
        BillingListener billingListener = new BillingListener(PackageListActivity.this);
        // Pending purchases are enabled; purchase updates go to BillingListener and the connection
        // state to PurchaseListener.
        BillingClient purchaseManager = BillingClient.newBuilder(PackageListActivity.this).setListener(billingListener)
            .enablePendingPurchases().build();
        billingHelper = purchaseManager;
        purchaseManager.startConnection(new PurchaseListener(PackageListActivity.this));
      }

      return false;
    }
  });

  /**
   * Maps a package id string to a fixed code from 7000 to 7030, in the order tested; for example
   * "lop1" gives 7016 and "lop3_moi" gives 7028. Any other string gives 0, and a null string
   * throws NullPointerException. The code becomes PackageEntry's id, which loadPercentages uses to
   * look up progress.
   */
  public static int getPackageCode(String str) {
    int id = 0;

    //Toeic, Toefl, Ielts, Sat, Oxford
    if (str.equals("tuvung_all_original")) {
      id = 7000;
    }
    else if (str.equals("tuvung_all")) {
      id = 7001;
    }
    else if (str.equals("toeic")) {
      id = 7002;
    }
    else if (str.equals("toefl")) {
      id = 7003;
    }
    else if (str.equals("ielts")) {
      id = 7004;
    }
    else if (str.equals("sat")) {
      id = 7005;
    }
    else if (str.equals("oxford")) {
      id = 7006;
    }
    //Sv, vp
    else if (str.equals("sinh_vien")) {
      id = 7007;
    }
    else if (str.equals("van_phong")) {
      id = 7008;
    }
    //So cap, trung cap, cao cap
    else if (str.equals("so_cap")) {
      id = 7009;
    }
    else if (str.equals("trung_cap")) {
      id = 7010;
    }
    else if (str.equals("cao_cap")) {
      id = 7011;
    }
    //dai hoc
    else if (str.equals("daihoc")) {
      id = 7012;
    }
    //THPT
    else if (str.equals("thpt")) {
      id = 7013;
    }
    //Kid
    else if (str.equals("kid_tuvung_all_original")) {
      id = 7014;
    }
    else if (str.equals("kid_tuvung_all")) {
      id = 7015;
    }
    else if (str.equals("lop1")) {
      id = 7016;
    }
    else if (str.equals("lop2")) {
      id = 7017;
    }
    else if (str.equals("lop3")) {
      id = 7018;
    }
    else if (str.equals("lop4")) {
      id = 7019;
    }
    else if (str.equals("lop5")) {
      id = 7020;
    }
    else if (str.equals("lop6")) {
      id = 7021;
    }
    else if (str.equals("lop7")) {
      id = 7022;
    }
    else if (str.equals("lop8")) {
      id = 7023;
    }
    else if (str.equals("lop9")) {
      id = 7024;
    }
    else if (str.equals("lop10")) {
      id = 7025;
    }
    else if (str.equals("lop11")) {
      id = 7026;
    }
    else if (str.equals("lop12")) {
      id = 7027;
    }
    else if (str.equals("lop3_moi")) {
      id = 7028;
    }
    else if (str.equals("lop4_moi")) {
      id = 7029;
    }
    else if (str.equals("lop5_moi")) {
      id = 7030;
    }

    return id;
  }

  /**
   * Returns an asset path for a package's picture: the file name is prefixed with the package
   * asset folder, so "ielts" yields that folder plus "ielts_thumbnail.jpg". Both "tuvung_all" and
   * "kid_tuvung_all" share one image, while unknown ids return an empty string without the prefix.
   */
  public static String getPackageImageUrl(String str) {
    String url = "";

    if (str.equals("cao_cap")) {
      url = "cao_cap.jpg";
    }
    else if (str.equals("trung_cap")) {
      url = "trung_cap.jpg";
    }
    else if (str.equals("so_cap")) {
      url = "so_cap.jpg";
    }
    else if (str.equals("ielts")) {
      url = "ielts_thumbnail.jpg";
    }
    else if (str.equals("toefl")) {
      url = "toefl_thumbnail.jpg";
    }
    else if (str.equals("toeic")) {
      url = "toeic_thumbnail.jpg";
    }
    else if (str.equals("sat")) {
      url = "sat_thumbnail.jpg";
    }
    else if (str.equals("sinh_vien")) {
      url = "sinh_vien_thumbnail.jpg";
    }
    else if (str.equals("van_phong")) {
      url = "van_phong_thumbnail.jpg";
    }
    else if (str.equals("oxford")) {
      url = "oxford_thumbnail.jpg";
    }
    else if (str.equals("daihoc")) {
      url = "daihoc.jpg";
    }
    else if (str.equals("thpt")) {
      url = "thpt.jpg";
    }
    else if (str.equals("lop1")) {
      url = "lop1.jpg";
    }
    else if (str.equals("lop2")) {
      url = "lop2.jpg";
    }
    else if (str.equals("lop3")) {
      url = "lop3.jpg";
    }
    else if (str.equals("lop4")) {
      url = "lop4.jpg";
    }
    else if (str.equals("lop5")) {
      url = "lop5.jpg";
    }
    else if (str.equals("lop6")) {
      url = "lop6.jpg";
    }
    else if (str.equals("lop7")) {
      url = "lop7.jpg";
    }
    else if (str.equals("lop8")) {
      url = "lop8.jpg";
    }
    else if (str.equals("lop9")) {
      url = "lop9.jpg";
    }
    else if (str.equals("lop10")) {
      url = "lop10.jpg";
    }
    else if (str.equals("lop11")) {
      url = "lop11.jpg";
    }
    else if (str.equals("lop12")) {
      url = "lop12.jpg";
    }
    else if (str.equals("lop3_moi")) {
      url = "lop3_moi.jpg";
    }
    else if (str.equals("lop4_moi")) {
      url = "lop4_moi.jpg";
    }
    else if (str.equals("lop5_moi")) {
      url = "lop5_moi.jpg";
    }
    else if (str.equals("tuvung_all") || str.equals("kid_tuvung_all")) {
      url = "tuvung_all.png";
    }

    if (!url.equals("")) {
      url = StringUtils.concat("file:///android_asset/package/", url);
    }

    return url;
  }

  /**
   * Null arguments do nothing. Any of the three all-access ids resets settings and passes all
   * three ids to app.util.AppUtils.saveRefValue. Any other id goes to app.util.AppUtils.saveRefValue alone.
   */
  public static void clearPurchase(Context context, String productId) {
    if (context == null || productId == null) {
      return;
    }

    if (productId.equals("vip_user") || productId.equals("tuvung_all") || productId.equals("kid_tuvung_all")) {
      AppSettings.resetSettings(context);
      app.util.AppUtils.saveRefValue(context, "vip_user");
      app.util.AppUtils.saveRefValue(context, "tuvung_all");
      app.util.AppUtils.saveRefValue(context, "kid_tuvung_all");
    }
    else {
      app.util.AppUtils.saveRefValue(context, productId);
    }
  }


  /**
   * Loaded in onCreate and shown from onBackPressed only if it has finished loading.
   */
  private InterstitialAd mInterstitialAd;

  private void initializeAd(Activity activity) {
    initializeInterstitialAd(activity);
  }

  private void  initializeInterstitialAd(Activity activity) {
    try {
      mInterstitialAd = new InterstitialAd(activity);
      mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
      mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
    catch (Resources.NotFoundException e) {
      String message = e.getMessage();
    }
  }

  private void showInterstitialAd() {
    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
      mInterstitialAd.show();
    }
  }


  /**
   * Reads the cached list JSON under packageListId plus "_json" in the "MY_REF_LONG" preferences.
   * When online, data older than 2592000000 ms (30 days) past the "_cookie_time" timestamp returns
   * "", which dataHandler treats as no data. With no timestamp, the stored 0 gives a limit of
   * 2592000000, long past, so an online read also returns "". Offline, the cache is returned
   * whatever its age.
   */
  public final String getStoredJson() {
    String id_str = packageListId;
    id_str = StringUtils.concat(new StringBuilder(), id_str, "_json");

    if (id_str == null || id_str.equals("")) {
      return "";
    }
    SharedPreferences sharedPreferences = getSharedPreferences("MY_REF_LONG", Context.MODE_PRIVATE);
    boolean hasInternet = AppUtils.isNetworkAvailable(this);

    if (hasInternet) {
      long last_update_time = sharedPreferences.getLong(id_str + "_cookie_time", 0);
      long diff = last_update_time + 2592000000L;

      long currentTime = System.currentTimeMillis();
      if (currentTime > diff) {
        return "";
      }

      id_str = sharedPreferences.getString(id_str, "");
    }
    else {//khong co internet
      id_str = sharedPreferences.getString(id_str, "");
    }

    return id_str;
  }

  /**
   * Records the product through clearPurchase before anything else, even when success is false or
   * the token check then throws. On success the token is acknowledged with billingHelper. The
   * refresh message's what is 1 or 0, but refreshHandler ignores it.
   */
  public void acknowledgePurchase(String productId, String purchaseToken, boolean success) {
    clearPurchase(this, productId);

    if (success) {
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
      billingHelper.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
          int response = result.getResponseCode();
        }
      });
    }

    int type = success ? 1 : 0;
    refreshHandler.sendEmptyMessage(type);
  }


  public static final int initialValue = 0;

  /**
   * Does nothing until the adapter exists. Each entry's flag first comes from a saved value under
   * its own id string. Then, if the list's all-access product ("kid_tuvung_all" for "vip_kid",
   * otherwise "tuvung_all") is saved or the user has premium, every entry is marked purchased.
   */
  public void updatePurchaseStatus() {
    if (adapter != null) {
      //set purchase status
      for (PackageEntry packageEntry : packages) {
        String getId = packageEntry.getId_str();

        boolean purchased = app.util.AppUtils.hasSavedValue(PackageListActivity.this, getId);

        packageEntry.setPurchased(purchased);
      }

      //check vip_kid
      if (packageListId.equals("vip_kid")) {
        boolean vip =
            app.util.AppUtils.hasSavedValue(PackageListActivity.this, "kid_tuvung_all") ||
                AppSettings.hasPremium(PackageListActivity.this);
        if (vip) {
          adapter.markPurchased("kid_tuvung_all");
          for (PackageEntry packageEntry : packages) {
            packageEntry.setPurchased(true);
          }
        }
      }
      //check the other lists
      else {
        boolean vip =
            app.util.AppUtils.hasSavedValue(PackageListActivity.this, "tuvung_all") ||
                AppSettings.hasPremium(PackageListActivity.this);
        if (vip) {
          adapter.markPurchased("tuvung_all");
          for (PackageEntry packageEntry : packages) {
            packageEntry.setPurchased(true);
          }
        }
      }

      //update status
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Fills each entry's progress percentage from LibDatabase on a new thread, looked up by numeric
   * id; entries with no stored row keep their current percent.
   */
  public final void loadPercentages() {
    if (isFinishing() || adapter == null || packages == null) {
      return;
    }

    Thread thread  = new Thread(new Runnable() {
      @Override
      public void run() {
          LibDatabase libDatabase = new LibDatabase(PackageListActivity.this);
          for (PackageEntry packageEntry: packages) {

            EntryCateLib entryFromDb=  libDatabase.getCateEntry(packageEntry.getId());
            if (entryFromDb != null) {
              packageEntry.setPercent(entryFromDb.getPercent());
            }
          }

          // Only notifyDataSetChanged is posted back to the main thread, and it is skipped if the
          // screen is finishing or has no adapter.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (!isFinishing() && adapter != null) {
                adapter.notifyDataSetChanged();
              }
            }
          });
          // The database is closed after the UI refresh is posted; the posted refresh does not
          // read it.
          libDatabase.closeDatabase();
      }
    });
    thread.start();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is chosen before super.onCreate and setContentView, so the inflated views take the
    // dark or light style.
    if (AppSettings.isDarkMode(this)) {
      setTheme(R.style.MyAppThemeDark);
    }
    else {
      setTheme(R.style.MyAppThemeLight);
    }

    super.onCreate(savedInstanceState);

    packageListId = getIntent().getStringExtra("package_list_id");
    // Without a list id there is nothing to load, so the screen closes before any view is built.
    if (packageListId == null) {
      finish();
      return;
    }

    String customStr = packageListId;

    setContentView(R.layout.package_list);

    initializeAd(this);

    ImageView imageView = (ImageView)findViewById(R.id.img_background);
    if (AppSettings.isDarkMode(this)) {
      imageView.setVisibility(View.GONE);
    }
    else {
      int drawableId = AppUtils.getDrawableId(this, "game");
      app.chat.AppUtils.loadCenterCroppedRes(this, drawableId, imageView);
    }


    listView = (ListView)findViewById(R.id.list_view);
    // description is still empty here; dataHandler fills the header later through setTextDes.
    descriptionHeader = new PackageHeaderView(this, description);
    listView.addHeaderView(descriptionHeader);

    TextView footer = new TextView(this);
    listView.addFooterView(footer);

    View statusBarView = findViewById(R.id.txtStatusBar);
    // When the status bar is translucent, a spacer view sized to the status bar height keeps the
    // content below it; on Lollipop and earlier the spacer also gets a gray tint.
    boolean hasTrans = AppUtils.setTranslucentStatus(PackageListActivity.this);
    if (hasTrans) {
      int statusBarHeight = AppUtils.getStatusBarHeight(this);
      statusBarView.getLayoutParams().height = statusBarHeight;
      statusBarView.setVisibility(View.VISIBLE);

      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        statusBarView.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
      }
    }
    else {
      statusBarView.setVisibility(View.GONE);
    }

    titleView = (TextView)findViewById(R.id.txtTitle);
    if (customStr.equals("vip_kid")) {
      titleView.setText(R.string.vip_package_title_kid);
    }
    else {
      titleView.setText(R.string.vip_package_title);
    }

    findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    String processing = getString(R.string.processing);

    //process view
    boolean isShowingDialog = progressDialog != null && progressDialog.isShowing();
    if (!isShowingDialog) {
      ProgressDialog dialog;
      try {
        dialog = new ProgressDialog(this);
      }
      catch (Exception ignore) {
        dialog = null;
      }
      if (dialog != null) {
        progressDialog = dialog;
        progressDialog.setMessage(processing);
        progressDialog.show();
        progressDialog.setCancelable(false);
      }
    }

    // Loading runs off the main thread; the view and dialog setup above must be done first,
    // because dataHandler uses listView, descriptionHeader and progressDialog.
    Thread thread = new Thread(new PackageListLoader(this));
    thread.start();
  }

  @Override
  public void onBackPressed() {
    // The ad is shown only if it has already loaded; the back action then proceeds either way.
    showInterstitialAd();

    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    // On the first resume after onCreate the adapter is still null, so this returns at once; later
    // resumes refresh the percentages.
    loadPercentages();

    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
