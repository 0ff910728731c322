/*
 * Robolectric tests of the player screen. They check that the intent extras fill the YouTube
 * player and the labels, and that comments load from the local test server, with a tap on the
 * status line retrying after a failure. They also check that the heart toggles a favourite row in
 * the database and that a guest signs in through LoginActivityFunnyClip to get the comment box.
 * Sent comments show at once and are kept by the server, an unsent comment is put back, and back
 * leaves fullscreen before closing the screen.
 */
package com.lansanex.funnyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment.StandInPlayer;
import com.lansanex.funnyvideo.fragment.YouTubeFragments;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityFunnyVideoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /**
     * Uses the same extra keys as FunnyClip's playVideo, with values derived from the ID so they
     * can be predicted. For ID 25: video key "key25", title "Video 25".
     */
    static Intent video(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivityFunnyVideo.class)
                .putExtra("INTENT_KEY_VIDEO_ID", "key" + id)
                .putExtra("id", id)
                .putExtra("title", "Video " + id)
                .putExtra("content", "Nội dung " + id)
                .putExtra("link_image", "http://www.videoapp.example/images/" + id + ".jpg");
    }

    private static PlayVideoActivityFunnyVideo play(String id) {
        return Robolectric.buildActivity(PlayVideoActivityFunnyVideo.class, video(id)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes the same two preferences the login screen writes, so the player opens signed in.
     */
    private void signIn() {
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("islogin", 1).putString("name", "Hoa").commit();
    }

    @Test
    public void showsTheVideoAndLoadsItsComments() {
        PlayVideoActivityFunnyVideo player = play("25");

        assertEquals("key25", YouTubeFragments.playerOf(player).getVideoId());
        View screen = player.getWindow().getDecorView();
        assertEquals("Video 25", text(screen, R.id.title));
        assertEquals("Nội dung 25", text(screen, R.id.contentSent));
        assertEquals("25", text(screen, R.id.id));
        assertEquals("http://www.videoapp.example/images/25.jpg",
                ((NetworkImageView) player.findViewById(R.id.thumbnail)).getImageURL());

        final ViewGroup comments = player.findViewById(R.id.linearComment);
        // The server holds two comments for video 25, and each one becomes one child view.
        AppHost.idleUntil(() -> comments.getChildCount() == 2);
        assertEquals("Minh", text(comments.getChildAt(0), R.id.nameLayoutComment));
        assertEquals("Hay quá, mong có phần tiếp", text(comments.getChildAt(1), R.id.commentLayoutComment));
    }

    @Test
    public void aFailedCommentLoadShowsTheErrorAndATapLoadsAgain() throws Exception {
        AppHost.serverUnreachable();
        PlayVideoActivityFunnyVideo player = play("25");
        final TextView status = player.findViewById(R.id.status);
        // With every request failing, the status line shows the comment load error.
        AppHost.idleUntil(() -> status.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.load_comment_error), status.getText().toString());

        server.get().useAsProxy();
        // Once the server is reachable again, tapping the status line loads the comments and hides
        // it.
        status.performClick();
        final ViewGroup comments = player.findViewById(R.id.linearComment);
        AppHost.idleUntil(() -> comments.getChildCount() == 2);
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void theHeartAddsThenRemovesTheFavourite() {
        PlayVideoActivityFunnyVideo player = play("7");
        View heart = player.findViewById(R.id.btnHobby);
        DatabaseHandler db = new DatabaseHandler(app);

        // The first tap stores the video as a favourite and the second deletes it, each with its
        // own toast.
        heart.performClick();
        assertEquals(app.getString(R.string.add_to_favorite), ShadowToast.getTextOfLatestToast());
        assertTrue(db.checkExist("7"));

        heart.performClick();
        assertEquals(app.getString(R.string.remote_from_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(db.checkExist("7"));
    }

    @Test
    public void aGuestSignsInThenSeesTheCommentBox() {
        PlayVideoActivityFunnyVideo player = play("25");
        // A guest sees the sign-in button row, and the comment box stays hidden.
        assertEquals(View.VISIBLE, player.findViewById(R.id.linerButtonCommentLayout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.linerCommentLayout).getVisibility());

        player.findViewById(R.id.btnCheckLogin).performClick();
        // Robolectric does not launch the login screen, so the test builds it from the recorded
        // intent and later returns its result by hand.
        ShadowActivity.IntentForResult login = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(LoginActivityFunnyClip.class.getName(), login.intent.getComponent().getClassName());

        ActivityController<LoginActivityFunnyClip> loginScreen =
                Robolectric.buildActivity(LoginActivityFunnyClip.class, login.intent).setup();
        LoginActivityFunnyClip loginActivity = loginScreen.get();
        EditText name = loginActivity.findViewById(R.id.txtName);
        // An empty name is refused, and the login flag stays unstored.
        loginActivity.findViewById(R.id.btnLogin).performClick();
        assertEquals(app.getString(R.string.name_empty), name.getError().toString());
        assertFalse(app.getSharedPreferences("MyPrefs", 0).contains("islogin"));

        name.setText("Hoa");
        loginActivity.findViewById(R.id.btnLogin).performClick();
        assertTrue(loginActivity.isFinishing());
        assertEquals(1, shadowOf(loginActivity).getResultCode());
        Intent data = shadowOf(loginActivity).getResultIntent();
        assertEquals("Hoa", data.getStringExtra("return_main_name"));
        assertEquals("Hoa", app.getSharedPreferences("MyPrefs", 0).getString("name", null));

        // Result code 1 with the name swaps the sign-in row for the comment box and shows the
        // sign-in snackbar.
        shadowOf(player).receiveResult(login.intent, 1, data);
        assertEquals(View.VISIBLE, player.findViewById(R.id.linerCommentLayout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.linerButtonCommentLayout).getVisibility());
        assertEquals(app.getString(R.string.login_success),
                AppHost.snackbarText(player.findViewById(R.id.snackbarDetail)).toString());
    }

    @Test
    public void aSignedInUserSendsAComment() {
        signIn();
        PlayVideoActivityFunnyVideo player = play("24");
        ViewGroup snackbarLayout = player.findViewById(R.id.snackbarDetail);
        EditText comment = player.findViewById(R.id.textComment);
        View send = player.findViewById(R.id.commentButtonLayout);
        final ViewGroup comments = player.findViewById(R.id.linearComment);
        // Video 24 starts with one comment on the server.
        AppHost.idleUntil(() -> comments.getChildCount() == 1);

        // A comment made only of spaces is refused with a snackbar.
        comment.setText("  ");
        send.performClick();
        assertEquals(app.getString(R.string.message_empty), AppHost.snackbarText(snackbarLayout).toString());

        comment.setText("Cười quá");
        send.performClick();
        // The field is cleared as soon as send is tapped, before the server replies. The new row
        // then shows the signed-in name and the "now" label.
        assertEquals("", comment.getText().toString());
        AppHost.idleUntil(() -> comments.getChildCount() == 2);
        View added = comments.getChildAt(1);
        assertEquals("Hoa", text(added, R.id.nameLayoutComment));
        assertEquals("Cười quá", text(added, R.id.commentLayoutComment));
        assertEquals(app.getString(R.string.now), text(added, R.id.dateLayoutComment));

        // the server keeps it: the next visitor of the video sees it
        final ViewGroup reloaded = play("24").findViewById(R.id.linearComment);
        AppHost.idleUntil(() -> reloaded.getChildCount() == 2);
        assertEquals("Cười quá", text(reloaded.getChildAt(1), R.id.commentLayoutComment));
    }

    @Test
    public void aCommentThatIsNotSentIsPutBack() throws Exception {
        signIn();
        PlayVideoActivityFunnyVideo player = play("24");
        final ViewGroup snackbarLayout = player.findViewById(R.id.snackbarDetail);
        EditText comment = player.findViewById(R.id.textComment);
        // Requests fail from here on, so the send cannot reach the server.
        AppHost.serverUnreachable();

        comment.setText("Cười quá");
        player.findViewById(R.id.commentButtonLayout).performClick();
        final String notSent = app.getString(R.string.comment_not_sent);
        AppHost.idleUntil(() -> AppHost.snackbarText(snackbarLayout) != null
                && notSent.equals(AppHost.snackbarText(snackbarLayout).toString()));
        // After the failure snackbar, the comment text is back in the field for another try.
        assertEquals("Cười quá", comment.getText().toString());
    }

    @Test
    public void backLeavesFullScreenFirstThenFinishes() {
        PlayVideoActivityFunnyVideo player = play("25");
        StandInPlayer youTube = YouTubeFragments.playerOf(player);
        youTube.setFullscreen(true);

        // The first back press only leaves fullscreen and keeps the screen open; the second one
        // finishes it.
        player.onBackPressed();
        assertFalse(youTube.isFullscreen());
        assertFalse(player.isFinishing());

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
