package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Configuration of SMS authorization.
 */
public class SMSAuthConfig implements Serializable
{
    /**
     * The default applies only when the key is absent; an explicit JSON null stores null.
     */
    private Boolean enabled = false;
    /**
     * The parent this object belongs to. Jackson fills it in while parsing the parent's managed
     * reference of the same name, "sMSAuthConfigApplication", and leaves it out when
     * writing JSON.
     */
    @JsonBackReference("sMSAuthConfigApplication")
    private Application application = null;

    /**
     * @return enabled
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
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
        SMSAuthConfig sMSAuthConfig = (SMSAuthConfig) o;
        // The back reference is left out here and in hashCode: comparing it would recurse into
        // the parent, which compares its children again.
        return equals(this.enabled, sMSAuthConfig.enabled);
    }

    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        Object[] objects = new Object[]{ enabled };
        for (Object object : objects) {
            result = prime * result + (null == object ? 0 : object.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SMSAuthConfig {\n");

        sb.append("    enabled: ").append(toIndentedString(enabled)).append("\n");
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
