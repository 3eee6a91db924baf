/*
 * Stand-in for the Android support library (v4): the support DialogFragment is the framework's
 * android.app.DialogFragment here.
 */
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
