package com.fenvitor.player.library.ui.engine.views.settings;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Bus for clicks on settings items (posted by SettingsItemAdapter).
 */
public class SettingsEventBus {

    private static final SettingsEventBus instance = new SettingsEventBus();

    private final PublishSubject<SettingsItem> subject = PublishSubject.create();

    public static SettingsEventBus getInstance() {
        return instance;
    }

    public void post(SettingsItem item) {
        subject.onNext(item);
    }

    /** The items posted from now on that are instances of itemClass. */
    public Observable<SettingsItem> observeEvents(Class<? extends SettingsItem> itemClass) {
        return subject.filter(itemClass::isInstance);
    }
}
