package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A radio station of the application: its channels hold the streams.
 */
public class Station implements Serializable
{
    /**
     * Scalar fields start as null and stay null when their key is missing from the JSON.
     */
    private String id = null;
    private String name = null;
    private String newsSource = null;
    /**
     * The default applies only when the key is absent; an explicit JSON null stores null.
     */
    private Boolean downloadsDisabled = false;
    /**
     * The list starts empty, but the setter accepts null.
     */
    @JsonManagedReference("channelStation")
    private List<Channel> channels = new ArrayList<Channel>();
    /**
     * The parent this object belongs to. Jackson fills it in while parsing the parent's managed
     * reference of the same name, "stationApplication", and leaves it out when
     * writing JSON.
     */
    @JsonBackReference("stationApplication")
    private Application application = null;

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
     * The display name of the station
     * @return name
     **/
    @ApiModelProperty(value = "The display name of the station")
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The news source id that deep links with a sourceId map to this station
     * @return newsSource
     **/
    @ApiModelProperty(value = "The news source id that deep links with a sourceId map to this station")
    @JsonProperty("newsSource")
    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    /**
     * When true, no stream of this station may be downloaded
     * @return downloadsDisabled
     **/
    @ApiModelProperty(value = "When true, no stream of this station may be downloaded")
    @JsonProperty("downloadsDisabled")
    public Boolean getDownloadsDisabled() {
        return downloadsDisabled;
    }

    public void setDownloadsDisabled(Boolean downloadsDisabled) {
        this.downloadsDisabled = downloadsDisabled;
    }

    /**
     * @return channels
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("channels")
    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    /**
     * @return the parent application, or null for an object built outside a parsed tree
     **/
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Station station = (Station) o;
        // The back reference is left out here and in hashCode: comparing it would recurse into
        // the parent, which compares its children again.
        return equals(this.id, station.id) &&
                equals(this.name, station.name) &&
                equals(this.newsSource, station.newsSource) &&
                equals(this.downloadsDisabled, station.downloadsDisabled) &&
                equals(this.channels, station.channels);
    }

    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        Object[] objects = new Object[]{ id,name,newsSource,downloadsDisabled,channels };
        for (Object object : objects) {
            result = prime * result + (null == object ? 0 : object.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Station {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    newsSource: ").append(toIndentedString(newsSource)).append("\n");
        sb.append("    downloadsDisabled: ").append(toIndentedString(downloadsDisabled)).append("\n");
        sb.append("    channels: ").append(toIndentedString(channels)).append("\n");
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
