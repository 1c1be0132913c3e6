/*
 * An empty marker type: it has no fields, so only its class carries meaning.
 */
package com.dalredex.xzwxdt.event;

public class LoginSucceedEvent {
}
