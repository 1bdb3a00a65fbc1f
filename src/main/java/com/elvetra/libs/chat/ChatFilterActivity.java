/*
 * Shows a dialog-style screen of chat filter toggles for gender, membership, country and age,
 * restores them from the ANDROID_WEB_CHAT preferences, and on OK returns and saves the choices.
 * Each non-"any" choice is gated on AppSettings.isVipUser, and a non-VIP tap opens an upgrade
 * dialog that starts a chat_inapp purchase through BillingHelper. onCreate also binds the billing
 * service and, once setup succeeds, queries inventory on a background thread. The purchase outcome
 * arrives in onActivityResult, which checks it and hands a BillingResult to the helper's purchase
 * listener. On success purchaseListener marks the user VIP, and onDestroy disposes the helper and
 * nulls it so later callbacks stop.
 */
package com.elvetra.libs.chat;

import app.billing.BillingHelper;
import app.billing.BillingResult;
import app.billing.BillingServiceConnection;
import app.billing.Purchase;
import app.billing.QueryInventoryRunnable;
import app.chat.net.AppSettings;
import app.text.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.tidee.ironservice.R;

import org.json.JSONException;

public class ChatFilterActivity extends Activity {
    public static final int defaultValue = 0;
    /**
     * Toggles come in groups: gender (any, male, female), country (any, good), age (any, 1, 2) and
     * member (any, good). The click listeners set in onCreate uncheck the rest of a group when one
     * toggle is chosen, and the OK handler reads the groups to build the result.
     */
    public ToggleButton genderAnyButton;
    public ToggleButton genderMaleButton;
    public ToggleButton genderFemaleButton;
    public ToggleButton countryAnyButton;
    public ToggleButton countryGoodButton;
    public ToggleButton ageAnyButton;
    public ToggleButton age1Button;
    public ToggleButton age2Button;
    public ToggleButton memberAnyButton;
    public ToggleButton memberGoodButton;
    /**
     * Created in onCreate only when the public key resource is non-empty, and set to null in
     * onDestroy. The billing callbacks test it for null, so they do nothing once the activity is
     * gone.
     */
    public BillingHelper iabHelper;

    /**
     * Shows a non-cancelable message with one OK button; listener may be null, and then OK only
     * closes the dialog.
     */
    public void showMessageDialog(String mess, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mess);
        builder.setNeutralButton(android.R.string.ok, listener);
        builder.setCancelable(false);
        builder.create().show();
    }

    public BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {
    };

    /**
     * Only a zero response whose purchase carries the payload sent by showUpgradeDialog, with sku
     * chat_inapp, turns the user into a VIP.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        private static final String DEVELOPER_PAYLOAD = "abc";

        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("ChatFilterActivity", "Purchase finished: " + result + ", purchase: " + purchase);
            // Ignore late results once onDestroy has cleared the helper.
            if (iabHelper != null) {
                // Every non-zero result returns here, which matters because onActivityResult
                // passes a null purchase with most failures. The -1003 signature failure does pass
                // its purchase, but it still stops here.
                if (result.response != 0) {
                    // -1005: the user canceled the purchase, no message needed
                    if (result.response != -1005) {
                        showMessageDialog("Error purchasing: " + result, null);
                    }
                    return;
                }
                // Compares against the last argument of launchPurchaseFlow in showUpgradeDialog,
                // so both strings must change together.
                if (!purchase.developerPayload.equals(DEVELOPER_PAYLOAD)) {
                    showMessageDialog("Error purchasing. Authenticity verification failed.", null);
                    return;
                }
                // Purchases of any other sku are accepted without changing settings.
                if (purchase.sku.equals("chat_inapp")) {
                    showMessageDialog("Thank you for upgrading to VIP user!", null);
                    // The filter listeners call isVipUser on every click, so the VIP choices
                    // unlock at once without reopening the screen.
                    AppSettings.setVipUser(ChatFilterActivity.this);
                }
            }
        }
    };


    /**
     * Results whose requestCode is not the helper's go to super. Each matching result becomes
     * exactly one BillingResult passed to the helper's purchase listener, if one is set, so the
     * listener runs once per purchase attempt.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult(");
        sb.append(requestCode);
        sb.append(",");
        sb.append(resultCode);
        sb.append(",");
        sb.append(data);
        Log.d("ChatFilterActivity", sb.toString());
        BillingHelper iabHelper = this.iabHelper;
        // A null helper means billing was never set up (empty key) or the activity was destroyed,
        // so the result falls through to super.
        if (iabHelper != null && requestCode == iabHelper.requestCode) {
            // These checks throw if the helper was disposed or never finished setup. flagEndAsync
            // runs before the branches below, so every outcome, including the early returns,
            // passes through it.
            iabHelper.checkNotDisposed();
            iabHelper.checkSetupDone("handleActivityResult");
            iabHelper.flagEndAsync();
            // A missing intent is reported as -1002 with a null purchase.
            if (data == null) {
                iabHelper.logError("Null data in IAB activity result.");
                BillingResult result = new BillingResult(-1002, "Null data in IAB result");
                BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
                return;
            }
            // The store may report the response code as an Integer or a Long
            Object responseObject = data.getExtras().get("RESPONSE_CODE");
            int responseCode;
            // A missing code counts as 0, which together with RESULT_OK leads to the success path.
            if (responseObject == null) {
                iabHelper.logError("Intent with no response code, assuming OK (known issue)");
                responseCode = 0;
            } else if (responseObject instanceof Integer) {
                responseCode = (Integer) responseObject;
            } else if (responseObject instanceof Long) {
                // A Long is narrowed by cast, which keeps any value that fits in an int.
                responseCode = (int) ((Long) responseObject).longValue();
            } else {
                iabHelper.logError("Unexpected type for intent response code.");
                iabHelper.logError(responseObject.getClass().getName());
                // Any other type aborts with an exception instead of reaching the listener.
                throw new RuntimeException("Unexpected type for intent response code: "
                        + responseObject.getClass().getName());
            }
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // resultCode -1 is RESULT_OK and 0 is RESULT_CANCELED. The branches cover OK with
            // response 0, OK with another response (passed on as the result's code), cancel
            // (always -1005 whatever the response), and anything else (-1006).
            if (resultCode == -1 && responseCode == 0) {
                iabHelper.logDebug("Purchase data: " + purchaseData);
                iabHelper.logDebug("Data signature: " + dataSignature);
                iabHelper.logDebug("Extras: " + data.getExtras());
                iabHelper.logDebug("Expected item type: " + iabHelper.purchasingItemType);
                // Both strings are needed to build and verify the Purchase; if either is missing
                // the listener gets -1008 and no purchase.
                if (purchaseData == null || dataSignature == null) {
                    iabHelper.logError("BUG: either purchaseData or dataSignature is null.");
                    iabHelper.logDebug("Extras: " + data.getExtras().toString());
                    BillingResult result = new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
                    BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                    if (listener != null) {
                        listener.onPurchaseFinished(result, null);
                    }
                    return;
                }
                Purchase purchase;
                try {
                    // Parsing purchaseData can throw JSONException, which is handled below as
                    // -1002. The sku is read from the parsed purchase for the log and the message.
                    purchase = new Purchase(iabHelper.purchasingItemType, purchaseData, dataSignature);
                    String sku = purchase.sku;
                    // The signature is checked with the key held by the helper. On failure the
                    // parsed purchase is still passed on, but with response -1003, so the
                    // activity's listener returns at its non-zero check.
                    if (!app.util.AppUtils.verifyPurchaseSignature(iabHelper.signatureBase64, purchaseData, dataSignature)) {
                        iabHelper.logError("Purchase signature verification FAILED for sku " + sku);
                        BillingResult result = new BillingResult(-1003, "Signature verification failed for sku " + sku);
                        BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                        if (listener != null) {
                            listener.onPurchaseFinished(result, purchase);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    iabHelper.logError("Failed to parse purchase data.");
                    BillingResult result = new BillingResult(-1002, "Failed to parse purchase data.");
                    BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                    if (listener != null) {
                        listener.onPurchaseFinished(result, null);
                    }
                    return;
                }
                // Reached only when parsing and verification both passed, so response 0 here
                // always comes with a non-null purchase.
                BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                if (listener != null) {
                    BillingResult result = new BillingResult(0, "Success");
                    listener.onPurchaseFinished(result, purchase);
                }
            } else if (resultCode == -1) {
                iabHelper.logDebug("Result code was OK but in-app billing response was not OK: "
                        + BillingHelper.getResponseDesc(responseCode));
                if (iabHelper.purchaseListener != null) {
                    // Keeps the store's own response code, so the activity's listener shows an
                    // error dialog unless that code is -1005.
                    BillingResult result = new BillingResult(responseCode, "Problem purchashing item.");
                    iabHelper.purchaseListener.onPurchaseFinished(result, null);
                }
            } else if (resultCode == 0) {
                iabHelper.logDebug("Purchase canceled - Response: " + BillingHelper.getResponseDesc(responseCode));
                // A user cancel becomes -1005, which the activity's listener skips without a
                // dialog.
                BillingResult result = new BillingResult(-1005, "User canceled.");
                BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
            } else {
                iabHelper.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
                        + ". Response: " + BillingHelper.getResponseDesc(responseCode));
                BillingResult result = new BillingResult(-1006, "Unknown purchase response.");
                BillingHelper.OnPurchaseFinishedListener listener = iabHelper.purchaseListener;
                if (listener != null) {
                    listener.onPurchaseFinished(result, null);
                }
            }
            return;
        }
        // Results from other requests keep the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The OK listener is attached before the toggle fields are assigned at the lines below. It
     * only reads them when clicked, so the order is safe as long as clicks come after onCreate.
     */
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.chat_filter_activity);
        setFinishOnTouchOutside(true);
        // The result copies the launching intent's extras and adds one value per filter group.
        // Each choice also saves a preference code, so the next onCreate restores the same
        // selection.
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences pref = ChatFilterActivity.this.getSharedPreferences("ANDROID_WEB_CHAT", MODE_PRIVATE);
                Intent intent = new Intent();
                intent.putExtras(ChatFilterActivity.this.getIntent());
                // Gender codes are any 2, male 0 and female 1. The final else treats female as
                // chosen whenever neither any nor male is checked.
                if (genderAnyButton.isChecked()) {
                    intent.putExtra("gender", 2);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_GENDER", 2);
                } else if (genderMaleButton.isChecked()) {
                    intent.putExtra("gender", 0);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_GENDER", 0);
                } else {
                    intent.putExtra("gender", 1);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_GENDER", 1);
                }
                // Member and country use 0 for any and 1 for the other toggle.
                if (memberAnyButton.isChecked()) {
                    intent.putExtra("member", 0);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_MEMBER", 0);
                } else {
                    intent.putExtra("member", 1);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_MEMBER", 1);
                }
                if (countryAnyButton.isChecked()) {
                    intent.putExtra("country", 0);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_COUNTRY", 0);
                } else {
                    intent.putExtra("country", 1);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_COUNTRY", 1);
                }
                // Age is sent as a range plus a saved code: any gives 0 to 1000 (code 0), age1
                // gives 0 to 20 (code 1), and otherwise 20 to 1000 (code 2). For example, choosing
                // age2 puts age_min 20 and age_max 1000 and saves 2.
                if (ageAnyButton.isChecked()) {
                    intent.putExtra("age_min", 0);
                    intent.putExtra("age_max", 1000);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_AGE", 0);
                } else if (age1Button.isChecked()) {
                    intent.putExtra("age_min", 0);
                    intent.putExtra("age_max", 20);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_AGE", 1);
                } else {
                    intent.putExtra("age_min", 20);
                    intent.putExtra("age_max", 1000);
                    StringUtils.saveIntPref(pref, "FILER_CHAT_AGE", 2);
                }
                // RESULT_OK with the filled intent is what the launching activity receives.
                ChatFilterActivity.this.setResult(RESULT_OK, intent);
                ChatFilterActivity.this.finish();
            }
        });
        genderAnyButton = (ToggleButton) findViewById(R.id.btn_gender_any);
        genderMaleButton = (ToggleButton) findViewById(R.id.btn_gender_male);
        genderFemaleButton = (ToggleButton) findViewById(R.id.btn_gender_female);
        countryAnyButton = (ToggleButton) findViewById(R.id.btn_country_any);
        countryGoodButton = (ToggleButton) findViewById(R.id.btn_country_good);
        ageAnyButton = (ToggleButton) findViewById(R.id.btn_age_any);
        age1Button = (ToggleButton) findViewById(R.id.btn_age_1);
        age2Button = (ToggleButton) findViewById(R.id.btn_age_2);
        memberAnyButton = (ToggleButton) findViewById(R.id.btn_member_any);
        memberGoodButton = (ToggleButton) findViewById(R.id.btn_member_good);
        // An "any" toggle is free to pick. Clicking it checks itself and unchecks the rest of its
        // group, overriding the flip the click itself made.
        memberAnyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatFilterActivity.this.memberAnyButton.setChecked(true);
                ChatFilterActivity.this.memberGoodButton.setChecked(false);
            }
        });
        // The other toggles check VIP status on each click. A VIP click leaves only this toggle
        // checked in its group. A non-VIP click opens the upgrade dialog and unchecks the toggle
        // again, undoing the click's flip so the earlier choice stays.
        memberGoodButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppSettings.isVipUser(ChatFilterActivity.this)) {
                    ChatFilterActivity.this.memberAnyButton.setChecked(false);
                    ChatFilterActivity.this.memberGoodButton.setChecked(true);
                    return;
                }
                ChatFilterActivity.this.showUpgradeDialog();
                ChatFilterActivity.this.memberGoodButton.setChecked(false);
            }
        });
        ageAnyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatFilterActivity.this.ageAnyButton.setChecked(true);
                ChatFilterActivity.this.age1Button.setChecked(false);
                ChatFilterActivity.this.age2Button.setChecked(false);
            }
        });
        // Same VIP gate as memberGoodButton; a VIP click leaves only age1 checked.
        age1Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppSettings.isVipUser(ChatFilterActivity.this)) {
                    ChatFilterActivity.this.ageAnyButton.setChecked(false);
                    ChatFilterActivity.this.age1Button.setChecked(true);
                    ChatFilterActivity.this.age2Button.setChecked(false);
                    return;
                }
                ChatFilterActivity.this.showUpgradeDialog();
                ChatFilterActivity.this.age1Button.setChecked(false);
            }
        });
        // Same VIP gate; a VIP click leaves only age2 checked.
        age2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppSettings.isVipUser(ChatFilterActivity.this)) {
                    ChatFilterActivity.this.ageAnyButton.setChecked(false);
                    ChatFilterActivity.this.age1Button.setChecked(false);
                    ChatFilterActivity.this.age2Button.setChecked(true);
                    return;
                }
                ChatFilterActivity.this.showUpgradeDialog();
                ChatFilterActivity.this.age2Button.setChecked(false);
            }
        });
        genderAnyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatFilterActivity.this.genderAnyButton.setChecked(true);
                ChatFilterActivity.this.genderMaleButton.setChecked(false);
                ChatFilterActivity.this.genderFemaleButton.setChecked(false);
            }
        });
        // Same VIP gate for the gender toggles, each leaving only itself checked.
        genderMaleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppSettings.isVipUser(ChatFilterActivity.this)) {
                    ChatFilterActivity.this.genderAnyButton.setChecked(false);
                    ChatFilterActivity.this.genderMaleButton.setChecked(true);
                    ChatFilterActivity.this.genderFemaleButton.setChecked(false);
                    return;
                }
                ChatFilterActivity.this.showUpgradeDialog();
                ChatFilterActivity.this.genderMaleButton.setChecked(false);
            }
        });
        genderFemaleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppSettings.isVipUser(ChatFilterActivity.this)) {
                    ChatFilterActivity.this.genderAnyButton.setChecked(false);
                    ChatFilterActivity.this.genderMaleButton.setChecked(false);
                    ChatFilterActivity.this.genderFemaleButton.setChecked(true);
                    return;
                }
                ChatFilterActivity.this.showUpgradeDialog();
                ChatFilterActivity.this.genderFemaleButton.setChecked(false);
            }
        });
        countryAnyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatFilterActivity.this.countryAnyButton.setChecked(true);
                ChatFilterActivity.this.countryGoodButton.setChecked(false);
            }
        });
        // Same VIP gate for the country toggle.
        countryGoodButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppSettings.isVipUser(ChatFilterActivity.this)) {
                    ChatFilterActivity.this.countryAnyButton.setChecked(false);
                    ChatFilterActivity.this.countryGoodButton.setChecked(true);
                    return;
                }
                ChatFilterActivity.this.showUpgradeDialog();
                ChatFilterActivity.this.countryGoodButton.setChecked(false);
            }
        });
        // Restores each group with defaults that match the any codes (gender 2, the others 0). A
        // stored value outside a group's codes leaves that whole group unchecked.
        SharedPreferences pref = getSharedPreferences("ANDROID_WEB_CHAT", MODE_PRIVATE);
        // Starts true and is cleared unless the saved age code is 2, the same test the other
        // toggles use.
        boolean age2Checked = true;

        genderAnyButton.setChecked(pref.getInt("FILER_CHAT_GENDER", 2) == 2);
        genderMaleButton.setChecked(pref.getInt("FILER_CHAT_GENDER", 2) == 0);
        genderFemaleButton.setChecked(pref.getInt("FILER_CHAT_GENDER", 2) == 1);
        memberAnyButton.setChecked(pref.getInt("FILER_CHAT_MEMBER", 0) == 0);
        memberGoodButton.setChecked(pref.getInt("FILER_CHAT_MEMBER", 0) == 1);
        countryAnyButton.setChecked(pref.getInt("FILER_CHAT_COUNTRY", 0) == 0);
        countryGoodButton.setChecked(pref.getInt("FILER_CHAT_COUNTRY", 0) == 1);
        ageAnyButton.setChecked(pref.getInt("FILER_CHAT_AGE", 0) == 0);
        age1Button.setChecked(pref.getInt("FILER_CHAT_AGE", 0) == 1);
        if (pref.getInt("FILER_CHAT_AGE", 0) != 2) {
            age2Checked = false;
        }
        age2Button.setChecked(age2Checked);
        // With an empty key the screen shows a dialog, finishes when it is dismissed, and returns
        // before any helper is created, so iabHelper stays null.
        String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKey);
        if (base64EncodedPublicKey.equals("")) {
            showMessageDialog("Base64 must not be empty", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ChatFilterActivity.this.finish();
                }
            });
            return;
        }
        this.iabHelper = new BillingHelper(this, base64EncodedPublicKey);
        // Runs when the service connection reports setup, or at once with response 3 when no
        // billing service exists. A non-zero response only shows a dialog, while success starts
        // the inventory query.
        BillingHelper.OnSetupFinishedListener setupListener = new BillingHelper.OnSetupFinishedListener() {
            public void onSetupFinished(BillingResult result) {
                Log.d("ChatFilterActivity", "Setup finished.");
                if (result.response != 0) {
                    showMessageDialog("Problem setting up in-app billing: " + result, null);
                    return;
                }
                // onDestroy may have disposed the helper before setup finished.
                if (iabHelper == null) {
                    return;
                }
                Log.d("ChatFilterActivity", "Setup successful. Querying inventory.");
                BillingHelper helper = iabHelper;
                // The Handler is created on the thread running this callback and handed to
                // QueryInventoryRunnable along with inventoryListener.
                Handler handler = new Handler();
                helper.checkNotDisposed();
                helper.checkSetupDone("queryInventory");
                // The async flag is set before the thread starts, after checking that the helper
                // is live and set up.
                helper.flagStartAsync("refresh inventory");
                new Thread(new QueryInventoryRunnable(helper, true, null, inventoryListener, handler)).start();
            }
        };
        // Setup may happen only once per helper; a second attempt throws.
        this.iabHelper.checkNotDisposed();
        if (this.iabHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        this.iabHelper.serviceConn = new BillingServiceConnection(this.iabHelper, setupListener);
        // Bind to the Play Store billing service if the device provides it
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binds only when some service answers the intent; otherwise setup fails at once through
        // the same listener with response 3.
        if (!this.iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            this.iabHelper.context.bindService(serviceIntent, this.iabHelper.serviceConn, 1);
        } else {
            setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Exceptions from dispose are ignored so destruction continues. Clearing the field turns later
     * billing callbacks into no-ops, since each one checks for null.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.iabHelper != null) {
            try {
                this.iabHelper.dispose();
            } catch (Exception e) {
            }
            this.iabHelper = null;
        }
    }

    /**
     * The positive button starts the chat_inapp purchase with type inapp, request code 10001 and
     * payload abc, the same payload purchaseListener later requires. The outcome arrives through
     * onActivityResult.
     */
    @SuppressLint("NewApi")
    public void showUpgradeDialog() {
        Log.d("ChatFilterActivity", "Upgrade button clicked; launching purchase flow for upgrade.");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.chat_subscription_tile);
        builder.setMessage(R.string.chat_subscription_mess);
        builder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    ChatFilterActivity.this.iabHelper.launchPurchaseFlow(ChatFilterActivity.this, "chat_inapp", "inapp", 10001, purchaseListener, "abc");
                } catch (Exception e) {
                }
            }
        });
        builder.setNegativeButton(17039360, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
