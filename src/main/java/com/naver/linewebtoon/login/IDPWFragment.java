/*
 * Base of the ID/password login screens: it validates the typed ID and password, fetches an RSA
 * key, builds the encrypted login request and passes it with a NeoIdLoginCallback to
 * NeoIdSdkManager, then fires a GAK host check. Progress, the in-flight flag and error dialogs
 * live on the hosting IDPWLoginActivity, so each helper casts getActivity() to that type and the
 * fragment must be attached to it. Login failures come back through showLoginError, which turns a
 * LoginStatus either into a popup or into inline text on the ID or password field. Subclasses
 * supply the account format check isAccountFormValid.
 */
package com.naver.linewebtoon.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.naver.linewebtoon.auth.NeoIdLoginCallback;
import com.naver.linewebtoon.auth.zone.ServiceZoneProvider;
import com.naver.linewebtoon.base.RxBaseFragment;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.config.ApiConfig;
import com.naver.linewebtoon.common.config.ContentLanguage;
import com.naver.linewebtoon.common.config.ServiceCountry;
import com.naver.linewebtoon.common.network.gak.GakRequest;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.login.model.RsaKey;
import com.naver.linewebtoon.policy.AgeGatePolicy;
import com.naver.linewebtoon.policy.coppa.CoppaProcessActivity;
import com.nhn.android.neoid.NeoIdSdkManager;
import com.nhn.android.neoid.data.NeoIdApiRequestData;
import com.tidee.ironservice.R;
import com.naver.linewebtoon.common.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * ID/PW 로그인 화면이다.
 * NeoId API 서버에 로그인을 요청한다.
 */
public abstract class IDPWFragment extends RxBaseFragment {

    /**
     * Read from the fragment arguments in onViewCreated; selects the GA screen name.
     */
    protected boolean fromSplash;
    protected EditText idInput;
    protected EditText passwordInput;
    private ImageView loginAnimationView;
    protected TextView errorMessageView;
    /**
     * Replaced on each login request and kept so onDestroyView can release the last one.
     */
    private NeoIdLoginCallback neoIdLoginCallback;

    /**
     * Maps a service country to the layout inflated into the SNS view stub; countries without an
     * entry fall back to UNKNOWN, which shares the US layout.
     */
    enum CountryLoginType {
        TAIWAN(ServiceCountry.TAIWAN, R.layout.viewstub_email_login_sns_tw),
        USA(ServiceCountry.USA, R.layout.viewstub_email_login_sns_us),
        // Default Layout
        UNKNOWN(ServiceCountry.UNKNOWN, R.layout.viewstub_email_login_sns_us);

        private ServiceCountry serviceRegion;
        private int layoutResource;

        CountryLoginType(ServiceCountry serviceRegion, int layoutResource) {
            this.serviceRegion = serviceRegion;
            this.layoutResource = layoutResource;
        }

        /**
         * Linear scan by identity, e.g. ServiceCountry.TAIWAN returns TAIWAN, and any unlisted
         * country returns UNKNOWN.
         */
        public static CountryLoginType findByServiceRegion(ServiceCountry serviceCountry) {
            for(CountryLoginType loginType : values()) {
                if (loginType.getServiceRegion() == serviceCountry) {
                    return loginType;
                }
            }
            return UNKNOWN;
        }

        public int getLayoutResource() {
            return layoutResource;
        }

        public ServiceCountry getServiceRegion() {
            return serviceRegion;
        }
    }

    /**
     * Server result codes paired with where the error is shown and, for POPUP statuses, the dialog
     * title resource; the other statuses keep title 0.
     */
    public enum LoginStatus {
        SUCCESS(0, null, 0),
        NOT_EXIST_USER(110, NoticeType.ID, 0),
        RESTRICT_USER(120, NoticeType.ID, 0),
        PASSWORD_FAIL(210, NoticeType.PASSWORD, 0),
        PASSWORD_EXPIRED(230, NoticeType.PASSWORD, 0),
        LOGIN_IP_BLOCK(310, NoticeType.POPUP, R.string.email_join_dialog_ip_blocked_title),
        SYSTEM_ERROR(999, NoticeType.POPUP, R.string.email_join_dialog_error_title),
        NOT_CONFIRMED(90000, NoticeType.ID, 0);

        enum NoticeType {
            POPUP,
            ID,
            PASSWORD
        }

        private int mCode;
        private NoticeType mNoticeType;
        private int mErrorTitleId;

        LoginStatus(int code, NoticeType type, int titleId) {
            this.mCode = code;
            this.mNoticeType = type;
            this.mErrorTitleId = titleId;
        }

        /**
         * An unknown code, e.g. 500, falls back to SYSTEM_ERROR, so the result is never null; 210
         * gives PASSWORD_FAIL.
         */
        public static LoginStatus findByCode(int code) {
            LoginStatus[] enumValues = values();

            for (LoginStatus type : enumValues) {
                if (type.mCode == code) {
                    return type;
                }
            }

            return SYSTEM_ERROR;
        }

        public int getErrorTitleId() {
            return mErrorTitleId;
        }

        public NoticeType getNoticeType() {
            return mNoticeType;
        }
    }

    public IDPWFragment() {
        super();
    }

    /**
     * The SNS layout follows the service country of the current API environment.
     */
    private CountryLoginType getCountryLoginType() {
        return CountryLoginType.findByServiceRegion(ApiConfig.ApiEnvironment.getServiceCountry());
    }

    /**
     * 암호화된 ID/PW로 NeoId 로그인을 요청한다.
     */
    private void requestNeoIdLogin(IDPWLoginType loginType, RsaKey key, String id, String password) {
        // The RSA key arrives asynchronously, so the fragment may already be detached; in that
        // case the result is dropped before any activity-backed state is touched.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // A missing key or credential ends the attempt as a system error, which also clears
        // progress and the in-flight flag.
        if (key == null || id == null || password == null) {
            showSystemError();
            return;
        }

        // A fresh callback per request; storing it in the field lets onDestroyView release it when
        // the view goes away.
        neoIdLoginCallback = new NeoIdLoginCallback(this, loginType);

        // Parameters are the login type name, the key name, the ID and password encrypted together
        // with the RSA key, the content language, the service zone and a fixed version value of 2.
        List<NeoIdApiRequestData> requestDataList = new ArrayList<>();

        requestDataList.add(new NeoIdApiRequestData("loginType", loginType.name(), false));
        requestDataList.add(new NeoIdApiRequestData("encnm", key.getKeyName(), false));
        requestDataList.add(new NeoIdApiRequestData("encpw", RsaEncUtil.getEncpw(id, password, key), false));
        ContentLanguage language = ApplicationPreferences.getInstance().getContentLanguage();
        requestDataList.add(new NeoIdApiRequestData("language", language.getLanguage(), false));
        requestDataList.add(new NeoIdApiRequestData("serviceZone", ServiceZoneProvider.getServiceZone(), false));
        requestDataList.add(new NeoIdApiRequestData("v", String.format("%d", 2), false));

        NeoIdSdkManager.k(requestDataList, neoIdLoginCallback, "POST", new IDPWLoginRequestHandler());

        // The GAK check starts right after the login call and does not wait for the login result.
        checkGakHost();
    }

    /**
     * 로그인 상태에 매핑되는 에러 메시지 string resource를 반환한다.
     */
    private int getErrorMessageId(LoginStatus status) {
        // PASSWORD_EXPIRED and SYSTEM_ERROR share the unknown-error text; the only status without
        // a case, SUCCESS, gives 0.
        switch (status) {
            case NOT_EXIST_USER:
                return R.string.email_login_error_not_registered;
            case RESTRICT_USER:
                return R.string.email_login_error_invalid;
            case PASSWORD_FAIL:
                return R.string.email_login_error_password_incorrect;
            case PASSWORD_EXPIRED:
                return R.string.email_login_error_unknown;
            case LOGIN_IP_BLOCK:
                return R.string.email_login_error_ip_block;
            case SYSTEM_ERROR:
                return R.string.email_login_error_unknown;
            case NOT_CONFIRMED:
                return R.string.email_login_error_unconfirmed;
            default:
                return 0;
        }
    }

    /**
     * Same naming as the activity's screen name, used as the GA event category.
     */
    private String getScreenName() {
        return fromSplash ? "SplashLogin" : "LoginSelect";
    }

    /**
     * Used when no server status exists, such as missing input or a failed key fetch: it resets
     * progress and the in-flight flag, then shows the SYSTEM_ERROR title with the unknown-error
     * message.
     */
    private void showSystemError() {
        setProgressVisible(false);
        setLoggingIn(false);

        LoginStatus status = LoginStatus.SYSTEM_ERROR;
        showErrorDialog(status.getErrorTitleId(), R.string.email_join_dialog_confirm, getErrorMessageId(status));
    }

    private void loginWithKey(IDPWLoginType loginType, String id, String password, RsaKey key) throws Exception {
        requestNeoIdLogin(loginType, key, id, password);
    }

    /**
     * Logs the failed RSA key fetch before showing the generic error dialog.
     */
    private void handleLoginError(Throwable error) throws Exception {
        AppLogger.error(error);

        showSystemError();
    }

    /**
     * Shared handler for the three buttons bound in bindClickListeners; each branch sends its GA
     * event first.
     */
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_log_in:
                GaTracker.sendEvent(getScreenName(), "EmailLogin");
                // Hide keyboard
                hideKeyboard();
                // Validation runs before the in-flight check, so an invalid form is still marked
                // during a login; a second valid tap while logging in is ignored.
                if (isLoginFormValid()) {
                    if (isLoginInProgress()) {
                        return;
                    }

                    // The flag is set before the asynchronous key fetch, so later taps return
                    // early until showLoginError, showSystemError or the activity's onLoginResult
                    // clears it.
                    setLoggingIn(true);
                    setProgressVisible(true);

                    loginWithCredentials(IDPWLoginType.EMAIL, idInput.getText().toString(), passwordInput
                            .getText().toString());
                }
                break;
            case R.id.btn_sign_up:
                GaTracker.sendEvent(getScreenName(), "EmailSignup");
                // When the age gate applies, sign-up opens only after the COPPA process returns
                // RESULT_OK with request code 1316 to onActivityResult.
                if (AgeGatePolicy.isAgeGateRequired(requireContext())) {
                    openCoppaProcess();
                } else {
                    openSignUp();
                }
                break;
            case R.id.btn_forgot_pw:
                GaTracker.sendEvent(getScreenName(), "ResetEmailPassword");
                startActivity(new Intent(getActivity(), EmailResetActivity.class));
                break;
            default: break;
        }
    }

    /**
     * 로그인 API URL을 GAK 호스트 URL로 바꿔 요청하고, 실패하면 호스트 정보를 로그로 남긴다.
     */
    private void checkGakHost() {
        // The GAK URL is the login URL with its API prefix replaced by the default GAK host
        // followed by the GAK API path.
        String apiUrl = getString(R.string.url_neoid_idpw_login);
        String gakUrl = apiUrl.replace(getString(R.string.api_url_prefix),
                getString(R.string.gak_host_default) + getString(R.string.gak_api_path));

        // HostLookupCallback overrides only onError, where it resolves and logs the GAK host's IP.
        GakRequest.get(gakUrl).execute(new HostLookupCallback(this, gakUrl, apiUrl));
    }

    private void openCoppaProcess() {
        CoppaProcessActivity.launchForResult(this, 1316);
    }

    private void openSignUp() {
        startActivity(new Intent(getActivity(), EmailSignUpActivity.class));
    }

    /**
     * On success the key goes to loginWithKey; a fetch error goes to handleLoginError. The
     * subscription is registered with the fragment's disposables.
     */
    protected void loginWithCredentials(IDPWLoginType loginType, String id, String password) {
        addDisposable(WebtoonAPI.getRsaKey()
                .subscribe(key -> loginWithKey(loginType, id, password, key),
                        error -> handleLoginError(error)));
    }

    /**
     * With no focused view there is no window token, so nothing is hidden.
     */
    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            return;
        }

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * All three buttons share one listener that dispatches on the view ID.
     */
    protected void bindClickListeners(View view) {
        View signUpButton = view.findViewById(R.id.btn_sign_up);
        View logInButton = view.findViewById(R.id.btn_log_in);
        View forgetButton = view.findViewById(R.id.btn_forgot_pw);

        View.OnClickListener logInClickListener = clickedView -> onButtonClick(clickedView);
        signUpButton.setOnClickListener(logInClickListener);
        logInButton.setOnClickListener(logInClickListener);
        forgetButton.setOnClickListener(logInClickListener);
    }

    /**
     * The flag is kept on the hosting activity, which also clears it in its own result handling.
     */
    protected boolean isLoginInProgress() {
        return ((IDPWLoginActivity) getActivity()).isLoggingIn();
    }

    /**
     * Clears the in-flight flag and progress, then shows the error. POPUP statuses hide the inline
     * text and open a dialog, while ID and PASSWORD statuses show inline text, color that field's
     * text with the alert color and focus it; e.g. code 210 becomes PASSWORD_FAIL and marks the
     * password field.
     */
    public void showLoginError(LoginStatus status) {
        setLoggingIn(false);

        // Logs the typed ID, or an empty string when the field has no text.
        String email = idInput.getText() != null ? idInput.getText().toString() : "";
        AppLogger.info("Email Login Error : %s, Email Address : %s", status.name(), email);
        setProgressVisible(false);

        if (status.getNoticeType() == LoginStatus.NoticeType.POPUP) {
            errorMessageView.setVisibility(View.GONE);
            showErrorDialog(status.getErrorTitleId(), R.string.email_join_dialog_confirm, getErrorMessageId(status));
        } else {
            errorMessageView.setVisibility(View.VISIBLE);
            errorMessageView.setText(getErrorMessageId(status));

            if (status.getNoticeType() == LoginStatus.NoticeType.ID) {
                idInput.setTextColor(ContextCompat.getColor(idInput.getContext(), R.color.webtoon_alert));
                idInput.requestFocus();
            } else if (status.getNoticeType() == LoginStatus.NoticeType.PASSWORD) {
                passwordInput.setTextColor(ContextCompat.getColor(passwordInput.getContext(), R.color.webtoon_alert));
                passwordInput.requestFocus();
            }
        }
    }

    protected void setLoggingIn(boolean inProgress) {
        ((IDPWLoginActivity) getActivity()).setLoggingIn(inProgress);
    }

    protected void setProgressVisible(boolean show) {
        ((IDPWLoginActivity) getActivity()).setProgressBarVisible(show);
    }

    protected void showErrorDialog(int titleId, int buttonLabelId, int messageId) {
        ((IDPWLoginActivity) getActivity()).showConfirmDialog(titleId, buttonLabelId, messageId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 1316 is the request code used by openCoppaProcess; only a successful COPPA result
        // continues to sign-up, and every other result goes to the default handling.
        if (requestCode == 1316 && resultCode == Activity.RESULT_OK) {
            openSignUp();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        loginAnimationView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the pending login callback together with the view; it is null when no login was
        // requested.
        if (neoIdLoginCallback != null) {
            neoIdLoginCallback.release();
            neoIdLoginCallback = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        GaTracker.trackScreen(this, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be created with arguments,
        // as showLoginFragment does.
        Bundle args = getArguments();
        fromSplash = args.getBoolean("fromSplash", false);

        passwordInput = (EditText) view.findViewById(R.id.input_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        idInput = (EditText) view.findViewById(R.id.input_id);

        // The animation views are shown only when the supportLoginAnimation resource is true;
        // otherwise the whole layout is gone and loginAnimationView stays null.
        boolean supportLoginAnimation = getResources().getBoolean(R.bool.supportLoginAnimation);
        ViewGroup loginAniLayout = (ViewGroup) view.findViewById(R.id.login_ani_layout);
        if (supportLoginAnimation) {
            loginAniLayout.setVisibility(View.VISIBLE);
            loginAnimationView = (ImageView) view.findViewById(R.id.login_ani);
            loginAnimationView.setVisibility(View.VISIBLE);
        } else {
            loginAniLayout.setVisibility(View.GONE);
        }

        errorMessageView = (TextView) view.findViewById(R.id.txt_error_message);

        // View Stub
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewstub_sns);
        // The stub may be absent from the layout. When it is present, its layout follows the
        // service country: TAIWAN gets the TW SNS layout and any other country gets the US one.
        if (viewStub != null) {
            viewStub.setLayoutResource(getCountryLoginType().getLayoutResource());
            viewStub.inflate();
        }

        // Bound after the stub is inflated, so the lookups also see views added by the stub
        // layout.
        bindClickListeners(view);
    }

    /**
     * Subclass check of the ID format; it runs only once the ID is non-empty.
     */
    abstract boolean isAccountFormValid();


    /**
     * ID 폼 검증
     */
    private boolean isIdValid() {
        // An empty ID is marked by coloring its hint with the alert color; otherwise the grey hint
        // color is restored.
        if (TextUtils.isEmpty(idInput.getText().toString())) {
            idInput.setHintTextColor(ContextCompat.getColor(idInput.getContext(),
                    R.color.webtoon_alert));
            return false;
        } else {
            idInput.setHintTextColor(ContextCompat.getColor(passwordInput.getContext(),
                    R.color.comb_grey4_2));
            return true;
        }
    }

    /**
     * Short-circuits, so isAccountFormValid runs only for a non-empty ID.
     */
    private boolean isIdFormValid() {
        return isIdValid() && isAccountFormValid();
    }

    /**
     * 패스워드 폼 검증
     */

    private boolean isPasswordPresent() {
        // An empty password colors the hint with the alert color; otherwise the hint returns to
        // grey.
        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordInput.setHintTextColor(ContextCompat.getColor(passwordInput.getContext(),
                    R.color.webtoon_alert));
            return false;
        } else {
            passwordInput.setHintTextColor(ContextCompat.getColor(passwordInput.getContext(),
                    R.color.comb_grey4_2));
            return true;
        }
    }

    private boolean isPasswordLengthValid() {
        int pwdLength = passwordInput.getText().toString().length();

        // Fewer than 6 characters, e.g. 5, colors the text with the alert color and shows the
        // check message inline. 6 or more restores the normal text color but leaves any shown
        // message as it is.
        if (pwdLength < 6) {
            passwordInput.setTextColor(ContextCompat.getColor(passwordInput.getContext(),
                    R.color.webtoon_alert));
            errorMessageView.setVisibility(View.VISIBLE);
            errorMessageView.setText(getString(R.string.email_login_error_check));
            return false;
        } else {
            passwordInput.setTextColor(ContextCompat.getColor(passwordInput.getContext(),
                    R.color.comb_grey1_7));
            return true;
        }
    }

    protected boolean isPasswordFormValid() {
        // Length is checked only when a password is present, so an empty field marks just its
        // hint.
        return isPasswordPresent() && isPasswordLengthValid();
    }

    /**
     * 로그인 폼을 검증 후 에러가 있으면 포커스를 준다.
     */
    protected boolean isLoginFormValid() {
        // Fields are checked in order and the first failing one gets focus; when the ID fails, the
        // password is not validated at all.
        if (!isIdFormValid()) {
            idInput.requestFocus();
            return false;
        }

        if (!isPasswordFormValid()) {
            passwordInput.requestFocus();
            return false;
        }

        return true;
    }
}
