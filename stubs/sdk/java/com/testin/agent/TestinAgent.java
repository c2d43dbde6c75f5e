/*
 * Stand-in for Testin's TestinAgent (the crash-report service can't be had): reports nothing.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

    public static void init(Context context, String appKey) {
    }
}
