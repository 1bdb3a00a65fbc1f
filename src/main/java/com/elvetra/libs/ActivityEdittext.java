/*
 * Shows one text field filled from the launching intent's "data" extra, with an optional "label"
 * caption above it, and returns the edited text to the caller. Both buttons close the screen, and
 * the keyboard is requested as soon as the field has focus.
 */
package com.elvetra.libs;

import app.text.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tidee.ironservice.R;

public class ActivityEdittext extends Activity {
    public EditText editText;
    public String initialData = "";

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after super.finish removes the closing transition, and
        // because both buttons end in finish, every exit from this screen closes without
        // animation.
        overridePendingTransition(0, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edittext);

        String label = getIntent().getStringExtra("label");
        if (label != null) {
            TextView txtLabel = (TextView) findViewById(R.id.txt_label);
            txtLabel.setText(label);
        }

        editText = (EditText) findViewById(R.id.edit_text);
        initialData = getIntent().getStringExtra("data");
        // A missing "data" extra becomes "", so the equals check in the OK handler never runs on
        // null and an absent value compares like an empty field.
        if (initialData == null) {
            initialData = "";
        }
        editText.setText(initialData);
        editText.requestFocus();
        InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String newData = StringUtils.getText(editText);
                // Only report a result when the text was actually changed
                if (!initialData.equals(newData)) {
                    intent.putExtra("result_data", newData);
                    // The caller's own extras, such as "data" and "label", are copied into the
                    // result after the new text, so the caller can tell which value was being
                    // edited.
                    intent.putExtras(getIntent());
                    setResult(RESULT_OK, intent);
                } else {
                    // An unchanged text still returns an empty intent, while Cancel returns no
                    // intent at all; the caller sees RESULT_CANCELED in both cases.
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
