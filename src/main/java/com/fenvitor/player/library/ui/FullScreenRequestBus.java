package com.fenvitor.player.library.ui;

import rx.Observable;
import rx.subjects.PublishSubject;

/** Requests to enter (true) or leave (false) full screen; SingleScreenActivity acts on them. */
public class FullScreenRequestBus {

    private static final FullScreenRequestBus instance = new FullScreenRequestBus();

    private final PublishSubject<Boolean> subject = PublishSubject.create();

    public static FullScreenRequestBus getInstance() {
        return instance;
    }

    public void post(Boolean value) {
        subject.onNext(value);
    }

    public Observable<Boolean> observe() {
        return subject;
    }
}
