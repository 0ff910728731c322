/*
 * Test helper that looks up the YouTubeFragment by R.id.fragment_youtube and casts its player
 * field to StandInPlayer. The lookup throws if the fragment is absent, and the cast throws if the
 * field holds another player type.
 */
package com.lansanex.funnyvideo.fragment;

import android.support.v4.app.FragmentActivity;

import com.google.android.youtube.player.YouTubePlayerSupportFragment.StandInPlayer;
import com.lansanex.funnyvideo.R;

/** Reaches the player that the screen's YouTubeFragment was handed. */
public final class YouTubeFragments {
    private YouTubeFragments() {
    }

    public static StandInPlayer playerOf(FragmentActivity activity) {
        YouTubeFragment fragment = (YouTubeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_youtube);
        return (StandInPlayer) fragment.player;
    }
}
