package com.fenvitor.player.library.ui;

import rx.Observable;
import rx.subjects.PublishSubject;

/** The full-screen state after each change (true = full screen); only changes after subscribing. */
public class FullScreenStatusBus {

    private static final FullScreenStatusBus instance = new FullScreenStatusBus();

    private final PublishSubject<Boolean> subject = PublishSubject.create();

    public static FullScreenStatusBus getInstance() {
        return instance;
    }

    public void post(Boolean value) {
        subject.onNext(value);
    }

    public Observable<Boolean> observe() {
        return subject;
    }
}
