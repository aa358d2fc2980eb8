/*
 * Holds one application configuration record that Jackson maps to and from JSON, with Swagger
 * annotations describing each property. Every field is reached through a getter annotated with its
 * JSON name and a plain setter, and nested Images, Localization, Station, AppMenuSettings and
 * SMSAuthConfig objects hang off it as managed references. The nested StationSelectorEnum converts
 * between its constants and their JSON strings. equals, hashCode and toString each walk all 31
 * fields, so a new field has to be added to all three, and given a getter and setter, to keep them
 * in step.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared Serializable with no custom serialization hooks, so Java serialization uses the default
 * field rules, while Jackson goes through the annotated getters and setters below.
 */
public class Application implements Serializable
{
    /**
     * Scalar settings start as null, meaning not supplied, and getters hand that null straight
     * back, so callers must check before dereferencing or unboxing.
     */
    private String name = null;
    private String defaultStationId = null;
    private String analytics = null;
    private String admob = null;
    private String interstitalAdmob = null;
    /**
     * A Long wrapper, so absent (null) stays distinct from 0; unboxing a null here into a long
     * throws NullPointerException.
     */
    private Long interstitalFreeSeconds = null;
    private String latestVersion = null;
    private String appStoreUrl = null;
    private String playStoreUrl = null;
    private String premiumPackageId = null;
    /**
     * Jackson treats this as the forward half of a parent/child link named "imagesApplication":
     * this side is written normally, and a back-reference property with the same name on the child
     * type is left out on write and pointed at this Application on read, which stops the pair from
     * recursing.
     */
    @JsonManagedReference("imagesApplication")
    private Images images = null;

    /**
     * Lists the three accepted station selector values; each constant carries its JSON text in
     * value rather than relying on the constant name.
     */
    public enum StationSelectorEnum {
        LEFTMENU("LeftMenu"),
        TOPMENU("TopMenu"),
        DIRECTORY("Directory");

        private String value;

        /**
         * Runs once per constant when the enum loads, binding each constant to its JSON text.
         */
        StationSelectorEnum(String v) {
            value = v;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }

        /**
         * Jackson calls this to turn a JSON string into a constant. It scans values() with an
         * exact, case-sensitive match: "Directory" gives DIRECTORY, while "directory", an unknown
         * string or null matches nothing and returns null, which leaves stationSelector unset.
         */
        @JsonCreator
        public static StationSelectorEnum fromValue(String v) {
            for (StationSelectorEnum b : StationSelectorEnum.values()) {
                if (String.valueOf(b.value).equals(v)) {
                    return b;
                }
            }
            return null;
        }
    }
    /**
     * These Boolean flags start as false, so a new instance, or one read from JSON that lacks the
     * key, reads false; an explicit JSON null still reaches the setter and overwrites the flag
     * with null.
     */
    private Boolean autoplay = false;
    private Boolean showExitAppOnSettings = false;
    private Boolean payfoneAuthRequired = false;
    private StationSelectorEnum stationSelector = null;
    /**
     * Lists start as empty ArrayLists, so getters return a non-null list until a setter or Jackson
     * replaces them.
     */
    @JsonManagedReference("localizationApplication")
    private List<Localization> localizations = new ArrayList<Localization>();
    @JsonManagedReference("stationApplication")
    private List<Station> stations = new ArrayList<Station>();
    @JsonManagedReference("appMenuSettingsApplication")
    private AppMenuSettings appMenu = null;
    private Integer interstitialOnPlayDelay = null;
    @JsonManagedReference("sMSAuthConfigApplication")
    private SMSAuthConfig smsAuth = null;
    private String buyTimePackageId = null;
    private String aerservAppId = null;
    private String admobAppId = null;
    private Boolean gdprCountry = false;
    /**
     * Unlike the flags around it, this starts as null, so it carries three states: true, false, or
     * not yet known.
     */
    private Boolean gdprUserConsent = null;
    private Boolean pixalateEnabled = false;
    private Integer adLogLevel = null;
    private String rateAppUrl = null;
    private String serverAppName = null;
    private String youtubeApiKey = null;
    /**
     * Starts as an empty HashMap; keys and values are strings taken as given from JSON.
     */
    private Map<String, String> streamQueryParams = new HashMap<>();

    /**
     * The display name of the application
     * @return name
     **/
    @ApiModelProperty(value = "The display name of the application")
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * Like every setter in this class, it stores the argument as given, null included, with no
     * checks.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return defaultStationId
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("defaultStationId")
    public String getDefaultStationId() {
        return defaultStationId;
    }

    public void setDefaultStationId(String defaultStationId) {
        this.defaultStationId = defaultStationId;
    }

    /**
     * @return analytics
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("analytics")
    public String getAnalytics() {
        return analytics;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    /**
     * @return admob
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("admob")
    public String getAdmob() {
        return admob;
    }

    public void setAdmob(String admob) {
        this.admob = admob;
    }

    /**
     * @return interstitalAdmob
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("interstitalAdmob")
    public String getInterstitalAdmob() {
        return interstitalAdmob;
    }

    public void setInterstitalAdmob(String interstitalAdmob) {
        this.interstitalAdmob = interstitalAdmob;
    }

    /**
     * The interstitial ad should not appear in this time interval
     * @return interstitalFreeSeconds
     **/
    @ApiModelProperty(value = "The interstitial ad should not appear in this time interval")
    @JsonProperty("interstitalFreeSeconds")
    public Long getInterstitalFreeSeconds() {
        return interstitalFreeSeconds;
    }

    public void setInterstitalFreeSeconds(Long interstitalFreeSeconds) {
        this.interstitalFreeSeconds = interstitalFreeSeconds;
    }

    /**
     * @return latestVersion
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("latestVersion")
    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * @return appStoreUrl
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("appStoreUrl")
    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    /**
     * @return playStoreUrl
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("playStoreUrl")
    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    /**
     * @return premiumPackageId
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("premiumPackageId")
    public String getPremiumPackageId() {
        return premiumPackageId;
    }

    public void setPremiumPackageId(String premiumPackageId) {
        this.premiumPackageId = premiumPackageId;
    }

    /**
     * @return images
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("images")
    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * @return autoplay
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("autoplay")
    public Boolean getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
    }

    /**
     * @return showExitAppOnSettings
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("showExitAppOnSettings")
    public Boolean getShowExitAppOnSettings() {
        return showExitAppOnSettings;
    }

    public void setShowExitAppOnSettings(Boolean showExitAppOnSettings) {
        this.showExitAppOnSettings = showExitAppOnSettings;
    }

    /**
     * @return payfoneAuthRequired
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("payfoneAuthRequired")
    public Boolean getPayfoneAuthRequired() {
        return payfoneAuthRequired;
    }

    public void setPayfoneAuthRequired(Boolean payfoneAuthRequired) {
        this.payfoneAuthRequired = payfoneAuthRequired;
    }

    /**
     * @return stationSelector
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("stationSelector")
    public StationSelectorEnum getStationSelector() {
        return stationSelector;
    }

    public void setStationSelector(StationSelectorEnum stationSelector) {
        this.stationSelector = stationSelector;
    }

    /**
     * @return localizations
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("localizations")
    public List<Localization> getLocalizations() {
        // Returns the stored list itself, not a copy, so adding or removing entries changes this
        // object and its equals and hashCode results.
        return localizations;
    }

    public void setLocalizations(List<Localization> localizations) {
        // Replaces the list wholesale and accepts null, after which getLocalizations returns null
        // instead of an empty list.
        this.localizations = localizations;
    }

    /**
     * @return stations
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("stations")
    public List<Station> getStations() {
        return stations;
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
    }

    /**
     * @return appMenu
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("appMenu")
    public AppMenuSettings getAppMenu() {
        return appMenu;
    }

    public void setAppMenu(AppMenuSettings appMenu) {
        this.appMenu = appMenu;
    }

    /**
     * @return interstitialOnPlayDelay
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("interstitialOnPlayDelay")
    public Integer getInterstitialOnPlayDelay() {
        return interstitialOnPlayDelay;
    }

    public void setInterstitialOnPlayDelay(Integer interstitialOnPlayDelay) {
        this.interstitialOnPlayDelay = interstitialOnPlayDelay;
    }

    /**
     * @return smsAuth
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("smsAuth")
    public SMSAuthConfig getSmsAuth() {
        return smsAuth;
    }

    public void setSmsAuth(SMSAuthConfig smsAuth) {
        this.smsAuth = smsAuth;
    }

    /**
     * @return buyTimePackageId
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("buyTimePackageId")
    public String getBuyTimePackageId() {
        return buyTimePackageId;
    }

    public void setBuyTimePackageId(String buyTimePackageId) {
        this.buyTimePackageId = buyTimePackageId;
    }

    /**
     * @return aerservAppId
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("aerservAppId")
    public String getAerservAppId() {
        return aerservAppId;
    }

    public void setAerservAppId(String aerservAppId) {
        this.aerservAppId = aerservAppId;
    }

    /**
     * @return admobAppId
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("admobAppId")
    public String getAdmobAppId() {
        return admobAppId;
    }

    public void setAdmobAppId(String admobAppId) {
        this.admobAppId = admobAppId;
    }

    /**
     * @return gdprCountry
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("gdprCountry")
    public Boolean getGdprCountry() {
        return gdprCountry;
    }

    public void setGdprCountry(Boolean gdprCountry) {
        this.gdprCountry = gdprCountry;
    }

    /**
     * @return gdprUserConsent
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("gdprUserConsent")
    public Boolean getGdprUserConsent() {
        return gdprUserConsent;
    }

    public void setGdprUserConsent(Boolean gdprUserConsent) {
        this.gdprUserConsent = gdprUserConsent;
    }

    /**
     * @return pixalateEnabled
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("pixalateEnabled")
    public Boolean getPixalateEnabled() {
        return pixalateEnabled;
    }

    public void setPixalateEnabled(Boolean pixalateEnabled) {
        this.pixalateEnabled = pixalateEnabled;
    }

    /**
     * @return adLogLevel
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("adLogLevel")
    public Integer getAdLogLevel() {
        return adLogLevel;
    }

    public void setAdLogLevel(Integer adLogLevel) {
        this.adLogLevel = adLogLevel;
    }

    /**
     * @return rateAppUrl
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("rateAppUrl")
    public String getRateAppUrl() {
        return rateAppUrl;
    }

    public void setRateAppUrl(String rateAppUrl) {
        this.rateAppUrl = rateAppUrl;
    }

    /**
     * @return serverAppName
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("serverAppName")
    public String getServerAppName() {
        return serverAppName;
    }

    public void setServerAppName(String serverAppName) {
        this.serverAppName = serverAppName;
    }

    /**
     * @return youtubeApiKey
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("youtubeApiKey")
    public String getYoutubeApiKey() {
        return youtubeApiKey;
    }

    public void setYoutubeApiKey(String youtubeApiKey) {
        this.youtubeApiKey = youtubeApiKey;
    }

    /**
     * @return streamQueryParams
     **/
    @ApiModelProperty(value = "")
    @JsonProperty("streamQueryParams")
    public Map<String, String> getStreamQueryParams() {
        // Returns the stored map itself, as the list getters do; after setStreamQueryParams(null)
        // this returns null rather than an empty map.
        return streamQueryParams;
    }

    public void setStreamQueryParams(Map<String, String> streamQueryParams) {
        this.streamQueryParams = streamQueryParams;
    }

    /**
     * Two instances are equal only when they are of exactly the same class and every field
     * matches; comparing getClass() rather than using instanceof means a subclass instance never
     * equals an Application.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The cast cannot fail, since the two classes were just checked equal.
        Application application = (Application) o;
        // Each pair goes through the static two-argument equals below, which Java picks over
        // Object.equals by argument count, so null fields compare without throwing; && stops at
        // the first field that differs. Lists compare element by element in order, and the map
        // compares by entries, through their own equals.
        return equals(this.name, application.name) &&
                equals(this.defaultStationId, application.defaultStationId) &&
                equals(this.analytics, application.analytics) &&
                equals(this.admob, application.admob) &&
                equals(this.interstitalAdmob, application.interstitalAdmob) &&
                equals(this.interstitalFreeSeconds, application.interstitalFreeSeconds) &&
                equals(this.latestVersion, application.latestVersion) &&
                equals(this.appStoreUrl, application.appStoreUrl) &&
                equals(this.playStoreUrl, application.playStoreUrl) &&
                equals(this.premiumPackageId, application.premiumPackageId) &&
                equals(this.images, application.images) &&
                equals(this.autoplay, application.autoplay) &&
                equals(this.showExitAppOnSettings, application.showExitAppOnSettings) &&
                equals(this.payfoneAuthRequired, application.payfoneAuthRequired) &&
                equals(this.stationSelector, application.stationSelector) &&
                equals(this.localizations, application.localizations) &&
                equals(this.stations, application.stations) &&
                equals(this.appMenu, application.appMenu) &&
                equals(this.interstitialOnPlayDelay, application.interstitialOnPlayDelay) &&
                equals(this.smsAuth, application.smsAuth) &&
                equals(this.buyTimePackageId, application.buyTimePackageId) &&
                equals(this.aerservAppId, application.aerservAppId) &&
                equals(this.admobAppId, application.admobAppId) &&
                equals(this.gdprCountry, application.gdprCountry) &&
                equals(this.gdprUserConsent, application.gdprUserConsent) &&
                equals(this.pixalateEnabled, application.pixalateEnabled) &&
                equals(this.adLogLevel, application.adLogLevel) &&
                equals(this.rateAppUrl, application.rateAppUrl) &&
                equals(this.serverAppName, application.serverAppName) &&
                equals(this.youtubeApiKey, application.youtubeApiKey) &&
                equals(this.streamQueryParams, application.streamQueryParams);
    }

    @Override
    public int hashCode() {
        // Folds every field into result as result = 31 * result + fieldHash, using 0 for null,
        // over the same fields equals compares, so equal objects give equal hashes. With two
        // fields, null then Long 5: 31 * (31 * 1 + 0) + 5 = 966. int overflow wraps around
        // silently.
        int result = 1;
        int prime = 31;
        // The array order fixes the hash value, so reordering entries changes every hash even for
        // unchanged data.
        Object[] objects = new Object[]{ name,defaultStationId,analytics,admob,interstitalAdmob,interstitalFreeSeconds,latestVersion,appStoreUrl,playStoreUrl,premiumPackageId,images,autoplay,showExitAppOnSettings,payfoneAuthRequired,stationSelector,localizations,stations,appMenu,interstitialOnPlayDelay,smsAuth,buyTimePackageId,aerservAppId,admobAppId,gdprCountry,gdprUserConsent,pixalateEnabled,adLogLevel,rateAppUrl,serverAppName,youtubeApiKey,streamQueryParams };
        for (Object object : objects) {
            result = prime * result + (null == object ? 0 : object.hashCode());
        }

        return result;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with one "    field: value" line per field, between "class
        // Application {" and "}".
        StringBuilder sb = new StringBuilder();
        sb.append("class Application {\n");

        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    defaultStationId: ").append(toIndentedString(defaultStationId)).append("\n");
        sb.append("    analytics: ").append(toIndentedString(analytics)).append("\n");
        sb.append("    admob: ").append(toIndentedString(admob)).append("\n");
        sb.append("    interstitalAdmob: ").append(toIndentedString(interstitalAdmob)).append("\n");
        sb.append("    interstitalFreeSeconds: ").append(toIndentedString(interstitalFreeSeconds)).append("\n");
        sb.append("    latestVersion: ").append(toIndentedString(latestVersion)).append("\n");
        sb.append("    appStoreUrl: ").append(toIndentedString(appStoreUrl)).append("\n");
        sb.append("    playStoreUrl: ").append(toIndentedString(playStoreUrl)).append("\n");
        sb.append("    premiumPackageId: ").append(toIndentedString(premiumPackageId)).append("\n");
        sb.append("    images: ").append(toIndentedString(images)).append("\n");
        sb.append("    autoplay: ").append(toIndentedString(autoplay)).append("\n");
        sb.append("    showExitAppOnSettings: ").append(toIndentedString(showExitAppOnSettings)).append("\n");
        sb.append("    payfoneAuthRequired: ").append(toIndentedString(payfoneAuthRequired)).append("\n");
        sb.append("    stationSelector: ").append(toIndentedString(stationSelector)).append("\n");
        sb.append("    localizations: ").append(toIndentedString(localizations)).append("\n");
        sb.append("    stations: ").append(toIndentedString(stations)).append("\n");
        sb.append("    appMenu: ").append(toIndentedString(appMenu)).append("\n");
        sb.append("    interstitialOnPlayDelay: ").append(toIndentedString(interstitialOnPlayDelay)).append("\n");
        sb.append("    smsAuth: ").append(toIndentedString(smsAuth)).append("\n");
        sb.append("    buyTimePackageId: ").append(toIndentedString(buyTimePackageId)).append("\n");
        sb.append("    aerservAppId: ").append(toIndentedString(aerservAppId)).append("\n");
        sb.append("    admobAppId: ").append(toIndentedString(admobAppId)).append("\n");
        sb.append("    gdprCountry: ").append(toIndentedString(gdprCountry)).append("\n");
        sb.append("    gdprUserConsent: ").append(toIndentedString(gdprUserConsent)).append("\n");
        sb.append("    pixalateEnabled: ").append(toIndentedString(pixalateEnabled)).append("\n");
        sb.append("    adLogLevel: ").append(toIndentedString(adLogLevel)).append("\n");
        sb.append("    rateAppUrl: ").append(toIndentedString(rateAppUrl)).append("\n");
        sb.append("    serverAppName: ").append(toIndentedString(serverAppName)).append("\n");
        sb.append("    youtubeApiKey: ").append(toIndentedString(youtubeApiKey)).append("\n");
        sb.append("    streamQueryParams: ").append(toIndentedString(streamQueryParams)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Null-tolerant comparison: identical references, including two nulls, are equal, a null on
     * one side only is unequal, and otherwise a.equals(b) decides. It is public and static, so
     * other code can call Application.equals(x, y) as well.
     */
    public static boolean equals(java.lang.Object a, java.lang.Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Indents nested multi-line values by adding four spaces after each newline, so "a\nb" becomes
     * "a\n    b" and a nested object's own toString lines sit under this one's; null prints as the
     * text "null".
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
