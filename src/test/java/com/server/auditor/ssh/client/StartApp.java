/*
 * A single test starts the app in Robolectric with native graphics and shows what a user first
 * sees. It builds the launcher, follows the intent it started for a result into LoginActivity,
 * prints the account server's URL and every visible text of that window, then draws the window
 * into a bitmap and writes it as a PNG. The file path is relative to the working directory, so the
 * target directory has to exist, or FileOutputStream throws.
 */
package com.server.auditor.ssh.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.standins.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, against the account server and billing stand-ins: launches
 * the launcher, prints the texts of the screen on top and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SyncTestHelper t = new SyncTestHelper();
        // Registering billing before the launcher starts lets any billing lookup during launch
        // find the service.
        BillingService.register(RuntimeEnvironment.getApplication());
        Activity launcher = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        Activity top = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
        View decor = top.getWindow().getDecorView();
        System.out.println("Account server: " + t.server.url() + "\nOn screen (" + top.getLocalClassName() + "):");
        print(decor);
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        t.server.stop();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint: an empty field with a hint prints as the hint in brackets, and
            // one with neither prints nothing.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        // The loop tests instanceof on every round, so a plain view skips it; children are printed
        // depth first in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
