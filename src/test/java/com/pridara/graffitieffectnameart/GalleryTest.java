/*
 * Robolectric tests of setting a gallery image as the background: the read-permission flow, the
 * picker request, the square uCrop request into the cache, and applying the cropped file. Helpers
 * pop the intents the editor starts for a result and feed results back with receiveResult, so each
 * step sees the editor react to a returning picker or crop screen.
 */
package com.pridara.graffitieffectnameart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pridara.graffitieffectnameart.activities.EditorActivity;
import com.pridara.graffitieffectnameart.utils.AdsHandler;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    // Takes the started activities up to the one asked for with this request code.
    static ShadowActivity.IntentForResult request(EditorActivity editor, int requestCode) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(editor).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != requestCode);
        return started;
    }

    // Picks an image in the picker and returns the crop that the editor starts for it.
    static ShadowActivity.IntentForResult pickImage(EditorActivity editor) {
        shadowOf(editor.getApplication()).grantPermissions(READ);
        Flow.tap(editor.findViewById(R.id.btn_add_gallery));
        // 98 is the request code these tests expect the editor to use for the picker.
        ShadowActivity.IntentForResult pick = request(editor, 98);
        // A result with no data URI must be refused with a toast and must start no crop.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Can not retrieve selected image.", ShadowToast.getTextOfLatestToast());
        assertNull(request(editor, UCrop.REQUEST_CROP));

        // The picker request is a chooser wrapping ACTION_GET_CONTENT for images, limited to JPEG
        // and PNG.
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        assertArrayEquals(new String[]{"image/jpeg", "image/png"}, inner.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // Returning a content URI makes the editor start the crop, whose request is returned.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        return request(editor, UCrop.REQUEST_CROP);
    }

    @Test
    public void galleryAsksForReadPermissionThenOpensPicker() throws Exception {
        EditorActivity editor = Flow.editor();
        Flow.tap(editor.findViewById(R.id.btn_add_gallery));
        // Without the permission, the first tap asks for it with code 101 instead of opening the
        // picker.
        assertEquals(101, shadowOf(editor).getLastRequestedPermission().requestCode);

        // When a rationale should be shown, the tap first shows a dialog, and the request follows
        // its Ok button.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        Flow.tap(editor.findViewById(R.id.btn_add_gallery));
        Flow.press("Ok");
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ}, request.requestedPermissions);
        // No picker yet, because the permission is still missing.
        assertNull(request(editor, 98));

        shadowOf(editor.getApplication()).grantPermissions(READ);
        // Delivering a grant for code 101 to the callback makes the editor open the picker.
        editor.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(request(editor, 98));
    }

    @Test
    public void pickedImageIsCroppedSquareIntoTheCache() throws Exception {
        EditorActivity editor = Flow.editor();
        ShadowActivity.IntentForResult crop = pickImage(editor);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop output goes to SampleCropImage in the app cache directory, and the ratio checks
        // below require a square.
        assertEquals(new File(editor.getCacheDir(), "SampleCropImage").getPath(), ((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
    }

    @Test
    public void croppedImageBecomesTheBackground() throws Exception {
        EditorActivity editor = Flow.editor();
        ShadowActivity.IntentForResult crop = pickImage(editor);
        // Baseline taken after picking, so only the two crop results below are counted.
        int loads = AdsHandler.instance.interstitialAd.getLoadRequests();
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // An OK result without an output URI is refused with a toast.
        assertEquals("Can not retrieve cropped image.", ShadowToast.getTextOfLatestToast());

        File cropped = new File(editor.getCacheDir(), "SampleCropImage");
        // A purple PNG is written at the crop output path and its URI returned, so the background
        // must turn purple at the corner sample.
        Bitmap image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        image.eraseColor(EditorActivityTest.PURPLE);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals(EditorActivityTest.PURPLE, EditorActivityTest.pixel(editor, 5, 5));
        // The failed and the successful crop results together must add two interstitial load
        // requests.
        assertEquals(loads + 2, AdsHandler.instance.interstitialAd.getLoadRequests());
    }
}
