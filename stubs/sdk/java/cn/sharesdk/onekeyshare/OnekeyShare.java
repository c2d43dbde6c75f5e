/*
 * Stand-in for ShareSDK's OnekeyShare (the share service can't be had): show() builds a
 * Platform.ShareParams from what was set, lets the customize callback change it, then starts Android's share chooser for an ACTION_SEND intent:
 * EXTRA_SUBJECT = title, EXTRA_TEXT = text plus the link (when the text lacks it), and the image:
 * the image file as EXTRA_STREAM, or the image URL in the text.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customizeCallback;

    /** The chooser shows no notification. */
    public void setNotification(int icon, String title) {
    }

    public void setAddress(String address) {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    /**
     * Ignored here; OnekeyShare uses it as the title link in QQ and QZone shares.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /** The chooser always asks. */
    public void setSilent(boolean silent) {
    }

    /** The chooser offers every app. */
    public void setPlatform(String platform) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        if (customizeCallback != null) {
            // OnekeyShare calls this with the platform the user picked; here it runs before any
            // choice, with a blank Platform, and its changes go to every app.
            customizeCallback.onShare(new Platform(), params);
        }
        String text = params.getText() != null ? params.getText() : "";
        if (params.getUrl() != null && !text.contains(params.getUrl())) {
            text = text + " " + params.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        if (params.getImagePath() != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
        } else {
            send.setType("text/plain");
            if (params.getImageUrl() != null) {
                text = text + " " + params.getImageUrl();
            }
        }
        send.putExtra(Intent.EXTRA_TEXT, text.trim());
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
