/*
 * Holds a success flag and a result string.
 */
package com.dalredex.xzwxdt.event;

public class PanoramaEvent {
    public boolean success;
    public String result;
}
