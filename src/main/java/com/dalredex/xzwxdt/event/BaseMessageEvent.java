/*
 * A plain holder of a success flag, a result string and an untyped response object.
 */
package com.dalredex.xzwxdt.event;

public class BaseMessageEvent {
    public boolean success;
    public String result;
    public Object response;
}
