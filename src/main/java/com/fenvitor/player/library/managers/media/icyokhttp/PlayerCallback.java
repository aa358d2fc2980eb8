package com.fenvitor.player.library.managers.media.icyokhttp;

/**
 * Receives the metadata of an ICY (Shoutcast/Icecast) stream, one key and value at a time,
 * for example "StreamTitle" and "Artist - Song".
 */
public interface PlayerCallback {

    void playerMetadata(String key, String value);
}
