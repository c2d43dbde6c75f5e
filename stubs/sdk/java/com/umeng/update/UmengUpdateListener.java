/*
 * Stand-in for Umeng's UmengUpdateListener (the update service can't be had): the answer to an
 * update check (0 = a newer version, 1 = none).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
