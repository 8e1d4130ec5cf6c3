/*
 * Walks the app from its launcher entry through up to eight screens under Robolectric with native
 * graphics. start builds each activity from the intent the previous screen started, idles the main
 * looper, passes the screen to show, then polls for the next started activity. The walk ends when
 * no new start arrives within the polling window, or after eight screens. show prints the visible
 * texts and loaded web pages of the window's view tree through printTexts, then draws the decor
 * view into a PNG named by screen number and activity class.
 */
package com.pelvivio.aps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvivio.aps.pbk.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would and plays the host: each activity the app starts next is
 * started in turn, the loopers run, and every screen reached is printed and saved as a PNG
 * under target/screens/. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        new File("target/screens").mkdirs();
        // intent becomes null when getNextStartedActivity finds no start, which ends the walk; the
        // cap of 8 stops screens that keep starting each other.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            // The class is read from the intent's component so each screen is built exactly as the
            // previous one asked; asSubclass throws if it is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, "target/screens/" + screen + "-" + type.getSimpleName() + ".png");
            // let the screen's own timers and tasks run until it starts another screen
            for (int i = 0; i < 60 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                // The sleep and idle pair repeats at most 60 times, 3 seconds of sleeping in all,
                // before the screen counts as the last one.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Unlike the peek in the loop above, getNextStartedActivity removes the intent, so
            // each start is handled once.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
        // Math.max(1, ...) keeps a decor view that was never laid out from giving createBitmap a
        // zero size, which would throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view and everything under it is skipped, so only what the screen shows is
        // printed.
        if (!view.isShown())
            return;
        // Empty text views are skipped to keep the printout to visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        // The WebView's shadow reports the last URL it was asked to load, printed in place of the
        // page's text.
        if (view instanceof WebView)
            System.out.println("   [page] " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
