/*
 * Drives BaseActivity's connection task through a minimal screen whose work is a swappable
 * Callable, and checks what reaches the screen's callbacks. A returned value arrives in
 * doProcessData. A thrown exception arrives in doProcessError as a code and a message, and that
 * message is also shown as a toast. Setup makes AsyncTask work run inline, and each run then idles
 * the main looper so the posted callbacks finish before the assertions read the recorded fields.
 */
package net.nornenex.app.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.core.view.activity.BaseActivity;
import net.nornenex.app.newevent.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What a screen gets back from its BaseConnectionTask for each outcome of its work. */
@RunWith(RobolectricTestRunner.class)
public class BaseConnectionTaskTest {

    /**
     * Records the outcome of each run so tests can read it; the fields hold only the last
     * callback's values and each run overwrites them.
     */
    public static class WorkActivity extends BaseActivity {
        Callable<Object> work;
        Object data;
        String code, msg;

        void run(Callable<Object> work) {
            this.work = work;
            // doDataConnection ignores the type and the parameters, so only the Callable decides
            // whether the run succeeds or fails.
            mConnectionTask.connection(1, false, null);
            // Idling the main looper runs the callbacks the task posted; without it, data, code
            // and msg would still hold the values from an earlier run.
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public Object doDataConnection(int type, Object... params) throws Exception {
            return work.call();
        }

        @Override
        public void doProcessData(int type, Object... values) {
            // The work's return value is expected at index 1 of values, which
            // resultGoesToDoProcessData confirms by reading data.
            data = values[1];
        }

        @Override
        public void doProcessError(int type, String errorCode, String errorMsg) {
            // Calling super keeps BaseActivity's own error handling, which the timeout test relies
            // on for the toast it checks.
            super.doProcessError(type, errorCode, errorMsg);
            code = errorCode;
            msg = errorMsg;
        }
    }

    private WorkActivity activity;

    @Before
    public void setUp() {
        // Running AsyncTask work inline on the calling thread makes each run synchronous up to the
        // callbacks posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
    }

    @Test
    public void resultGoesToDoProcessData() {
        activity.run(() -> "answer");
        assertEquals("answer", activity.data);
    }

    @Test
    public void timeoutsAndOtherFailuresGetFixedCodesWithMessagesFromTheMap() {
        activity.run(() -> { throw new SocketTimeoutException(); });
        assertEquals("QUWAN_USER_ERROR_000002", activity.code);
        assertEquals(activity.getString(R.string.network_connect_timeout), activity.msg);
        assertEquals(activity.msg, ShadowToast.getTextOfLatestToast());

        // The same activity is reused, so this failure overwrites the code and message left by the
        // timeout.
        activity.run(() -> { throw new IllegalStateException(); });
        assertEquals("QUWAN_USER_ERROR_000000", activity.code);
        assertEquals(activity.getString(R.string.error_other), activity.msg);
    }

    @Test
    public void serverCodeWithoutMessageIsLookedUp() {
        // A CustomException that carries only a code gets its message from the lookup, not from
        // the exception.
        activity.run(() -> { throw new CustomException("101004"); });
        assertEquals("101004", activity.code);
        assertEquals("暂无数据", activity.msg);
    }
}
