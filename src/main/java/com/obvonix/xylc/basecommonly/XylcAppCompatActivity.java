/*
 * Abstract activity base that implements dataOnline by asking NetworkUtil whether a network is
 * available, using the application context.
 */
package com.obvonix.xylc.basecommonly;

import com.obvonix.xylc.utils.NetworkUtil;

public abstract class XylcAppCompatActivity extends BaseAppCompatActivity {
    @Override
    protected void dataOnline() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {

        }
    }
}
