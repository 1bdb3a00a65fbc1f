/*
 * Starts an upload of the task's local image through the activity's user object and handles the
 * reply in a Handler callback. A returned link is stored in the user data, which is then saved
 * under the user-object preference. A null message or null link shows a failure toast. Once
 * postAvatar returns, the local file is loaded into the avatar view, whatever the upload's
 * outcome.
 */
package app.ui.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvetra.libs.account.AccountActivity;
import com.tidee.ironservice.R;

import app.chat.AppUtils;
import app.core.chat.media.AvatarTask;
import app.text.StringUtils;

public class AvatarUploadRunnable implements Runnable {

    public final AccountActivity activity;
    public final AvatarTask task;

    public AvatarUploadRunnable(AccountActivity activity, AvatarTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        // The Handler binds to the Looper of the thread that runs this, so run must execute on a
        // Looper thread, such as the main thread. Replies are handled on that thread.
        activity.user.postAvatar(task.path, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Replies that arrive after the activity has begun finishing are dropped, so no
                // toast or save is made for a closing screen.
                if (activity.isFinishing()) {
                    return false;
                }

                if (msg == null) {
                    Toast.makeText(activity, R.string.upload_avatar_fail, Toast.LENGTH_SHORT).show();
                } else {
                    String link = (String) msg.obj;
                    if (link != null) {
                        activity.userData.avatarLink = link;
                        AppUtils.saveObject(activity, "__PREFS_OBJECT_USER__", activity.userData);
                    } else {
                        Toast.makeText(activity, R.string.upload_avatar_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                return false;
            }
        }));

        AppUtils.loadCachedDownsampledUrl(activity, StringUtils.newBuilder("file:///").append(task.path).toString(), activity.avatarView);
    }
}
