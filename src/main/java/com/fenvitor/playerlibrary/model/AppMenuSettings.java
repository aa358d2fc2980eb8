/*
 * Holds the application's menu title and a link back to the owning Application, as a serializable
 * model that Jackson binds to JSON.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/** Settings of the application menu. */
public class AppMenuSettings implements Serializable
{
    private String title = null;
    /**
     * Jackson leaves this back link out when writing JSON and fills it only through a managed
     * reference with the same name, appMenuSettingsApplication, so the parent-child cycle never
     * recurses.
     */
    @JsonBackReference("appMenuSettingsApplication")
    private Application application = null;

    @ApiModelProperty(value = "")
    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
