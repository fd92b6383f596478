/*
 * Stand-in for the device's image picker (the gallery that answers ACTION_GET_CONTENT for image/*), which a
 * Robolectric run does not have: it answers the picker request that the app's SelectImageActivity waits
 * on with stubs/device/picture.png, as a gallery hands back the picture the user chose.
 */
package stub.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

public class StandInImagePicker {

    public static final File PICTURE = new File("stubs/device/picture.png");

    /** Hands the picture to the activity that opened the picker. */
    public static void pick(Activity asking) {
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            throw new IllegalStateException("no image picker was opened");
        }
        shadowOf(asking).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(PICTURE.getAbsoluteFile())));
    }
}
