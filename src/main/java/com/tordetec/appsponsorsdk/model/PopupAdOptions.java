/*
 * Collects popup ad options into two maps, each guarded by a fixed whitelist of names. Public
 * options can be set one at a time and read back as a read-only view. Private options can only
 * arrive through setOptions and are read only by getZoneType and isPrecache. Unknown names and
 * null values are dropped without error, and keywords also live in their own field, apart from
 * both maps.
 */
package com.tordetec.appsponsorsdk.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PopupAdOptions {
    /**
     * The private option names are not exposed, so outside code can set them only through the keys
     * of the map passed to setOptions.
     */
    private static final String APS_OPTION_ZONE_TYPE = "zone_type";
    private static final String APS_OPTION_PRECACHE_AT_INIT = "precache_at_init";

    /**
     * Zone types are compared as strings; getZoneType treats any value other than these two as
     * non-rewarded.
     */
    private static final String APS_NON_REWARDED_ZONE_TYPE = "1";
    public static final String APS_REWARDED_ZONE_TYPE = "2";
    public static final String APS_OPTION_PUB_UID_KEY = "pub_uid";
    public static final String APS_OPTION_PLATFORM_KEY = "pf";
    public static final String APS_OPTION_LATITUDE_KEY = "latitude";
    public static final String APS_OPTION_LONGITUDE_KEY = "longitude";
    public static final String APS_OPTION_YOB_KEY = "yob";
    public static final String APS_OPTION_GENDER_KEY = "gender";
    public static final String APS_OPTION_CITY_KEY = "city";
    public static final String APS_OPTION_REGION_KEY = "region";
    public static final String APS_OPTION_COUNTRY_KEY = "country";
    public static final String APS_OPTION_METRO_KEY = "metro";
    public static final String APS_OPTION_ZIP_KEY = "zip";
    public static final String APS_OPTION_U_ZIP_KEY = "u_zip";
    public static final String APS_OPTION_U_CITY_KEY = "u_city";
    public static final String APS_OPTION_U_COUNTRY_KEY = "u_country";
    public static final String APS_OPTION_KEYWORDS_KEY = "keywords";

    /**
     * These act as whitelists, filled once in the static block and not changed afterwards.
     */
    private static final Set<String> publicOptionsNames;
    private static final Set<String> privateOptionsNames;

    static {

        publicOptionsNames = new HashSet<>();
        publicOptionsNames.add(APS_OPTION_KEYWORDS_KEY);

        publicOptionsNames.add(APS_OPTION_PLATFORM_KEY);
        publicOptionsNames.add(APS_OPTION_PUB_UID_KEY);
        publicOptionsNames.add(APS_OPTION_LATITUDE_KEY);
        publicOptionsNames.add(APS_OPTION_LONGITUDE_KEY);
        publicOptionsNames.add(APS_OPTION_U_ZIP_KEY);
        publicOptionsNames.add(APS_OPTION_U_CITY_KEY);
        publicOptionsNames.add(APS_OPTION_U_COUNTRY_KEY);
        publicOptionsNames.add(APS_OPTION_YOB_KEY);
        publicOptionsNames.add(APS_OPTION_GENDER_KEY);
        publicOptionsNames.add(APS_OPTION_ZIP_KEY);
        publicOptionsNames.add(APS_OPTION_CITY_KEY);
        publicOptionsNames.add(APS_OPTION_METRO_KEY);
        publicOptionsNames.add(APS_OPTION_REGION_KEY);
        publicOptionsNames.add(APS_OPTION_COUNTRY_KEY);


        // No private name is also a public name, so setOptions stores each entry in at most one of
        // the two maps.
        privateOptionsNames = new HashSet<>();
        privateOptionsNames.add(APS_OPTION_ZONE_TYPE);
        privateOptionsNames.add(APS_OPTION_PRECACHE_AT_INIT);
    }

    /**
     * Kept apart from the "keywords" public option: setKeywords does not touch publicOptions, and
     * setPublicOption does not touch this field.
     */
    private String keywords = "";

    private final Map<String, String> publicOptions = new HashMap<>();

    private final Map<String, String> privateOptions = new HashMap<>();

    public void setPublicOption(final String optionName, final String optionValue) {

        // Null values and names missing from the whitelist are ignored silently; setting the same
        // name again overwrites the earlier value.
        if (optionValue != null && publicOptionsNames.contains(optionName)) {
            publicOptions.put(optionName, optionValue);
        }
    }

    /**
     * Private, so privateOptions can only be filled through setOptions.
     */
    private void setPrivateOption(final String optionName, final String optionValue) {

        if (optionValue != null && privateOptionsNames.contains(optionName)) {
            privateOptions.put(optionName, optionValue);
        }
    }

    public void setOptions(final Map<String, Object> optionsMap) {

        // Each entry is offered to both setters, and the whitelists decide which map keeps it.
        // Every value is cast to String, so a non-String value such as Integer 2 for zone_type
        // throws ClassCastException partway through, leaving the earlier entries already stored. A
        // null map throws NullPointerException.
        for (final Map.Entry<String, Object> entry : optionsMap.entrySet()) {
            setPublicOption(entry.getKey(), (String) entry.getValue());
            setPrivateOption(entry.getKey(), (String) entry.getValue());
        }
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(final String keywords) {
        this.keywords = keywords;
    }

    public String getZoneType() {
        // check zone type from options
        String zoneType = privateOptions.get(APS_OPTION_ZONE_TYPE);

        // Example: "2" and "1" are returned as they are, while a missing key (null) or "3" falls
        // back to "1".
        if (!APS_REWARDED_ZONE_TYPE.equals(zoneType) && !APS_NON_REWARDED_ZONE_TYPE.equals(zoneType)) {
            zoneType = APS_NON_REWARDED_ZONE_TYPE; // default value
        }

        return zoneType;
    }


    public Boolean isPrecache() {
        // Boolean.valueOf(String) is true only for "true" in any letter case, so "yes" or "1"
        // gives false, as does a missing key. The result is never null.
        Boolean precache = false;
        if (privateOptions.containsKey(APS_OPTION_PRECACHE_AT_INIT)) {
            if (Boolean.valueOf(privateOptions.get(APS_OPTION_PRECACHE_AT_INIT))) {
                precache = true;
            }
        }

        return precache;
    }

    /**
     * Read-only view backed by the live map, so later setPublicOption calls show through it, but
     * callers cannot change it.
     */
    public Map<String, String> getPublicOptions() {
        return Collections.unmodifiableMap(publicOptions);
    }
}
