/*
 * Holds the names of two custom permissions defined under the application's package as string
 * constants.
 */
package com.obvonix.xylc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obvonix.xylc.permission.JPUSH_MESSAGE";
        public static final String receiver_permission = "com.obvonix.xylc.receiver_permission";
    }
}
