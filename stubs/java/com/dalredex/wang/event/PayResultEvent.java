// Stand-in for the maker's API library (not published): posted after a purchase.
package com.dalredex.wang.event;

public class PayResultEvent {
}
