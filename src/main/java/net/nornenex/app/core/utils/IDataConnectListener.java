/*
 * Callback contract driven by BaseConnectionTask: onPredoProcess runs on the UI thread,
 * doDataConnection on a background thread, and then doProcessData or doProcessError on the UI
 * thread, each tagged with the connectionType given to connection(). The remaining methods cover
 * screen transitions, IDs and views.
 */
package net.nornenex.app.core.utils;

import android.view.View;

import net.nornenex.app.core.MainActivity;
import net.nornenex.app.core.service.exception.CustomException;

public interface IDataConnectListener {
    /**
     * Whatever this throws is turned into an error code and reaches doProcessError instead of
     * doProcessData.
     */
    public Object doDataConnection(int connectionType, Object... params) throws Exception;// 任务填充数据

    public void doProcessData(int connectionType, Object... values) throws CustomException;// 任务处理数据

    public void onIntoScreen();

    public void onLeaveScreen();

    public void onIntoScreenEnd();

    public void onLeaveScreenEnd();

    public String getActivityID();

    public void setActivityID(String id);

    public void onPredoProcess(int connectionType);

    public void doProcessError(int connectionType, String errorCode, String errorMsg);

    public View getSelfView();

    public void setSelfView(View view);

    public void setMainActivity(MainActivity activity);
}
