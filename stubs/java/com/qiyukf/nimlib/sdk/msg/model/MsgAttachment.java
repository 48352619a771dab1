/*
 * Stand-in for the qiyukf SDK's IM layer (not available here): what a custom message carries.
 */
package com.qiyukf.nimlib.sdk.msg.model;

public interface MsgAttachment {
}
