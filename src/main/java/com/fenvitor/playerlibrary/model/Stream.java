/*
 * Models one playable item of a channel. Its type tells the player how to treat url, which for
 * YOUTUBE holds a video id instead of a media address. The live flag, the duration in seconds and
 * the needsAuth flag shape playback. needsAuth asks for a StreamToken, whose name=value is added
 * to the URL. Jackson maps type through TypeEnum's lowercase wire values and fills the channel
 * back link from Channel's streams list.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/** One playable item of a channel: a live stream, an on-demand episode or a video. */
public class Stream implements Serializable
{
    private String id = null;
    private String name = null;
    private String url = null;
    private String image = null;
    /**
     * Null both before JSON sets it and when the JSON holds a value fromValue does not know, so
     * readers must allow a missing type.
     */
    private TypeEnum type = null;
    /**
     * Boxed and false by default, but it can still become null through the setter or JSON.
     */
    private Boolean live = false;
    /**
     * Null means no length was given; when set it counts seconds, so 90 is a 1.5-minute episode.
     */
    private Long duration = null;
    /**
     * False by default; when true the stream is played with a backend token added to its URL, as
     * in ?name=value.
     */
    private Boolean needsAuth = false;

    /** The wire form of each constant is its lowercase value, for example "mp3"; unknown values give null. */
    public enum TypeEnum {
        AAC("aac"),
        MP3("mp3"),
        OPUS("opus"),
        VORBIS("vorbis"),
        HLS("hls"),
        YOUTUBE("youtube"),
        DAILYMOTION("dailymotion");

        private String value;

        TypeEnum(String v) {
            value = v;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }

        /**
         * Jackson calls this for each type string. It compares the string exactly with each
         * constant's value, so "mp3" gives MP3, while "MP3" or null match nothing and fall through
         * to null instead of failing the read.
         */
        @JsonCreator
        public static TypeEnum fromValue(String v) {
            for (TypeEnum b : TypeEnum.values()) {
                if (b.value.equals(v)) {
                    return b;
                }
            }
            return null;
        }
    }
    /**
     * Never written to JSON; Jackson sets it from the enclosing Channel's streamChannel list, so a
     * Stream read on its own has no channel.
     */
    @JsonBackReference("streamChannel")
    private Channel channel = null;

    @ApiModelProperty(value = "")
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @ApiModelProperty(value = "The media URL; for YOUTUBE streams the video id")
    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("type")
    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("live")
    public Boolean getLive() {
        return live;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    @ApiModelProperty(value = "On-demand length in seconds")
    @JsonProperty("duration")
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("needsAuth")
    public Boolean getNeedsAuth() {
        return needsAuth;
    }

    public void setNeedsAuth(Boolean needsAuth) {
        this.needsAuth = needsAuth;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
