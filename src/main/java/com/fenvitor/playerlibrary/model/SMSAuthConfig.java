/*
 * Holds whether SMS authorization is on, with a back link to the owning Application, as a
 * serializable model that Jackson binds to JSON.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/** Configuration of SMS authorization. */
public class SMSAuthConfig implements Serializable
{
    /**
     * Defaults to false, but this boxed field still takes null from the setter or from an explicit
     * JSON null, and unboxing null throws; BooleanUtil.getBooleanValue reads null as false.
     */
    private Boolean enabled = false;
    @JsonBackReference("sMSAuthConfigApplication")
    private Application application = null;

    @ApiModelProperty(value = "")
    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
