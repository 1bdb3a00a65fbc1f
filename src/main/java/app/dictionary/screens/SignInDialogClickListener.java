package app.dictionary.screens;

import android.content.DialogInterface;
import android.content.Intent;

import com.elvetra.libs.account.SignInActivity;
import com.vn.telveno.e.v.ui.FavoriteActivity_2;

/**
 * Click listener for the "Login" button in the login prompt alert dialog shown by
 * {@link FavoritePromptTask}.
 *
 * <p>Launches the {@link SignInActivity} for result when the positive button is tapped.</p>
 */
public class SignInDialogClickListener implements DialogInterface.OnClickListener {
    /** Reference to the hosting {@link FavoriteActivity_2} instance. */
    public final FavoriteActivity_2 activity;

    /**
     * Creates a new {@code SignInDialogClickListener} for the given activity.
     *
     * @param activity The {@link FavoriteActivity_2} that created this listener.
     */
    public SignInDialogClickListener(FavoriteActivity_2 activity) {
        this.activity = activity;
    }

    /**
     * Starts the {@link SignInActivity} for a result when the login dialog button is tapped.
     *
     * @param dialogInterface The dialog interface.
     * @param i The button index that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(activity, SignInActivity.class);
        // The sign-in result returns to the activity's onActivityResult under request code 5,
        // which must match there. The platform dismisses the dialog on button clicks.
        activity.startActivityForResult(intent, 5);
    }
}
