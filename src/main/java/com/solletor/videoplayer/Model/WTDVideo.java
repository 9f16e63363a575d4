package com.solletor.videoplayer.Model;

/**
 * One video of the media store; duration (ms) and size (bytes) are kept as decimal strings.
 */
public class WTDVideo {
    public String title;
    public String path;
    /**
     * Milliseconds as text, for example "3000" for a three-second clip; parse it before
     * formatting.
     */
    public String duration;
    public String size;
    public String thumbnailPath;
}
