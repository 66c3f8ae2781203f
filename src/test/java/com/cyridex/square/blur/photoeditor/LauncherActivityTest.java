/*
 * Checks, under Robolectric, the activity that the app launches into. It asks for storage
 * permissions, picks a photo from the gallery, copies it into a temp file and opens MainActivity
 * on it, and it explains a refused permission with a dialog leading to the app's settings. Grants
 * and rationale flags set before launch decide which path it takes. Robolectric only records
 * started activities, so MainActivity never decodes the copied bytes.
 */
package com.cyridex.square.blur.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /** Starts the activity that this package's launch intent names, as a device's launcher does. */
    private Activity launch() throws Exception {
        // If the package has no launch intent, this gives null and the test fails here.
        Intent intent = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void startAsksForBothStoragePermissionsOnlyWhileMissing() throws Exception {
        // With nothing granted, starting must request read and write together under code 111.
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Once both are granted, a fresh launch must request nothing, so the request follows the
        // current grants, not whether the app asked before.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void pickedPhotoIsCopiedToTheTempFileAndOpensTheEditor() throws Exception {
        // Storage is mounted and read access is granted, so tapping edit goes straight to the
        // gallery pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = launch();
        activity.findViewById(R.id.btn_photo_edit).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);

        File photo = File.createTempFile("photo", ".jpg");
        // These bytes are not an image: the test only checks that the picked file is copied byte
        // for byte into the temp folder as Image_1.jpg.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        // Replays the pick's result as RESULT_OK, with the photo's file URI as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        File temp = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/temp/Image_1.jpg");
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(temp.toPath()));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(temp.getAbsolutePath(), editor.getStringExtra("ImageUri"));
    }

    @Test
    public void cancelledPickStartsNothing() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = launch();
        activity.findViewById(R.id.btn_photo_edit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Drops what was recorded so far, so the null below can only come from the cancelled
        // result, which arrives with null data.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editWithoutReadAccessAsksForItWithCode112() throws Exception {
        // Nothing is granted, so launch already asks with code 111; the last request must then be
        // the edit button's, for read access only, under 112.
        Activity activity = launch();
        activity.findViewById(R.id.btn_photo_edit).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void rationaleDialogSettingsOpensThisAppsDetails() throws Exception {
        // With a rationale due for read access, tapping edit must show the explanation dialog
        // instead of requesting.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Activity activity = launch();
        activity.findViewById(R.id.btn_photo_edit).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen must open on this package's details, and the dialog must close as it
        // does.
        assertEquals(Uri.fromParts("package", application.getPackageName(), null),
                settings.getData());
        assertFalse(dialog.isShowing());
    }
}
