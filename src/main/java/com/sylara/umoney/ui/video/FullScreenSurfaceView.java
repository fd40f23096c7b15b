/*
 * Plays a video URI on this SurfaceView through a MediaPlayer that the view owns, and reports
 * progress to an optional VideoController. The constructor gets the audio manager, creates the
 * first player and attaches its listeners. startPlay then registers a surface callback, so the
 * data source is set and prepared only once the surface exists, and the player is released when
 * the surface goes away. The prepared listener starts playback muted, and openVolume and
 * closeVolume then switch the sound and audio focus. Every method first checks its class's
 * hotRunRedirect; when that reports support for the method's signature key, the call goes to
 * HotRunProxy and the local body is skipped.
 */
package com.sylara.umoney.ui.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.IOException;

import unnamed.VideoController;

public class FullScreenSurfaceView extends SurfaceView {
	/**
	 * While this is null, every method runs its own body. Each anonymous listener below declares
	 * its own field of the same name, so setting this one does not redirect them.
	 */
	static HotRunRedirect hotRunRedirect;
	/**
	 * Optional receiver of prepared, start, complete and error events. Every callback checks it
	 * for null at the moment the event arrives.
	 */
	private VideoController videoController;

	/**
	 * Set to null on surface destruction and rebuilt in surfaceCreated, so methods that use it
	 * outside those callbacks check for null first.
	 */
	private MediaPlayer mediaPlayer = null;

	AudioManager audioManager = null;

	public FullScreenSurfaceView(Context context, AttributeSet attrs, int def) {
		super(context, attrs, def);
		// Looked up once. Focus is requested in openVolume and given up when sound is closed,
		// playback completes or the surface is destroyed.
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// Must run after the player is created, because initListeners returns early while
		// mediaPlayer is null.
		initListeners();
	}

	public FullScreenSurfaceView(Context context) {
		this(context, null);
	}

	public FullScreenSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public void setiVideoController(VideoController videoController) {
		this.videoController = videoController;
	}

	/**
	 * Only registers a surface callback. The data source is set and prepared inside
	 * surfaceCreated, so playback waits until the surface exists.
	 */
	public void startPlay(final Context context, final Uri uri) {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("startPlay:(Landroid/content/Context;Landroid/net/Uri;)V"
					, hotRunRedirect)) {
				HotRunProxy.accessDispatch(
						"startPlay:(Landroid/content/Context;Landroid/net/Uri;)V",
						new Object[]{this, context, uri}, hotRunRedirect
				);
				return;
			}
		}
		getHolder().addCallback(new SurfaceHolder.Callback() {

            static HotRunRedirect hotRunRedirect;

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (hotRunRedirect != null) {
                    if (HotRunProxy.isSupport("surfaceCreated:(Landroid/view/SurfaceHolder;)V"
                            , hotRunRedirect)) {
                        HotRunProxy.accessDispatch(
                                "surfaceCreated:(Landroid/view/SurfaceHolder;)V",
                                new Object[]{this, holder}, hotRunRedirect
                        );
                        return;
                    }
                }
                try {
                    // surfaceDestroyed nulls the player, so a recreated surface needs a fresh
                    // instance; that instance gets the listeners set in initListeners.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        initListeners();
                    }
                    // prepareAsync returns at once, and playback begins later in the onPrepared
                    // listener.
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    // Attaches this view's own holder as the video output.
                    mediaPlayer.setDisplay(getHolder());
                } catch (IOException e) {
                    if (videoController != null) {
                        videoController.onVideoError();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (hotRunRedirect != null) {
                    if (HotRunProxy.isSupport("surfaceDestroyed:(Landroid/view/SurfaceHolder;)V"
                            , hotRunRedirect)) {
                        HotRunProxy.accessDispatch(
                                "surfaceDestroyed:(Landroid/view/SurfaceHolder;)V",
                                new Object[]{this, holder}, hotRunRedirect
                        );
                        return;
                    }
                }
                // The outer catch keeps any failure in reset or release from escaping the
                // callback.
                try {
                    if (audioManager != null) {
                        audioManager.abandonAudioFocus(null);
                    }
                    if (mediaPlayer != null) {
                        // stop throws IllegalStateException when the player was never prepared,
                        // for example when the surface goes away before onPrepared. It is caught
                        // on its own so that reset and release still run.
                        try {
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Turns full sound on and requests music-stream focus. It does nothing while no player exists,
	 * such as between surface destruction and the next surfaceCreated.
	 */
	public void openVolume() {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("openVolume:()V", hotRunRedirect)) {
				HotRunProxy.accessDispatch("openVolume:()V", new Object[]{this}, hotRunRedirect);
				return;
			}
		}
		if (mediaPlayer == null || audioManager == null) {
			return;
		}
		mediaPlayer.setVolume(1, 1);
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Mutes the player and gives focus back. With no player it returns before touching audio
	 * focus.
	 */
	public void closeVolume() {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("closeVolume:()V", hotRunRedirect)) {
				HotRunProxy.accessDispatch("closeVolume:()V", new Object[]{this}, hotRunRedirect);
				return;
			}
		}
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setVolume(0, 0);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
		}
	}

	private void initListeners() {
		if (hotRunRedirect != null) {
			// The signature key is "a:()V" rather than this method's name, so a redirect must be
			// registered under that key.
			if (HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
				HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
				return;
			}
		}
		// The current player, if any, gets these listeners.
		if (mediaPlayer == null) {
			return;
		}
		// These listeners are bound to this player instance. A new player built in surfaceCreated
		// calls this method again to get its own set.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            static HotRunRedirect hotRunRedirect;

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (hotRunRedirect != null) {
                    if (HotRunProxy.isSupport("onPrepared:(Landroid/media/MediaPlayer;)V"
                            , hotRunRedirect)) {
                        HotRunProxy.accessDispatch(
                                "onPrepared:(Landroid/media/MediaPlayer;)V",
                                new Object[]{this, mp}, hotRunRedirect
                        );
                        return;
                    }
                }
                // Without a controller the prepared player is never started, so playback depends
                // on setiVideoController having been called.
                if (videoController != null) {
                    // starts muted; openVolume() turns the sound on
                    mediaPlayer.start();
                    mediaPlayer.setVolume(0, 0);
                    videoController.onVideoPrepared();
                }
            }
        });

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            static HotRunRedirect hotRunRedirect;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (hotRunRedirect != null) {
                    if (HotRunProxy.isSupport("onCompletion:(Landroid/media/MediaPlayer;)V"
                            , hotRunRedirect)) {
                        HotRunProxy.accessDispatch(
                                "onCompletion:(Landroid/media/MediaPlayer;)V",
                                new Object[]{this, mp}, hotRunRedirect
                        );
                        return;
                    }
                }
                // Completion also drops audio focus, whether or not a controller is set.
                if (videoController != null) {
                    videoController.onVideoComplete();
                }
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            }
        });
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            static HotRunRedirect hotRunRedirect;

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (hotRunRedirect != null) {
                    if (HotRunProxy.isSupport("onError:(Landroid/media/MediaPlayer;II)Z"
                            , hotRunRedirect)) {
                        return (boolean) HotRunProxy.accessDispatch(
                                "onError:(Landroid/media/MediaPlayer;II)Z",
                                new Object[]{this, mp, what, extra}, hotRunRedirect
                        );
                    }
                }
                if (videoController != null) {
                    videoController.onVideoError();
                }
                // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
                // completion listener too. The controller then sees onVideoError followed by
                // onVideoComplete.
                return false;
            }
        });
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            static HotRunRedirect hotRunRedirect;

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (hotRunRedirect != null) {
                    if (HotRunProxy.isSupport("onInfo:(Landroid/media/MediaPlayer;II)Z"
                            , hotRunRedirect)) {
                        return (boolean) HotRunProxy.accessDispatch(
                                "onInfo:(Landroid/media/MediaPlayer;II)Z",
                                new Object[]{this, mp, what, extra}, hotRunRedirect
                        );
                    }
                }
                if (videoController != null) {
                    // Only the first-frame rendering event is reported. Every other info code is
                    // ignored and returned as unhandled.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoController.onVideoStart();
                    }
                }
                return false;
            }
        });
	}

}
