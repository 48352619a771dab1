/*
 * Stand-in for the qiyukf customer-service SDK (not available here): a question listed under a
 * robot answer (its id a, its text b, its own answer c). The stand-in's robot lists none.
 */
package com.qiyukf.unicorn.d;

public class e {

    public long a;
    public String b;
    public String c;
}
