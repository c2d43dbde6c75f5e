/*
 * Stand-in for OnekeyShare's ShareContentCustomizeCallback (the share service can't be had): lets
 * the app change what is shared just before it goes out.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
