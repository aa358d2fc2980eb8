package com.fenvitor.player.library.ui;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Reports the full-screen state after it changed (true = full screen).
 *
 * <p>Subscribers get only the changes posted after they subscribe: PlayerViewVideoUtil subscribes
 * before it has a stream and would fail on a replayed value. The last posted state is kept for
 * {@link #isFullScreen()} (false until something is posted).
 */
public class FullScreenStatusBus {

    private static FullScreenStatusBus instance;

    private final Subject<Boolean, Boolean> subject =
            new SerializedSubject<>(PublishSubject.<Boolean>create());

    private volatile boolean fullScreen = false;

    private FullScreenStatusBus() {
    }

    public static synchronized FullScreenStatusBus getInstance() {
        if (instance == null) {
            instance = new FullScreenStatusBus();
        }
        return instance;
    }

    public void post(Boolean fullScreen) {
        this.fullScreen = fullScreen != null && fullScreen;
        subject.onNext(fullScreen);
    }

    public Observable<Boolean> observe() {
        return subject;
    }

    /** The last posted state; false before any post. */
    public boolean isFullScreen() {
        return fullScreen;
    }
}
