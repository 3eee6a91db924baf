/*
 * Stand-in for the Android support library (v4): the support Fragment is the framework's
 * android.app.Fragment here, which already has everything the app calls (getContext included).
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
