package app.chat.core.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvetra.libs.account.SignInActivity;
import com.elvetra.libs.chat.MainChatActivityRemove;

/**
 * Opens the sign-in screen from the login prompt. The chat screen reads the login state again
 * when it resumes.
 */
public class LoginDialogListener implements DialogInterface.OnClickListener {
	public final Context context;
	public final MainChatActivityRemove activity;

	public LoginDialogListener(Context context, MainChatActivityRemove activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		context.startActivity(new Intent(context, SignInActivity.class));
	}
}
