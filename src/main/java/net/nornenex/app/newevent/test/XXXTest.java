/*
 * Android test case whose single test method is empty and checks nothing.
 */
package net.nornenex.app.newevent.test;

import android.test.AndroidTestCase;

public class XXXTest extends AndroidTestCase {
    public void testReSave(){
    }
}
