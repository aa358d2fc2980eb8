package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * One playable item of a channel: a live stream, an on-demand episode or a video.
 */
public class Stream implements Serializable
{
    /**
     * Scalar fields start as null and stay null when their key is missing from the JSON.
     */
    private String id = null;
    private String name = null;
    private String url = null;
    private String image = null;
    private TypeEnum type = null;
    /**
     * These defaults apply only when the key is absent. An explicit JSON null or a setter call
     * with null stores null, so callers that unbox these flags must check for it first.
     */
    private Boolean live = false;
    private Long duration = null;
    private Boolean needsAuth = false;

    /**
     * The wire form of each constant is its lowercase value, for example "mp3", not the constant
     * name. toString and fromValue must stay in step with it.
     */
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
         * An unknown value, or one in a different case such as "MP3", yields null instead of an
         * exception, so type can be null after parsing even when the key is present.
         */
        @JsonCreator
        public static TypeEnum fromValue(String v) {
            for (TypeEnum b : TypeEnum.values()) {
                if (String.valueOf(b.value).equals(v)) {
                    return b;
                }
            }
            return null;
        }
    }
    /**
     * The parent this object belongs to. Jackson fills it in while parsing the parent's managed
     * reference of the same name, "streamChannel", and leaves it out when
     * writing JSON.
     */
    @JsonBackReference("streamChannel")
    private Channel channel = null;

    /**
     * @return id
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The display name of the stream
     * @return name
     **/
    @ApiModelProperty(value = "The display name of the stream")
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The media URL; for YOUTUBE streams the video id
     * @return url
     **/
    @ApiModelProperty(value = "The media URL; for YOUTUBE streams the video id")
    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The stream image URL; empty means the channel image
     * @return image
     **/
    @ApiModelProperty(value = "The stream image URL; empty means the channel image")
    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return type
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("type")
    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * True for a live stream, false for on-demand content
     * @return live
     **/
    @ApiModelProperty(value = "True for a live stream, false for on-demand content")
    @JsonProperty("live")
    public Boolean getLive() {
        return live;
    }

    public void setLive(Boolean live) {
        this.live = live;
    }

    /**
     * The length of on-demand content in seconds
     * @return duration
     **/
    @ApiModelProperty(value = "The length of on-demand content in seconds")
    @JsonProperty("duration")
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * True when the URL needs a StreamToken from the backend as a query parameter
     * @return needsAuth
     **/
    @ApiModelProperty(value = "True when the URL needs a StreamToken from the backend as a query parameter")
    @JsonProperty("needsAuth")
    public Boolean getNeedsAuth() {
        return needsAuth;
    }

    public void setNeedsAuth(Boolean needsAuth) {
        this.needsAuth = needsAuth;
    }

    /**
     * @return the parent channel, or null for an object built outside a parsed tree
     **/
    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Stream stream = (Stream) o;
        // The back reference is left out here and in hashCode: comparing it would recurse into
        // the parent, which compares its children again.
        return equals(this.id, stream.id) &&
                equals(this.name, stream.name) &&
                equals(this.url, stream.url) &&
                equals(this.image, stream.image) &&
                equals(this.type, stream.type) &&
                equals(this.live, stream.live) &&
                equals(this.duration, stream.duration) &&
                equals(this.needsAuth, stream.needsAuth);
    }

    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        Object[] objects = new Object[]{ id,name,url,image,type,live,duration,needsAuth };
        for (Object object : objects) {
            result = prime * result + (null == object ? 0 : object.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Stream {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
        sb.append("    image: ").append(toIndentedString(image)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
        sb.append("    live: ").append(toIndentedString(live)).append("\n");
        sb.append("    duration: ").append(toIndentedString(duration)).append("\n");
        sb.append("    needsAuth: ").append(toIndentedString(needsAuth)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null-safe comparison: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(java.lang.Object a, java.lang.Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Indents every line after the first by four spaces so nested objects print inside this block.
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
