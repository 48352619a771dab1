package com.obvonix.xylc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start (mvn -q test -Pstart): the phone's part and no more. It starts the backend
 * stand-in, launches the launcher activity, runs the looper through the splash, prints which
 * activity is in front and saves a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public Phone phone = new Phone();

    @Test
    public void start() throws IOException {
        Activity shown = phone.launch();
        save(shown);
        for (int i = 0; i < 5; i++) {
            phone.waitFor(1000);
            if (phone.front() != shown) {
                shown = phone.front();
                save(shown);
            }
        }
    }

    private void save(Activity activity) throws IOException {
        System.out.println("[start] in front: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file);
    }
}
