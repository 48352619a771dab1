/*
 * Contract for a text view that animates a number rising to a target value and reports when it
 * ends.
 */
package com.obvonix.xylc.widget.risenumber;

public interface IRiseNumber {
    RiseNumberTextView withNumber(String number,String format);

    void start();

    void setOnEndListener(RiseNumberTextView.EndListener listener);
}
