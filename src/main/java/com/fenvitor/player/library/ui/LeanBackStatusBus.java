package com.fenvitor.player.library.ui;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Lean-back state of the video controls: true hides them (no touch for a while in full screen),
 * false shows them again. Posted by BaseActivity.resetHideTimer.
 */
public class LeanBackStatusBus {

    private static LeanBackStatusBus instance;

    private final Subject<Boolean, Boolean> subject =
            new SerializedSubject<>(PublishSubject.<Boolean>create());

    private LeanBackStatusBus() {
    }

    public static synchronized LeanBackStatusBus getInstance() {
        if (instance == null) {
            instance = new LeanBackStatusBus();
        }
        return instance;
    }

    public void post(Boolean leanBack) {
        subject.onNext(leanBack);
    }

    public Observable<Boolean> observe() {
        return subject;
    }
}
