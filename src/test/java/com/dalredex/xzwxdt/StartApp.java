/*
 * Boots the app's launcher activity under Robolectric against the stub API server and reports what
 * appears. It prints the visible non-empty texts of the screen and of each showing dialog. It then
 * renders the screen, overlays each dialog centred over a translucent black wash, and writes a
 * PNG. Native graphics mode is what makes drawing produce real pixels.
 */
package com.dalredex.xzwxdt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the stub API server on loopback, the manifest's launcher activity
 * under Robolectric, the texts on the screen and its dialogs printed, and a PNG in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the manifest's launch intent rather than being named, so
        // the run follows whichever activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // An always-true condition makes waitFor idle the main looper once and return, which
        // flushes posted work before the screen is read.
        TestSupport.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " (API server " + System.getProperty("api.base.url") + ")");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                printTexts(view);
                // Darkens everything drawn so far with black at alpha 0x80, 128 of 255, or about
                // half.
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.save();
                // Centres the dialog. For example, a 1080×1920 screen and an 800×600 dialog give
                // an offset of (140, 660).
                canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // This relative path resolves against the working directory; the target folder must exist,
        // or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Any view that is not VISIBLE is skipped along with its whole subtree; the rest print
        // their non-empty texts depth first.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
