/*
 * Base screen for social logins. A subclass gets a token from its provider and calls
 * requestNeoIdLogin, which packs the provider name, client credentials, token and service zone
 * into a parameter list. That list goes to NeoIdSdkManager.n along with the subclass's handler.
 * Outcomes reach the caller as activity results: completeLogin sets 0, failLogin 1 and cancelLogin
 * 2, and each then finishes. A terms requirement travels through the termsState LiveData to a
 * RequireTermsAgreementDialogFragment, whose status either completes the login or cancels it,
 * while errors appear in a single tagged dialog that ends in failLogin.
 */
package com.naver.linewebtoon.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.naver.linewebtoon.auth.zone.ServiceZoneProvider;
import com.naver.linewebtoon.base.BaseActivity;
import com.naver.linewebtoon.base.CommonDialog;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.tracking.TrackingEventHelper;
import com.naver.linewebtoon.cs.GCCHelpActivity;
import com.naver.linewebtoon.promote.PromotionManager;
import com.nhn.android.neoid.NeoIdHandler;
import com.nhn.android.neoid.NeoIdSdkManager;
import com.nhn.android.neoid.data.NeoIdApiRequestData;
import com.nhn.android.neoid.data.NeoIdApiResponse;
import com.tidee.ironservice.R;

import com.naver.linewebtoon.common.logger.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class NeoIdLoginBaseActivity extends BaseActivity {
    /**
     * Static, so it is shared by every login screen in the process; handleTermsStatus reads it to
     * log a success with another auth type after it was set.
     */
    protected static boolean lineLoginFailed;
    /**
     * True is set by showTermsRequirement and reset to false by showTermsDialog once the dialog
     * opens; there is no value before the first set, so the observer does not fire at creation.
     */
    private MutableLiveData<Boolean> termsState = new MutableLiveData<>();

    abstract protected AuthType getAuthType();

    abstract protected String getClientId();

    abstract protected String getClientSecret();

    abstract protected NeoIdHandler getNeoIdHandler();

    /**
     * Optional parameters are left out rather than sent empty, so with a null oauthTokenSecret, a
     * null id and a null client secret only the five fixed entries are sent; a token-secret login
     * without a user id, as the Twitter screen does, sends seven.
     */
    protected void requestNeoIdLogin(String oauthToken, String oauthTokenSecret, String id) {
        List<NeoIdApiRequestData> elements = new ArrayList<>();
        elements.add(new NeoIdApiRequestData("snsCd", getAuthType().name(), false));
        elements.add(new NeoIdApiRequestData("snsClientId", getClientId(), false));
        elements.add(new NeoIdApiRequestData("snsToken", oauthToken, false));
        elements.add(new NeoIdApiRequestData("serviceZone", ServiceZoneProvider.getServiceZone(), false));
        // The version field is sent as the string "1".
        elements.add(new NeoIdApiRequestData("v", String.valueOf(1), false));
        if (getClientSecret() != null) {
            elements.add(new NeoIdApiRequestData("snsClientSecret", getClientSecret(), false));
        }
        if (oauthTokenSecret != null) {
            elements.add(new NeoIdApiRequestData("snsTokenSecret", oauthTokenSecret, false));
        }
        if (id != null) {
            elements.add(new NeoIdApiRequestData("snsUserId", id, false));
        }
        NeoIdSdkManager.n(this, elements, getNeoIdHandler());
    }

    public void cancelLogin() {
        setLoginResult(2);

        finish();
    }

    public void failLogin() {
        setLoginResult(1);

        finish();
    }

    /**
     * Reached from handleTermsStatus on SUCCESS; promotions are refreshed before result 0 is set
     * and the screen closes.
     */
    public void completeLogin() {
        PromotionManager.getInstance().refresh();

        setLoginResult(0);

        finish();
    }

    /**
     * The base version treats every response as a failure and shows the error dialog without
     * looking at the response contents.
     */
    public void onNeoIdResponse(NeoIdApiResponse response) {
        showLoginError();
    }

    /**
     * Every outcome passes through here to setResult, so a subclass can override this one method
     * to report results differently.
     */
    protected void setLoginResult(int result) {
        setResult(result);
    }

    /**
     * The message names the provider through getAuthType().getDisplayName(); both buttons end in
     * failLogin, one after LoginManager.runWithLoginCheck runs its callback, the other after
     * opening GCCHelpActivity.
     */
    protected void showLoginError() {
        final CommonDialog dialog = CommonDialog.create(this, 0, getString(R.string.error_social_login, getString(getAuthType().getDisplayName())));
        dialog.setButtonText(R.string.report);
        dialog.setListener(new CommonDialog.Listener() {
            @Override
            public void onPositiveClick() {
                LoginManager.runWithLoginCheck(NeoIdLoginBaseActivity.this, () -> {
                    // The callback may run after the activity is already finishing, in which case
                    // a second finish is skipped.
                    if (isFinishing()) {
                        return;
                    }
                    failLogin();
                });
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                Intent intent = new Intent(NeoIdLoginBaseActivity.this, GCCHelpActivity.class);
                startActivity(intent);
                failLogin();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A transaction cannot be committed on a destroyed manager, so the dialog is dropped
        // instead of throwing.
        if (fragmentManager.isDestroyed()) {
            return;
        }
        String tag = "SimpleDialogFragment";
        // The tag check keeps repeated failures from stacking dialogs, and commitAllowingStateLoss
        // lets the dialog be added even after state was saved, as can happen when async callbacks
        // arrive late.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Only flags the need; the observer registered in onCreate does the showing.
     */
    public void showTermsRequirement() {
        termsState.setValue(true);
    }

    /**
     * One shared instance, so both a newly shown dialog and one attached later through
     * onAttachFragment report to handleTermsStatus.
     */
    private final RequireTermsAgreementDialogFragment.TermsStatusListener termsListener = this::handleTermsStatus;

    /**
     * Resetting to false before showing means a repeat delivery of the stored value does not open
     * a second dialog.
     */
    private void showTermsDialog(Boolean show) {
        if (show) {
            termsState.setValue(false);
            RequireTermsAgreementDialogFragment.show(getSupportFragmentManager(), termsListener);
        }
    }

    private void handleTermsStatus(TermsStatus status) {
        if (status == TermsStatus.SUCCESS) {
            AppLogger.debug("logind");

            // This branch only logs; lineLoginFailed does not change the flow.
            if (lineLoginFailed && getAuthType() != AuthType.line) {
                AppLogger.info(getAuthType() + " login succes after LINE login fail " + new Date());
            }

            GaTracker.ProductTracker.trackLogin(getAuthType().name());
            TrackingEventHelper.trackLogin(this, getAuthType().name());
            completeLogin();
        } else {
            // Any status other than SUCCESS reports result 2, the same as cancelLogin.
            setLoginResult(2);
            finish();
        }
    }

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean hasNavigationDrawer() {
        return false;
    }


    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Any RequireTermsAgreementDialogFragment attached to this activity, including one the
        // fragment manager recreates, gets this instance's listener so its status still reaches
        // handleTermsStatus.
        if (fragment instanceof RequireTermsAgreementDialogFragment) {
            ((RequireTermsAgreementDialogFragment) fragment).setTermsStatusListener(termsListener);
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving before the login ends (Back) reports a cancel (2), not the platform's default 0,
        // which means success here.
        setLoginResult(2);
        // The observer is bound to this activity's lifecycle, so showTermsDialog runs only while
        // the activity is at least started.
        termsState.observe(this, this::showTermsDialog);
    }
}
