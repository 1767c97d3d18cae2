/*
 * Runs as a JUnit test under Robolectric with native graphics on a 360x640 dp xhdpi screen, so the
 * views really draw. It starts the backend through TestSupport and builds the activity named by
 * the activity property, or MainActivity by default, with extras parsed from the extras property.
 * It then lets the activity run for three seconds, prints its visible texts and saves the decor
 * view as a PNG under target.
 */
package com.melnono.handheld_melnono;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command: starts the backend stand-in, launches the launcher (or -Dactivity=<class>,
 * with -Dextras="name=value;name:int=1;name:float=1.5;name:boolean=true;name:bundle=a=x,b=y"), prints the texts on screen
 * and saves a PNG of it under target/. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.backend();
        // A class name that cannot be found ends the run with ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                System.getProperty("activity", MainActivity.class.getName()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // With no extras property, the split gives one empty string, which has no '=' and is
        // skipped. For example, "page=2;n:int=3" gives the string extra page="2" and the int extra
        // n=3.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.contains("=")) {
                String name = extra.substring(0, extra.indexOf('='));
                String value = extra.substring(extra.indexOf('=') + 1);
                // The kind is whatever follows the first ':' in the part before '=', so values may
                // contain ':'. An unknown kind falls back to a string extra.
                String kind = name.contains(":") ? name.substring(name.indexOf(':') + 1) : "";
                name = name.contains(":") ? name.substring(0, name.indexOf(':')) : name;
                // A malformed number makes the parse throw and ends the run.
                if (kind.equals("int")) intent.putExtra(name, Integer.parseInt(value));
                else if (kind.equals("float")) intent.putExtra(name, Float.parseFloat(value));
                else if (kind.equals("boolean")) intent.putExtra(name, Boolean.parseBoolean(value));
                else if (kind.equals("bundle")) intent.putExtra(name, bundle(value));
                else intent.putExtra(name, value);
            }
        }
        // setup() takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle(3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("---- " + type.getSimpleName() + " ----");
        System.out.print(TestSupport.texts(screen));
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-" + type.getSimpleName() + ".png");
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- saved " + png.getAbsolutePath());
    }

    /** The texts "a=x,b=y" as a Bundle, for fragment_args. */
    private static Bundle bundle(String pairs) {
        Bundle bundle = new Bundle();
        // Each pair splits at its first '=', so "a=x=y" stores "x=y" under a; a pair with no '='
        // makes substring throw.
        for (String pair : pairs.split(",")) {
            bundle.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return bundle;
    }
}
