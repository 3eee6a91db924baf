/*
 * Stand-in for the Android design support library: a Snackbar shows its text as a Toast here
 * (a missing text shows as an empty one).
 */
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final Toast mToast;

    private Snackbar(Toast toast) {
        mToast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), text == null ? "" : text, duration));
    }

    public void show() {
        mToast.show();
    }
}
