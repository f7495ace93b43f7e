/*
 * Opens a content URI through the content resolver and decodes it at full size. It returns a copy
 * scaled to exactly the requested width and height, without keeping the aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    public static Bitmap decodeScaled(Context context, Uri uri, int width, int height) {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // Null when the data is not a decodable image; also null when the stream cannot be
            // opened or read.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            return null;
        }
    }
}
