/*
 * Stand-in for the MaterialEditText widget library: a framework EditText whose underline (its
 * background) can be hidden and shown again.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHideUnderline(boolean hideUnderline) {
        Drawable underline = getBackground();
        if (underline != null) {
            underline.mutate().setAlpha(hideUnderline ? 0 : 255);
        }
    }
}
