/*
 * Holds one language of the application and a link back to the owning Application, as a
 * serializable model that Jackson binds to JSON.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/** A localization of the application. */
public class Localization implements Serializable
{
    private String language = null;
    /**
     * Jackson never writes this back link and fills it only through a managed reference named
     * localizationApplication, so serializing the parent does not loop.
     */
    @JsonBackReference("localizationApplication")
    private Application application = null;

    @ApiModelProperty(value = "")
    @JsonProperty("language")
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
