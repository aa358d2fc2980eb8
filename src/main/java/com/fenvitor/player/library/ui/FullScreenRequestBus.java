package com.fenvitor.player.library.ui;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Requests to enter (true) or leave (false) full screen. The hosting activity
 * (SingleScreenActivity) acts on them and then reports the result on FullScreenStatusBus.
 */
public class FullScreenRequestBus {

    private static FullScreenRequestBus instance;

    private final Subject<Boolean, Boolean> subject =
            new SerializedSubject<>(PublishSubject.<Boolean>create());

    private FullScreenRequestBus() {
    }

    public static synchronized FullScreenRequestBus getInstance() {
        if (instance == null) {
            instance = new FullScreenRequestBus();
        }
        return instance;
    }

    public void post(Boolean fullScreen) {
        subject.onNext(fullScreen);
    }

    public Observable<Boolean> observe() {
        return subject;
    }
}
