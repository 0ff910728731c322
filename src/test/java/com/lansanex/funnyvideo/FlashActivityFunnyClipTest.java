/*
 * Robolectric tests of the splash screen. On start it fetches the config, stores it in "MyPrefs"
 * and opens FunnyClip. Without a network it shows a dialog whose retry button only works once a
 * network is back and whose cancel button closes the screen. A failed config fetch shows an error
 * dialog, except when the user has already left.
 */
package com.lansanex.funnyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityFunnyClipTest {
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    private static FlashActivityFunnyClip start() {
        return Robolectric.buildActivity(FlashActivityFunnyClip.class).setup().get();
    }

    private void setNetwork(NetworkInfo network) {
        // Setting the active network info to null makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void theStartStoresTheConfigAndOpensTheMainScreen() {
        FlashActivityFunnyClip flash = start();
        final Intent[] next = new Intent[1];
        // The next activity is started only after the config reply arrives. The array lets the
        // lambda hand out the intent it found, because a lambda cannot assign a local variable.
        AppHost.idleUntil(() -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null);
        assertEquals(FunnyClip.class.getName(), next[0].getComponent().getClassName());
        assertTrue(flash.isFinishing());

        // Each expected value here is a field of the config served by the local test server.
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", 0);
        assertEquals(1, prefs.getInt("isShowMainAds", 0));
        assertEquals(3, prefs.getInt("count", 0));
        assertEquals("ca-app-pub-0000000000000000~0000000000", prefs.getString("idAppAds", null));
        assertEquals("ca-app-pub-0000000000000000/1111111111", prefs.getString("first_intertitial", null));
        assertEquals("ca-app-pub-0000000000000000/2222222222", prefs.getString("second_intertitial", null));
        assertEquals("Chúc mừng năm mới!", prefs.getString("content_message", null));
        assertEquals("http://www.videoapp.example/images/message.jpg", prefs.getString("image_message", null));
        assertEquals(0, prefs.getInt("status_message", -1));
        assertEquals("", prefs.getString("link_app_message", null));
        assertEquals("http://www.videoapp.example", prefs.getString("link_web", null));
        assertEquals(1, prefs.getInt("count_new_noti", 0));
    }

    @Test
    public void withoutNetworkTheErrorDialogRetriesOrCancels() {
        // Keeps the default connected network so it can be restored before the second retry.
        NetworkInfo connected = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        setNetwork(null);
        FlashActivityFunnyClip flash = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Retrying while still offline keeps the same dialog open.
        dialog.findViewById(R.id.btn_error_ok).performClick();
        assertTrue(dialog.isShowing());

        setNetwork(connected);
        // With the network restored, retry closes the dialog.
        dialog.findViewById(R.id.btn_error_ok).performClick();
        assertFalse(dialog.isShowing());

        // Cancel finishes the splash screen instead of continuing.
        dialog.findViewById(R.id.btn_error_cancel).performClick();
        assertTrue(flash.isFinishing());
    }

    /**
     * Waits for a showing dialog, checks the screen stays open, then dismisses it. Dismissing
     * matters because the latest dialog stays referenced, so the next call has to wait for a new
     * one to show.
     */
    private static void awaitErrorDialog(FlashActivityFunnyClip flash) {
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(flash.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void aFailedConfigShowsTheErrorDialogUnlessTheUserLeft() throws Exception {
        // A port that is listened on but never answered keeps the config request pending while
        // back is pressed. Closing the socket at the end of the block then makes the request fail,
        // after the user has left.
        try (ServerSocket answersNothing = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", Integer.toString(answersNothing.getLocalPort()));
            start().onBackPressed();
        }
        // Gives the failed request time to deliver; no dialog may appear for a screen the user
        // left.
        AppHost.idleFor(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the proxy on a closed port the config request fails outright, and the dialog must
        // show while the screen stays open.
        AppHost.serverUnreachable();
        awaitErrorDialog(start());

        // Here the server is reachable but has no config to serve, and that also has to end in the
        // error dialog.
        server.get().useAsProxy();
        server.get().clearConfig();
        awaitErrorDialog(start());
    }
}
