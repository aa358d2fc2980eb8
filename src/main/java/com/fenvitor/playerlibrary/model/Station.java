/*
 * Models a radio station: id, name, the news source that deep links resolve to it, a downloads
 * flag, its channels and a back link to the application. Jackson writes the channels and sets each
 * Channel's station through the paired channelStation reference. The application link is left out
 * of output, so the application, station, channel and stream objects serialize as one tree.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A radio station of the application: its channels hold the streams. */
public class Station implements Serializable
{
    private String id = null;
    private String name = null;
    private String newsSource = null;
    private Boolean downloadsDisabled = false;
    /**
     * Starts empty rather than null; setChannels stores the given list itself, so later changes to
     * that list show up here.
     */
    @JsonManagedReference("channelStation")
    private List<Channel> channels = new ArrayList<Channel>();
    /**
     * Omitted from JSON output and set only through a managed reference named stationApplication.
     */
    @JsonBackReference("stationApplication")
    private Application application = null;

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

    /**
     * For example, a link with sourceId=news2 resolves to the station whose newsSource is news2,
     * which the splash tests expect to be st2.
     */
    @ApiModelProperty(value = "The news source id that deep links with a sourceId map to this station")
    @JsonProperty("newsSource")
    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    /**
     * Boxed and false by default, but null can still come in through the setter or JSON, so a
     * plain unbox can throw.
     */
    @ApiModelProperty(value = "")
    @JsonProperty("downloadsDisabled")
    public Boolean getDownloadsDisabled() {
        return downloadsDisabled;
    }

    public void setDownloadsDisabled(Boolean downloadsDisabled) {
        this.downloadsDisabled = downloadsDisabled;
    }

    @ApiModelProperty(value = "")
    @JsonProperty("channels")
    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
