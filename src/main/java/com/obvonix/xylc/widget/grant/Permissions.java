/*
 * Three possible outcomes of a permission lookup: granted, denied or not found.
 */
package com.obvonix.xylc.widget.grant;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
