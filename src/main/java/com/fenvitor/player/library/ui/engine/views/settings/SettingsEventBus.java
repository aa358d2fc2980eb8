package com.fenvitor.player.library.ui.engine.views.settings;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Bus for clicks on settings items, posted by SettingsItemAdapter.
 */
public class SettingsEventBus {

    private static SettingsEventBus instance;

    private final Subject<SettingsItem, SettingsItem> subject =
            new SerializedSubject<>(PublishSubject.<SettingsItem>create());

    public static synchronized SettingsEventBus getInstance() {
        if (instance == null) {
            instance = new SettingsEventBus();
        }
        return instance;
    }

    private SettingsEventBus() {
    }

    public void post(SettingsItem item) {
        subject.onNext(item);
    }

    /**
     * The items posted from now on that are instances of the given class (subclasses included).
     */
    public <T extends SettingsItem> Observable<SettingsItem> observeEvents(final Class<T> itemClass) {
        return subject.filter(itemClass::isInstance);
    }
}
