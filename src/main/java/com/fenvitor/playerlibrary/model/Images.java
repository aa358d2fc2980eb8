/*
 * Holds the application's logo image and a link back to the owning Application, as a serializable
 * model that Jackson binds to JSON.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/** Images of the application. */
public class Images implements Serializable
{
    private String logo = null;
    /**
     * Jackson omits this back link on output and sets it only through the managed reference named
     * imagesApplication, which keeps the cycle out of the JSON.
     */
    @JsonBackReference("imagesApplication")
    private Application application = null;

    @ApiModelProperty(value = "")
    @JsonProperty("logo")
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
