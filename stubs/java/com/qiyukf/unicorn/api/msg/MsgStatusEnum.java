/*
 * Stand-in for the qiyukf customer-service SDK (not available here): a message's sending state.
 */
package com.qiyukf.unicorn.api.msg;

public enum MsgStatusEnum {
    success
}
