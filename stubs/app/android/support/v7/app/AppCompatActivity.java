/*
 * Stand-in for the Android support library (v7 appcompat): a plain Activity whose support action
 * bar calls hand on to the framework's action bar. As with the real one, the activity's theme
 * must have no window action bar for setSupportActionBar to take a Toolbar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
