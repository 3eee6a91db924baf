/*
 * Stand-in for the Android support library (v4): ContextCompat reads a colour resource through
 * the framework's Context.getColor, which every SDK this app runs on has.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
