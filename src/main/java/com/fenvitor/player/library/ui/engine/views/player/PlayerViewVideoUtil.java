/*
 * Manages the video area of a player panel: it sizes the video frame for the inline panel layout
 * or for fullscreen, chooses which surface is shown for the bound stream (the YouTube view, the
 * Dailymotion container, or a Media3 view created on first use), and turns device tilt into
 * fullscreen requests. showStream binds a Stream and then shows or hides the frame, and
 * showVideoPlayer and adjustVideoUI both read that bound entry. Fullscreen state arrives from
 * FullScreenStatusBus and triggers a relayout. The orientation listener only posts requests to
 * FullScreenRequestBus and never changes the layout itself. clean unsubscribes both bus
 * subscriptions, releases the YouTube view and clears playerView.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.media.VideoUtils;
import com.fenvitor.player.library.ui.BaseActivity;
import com.fenvitor.player.library.ui.FullScreenRequestBus;
import com.fenvitor.player.library.ui.FullScreenStatusBus;
import com.fenvitor.player.library.ui.LeanBackStatusBus;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsUtils;
import com.fenvitor.playerlibrary.model.Stream;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PlayerViewVideoUtil {
    private static final String TAG = "PlayerViewVideoUtil";

    /**
     * Owning panel, used for its context and content view. clean sets it to null.
     */
    private PlayerView playerView;
    private ViewGroup mainView;
    private RelativeLayout videoFrame;
    private View miniButton, videoOverlay;
    private FrameLayout exoViewContainer;
    private androidx.media3.ui.PlayerView exoView;
    private ImageView miniButtonPlay;
    private YouTubePlayerView youtubeFragment;
    private TextView bottomStreamName, bottomChannelName;
    private FrameLayout dmPlayer;
    private VideoView videoView;
    private int displayHeight, displayWidth;
    /**
     * Mirrors the last value received from FullScreenStatusBus. The overlay touch listener and
     * adjustVideoUI read it to pick behaviour.
     */
    private boolean fullScreen = false;
    /**
     * Stream bound by showStream. It is null until the first bind, and adjustVideoUI and
     * showVideoPlayer call entry.getType() without a null check.
     */
    private Stream entry;
    private OrientationEventListener orientationEventListener;
    
    /**
     * Angle at the last accepted orientation change. Starting at 1000 puts every real reading (0
     * to 359) more than 20 degrees away, so the first tilt passes that test.
     */
    private int orientationAngle = 1000;
    private int currentOrientation;
    private static final long MIN_ORIENTATION_CHANGE_DELAY = 2000; // 2 seconds
    /**
     * Starting at 0 means the 2 s wait has already passed when the first reading arrives.
     */
    private long lastOrientationChange = 0;

    private Subscription fullScreenStatusSubscription;
    private Subscription leanbackStatusSubscription;

    /**
     * Finds the child views by id in the panel's content view and records the display size once,
     * then applies the initial layout. displayHeight and displayWidth are not read again after
     * this.
     */
    PlayerViewVideoUtil(PlayerView playerView) {
        this.playerView = playerView;

        View view = playerView.getContentView();

        this.mainView = (ViewGroup) view;
        this.videoFrame = view.findViewById(R.id.video_frame);
        this.miniButton = view.findViewById(R.id.mini_button);
        this.exoViewContainer = view.findViewById(R.id.exo_view_container);
        this.videoOverlay = view.findViewById(R.id.overlay);

        // Controls
        this.miniButtonPlay = view.findViewById(R.id.mini_button_play);

        // Youtube
        this.youtubeFragment = view.findViewById(R.id.youtube_fragment);
        this.bottomStreamName = view.findViewById(R.id.stream_name);
        this.bottomChannelName = view.findViewById(R.id.channel_name);
        this.dmPlayer = view.findViewById(R.id.dm_player_view);
        this.videoView = view.findViewById(R.id.videoView);

        DisplayMetrics displayMetrics = playerView.getContext().getResources().getDisplayMetrics();
        this.displayHeight = displayMetrics.heightPixels;
        this.displayWidth = displayMetrics.widthPixels;
        prepareVideoPlayer();
    }

    /**
     * Lazily creates the Media3 PlayerView only when needed.
     */
    private androidx.media3.ui.PlayerView getOrCreateExoView() {
        if (exoView == null && playerView != null && exoViewContainer != null) {
            Log.d(TAG, "Creating ExoPlayer view lazily");
            exoView = new androidx.media3.ui.PlayerView(playerView.getContext());
            exoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ));
            exoViewContainer.addView(exoView);

            // Notify VideoUtils that a new view was created
            VideoUtils.getInstance().setExoPlayerView(exoView);
        }
        return exoView;
    }

    private void prepareVideoPlayer() {
        final RelativeLayout.LayoutParams videoFrameParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();

        videoFrame.setBackground(null);
        // Inline height is half the display minus 1.5 banner heights. For example, displayHeight
        // 1920 and a 50 px banner give 960 - 75 = 885. The halving is integer division before the
        // float subtraction.
        videoFrameParams.height = (int) (displayHeight / 2 - playerView.getContext().getResources().getDimension(R.dimen.an_banner_ad_height) * 1.5);
        videoFrameParams.width = displayWidth;
        videoFrameParams.topMargin = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_player_top_bar_height);

        // Returning false lets the touch continue to views underneath. In fullscreen each touch
        // restarts the activity's hide timer, which requires the context to be a BaseActivity.
        videoOverlay.setOnTouchListener((view, motionEvent) -> {
            if(fullScreen){
                ((BaseActivity)playerView.getContext()).resetHideTimer();
            }
            return false;
        });
        // Hands the YouTube, Dailymotion and VideoView surfaces to the VideoUtils singleton, which
        // plays into them.
        VideoUtils.getInstance().setYoutubeFragment(youtubeFragment);
        VideoUtils.getInstance().setDMContainer(dmPlayer);
        VideoUtils.getInstance().setVideoView(videoView);

        orientationEventListener = new OrientationEventListener(playerView.getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if(playerView == null) return; // Dismissed
                //Do nothing if screen rotation is disabled
                if (Settings.System.getInt(
                        playerView.getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                    return;
                }

                // A negative angle is OrientationEventListener's unknown value, reported when the
                // device lies flat. Tilt is ignored unless the panel is open and the bound entry
                // is a video stream.
                if (orientation < 0 || !playerView.isOpened() || !ProgramsUtils.isVideoStream(entry)) {
                    return;
                }
                int newOrientation;
                // Angles 0..59 and 316..359 are portrait. The exact bounds 60, 135, 225 and 315
                // fall to the inner else and give ORIENTATION_UNDEFINED.
                if (orientation <= 315 && orientation >= 60) { // test quadrants
                    if (orientation > 60 && orientation < 135) {
                        newOrientation = Configuration.ORIENTATION_LANDSCAPE;
                    } else if (orientation > 135 && orientation < 225) {
                        newOrientation = 3;
                    } else if (orientation > 225 && orientation < 315) {
                        newOrientation = 4;
                    } else {
                        newOrientation = Configuration.ORIENTATION_UNDEFINED;
                    }
                } else {
                    newOrientation = Configuration.ORIENTATION_PORTRAIT;
                }

                // All three must hold: the bucket differs, the raw angle moved more than 20
                // degrees from the last accepted angle, and over 2000 ms have passed. For example,
                // after landscape is accepted at 90, a reading of 340 two and a half seconds later
                // differs by 250 degrees and posts false. Raw angles are compared, so 355 and 5
                // count as 350 apart.
                if (currentOrientation != newOrientation && (Math.abs(orientation - orientationAngle) > 20) &&
                        (System.currentTimeMillis() - lastOrientationChange > MIN_ORIENTATION_CHANGE_DELAY)) {
                    orientationAngle = orientation;

                    currentOrientation = newOrientation;
                    lastOrientationChange = System.currentTimeMillis();
                    // Bucket 3 and ORIENTATION_UNDEFINED post nothing. They still update
                    // currentOrientation and the timestamp, which starts the 2 s wait.
                    switch (currentOrientation) {
                        // ORIENTATION_LANDSCAPE covers angles between 60 and 135. Both landscape
                        // buckets, this one and 4, request fullscreen.
                        case Configuration.ORIENTATION_LANDSCAPE:
                            FullScreenRequestBus.getInstance().post(true);
                            break;
                        case Configuration.ORIENTATION_PORTRAIT:
                            FullScreenRequestBus.getInstance().post(false);
                            break;
                        case 4: //Landscape 2
                            FullScreenRequestBus.getInstance().post(true);
                            break;
                    }
                }
            }
        };
        // Hide/Show video controllers
        this.leanbackStatusSubscription = LeanBackStatusBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> {
                    // Show/hide ExoPlayer controls based on LeanBack status
                    if (exoView != null) {
                        if (enabled) {
                            exoView.setUseController(false);
                        } else {
                            exoView.setUseController(true);
                        }
                    }
                }, throwable -> throwable.printStackTrace());

        // Has no observeOn, so adjustVideoUI runs on whatever thread the bus emits on.
        fullScreenStatusSubscription = FullScreenStatusBus.getInstance()
            .observe()
            .subscribe(isFullScreen -> {
                Log.d(TAG, "setFullScreen=" + isFullScreen);
                fullScreen = isFullScreen;
                adjustVideoUI();
            }, throwable -> throwable.printStackTrace());

        // The frame starts hidden with the orientation listener disabled until a video stream is
        // shown.
        hideVideoPlayer();
    }

    /**
     * Applies the layout for the current fullScreen flag. The inline branch also works out the
     * mini size passed to the transformer util, which sizes the transparent touch areas.
     */
    private void adjustVideoUI() {
        final RelativeLayout.LayoutParams videoFrameParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();

        if (!fullScreen) {
            videoFrame.setBackground(null);
            videoFrameParams.height = (int) (displayHeight / 2 - playerView.getContext().getResources().getDimension(R.dimen.an_banner_ad_height) * 1.5);
            videoFrameParams.width = displayWidth;
            videoFrameParams.topMargin = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_player_top_bar_height);
            Log.d(TAG, "setTopMargin " + videoFrameParams.topMargin);

            int destHeight, destWidth;
            if(entry.getType() == Stream.TypeEnum.YOUTUBE){
                destHeight = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_youtube_height);
                destWidth = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_youtube_width);
            }
            else {
                destHeight = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_height_video) - playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_padding_half) * 2;
                // Keeps the frame's aspect ratio at the panel height. For example, displayWidth
                // 1080, destHeight 300 and a frame height of 885 give 1080*300/885 = 366 in
                // integer math.
                destWidth = displayWidth * destHeight / videoFrameParams.height;
            }
            miniButton.setVisibility(View.VISIBLE);

            // For resizing the transparent touch intercepts
            if(playerView.getTransformerUtil() != null)
                playerView.getTransformerUtil().updateVideoSize(destWidth, destHeight);

            if (exoView != null) {
                exoView.setUseController(false);
            }
            // Undoes the centring added by the fullscreen branch.
            videoFrameParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            videoFrame.setBackgroundColor(Color.BLACK);
            videoFrameParams.topMargin = 0;

            DisplayMetrics metrics = new DisplayMetrics();
            // Unlike the sizes cached in the constructor, these metrics are read fresh on every
            // fullscreen relayout.
            playerView.getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int statusBarHeight = getStatusBarHeight(videoFrame.getContext());
            int navigationBarHeight = getNavigationBarHeight(videoFrame.getContext());

            // The longer side always becomes the width, whatever the current rotation. For
            // example, 1080x2220 metrics give 2220 wide and 1080 high.
            int correctWidth = Math.max(metrics.heightPixels, metrics.widthPixels);
            int correctHeight = Math.min(metrics.heightPixels, metrics.widthPixels);

            // YouTube loses the status bar height from its height. Other types are widened by the
            // navigation bar height instead, so with a 126 px bar 2220 becomes 2346.
            if(entry.getType() == Stream.TypeEnum.YOUTUBE) {
                correctHeight -= statusBarHeight; // Reducing Only statusBarHeight for YouTube Fullscreen
            }
            else{
                correctWidth += navigationBarHeight;
            }

            videoFrameParams.height = correctHeight; // Fullscreen
            videoFrameParams.width = correctWidth;
            videoFrameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            miniButton.setVisibility(View.GONE);

            if (exoView != null) {
                exoView.setUseController(true);
            }
        }
    }

    /**
     * Looks up the platform status_bar_height dimen. getIdentifier returns 0 when it is not found,
     * and the method then returns 0.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;

        int resourceId = context.getResources().getIdentifier
                ("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Same lookup for navigation_bar_height, also 0 when the resource is absent.
     */
    private int getNavigationBarHeight(Context context) {
        int result = 0;

        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Hide exoPlayer
    void hideVideoPlayer() {
        miniButtonPlay.setClickable(true);


        // The play button is hidden only while the panel is open. Otherwise it keeps its current
        // visibility and just becomes clickable.
        if (playerView.isOpened()) {
            miniButtonPlay.setVisibility(View.GONE);
        }

        miniButton.bringToFront();
        // Removing the frame and re-adding it at index 0 moves it to the bottom of mainView's
        // drawing order, beneath its siblings.
        mainView.removeView(videoFrame);
        mainView.addView(videoFrame, 0);
        // INVISIBLE keeps the frame's layout space. Disabling the listener stops tilt from
        // requesting fullscreen while no video is shown.
        videoFrame.setVisibility(View.INVISIBLE);
        orientationEventListener.disable();

        // Name labels collapse to one line while no video is shown. showVideoPlayer allows 3 and 2
        // lines.
        bottomStreamName.setMaxLines(1);
        bottomChannelName.setMaxLines(1);

        if(playerView.getTransformerUtil() != null)
            playerView.getTransformerUtil().hideVideoPlayer();
    }
    // Show exoPlayer and resize for Stream type
    void showVideoPlayer() {
        // Any throwable, including one from a null entry, is printed and the remaining steps are
        // skipped. The frame is sized before it is made visible.
        try {
            Log.d(TAG, "showVideoPlayer " + entry.getType());
            adjustVideoUI(); // Resize screen
            miniButtonPlay.setClickable(false);

            miniButton.bringToFront();
            videoFrame.bringToFront(); // set on top


            videoFrame.setVisibility(View.VISIBLE);
            // YouTube: the overlay and Dailymotion container are hidden and the YouTube view is
            // raised inside the frame.
            if (entry.getType() == Stream.TypeEnum.YOUTUBE) {
                if(exoView != null) videoFrame.removeView(exoView);
                videoOverlay.setVisibility(View.GONE); // Hide overlay if shown
                dmPlayer.setVisibility(View.GONE);

                if (youtubeFragment != null) {
                    youtubeFragment.setVisibility(View.VISIBLE);
                    youtubeFragment.bringToFront();
                }
            } else if (entry.getType() == Stream.TypeEnum.DAILYMOTION) {
                if(youtubeFragment != null) youtubeFragment.setVisibility(View.GONE);
                if(exoView != null) videoFrame.removeView(exoView);
                videoOverlay.setVisibility(View.GONE);
                dmPlayer.setVisibility(View.VISIBLE);
                dmPlayer.bringToFront();
            } else { // Normal exo
                // Create ExoPlayer view lazily if needed
                final androidx.media3.ui.PlayerView v = getOrCreateExoView();
                if (v != null && v.getParent() == null) {
                    videoFrame.addView(v, 0); // Add as the first view
                }

                if (v != null) {
                    v.bringToFront();
                }

                videoOverlay.setVisibility(View.VISIBLE);
                dmPlayer.setVisibility(View.GONE);
                if (youtubeFragment != null) youtubeFragment.setVisibility(View.GONE);
            }
            // Tilt handling is active only while a video is shown and is disabled again by
            // hideVideoPlayer.
            orientationEventListener.enable();
            if(playerView.getTransformerUtil() != null)
                playerView.getTransformerUtil().showVideoPlayer(entry.getType() == Stream.TypeEnum.YOUTUBE);

            bottomStreamName.setMaxLines(3);
            bottomChannelName.setMaxLines(2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Bind the entry
    void showStream(Stream entry) {
        // Assigned before the post so the delayed check reads the latest binding.
        this.entry = entry;
        if (Util.isVideo(entry) ) {
            // Showing is posted to run later on the UI thread, while hiding runs at once. The
            // posted call reads entry when it runs, so it shows nothing if a non-video stream was
            // bound meanwhile.
            videoView.post(() -> {
                if (Util.isVideo(this.entry)) showVideoPlayer();
            });
        } else {
            hideVideoPlayer();
        }
    }

    /**
     * While the panel is closed the frame no longer takes clicks. onPanelOpened restores them.
     */
    void onPanelClosed() {
        videoFrame.setClickable(false);
    }

    /**
     * Tears down listeners and references in turn. Each step checks for null, so calling it a
     * second time skips work that is already done.
     */
    public void clean() {
        Log.d(TAG, "clean");
        if (this.orientationEventListener != null) {
            this.orientationEventListener.disable();
            this.orientationEventListener = null;
        }
        if(youtubeFragment != null){
            try {
                this.youtubeFragment.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.youtubeFragment = null;
        }
        if (this.fullScreenStatusSubscription != null) {
            this.fullScreenStatusSubscription.unsubscribe();
            this.fullScreenStatusSubscription = null;
        }
        if (exoView != null) {
            // Detaches any controller visibility listener from the Media3 view.
            exoView.setControllerVisibilityListener((androidx.media3.ui.PlayerView.ControllerVisibilityListener) null);
        }
        if(this.leanbackStatusSubscription != null) {
            this.leanbackStatusSubscription.unsubscribe();
            this.leanbackStatusSubscription = null;
        }
        // Clears the singleton's reference so it no longer holds this panel's Media3 view.
        VideoUtils.getInstance().setExoPlayerView(null);
        this.playerView = null;
    }

    /**
     * Makes the frame clickable again while the panel is open, the opposite of onPanelClosed.
     */
    void onPanelOpened() {
        videoFrame.setClickable(true);
    }

}
