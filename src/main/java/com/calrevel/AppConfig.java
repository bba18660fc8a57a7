/*
 * Holds app-wide settings as public static fields that any class reads and writes directly, with
 * no locking. endpoint and searchHosts are read once from system properties when the class loads,
 * so setting those properties later has no effect. A searchHosts value of a,b becomes the
 * fixed-size list [a, b], with any spaces kept.
 */
package com.calrevel;

import java.util.Arrays;
import java.util.List;

/**
 * Flavour and instrument configuration of the build, and where the app's services are.
 * This build is the "score" flavour for every instrument: no instrument is fixed or preselected.
 */
public class AppConfig {

    public static AppConfig instance;

    public static String FLAVOR = "score";
    public static String instrument;
    public static String selectedInstrument;
    public static String fixedInstrument;
    public static String facetFilter;
    public static Object instrumentPrompt;

    /** The web backend; the system property calrevel.endpoint points runs and tests elsewhere. */
    public static String endpoint = System.getProperty("calrevel.endpoint", "https://www.calrevel.com");
    /** Search hosts (comma-separated in calrevel.searchHosts); null keeps the search client's own. */
    public static List<String> searchHosts = System.getProperty("calrevel.searchHosts") == null ? null
            : Arrays.asList(System.getProperty("calrevel.searchHosts").split(","));
}
