package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.Stream;

/**
 * A playback state change of one entry, published through PlayerManager.
 */
public class EntryEvent {

    /**
     * The states an entry goes through while it plays.
     */
    public enum State {
        PREPARING,
        STARTED,
        PAUSED,
        STOPPED,
        ERROR,
        END
    }

    private final Stream entry;
    private final State state;

    public EntryEvent(Stream entry, State state) {
        this.entry = entry;
        this.state = state;
    }

    /**
     * The entry the event is about; null means nothing is loaded.
     */
    public Stream getEntry() {
        return entry;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "EntryEvent{" + state + ", " + (entry != null ? entry.getId() : "null") + "}";
    }
}
