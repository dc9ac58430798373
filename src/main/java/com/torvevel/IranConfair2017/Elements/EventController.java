/*
 * Callback interface that reports a change by an integer ID.
 */
package com.torvevel.IranConfair2017.Elements;

public interface EventController {
    public void OnChanged(int ID);
}
