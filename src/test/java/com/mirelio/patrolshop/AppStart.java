/*
 * Runs as a Robolectric test only to open the launcher screen the manifest declares, with the
 * backend that AppTestBase starts. It prints the texts of every shown view and renders the window
 * to a PNG. start gets the launcher activity class from the package manager's launch intent, and
 * launch builds and settles that activity. show then walks the view tree with collect and draws
 * it.
 */
package com.mirelio.patrolshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (not a test: run it with {@code mvn -q test -Dtest=AppStart}): starts the stand-in
 * backend, points the app at it, opens the launcher screen the manifest names, prints its visible
 * texts and saves target/screens/&lt;Activity&gt;.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher entry. If the app declares
        // none, it returns null and the next line fails with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass gives launch a typed Activity class to build. It throws ClassCastException if
        // the launcher component is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        show(launch(cls, launch));
    }

    /** Prints the screen's visible texts and saves it as a PNG; returns the PNG file. */
    static File show(Activity activity) throws Exception {
        // The decor view holds everything the window adds around the content, so all of it is
        // listed and drawn.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
        // The size comes from the @Config qualifiers: 360x640 dp at xhdpi (2x) gives a 720x1280
        // bitmap. This only works if the view has already been laid out, which launch's setup and
        // settle do.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on the first run. A later run of the same activity
        // overwrites its PNG.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== saved " + out.getAbsolutePath());
        return out;
    }

    /**
     * Depth-first walk. isShown is false when the view or any ancestor is not visible, so a hidden
     * subtree is skipped whole. A TextView with empty text contributes its hint in brackets
     * instead, and one with neither contributes nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                texts.append("\n  ").append(t);
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n  [").append(hint).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
