/*
 * The main screen shows one video list at a time in frame_container and swaps it from the toolbar
 * menu for all videos, a category, favourites or a search result. It also puts an interstitial ad
 * in front of playback. showAds keeps the tapped item in haiObjectToPlay, then either shows the ad
 * or opens the player at once. When the ad is shown, its onAdClosed listener loads the next ad and
 * then plays the kept item. The ad unit ID and the click threshold are read from the "MyPrefs"
 * preferences, and CountClick holds the running click count.
 */
package com.lansanex.funnyvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lansanex.funnyvideo.app.CountClick;
import com.lansanex.funnyvideo.fragment.RequestAllVideoFragment;
import com.lansanex.funnyvideo.fragment.RequestCategory;
import com.lansanex.funnyvideo.fragment.RequestHobbyFragment;
import com.lansanex.funnyvideo.fragment.RequestSearch;
import com.lansanex.funnyvideo.model.HaiObject;

public class FunnyClip extends AppCompatActivity {
    /**
     * Group ID given to the menu items added one per category, so onOptionsItemSelected can tell
     * them from menu_main's items without knowing their IDs.
     */
    private static final int GROUP_CATEGORY = 1;
    private InterstitialAd interstitialAd;
    /**
     * Holds the tapped item from showAds until the ad closes, because onAdClosed gets no argument
     * telling it what to play.
     */
    private HaiObject haiObjectToPlay;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);

        // The ad unit ID and the click threshold below come from this preferences file; when a key
        // was never stored, the default passed to the getter is used instead.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(sharedpreferences.getString(FlashActivityFunnyClip.TAG_FIRST_INTERTITIAL, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial is used up, so a new one is requested here for the next
                // time showAds finds the threshold reached.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // Playback starts only after the ad is closed, so the user sees the ad before the
                // video.
                playVideo(haiObjectToPlay);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Only on a fresh start: after recreation the fragment manager restores the last shown
        // list, and adding the all-videos list again would replace it.
        if (savedInstanceState == null) {
            showFragment(new RequestAllVideoFragment(), getResources().getString(R.string.all_video));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each category string becomes a menu item whose title is both the label and the value
        // passed to RequestCategory; these items have item ID Menu.NONE.
        for (String category : getResources().getStringArray(R.array.categories)) {
            menu.add(GROUP_CATEGORY, Menu.NONE, Menu.NONE, category);
        }
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checked before the switch because category items all have item ID Menu.NONE, which no
        // case can match.
        if (item.getGroupId() == GROUP_CATEGORY) {
            showFragment(RequestCategory.newInstance(item.getTitle().toString()), item.getTitle());
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_favorite:
                showFragment(new RequestHobbyFragment(), item.getTitle());
                return true;
            case R.id.action_search:
                showSearchDialog();
                return true;
            case R.id.action_contact:
                startActivity(new Intent(this, ContactActivityFunnyClip.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * replace keeps a single list in the container. The title is set at once, even though the
     * commit runs later on the main looper.
     */
    private void showFragment(Fragment fragment, CharSequence title) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
        setTitle(title);
    }

    private void showSearchDialog() {
        final EditText edtSearch = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search)
                .setView(edtSearch)
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edtSearch.getText().toString().trim();
                        // Text that is empty after trimming just closes the dialog and leaves the
                        // current list in place.
                        if (text.length() > 0) {
                            showFragment(RequestSearch.newInstance(text), text);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Plays the clicked video, after the interstitial when one is loaded and
     * the clicks counted since the last one reached the "count" of the config.
     */
    public void showAds(HaiObject haiObject) {
        haiObjectToPlay = haiObject;
        // Example: with a stored count of 3 and the counter at 3, the ad shows and the counter
        // goes back to 0. If no ad is loaded yet, the video plays directly and the counter is left
        // unchanged.
        if (interstitialAd.isLoaded()
                && CountClick.getCountADS() >= sharedpreferences.getInt(FlashActivityFunnyClip.TAG_COUNT_TO_SHOW_ADS, 5)) {
            CountClick.resetCountADS();
            interstitialAd.show();
        } else {
            playVideo(haiObject);
        }
    }

    /**
     * The extra keys here are the ones the player screen reads; the player test builds its intents
     * with the same keys.
     */
    private void playVideo(HaiObject haiObject) {
        Intent requestIntent = new Intent(this, PlayVideoActivityFunnyVideo.class);
        requestIntent.putExtra("INTENT_KEY_VIDEO_ID", haiObject.getKeyVideo());
        requestIntent.putExtra("id", haiObject.getId());
        requestIntent.putExtra("title", haiObject.getTitle());
        requestIntent.putExtra("link_image", haiObject.getLinkImage());
        requestIntent.putExtra("content", haiObject.getContent());
        startActivity(requestIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
