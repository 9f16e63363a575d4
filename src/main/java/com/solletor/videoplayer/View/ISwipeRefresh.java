/*
 * Callbacks for left, right, down and up swipes and for a single tap.
 */
package com.solletor.videoplayer.View;

public interface ISwipeRefresh {

    public void leftSwipe();

    public void rightSwipe();

    public void downSwipe();

    public void upSwipe();

    public void onsingleClick();
}
