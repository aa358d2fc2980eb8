/*
 * Pairs a stream entry with the TrackData read for it, as an immutable value that subscribers only
 * read.
 */
package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.Stream;

/**
 * New track data for an entry, published through PlayerManager.
 */
public class TrackDataEvent {

    private final Stream entry;
    private final TrackData trackData;

    public TrackDataEvent(Stream entry, TrackData trackData) {
        this.entry = entry;
        this.trackData = trackData;
    }

    public Stream getEntry() {
        return entry;
    }

    public TrackData getTrackData() {
        return trackData;
    }

    @Override
    public String toString() {
        // A null entry prints as "null" instead of throwing, because the id is read only when an
        // entry is present.
        return "TrackDataEvent{" + trackData + ", " + (entry != null ? entry.getId() : "null") + "}";
    }
}
