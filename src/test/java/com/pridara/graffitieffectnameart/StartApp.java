/*
 * Renders the launcher screen to a PNG file. The decor view is drawn into an ARGB bitmap of its
 * own size. GraphicsMode NATIVE makes that drawing produce real pixels under Robolectric. The
 * server is stopped in finally even when drawing or writing fails.
 */
package com.pridara.graffitieffectnameart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import sponsor.SponsorServer;

/**
 * Starts the app in its host here: the sponsor server stand-in, then the launcher under Robolectric,
 * whose screen it writes to target/screen.png. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SponsorServer.start();
        try {
            View screen = Flow.main().getWindow().getDecorView();
            // If the decor view has not been laid out, its width or height is zero, and
            // createBitmap throws IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            SponsorServer.stop();
        }
    }
}
