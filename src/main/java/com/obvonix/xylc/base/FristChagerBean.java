/*
 * Holds a money amount as text plus a description, with a toString that prints both in single
 * quotes.
 */
package com.obvonix.xylc.base;

public class FristChagerBean {
    public String money;
    public String description;

    @Override
    public String toString() {
        return "FristChagerBean{" +
                "money='" + money + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
