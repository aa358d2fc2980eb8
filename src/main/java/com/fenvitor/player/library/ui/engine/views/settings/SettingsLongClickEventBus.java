package com.fenvitor.player.library.ui.engine.views.settings;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Bus for long clicks on settings items, posted by SettingsItemAdapter.
 */
public class SettingsLongClickEventBus {

    private static SettingsLongClickEventBus instance;

    private final Subject<SettingsItem, SettingsItem> subject =
            new SerializedSubject<>(PublishSubject.<SettingsItem>create());

    public static synchronized SettingsLongClickEventBus getInstance() {
        if (instance == null) {
            instance = new SettingsLongClickEventBus();
        }
        return instance;
    }

    private SettingsLongClickEventBus() {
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
