// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (the player is not rebuilt):
// initialize() hands the listener a player that records the video it loads, play/pause and full screen.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final StandInPlayer player = new StandInPlayer();

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Reports success at once and ignores the developer key, unlike the real fragment, which
        // initializes the player through the YouTube service and can report failure.
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    /** The recording player. */
    public static class StandInPlayer implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        public String getVideoId() {
            return videoId;
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
