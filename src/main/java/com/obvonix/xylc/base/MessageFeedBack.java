/*
 * Serializable feedback message with its content, reply, times and user type. The reply time is a
 * long, while optTime is a String.
 */
package com.obvonix.xylc.base;

import java.io.Serializable;

public class MessageFeedBack implements Serializable {
    private static final long serialVersionUID = 8997640215419915583L;
    /**
     * optTime : 2017-2-17 09:26:01
     * content : ay
     * revert : 出啊
     * usertype : 1
     */


    public String optTime;
    public String content;
    public String revert;
    public long reverttime;
    public int userType;
}
