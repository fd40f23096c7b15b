/*
 * Sizes a VideoView so that a 9:16 portrait video fills its whole area, oversizing the view in one
 * dimension and shifting it to center the overflow. The constructors run init, which attaches the
 * completion and error listeners. startPlay sets the URI plus a prepared listener that starts
 * playback and reports onVideoStart, and onStop only forwards a stop event. Events go to an
 * optional VideoController. Each method first offers the call to its class's hotRunRedirect
 * through HotRunProxy, and skips its own body when the redirect supports the signature key.
 */
package com.sylara.umoney.ui.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.VideoController;

public class FullScreenVideoView extends VideoView {
	static HotRunRedirect hotRunRedirect;
	private VideoController videoController;

	/**
	 * Measured size after cropping. One dimension equals the available space and the other grows
	 * to keep 9:16.
	 */
	private float scaledHeight;

	private float scaledWidth;


	public FullScreenVideoView(Context context) {
		this(context, null);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setiVideoController(VideoController videoController) {
		this.videoController = videoController;
	}

	private void init() {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
				// The key here is "a:()V", while initListeners uses "b:()V". Each key maps one
				// method for the redirect.
				HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
				return;
			}
		}
		initListeners();
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
				HotRunProxy.accessDispatch(
						"onMeasure:(II)V",
						new Object[]{this, widthMeasureSpec, heightMeasureSpec}, hotRunRedirect
				);
				return;
			}
		}
		// With 0 as the minimum, getDefaultSize returns the spec size for exact and at-most specs
		// and 0 for unspecified ones. A zero height falls back to the 9:16 ratio, which gives a
		// height of 16/9 of the width.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		this.scaledWidth = (float) width;
		this.scaledHeight = (float) height;
		// 0.5625 = 9:16, the video's portrait aspect ratio
		float scale = height > 0 ? ((float) width) / ((float) height) : 0.5625f;
		// The area is narrower than 9:16, so height is kept, width grows and the view shifts left
		// by half the overflow. Example 1080x2400: scale 0.45, width 9*2400/16 = 1350,
		// translationX -(1350-1080)/2 = -135.
		if (scale < 0.5625f) {
			this.scaledWidth = (9.0f * ((float) height)) / 16.0f;
			setTranslationX((float) (-(((int) this.scaledWidth - width) / 2)));
		} else if (scale >= 0.5625f) {
			this.scaledHeight = (16.0f * ((float) width)) / 9.0f;
			setTranslationY((float) (-((((int) this.scaledHeight) - height) / 2)));
		}
		// Sizes are truncated to int, and the integer halving drops half a pixel when the overflow
		// is odd. For example, an overflow of 271 gives a shift of 135.
		setMeasuredDimension((int) this.scaledWidth, (int) this.scaledHeight);
	}

	public void startPlay(Uri uri) {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("startPlay:(Landroid/net/Uri;)V", hotRunRedirect)) {
				HotRunProxy.accessDispatch(
						"startPlay:(Landroid/net/Uri;)V", new Object[]{this, uri},
						hotRunRedirect
				);
				return;
			}
		}
		// Playback is started only in the prepared listener set below.
		setVideoURI(uri);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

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
                // Starts whether or not a controller is set. The controller hears onVideoStart
                // only after start has been called.
                start();
                if (videoController != null) {
                    videoController.onVideoStart();
                }
            }
        });
	}

	private void initListeners() {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
				HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
				return;
			}
		}
		// Registered once from the constructor, so these listeners stay in place across startPlay
		// calls, which replace only the prepared listener.
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
                if (videoController != null) {
                    videoController.onVideoComplete();
                }
            }
        });
		setOnErrorListener(new MediaPlayer.OnErrorListener() {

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
                // Returning false leaves the error unhandled, so VideoView carries on with its own
                // default error handling.
                return false;
            }
        });
	}

	/**
	 * Only forwards a stop event to the controller; playback is not stopped here.
	 */
	public void onStop() {
		if (hotRunRedirect != null) {
			if (HotRunProxy.isSupport("onStop:()V", hotRunRedirect)) {
				HotRunProxy.accessDispatch("onStop:()V", new Object[]{this}, hotRunRedirect);
				return;
			}
		}
		if (videoController != null) {
			videoController.onVideoStop();
		}
	}
}
