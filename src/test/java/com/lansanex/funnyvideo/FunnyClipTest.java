/*
 * Robolectric tests of the main screen against the local test server. They cover the menu screens,
 * launching the player with the tapped video's extras, paging of all videos, categories, search,
 * and favourites read from the local database. One test checks that a list whose view is made
 * again does not load its rows twice. Helpers read rows from the list in whichever fragment is
 * currently in frame_container.
 */
package com.lansanex.funnyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.lansanex.funnyvideo.fragment.RequestCategory;
import com.lansanex.funnyvideo.fragment.RequestHobbyFragment;
import com.lansanex.funnyvideo.fragment.RequestSearch;
import com.lansanex.funnyvideo.model.HaiObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunnyClipTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private ActivityController<FunnyClip> controller;
    private FunnyClip main;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(FunnyClip.class).setup();
        main = controller.get();
    }

    /**
     * Finds the toolbar menu item by title and dispatches it as an options panel selection, which
     * reaches onOptionsItemSelected. The looper is then idled so the fragment transaction commits;
     * an unknown title fails the test.
     */
    private void selectMenu(String title) {
        Menu menu = ((android.widget.Toolbar) main.findViewById(R.id.toolbarMain)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The fragment showFragment last put in the container.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private ListView list() {
        return shown().getView().findViewById(R.id.listAll);
    }

    /**
     * The list's adapter also counts footer views such as the "more" row, which come after the
     * videos. Subtracting them keeps the cast to HaiObject on real rows only.
     */
    private List<String> ids() {
        ListView list = list();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((HaiObject) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Waits for an exact count, so a list that loads its rows twice overshoots and the wait times
     * out.
     */
    private void awaitRows(final int count) {
        AppHost.idleUntil(() -> ids().size() == count);
    }

    private void search(String text) {
        selectMenu(main.getString(R.string.search));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search fragment is committed on the main looper, so the helper waits for it before
        // the caller reads rows.
        AppHost.idleUntil(() -> shown() instanceof RequestSearch);
    }

    /**
     * Detaching and attaching keeps the fragment instance but destroys and rebuilds its view,
     * which runs its view-creation code again. executePendingTransactions makes each step take
     * effect at once.
     */
    private void remakeView() {
        Fragment list = shown();
        main.getSupportFragmentManager().beginTransaction().detach(list).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(list).commit();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private void click(int position) {
        // The position is also passed as the row ID, matching HaiListAdapter's getItemId.
        list().performItemClick(null, position, position);
    }

    @Test
    public void opensOnAllVideosAndItsMenuOpensEachScreen() {
        awaitRows(20);
        // Rows come newest first, so the first page starts at ID 25.
        assertEquals("25", ids().get(0));

        // On a fresh screen the tap reaches the player directly, so the next started activity is
        // the player.
        click(0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivityFunnyVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("WS8PHp9NHfY", play.getStringExtra("INTENT_KEY_VIDEO_ID"));
        assertEquals("25", play.getStringExtra("id"));
        assertEquals("Đi xem bóng đá", play.getStringExtra("title"));
        assertEquals("Hài chế: Đi xem bóng đá", play.getStringExtra("content"));
        assertEquals("http://www.videoapp.example/images/25.jpg", play.getStringExtra("link_image"));

        selectMenu(main.getString(R.string.favorite));
        assertTrue(shown() instanceof RequestHobbyFragment);
        selectMenu("Hài kịch");
        assertTrue(shown() instanceof RequestCategory);
        selectMenu(main.getString(R.string.contact));
        assertEquals(ContactActivityFunnyClip.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allVideosComeTwentyAPageUntilAShortPage() {
        // Example: the server holds 25 videos, so the first page has 20 rows and shows "more". The
        // second page has 5 rows, fewer than 20, which appends IDs down to 1 at position 24 and
        // hides "more".
        awaitRows(20);
        View more = list().findViewById(R.id.clickmore);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        awaitRows(25);
        assertEquals("1", ids().get(24));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aPageThatFailsToLoadToastsAndIsAskedForAgain() throws Exception {
        awaitRows(20);
        View more = list().findViewById(R.id.clickmore);
        // The failed page load shows the toast and keeps "more" usable; once the server is back,
        // the same tap loads the missing 5 rows.
        AppHost.serverUnreachable();
        more.performClick();
        final String error = main.getString(R.string.message_load_error);
        AppHost.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        server.get().useAsProxy();
        more.performClick();
        awaitRows(25);
    }

    @Test
    public void aCategoryListsOnlyItsVideos() {
        selectMenu("Hài kịch");
        awaitRows(8);
        // Only the category's 8 videos appear, newest first. Because there are fewer than a full
        // page, "more" stays hidden.
        assertEquals(Arrays.asList("16", "15", "14", "13", "12", "11", "10", "9"), ids());
        assertEquals("Hài kịch", main.getActionBar().getTitle());
        assertEquals(View.GONE, list().findViewById(R.id.clickmore).getVisibility());
    }

    @Test
    public void aListWhoseViewIsMadeAgainShowsItsVideosOnce() {
        awaitRows(20);
        remakeView();
        // Leaves time for any request the rebuilt view starts; the row count must not grow.
        AppHost.idleFor(1000);
        assertEquals(20, ids().size());

        selectMenu("Hài kịch");
        awaitRows(8);
        remakeView();
        AppHost.idleFor(1000);
        assertEquals(8, ids().size());

        search("tết");
        awaitRows(3);
        remakeView();
        AppHost.idleFor(1000);
        assertEquals(3, ids().size());
    }

    @Test
    public void searchListsOnlyTheVideosWhoseTitleHoldsTheText() {
        search("tết");
        awaitRows(3);
        assertEquals(Arrays.asList("5", "3", "2"), ids());
    }

    /**
     * Favourites are read from the local database, so they show without waiting for the server.
     */
    @Test
    public void favouritesAreListedNewestFirstFreshOnResumeAndPlay() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"7", "9"}) {
            HaiObject video = new HaiObject();
            video.setId(id);
            video.setKeyVideo("key" + id);
            video.setTitle("Video " + id);
            db.addHai(video);
        }
        selectMenu(main.getString(R.string.favorite));
        // IDs 7 and 9 were added in that order, and the list shows the latest added first.
        assertEquals(Arrays.asList("9", "7"), ids());

        // Position 1 is video 7, and the player gets the video key that was stored with it.
        click(1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("7", play.getStringExtra("id"));
        assertEquals("key7", play.getStringExtra("INTENT_KEY_VIDEO_ID"));

        db.deleteHai("9");
        // Pausing and resuming reloads favourites from the database, so the deleted video
        // disappears.
        controller.pause().resume();
        assertEquals(Arrays.asList("7"), ids());
    }
}
