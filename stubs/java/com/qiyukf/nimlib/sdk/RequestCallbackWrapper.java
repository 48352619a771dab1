/*
 * Stand-in for the qiyukf SDK's IM layer (not available here): the callback the robot-answer
 * holder subclasses (ui.b.e).
 */
package com.qiyukf.nimlib.sdk;

public abstract class RequestCallbackWrapper implements RequestCallback {
}
