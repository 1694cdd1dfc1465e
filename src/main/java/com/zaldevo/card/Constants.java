/*
 * Builds the server endpoint URLs from one host constant. Callers append a type value to the
 * banner URL and format the list URL with page, size and type integers.
 */
package com.zaldevo.card;

public class Constants {

    public final static String IP = "192.168.1.14";

    public final static String BANNER_URL = "http://" + IP + "/open/GetTurns?type=";

    public final static String ARTICLETYPES_URL = "http://" + IP + "/open/articletypes";

    public static String ARTICLET_LIST_URL = "http://" + IP + "/open/articles?page=%d&size=%d&type=%d";
}
