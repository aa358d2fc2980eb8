/*
 * Models one channel of a station: id, name, image, its streams and a link back to its station.
 * Jackson writes the streams list, and when reading it sets each Stream's channel through the
 * paired streamChannel reference. The station link is left out of output and is filled from
 * Station's channelStation list, so a station, its channels and their streams form one tree
 * without cycles.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group of streams of a station, for example a show with its live stream and its episodes. */
public class Channel implements Serializable
{
    private String id = null;
    private String name = null;
    private String image = null;
    /**
     * Starts as an empty list, so a channel read without streams is not null; setStreams stores
     * the list it is given, and a null there replaces it.
     */
    @JsonManagedReference("streamChannel")
    private List<Stream> streams = new ArrayList<Stream>();
    @JsonBackReference("channelStation")
    private Station station = null;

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

    @ApiModelProperty(value = "")
    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("streams")
    public List<Stream> getStreams() {
        return streams;
    }

    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
