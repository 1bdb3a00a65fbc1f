/*
 * Base activity for the login screens. It switches off the ad banner, screen tracking and toolbar
 * controlled by RxOrmBaseActivity hooks. It also offers a shared error dialog, a single-button
 * confirm dialog and a TextWatcher adapter. Both dialog paths use the tag "tagErrorDialog" and
 * skip showing while a fragment with that tag is found.
 */
package com.naver.linewebtoon.login;

import android.os.Bundle;
import android.text.TextWatcher;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.naver.linewebtoon.base.CommonDialog;
import com.naver.linewebtoon.base.RxOrmBaseActivity;
import com.naver.linewebtoon.common.dialog.MessageDialogFragment;
import com.tidee.ironservice.R;

public abstract class BaseIDPWActivity extends RxOrmBaseActivity {
  @Override
  protected boolean shouldShowAdBanner() {
    return false;
  }

  @Override
  protected boolean shouldTrackScreen() {
    return false;
  }

  @Override
  protected boolean shouldShowToolbar() {
    return false;
  }

  /**
   * The two callbacks are implemented empty, so a subclass only has to supply afterTextChanged.
   */
  abstract class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  }

  private void showErrorDialog(int errorMsg) {
    DialogFragment dialog = CommonDialog.createDialog(this, errorMsg);
    // Nothing is shown once the fragment manager is destroyed or its state is saved, or while a
    // dialog with the shared tag is already up, so repeated errors do not stack. onErrorDialogShown
    // fires only when a dialog is actually shown.
    if (!getSupportFragmentManager().isDestroyed() && !getSupportFragmentManager().isStateSaved()
        && getSupportFragmentManager().findFragmentByTag("tagErrorDialog") == null) {
      dialog.show(getSupportFragmentManager(), "tagErrorDialog");
      onErrorDialogShown();
    }
  }

  /**
   * Subclass hook called right after an error dialog is shown. It does nothing by default.
   */
  protected void onErrorDialogShown() {
  }

  /**
   * Passes the three string resource ids to the dialog as fragment arguments and limits it to one
   * button.
   */
  public void showConfirmDialog(int titleId, int buttonLabelId, int messageId) {
    MessageDialogFragment messageDialogFragment = new MessageDialogFragment();

    Bundle args = new Bundle();
    args.putInt("title", titleId);
    args.putInt("stringPositive", buttonLabelId);
    args.putInt("message", messageId);

    messageDialogFragment.setArguments(args);
    messageDialogFragment.setSingleButton(true);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    // Unlike showErrorDialog, there is no isStateSaved check here. commitAllowingStateLoss commits
    // even after state is saved, but the dialog may then be dropped when the activity is restored.
    if (!getSupportFragmentManager().isDestroyed() && getSupportFragmentManager().findFragmentByTag("tagErrorDialog") == null) {
      transaction.add(messageDialogFragment, "tagErrorDialog");
      transaction.commitAllowingStateLoss();
    }
  }

  public void showNoInternetError() {
    showErrorDialog(R.string.no_internet_connection);
  }

  public void showLimitedInputError() {
    showErrorDialog(R.string.email_reset_msg_limited_input);
  }
}
