/*
 * Process-wide mutable statics shared between screens, with no synchronization, lasting as long as
 * the process does. The gallery adapter stores the tapped row's position in songpostion just
 * before starting the player; slideshow, btnrotation1 and stopsongstop start at 0, and
 * addfuncalityno starts at 1.
 */
package com.solletor.videoplayer.View;

public class Util {
    public static int songpostion;
    public static int passincresesong;
    public static int unhidealllayout;
    public static int allplaysong;
    public static int oneplaysong;
    public static int fiftienzoom;
    public static int onetimesong;
    public static int slideshow = 0;
    public static int btnrotation1 = 0;
    public static int loopallsong;
    public static int cureentpostion;
    public static String[] audiotrack;
    public static int stopsongstop = 0;
    public static int rotationpostionsong;
    public static int screenrotationobject;
    public static int rotationlayout;
    public static String albumname;
    public static int rotationscreen;
    public static int addfuncalityno = 1;
    public static int dialogdismiss;
    public static String videoduration;

}
