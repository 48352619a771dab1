/*
 * Stand-in for the qiyukf SDK's IM layer (not available here): the kind of a chat session; the
 * stand-in has only the customer-service one.
 */
package com.qiyukf.nimlib.sdk.msg;

public enum SessionTypeEnum {
    Service
}
