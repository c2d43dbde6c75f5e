/*
 * Stand-in for Umeng's FeedbackAgent (the feedback service can't be had): feedback goes by mail,
 * through Android's ACTION_SENDTO mailto: intent, with the app's name as subject.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        if (!(context instanceof android.app.Activity)) {
            mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mail);
    }
}
