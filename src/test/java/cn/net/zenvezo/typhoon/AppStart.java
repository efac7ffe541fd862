/*
 * A dialog has its own window, so drawing the activity's decor view alone would leave it out. The
 * test therefore draws the activity first and then, if a dialog is showing, moves the canvas and
 * draws the dialog's decor view on top. The printed line names the activity and, when one is
 * showing, the dialog.
 */
package cn.net.zenvezo.typhoon;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: launches WelcomeActivity as the launcher would, under Robolectric, prints what is on
 * screen and saves it to target/screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling runs work posted during startup, such as a dialog shown after launch, before the
        // screen is read.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("On screen: " + activity + (dialog != null && dialog.isShowing() ? ", dialog " + dialog : ""));
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Shifting down by the height difference lines the dialog's bottom up with the
            // screen's bottom. For example, a 1920-pixel screen and a 600-pixel dialog put the
            // dialog's top at 1320.
            canvas.translate(0, screen.getHeight() - dialogView.getHeight());
            dialogView.draw(canvas);
        }
        // The relative path resolves against the JVM's working directory, and the target folder
        // must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
