package com.solletor.videoplayer.Model;

import java.io.Serializable;

/**
 * Holds the details of a video album (media bucket).
 */
public class Album implements Serializable {
    /**
     * Fixed so serialized albums passed in Intent extras still read back after field changes.
     */
    private static final long serialVersionUID = -3891074272976155946L;
    public String textViewServiceTitle = "";
    public int counter;
    /**
     * Kept as a String; numeric use needs parsing.
     */
    public String size;
    public long bucketid;
    public String fullpath, bucketname;

}
