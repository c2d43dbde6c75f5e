/*
 * Share callback that replaces the outgoing text with a value stored statically by sharetext. The
 * last text set applies to every share that uses this callback until it is replaced.
 */
package net.nornenex.app.newevent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 分享前把文字换成sharetext设定的内容
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	private static String text;

	public static void sharetext(String shareText) {
		text = shareText;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// A null stored text is passed through unchanged.
		paramsToShare.setText(text);
	}
}
