/*
 * A Robolectric test that walks the app from its launcher activity to the main list, one screen at
 * a time. Each pass sleeps and runs the main looper for 20 ms, then opens the activity the current
 * one started. Once MainActivity's RecyclerView has children, it waits two more seconds and stops.
 * Every screen it leaves, and the last one, is printed with its visible texts and drawn to a
 * numbered PNG.
 */
package com.quadavio.houses.mcpe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavio.houses.mcpe.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host (README: the start command), from the launcher
 * activity that the manifest names, with the main looper run in real time. Prints each screen that
 * opens and saves a PNG of it under target/screens/; ends once the main screen shows the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Numbers the PNG files in the order the screens are saved; the first file is 1.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; start loads the component's class by name.
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A one-minute wall-clock deadline; the loop ends by returning or by running out of time.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Host.idle(20);
            Intent next = Host.nextStarted();
            // The current screen is saved before it is replaced, so each screen passed through
            // gets a PNG.
            if (next != null) {
                show(screen);
                screen = start(next);
            } else if (screen instanceof MainActivity
                    && ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildCount() > 0) {
                // 100 passes of 20 ms make the two seconds.
                for (int i = 0; i < 100; i++) { // two seconds more, for the images to come in
                    Thread.sleep(20);
                    Host.idle(20);
                }
                show(screen);
                return;
            }
        }
        // Reached only when the deadline passes without the list appearing.
        throw new AssertionError("the main screen did not show the product list within a minute");
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent returns null and this throws
        // NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so the screen is laid out
        // before it is saved.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void show(Activity screen) throws Exception {
        StringBuilder texts = new StringBuilder();
        View root = screen.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title \"" + screen.getTitle() + "\"" + texts);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen saved, a MainActivity, becomes
        // target/screens/3-MainActivity.png, relative to the working directory.
        File file = new File("target/screens/" + ++screens + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; each remaining text goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
