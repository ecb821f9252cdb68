/*
 * Runs the app the way a device would launch it, using Robolectric with native graphics. The
 * launcher activity is resolved from the package manager's launch intent, then created, started
 * and made visible. The visible TextView texts are printed in view-tree order, and the decor view
 * is drawn into a PNG. PlatformServer is started first and stopped in finally, even if the launch
 * or the drawing fails.
 */
package com.game.gamesdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: the platform server stand-in, then GameApplication and the launcher activity
 * as the manifest names them, under Robolectric; prints the texts on the screen and saves a
 * screenshot to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer();
        server.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class name comes from the manifest's launcher entry, so this follows any change
            // of launcher activity there.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window, so the decor view is laid out and has a size to draw;
            // a zero width or height would make createBitmap throw.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
            System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                    + " and " + launcher.getSimpleName() + "; on the screen:");
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the stream throws.
            try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/launcher.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, parent before children. Only each TextView's own visibility is
     * checked, so a visible TextView inside a hidden parent is still printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
