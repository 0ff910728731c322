/*
 * Embeds a YouTube player for one video id and lets the host activity's back button leave
 * fullscreen first. The id comes from saved state or, failing that, from the arguments set by
 * newInstance, and onCreate starts player initialization with the developer key. The success
 * callback stores the player, tracks fullscreen changes and loads the video. When a player call
 * throws IllegalStateException, the fragment initializes again. The host calls doBack through the
 * registered listener, and doBack reads the fullscreen flag that the player keeps current.
 */
package com.lansanex.funnyvideo.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lansanex.funnyvideo.PlayVideoActivityFunnyVideo;
import com.lansanex.funnyvideo.R;

public class YouTubeFragment extends YouTubePlayerSupportFragment
    implements YouTubePlayer.OnInitializedListener, PlayVideoActivityFunnyVideo.OnBackPressedListener {
  private static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
  private static final int RECOVERY_DIALOG_REQUEST = 1;
  private String mVideoId;
  YouTubePlayer player;
  Boolean fullScreen = false;

  public static YouTubeFragment newInstance(String videoId) {
    YouTubeFragment playerYouTubeFragment = new YouTubeFragment();
    Bundle arguments = new Bundle();
    arguments.putString(KEY_VIDEO_ID, videoId);
    playerYouTubeFragment.setArguments(arguments);

    return playerYouTubeFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();

    // Saved state takes precedence over arguments, so an id changed through setVideoId survives
    // recreation.
    if (savedInstanceState != null &&
	savedInstanceState.containsKey(KEY_VIDEO_ID)) {

      mVideoId = savedInstanceState.getString(KEY_VIDEO_ID);
    } else if (arguments != null && arguments.containsKey(KEY_VIDEO_ID)) {
      mVideoId = arguments.getString(KEY_VIDEO_ID);
    }

    initialize(getString(R.string.DEVELOPER_KEY), this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The host must be PlayVideoActivityFunnyVideo; with any other activity this cast throws.
    super.onViewCreated(view, savedInstanceState);
    ((PlayVideoActivityFunnyVideo) getActivity()).setOnBackPressedListener(this);
  }

  /**
   * Re-initializes so that the next success callback loads the new id.
   */
  public void setVideoId(String videoId) {
    mVideoId = videoId;
    initialize(getString(R.string.DEVELOPER_KEY), this);
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                      YouTubePlayer youTubePlayer,
                                      boolean wasRestored) {
    player = youTubePlayer;
    //  adding listener

    if (mVideoId != null) {
      // A restored player already holds its video, so it only resumes playback instead of loading
      // the video again.
      if (wasRestored) {
	youTubePlayer.play();
      } else {
	youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

	  @Override
	  public void onFullscreen(boolean b) {
	    fullScreen = b;
	  }
	});
	// The player can throw IllegalStateException once it has been released; starting
	// initialization again delivers a fresh player back to this callback.
	try {
	  youTubePlayer.loadVideo(mVideoId);
	} catch (IllegalStateException e) {
	  initialize(getString(R.string.DEVELOPER_KEY), this);
	}

      }
    }
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
                                      YouTubeInitializationResult
                                          errorReason) {
    // Recoverable errors show the library's resolution dialog under RECOVERY_DIALOG_REQUEST; any
    // other error shows only a toast.
    if (errorReason.isUserRecoverableError()) {
      errorReason.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
    } else {
      Toast.makeText(getActivity(), R.string.error_init_failure,
                     Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (player != null) {
      try {
	player.pause();
      } catch (IllegalStateException e) {

	initialize(getString(R.string.DEVELOPER_KEY), this);
      }

    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(KEY_VIDEO_ID, mVideoId);
  }

  /**
   * Returns true when the back press was used to leave fullscreen, and false to let the activity
   * handle it. The flag is only updated by the listener set in onInitializationSuccess.
   */
  @Override
  public Boolean doBack() {
    Log.d("BackPress","Fragment click");
    if (fullScreen) {
      if (player != null) {
	try {

	  player.setFullscreen(false);
	} catch (IllegalStateException e) {
	  initialize(getString(R.string.DEVELOPER_KEY), this);
	}
      }

      return true;
    } else {
      return false;
    }
  }
}
