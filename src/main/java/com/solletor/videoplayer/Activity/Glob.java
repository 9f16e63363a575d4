package com.solletor.videoplayer.Activity;

/**
 * Process-wide values shared between screens and services.
 */
public class Glob {
    /**
     * The cloud-messaging token, set by AlbumListActivity once registration has sent it.
     */
    public static String DEVICE_ID;
    /**
     * The app's own store link, put in shared text.
     */
    public static String app_link = "market://details?id=com.solletor.videoplayer";
    /**
     * Set by the video list before the player opens.
     */
    public static int current;
    public static boolean check;
}
