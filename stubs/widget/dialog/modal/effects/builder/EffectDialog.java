/*
 * Stand-in for NiftyDialogEffects' dialog builder (the modal dialog effects library, not served by
 * Maven Central), under the renamed class its callers use. A plain Dialog built in code: icon and
 * title, a message, the caller's custom content and up to two buttons; the Fadein effect fades
 * the content in over duration ms.
 */
package widget.dialog.modal.effects.builder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;

public class EffectDialog extends Dialog {

    public ImageView iconView;
    public Button firstButton, secondButton;
    /** Root of the layout given to setCustomView, or null. */
    public View customView;
    public boolean cancelable = true;
    public int duration;
    public Effectstype effect;

    private final LinearLayout content;
    private final LinearLayout customPanel;
    private final TextView titleView, messageView;

    private EffectDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        header.addView(iconView);
        header.addView(titleView);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        customPanel = new LinearLayout(context);
        customPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        firstButton = new Button(context);
        secondButton = new Button(context);
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        buttons.addView(firstButton);
        buttons.addView(secondButton);
        content.addView(header);
        content.addView(messageView);
        content.addView(customPanel);
        content.addView(buttons);
        setContentView(content);
    }

    public static EffectDialog getInstance(Context context) {
        return new EffectDialog(context);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    /** A null message hides the message line. */
    public void setMessageText(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setFirstButtonText(CharSequence text) {
        firstButton.setText(text);
        firstButton.setVisibility(View.VISIBLE);
    }

    public void setSecondButtonText(CharSequence text) {
        secondButton.setText(text);
        secondButton.setVisibility(View.VISIBLE);
    }

    /** Inflates the layout into the content panel, replacing an earlier custom view. */
    public void setCustomView(int layoutResId, Context context) {
        customPanel.removeAllViews();
        customView = LayoutInflater.from(context).inflate(layoutResId, customPanel, false);
        customPanel.addView(customView);
    }

    @Override
    public void show() {
        setCancelable(cancelable);
        if (effect == Effectstype.Fadein) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(duration);
        }
        super.show();
    }
}
