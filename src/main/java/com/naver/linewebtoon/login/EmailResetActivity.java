/*
 * Screen where the user enters an email address to receive a password-reset link. onClickSend
 * passes a request through a request limiter, a connectivity check, email validation and an
 * in-progress flag. It then disables the send button and calls the reset API. handleResetResponse
 * or handleResetError clear the flag and report the outcome. Validation and the server's reply
 * color the input and toggle an inline error message, which a text watcher resets on the next
 * edit.
 */
package com.naver.linewebtoon.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.naver.linewebtoon.common.network.NetworkChecker;
import com.naver.linewebtoon.common.network.RequestLimitPolicy;
import com.naver.linewebtoon.common.network.RequestLimiter;
import com.naver.linewebtoon.common.network.service.WebtoonAPI;
import com.naver.linewebtoon.common.preference.ApplicationPreferences;
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen;
import com.naver.linewebtoon.common.tracking.ga.GaTracker;
import com.naver.linewebtoon.common.toast.ToastHelper;
import com.naver.linewebtoon.cs.GCCHelpActivity;
import com.naver.linewebtoon.login.model.ResetResponse;
import com.startapp.sdk.adsbase.StartAppAd;
import com.tidee.ironservice.R;
import com.naver.linewebtoon.common.logger.AppLogger;

/**
 * 재설정 링크 전송하기 위한 이메일을 입력하는 화면.
 */
@TrackingScreen("EmailPasswordReset")
public class EmailResetActivity extends BaseIDPWActivity {
  private EditText emailInput;
  private Button sendButton;
  private TextView errorMessage;
  /**
   * Set from the moment a request is sent until either callback runs, so a second tap cannot send
   * a duplicate.
   */
  private boolean requestInProgress;
  /**
   * Checked first in onClickSend. It is counted only in handleResetResponse, for non-null server
   * responses.
   */
  private RequestLimiter requestLimiter = new RequestLimiter(RequestLimitPolicy.EmailReset);

  @Override
  protected void onPause() {
    super.onPause();
    StartAppAd.showAd(EmailResetActivity.this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    com.nhncorp.nstatlog.ace.a.a().l("ResetPass");
  }

  private boolean validateEmail(String emailInputViewText) {
    if (TextUtils.isEmpty(emailInputViewText)) {
      emailInput
          .setHintTextColor(ContextCompat.getColor(emailInput.getContext(), R.color.webtoon_alert));
      return false;
    }
    if (Patterns.EMAIL_ADDRESS.matcher(emailInputViewText).matches()) {
      emailInput
          .setTextColor(ContextCompat
              .getColor(emailInput.getContext(), R.color.comb_grey1_7));
      errorMessage.setVisibility(View.GONE);
      return true;
    } else {
      emailInput
          .setTextColor(ContextCompat.getColor(emailInput.getContext(), R.color.webtoon_alert));
      errorMessage.setText(getString(R.string.email_join_error_check_email));
      errorMessage.setVisibility(View.VISIBLE);
      return false;
    }
  }

  private void requestPasswordReset(String emailAddress) {
    // The subscription is handed to addDisposable. Results arrive in handleResetResponse and
    // errors in handleResetError.
    addDisposable(WebtoonAPI.sendEmailPasswordResetMail(emailAddress).subscribe(this::handleResetResponse, this::handleResetError));
  }

  /**
   * A null response re-enables the button without counting toward the limit. Any non-null response
   * counts, success or failure. On success the button stays disabled, so the screen cannot send
   * again.
   */
  private void handleResetResponse(ResetResponse resetResponse) throws Exception {
    requestInProgress = false;
    if (resetResponse == null) {
      enableSendButton();
      return;
    }
    requestLimiter.countRequest();
    if (resetResponse.isSuccess()) {
      ToastHelper.show(EmailResetActivity.this,
          getString(R.string.email_reset_sent_mail), Toast.LENGTH_SHORT);
      return;
    }
    enableSendButton();
    ResetResponse.Status status = resetResponse.getStatus();
    AppLogger.log("Reset Error, Status code : %s", status.name());
    // NOT_EXIST_USER is shown inline like a validation failure and refocuses the field.
    // TOO_MANY_REQUEST reuses the limited-input dialog. Any other status gets a generic error
    // dialog.
    switch (status) {
      case NOT_EXIST_USER:
        errorMessage.setText(getString(R.string.email_join_error_check_email));
        errorMessage.setVisibility(View.VISIBLE);
        emailInput
                .setTextColor(ContextCompat.getColor(emailInput.getContext(), R.color.webtoon_alert));
        emailInput.requestFocus();
        break;
      case TOO_MANY_REQUEST:
        showLimitedInputError();
        break;
      default:
        showConfirmDialog(R.string.email_join_dialog_error_title, R.string.email_join_dialog_confirm, R.string.unknown_error);
        break;
    }
  }

  /**
   * Any error from the request clears the flag and re-enables sending, but it is not counted by
   * the limiter.
   */
  private void handleResetError(Throwable throwable) throws Exception {
    requestInProgress = false;
    enableSendButton();
    showConfirmDialog(R.string.email_join_dialog_error_title, R.string.email_join_dialog_confirm, R.string.unknown_error);
  }

  private void disableSendButton() {
    sendButton.setEnabled(false);
  }

  private void enableSendButton() {
    sendButton.setEnabled(true);
  }

  public void onClickHelp(View v) {
    // CS Center.
    Intent intent = new Intent(this, GCCHelpActivity.class);
    startActivity(intent);
  }

  /**
   * The limiter is checked first, so blocked taps send no analytics event. Connectivity,
   * validation and the in-progress flag follow. The flag is set and the button disabled before the
   * call so that a second tap cannot start another request.
   */
  public void onClickSend(View v) {

    if (requestLimiter.isLimitExceeded()) {
      showLimitedInputError();
      return;
    }

    GaTracker.sendEvent("Settings", "EmailResetSend");

    if (!NetworkChecker.getInstance().isConnected(EmailResetActivity.this)) {
      showNoInternetError();
      return;
    }

    String resetEmailInputString = emailInput.getText().toString();
    if (validateEmail(resetEmailInputString)) {
      if (requestInProgress) {
        return;
      }
      requestInProgress = true;
      disableSendButton();
      requestPasswordReset(resetEmailInputString);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.email_reset);
    setTitle(R.string.email_reset_password);
    emailInput = (EditText) findViewById(R.id.input_address);

    // When preferences hold an email, it is filled in and the field is disabled, so the reset can
    // only go to that address.
    if (!TextUtils.isEmpty(ApplicationPreferences.getInstance().getEmail())) {
      emailInput.setText(ApplicationPreferences.getInstance().getEmail());
      emailInput.setEnabled(false);
    }

    sendButton = (Button) findViewById(R.id.btn_send);
    errorMessage = (TextView) findViewById(R.id.txt_error_message);
    // Any edit hides the inline error and restores the normal text color, undoing validateEmail's
    // error state. The hint color set for empty input is not reset here.
    emailInput.addTextChangedListener(new TextWatcherAdapter() {
      @Override
      public void afterTextChanged(Editable s) {
        if (errorMessage.getVisibility() == View.VISIBLE) {
          errorMessage.setVisibility(View.GONE);
        }
        emailInput.setTextColor(ContextCompat
            .getColor(emailInput.getContext(), R.color.comb_grey1_7));
      }
    });
  }
}
