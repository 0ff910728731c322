/*
 * Checks that PlayVideoFullScreenActivity, opened with a saved id, plays that id's file and that
 * its controller's buttons work. A file and a matching DatabaseHandler row are set up first. The
 * activity is then started with the "id" extra. The test asserts the VideoView path, clicks the
 * full-screen button and checks the new intent, then clicks the delete button and confirms the
 * dialog. It ends when the file and the row are both gone.
 */
package com.lansanex.funnyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.VideoView;

import com.lansanex.funnyvideo.model.HaiObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoFullScreenActivityTest {

    @Test
    public void playsTheSavedVideoWhoseControllerDeletesItOrGoesFullScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The VideoView's path is compared with this exact string, so it must match the path the
        // activity plays for id "42".
        String path = app.getExternalFilesDir("/") + "/42.mp4";
        File file = new File(path);
        // The bytes only give the file something to hold; the test needs the file to exist, not to
        // be playable.
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24});
        DatabaseHandler db = new DatabaseHandler(app);
        HaiObject saved = new HaiObject();
        saved.setId("42");
        saved.setTitle("Video 42");
        db.addHaiSave(saved);

        Intent intent = new Intent(app, PlayVideoFullScreenActivity.class).putExtra("id", "42");
        PlayVideoFullScreenActivity activity =
                Robolectric.buildActivity(PlayVideoFullScreenActivity.class, intent).setup().get();
        assertEquals(path, shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath());

        CustomMediaController controller = activity.mediaController;
        int buttons = controller.getChildCount();
        // The buttons are found by position. The second-last opens full screen and the last asks
        // to delete. Adding a child to CustomMediaController would shift these indices.
        controller.getChildAt(buttons - 2).performClick();
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoFullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals("42", fullScreen.getStringExtra("id"));

        controller.getChildAt(buttons - 1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The file is still present while the dialog is open, so nothing is deleted until the
        // positive button is clicked.
        assertTrue(file.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The database is checked only after AppHost.idleUntil has been given the file's absence
        // as its condition.
        AppHost.idleUntil(() -> !file.exists());
        assertFalse(db.checkExistSaveHai("42"));
    }
}
