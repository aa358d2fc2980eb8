package com.fenvitor.player.library.managers.media;

/**
 * What is playing now: the title from the stream's metadata (or its fallback).
 */
public class TrackData {

    private final String title;

    public TrackData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "TrackData{" + title + "}";
    }
}
