/*
 * Image button with a public answer string, empty by default; its constructor is the one used when
 * inflating from layout XML.
 */
package com.elvetra.libs.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class ImageButtonAnswer extends AppCompatImageButton {
   public String answer = "";

    public ImageButtonAnswer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
