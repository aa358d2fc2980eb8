package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Images of the application.
 */
public class Images implements Serializable
{
    /**
     * Scalar fields start as null and stay null when their key is missing from the JSON.
     */
    private String logo = null;
    /**
     * The parent this object belongs to. Jackson fills it in while parsing the parent's managed
     * reference of the same name, "imagesApplication", and leaves it out when
     * writing JSON.
     */
    @JsonBackReference("imagesApplication")
    private Application application = null;

    /**
     * The application logo URL
     * @return logo
     **/
    @ApiModelProperty(value = "The application logo URL")
    @JsonProperty("logo")
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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
        Images images = (Images) o;
        // The back reference is left out here and in hashCode: comparing it would recurse into
        // the parent, which compares its children again.
        return equals(this.logo, images.logo);
    }

    @Override
    public int hashCode() {
        int result = 1;
        int prime = 31;
        Object[] objects = new Object[]{ logo };
        for (Object object : objects) {
            result = prime * result + (null == object ? 0 : object.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Images {\n");

        sb.append("    logo: ").append(toIndentedString(logo)).append("\n");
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
