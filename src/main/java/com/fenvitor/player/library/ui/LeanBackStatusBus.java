package com.fenvitor.player.library.ui;

import rx.Observable;
import rx.subjects.PublishSubject;

/** Lean-back state of the video controls: true hides them, false shows them (BaseActivity.resetHideTimer). */
public class LeanBackStatusBus {

    private static final LeanBackStatusBus instance = new LeanBackStatusBus();

    private final PublishSubject<Boolean> subject = PublishSubject.create();

    public static LeanBackStatusBus getInstance() {
        return instance;
    }

    public void post(Boolean value) {
        subject.onNext(value);
    }

    public Observable<Boolean> observe() {
        return subject;
    }
}
