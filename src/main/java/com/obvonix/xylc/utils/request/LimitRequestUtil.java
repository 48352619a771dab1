/*
 * Holds a lazily created single instance with no fields or request methods of its own.
 */
package com.obvonix.xylc.utils.request;

public class LimitRequestUtil {

    private static LimitRequestUtil limitRequestUtil;

    public static LimitRequestUtil getInstance(){

        if(limitRequestUtil==null){
            limitRequestUtil = new LimitRequestUtil();
        }

        return limitRequestUtil;
    }

    private LimitRequestUtil(){

    }

}
