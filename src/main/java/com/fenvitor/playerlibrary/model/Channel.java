package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of streams of a station, for example a show with its live stream and its episodes.
 */
public class Channel implements Serializable
{
    /**
     * Scalar fields start as null and stay null when their key is missing from the JSON.
     */
    private String id = null;
    private String name = null;
    private String image = null;
    /**
     * The list starts empty, but the setter accepts null.
     */
    @JsonManagedReference("streamChannel")
    private List<Stream> streams = new ArrayList<Stream>();
    /**
     * The parent this object belongs to. Jackson fills it in while parsing the parent's managed
     * reference of the same name, "channelStation", and leaves it out when
     * writing JSON.
     */
    @JsonBackReference("channelStation")
    private Station station = null;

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
     * The display name of the channel
     * @return name
     **/
    @ApiModelProperty(value = "The display name of the channel")
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The channel image URL, also the fallback for its streams
     * @return image
     **/
    @ApiModelProperty(value = "The channel image URL, also the fallback for its streams")
    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return streams
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("streams")
    public List<Stream> getStreams() {
        return streams;
    }

    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }

    /**
     * @return the parent station, or null for an object built outside a parsed tree
     **/
    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Channel channel = (Channel) o;
        // The back reference is left out here and in hashCode: comparing it would recurse into
        // the parent, which compares its children again.
        return equals(this.id, channel.id) &&
                equals(this.name, channel.name) &&
                equals(this.image, channel.image) &&
                equals(this.streams, channel.streams);
    }

    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        Object[] objects = new Object[]{ id,name,image,streams };
        for (Object object : objects) {
            result = prime * result + (null == object ? 0 : object.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Channel {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    image: ").append(toIndentedString(image)).append("\n");
        sb.append("    streams: ").append(toIndentedString(streams)).append("\n");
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
