/*
 * Runs one listener-defined request at a time on an AsyncTask, optionally behind a non-cancelable
 * progress dialog, and sends the results back to an IDataConnectListener on the UI thread.
 * connection() refuses to start while mTask or mIsConnection is set. DataTask calls
 * onPredoProcess, runs doDataConnection in the background, and then publishes either STATE_NORMAL
 * with the data and parameters or STATE_ERROR with a code and message. onProgressUpdate routes
 * these to doProcessData or doProcessError. onPostExecute clears the busy state and closes the
 * dialog, while disConnection does the same when cancelling early. setConnectionListener must be
 * called before connection, because doInBackground calls mListener without a null check.
 */
package net.nornenex.app.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import java.net.SocketTimeoutException;

import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.newevent.ExceptionCodeConstants;
import net.nornenex.app.newevent.R;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 异步连接任务的基类.<br/>
 */
public class BaseConnectionTask {

    private Context mContext;

    private String mShowText;

    private DataTask mTask;

    private int mConnectionType;

    ProgressDialog progressDialog;

    private boolean mIsShowDialog = false;

    private final int STATE_ERROR = 1;

    private final int STATE_NORMAL = 2;

    private boolean mIsConnection = false;

    private IDataConnectListener mListener;

    public BaseConnectionTask(Context context) {
        mContext = context;

    }

    /**
     * params are passed to doDataConnection; the second param, as a string, also controls whether
     * the busy state clears before doProcessData (see onProgressUpdate).
     */
    public void connection(int connectionType, boolean isShowDialog, String resText, Object... params) {
        if (mTask != null) {
            return;
        }
        if(isConnection()){
            return;
        }
        if (resText == null) {
            // A null resText falls back to the connection_info string resource.
            mShowText = mContext.getText(R.string.connection_info).toString();//自定义异步Dialog内容
        } else {
            mShowText = resText;
        }
        mIsConnection = true;
        //异步链接
        mIsShowDialog = isShowDialog;
        mConnectionType = connectionType;
        mTask = new DataTask();
        mTask.execute(params);
    }

    /**
     * 判断是否正在链接服务器
     */
    public boolean isConnection() {
        // Both flags are checked because onProgressUpdate can clear mIsConnection while mTask
        // still holds the running task until onPostExecute.
        return mIsConnection || mTask != null;
    }

    /**
     * 取消正在链接的服务器.
     */
    public void disConnection() {
        if (mTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the dialog and
            // flags are reset here rather than there.
            mTask.cancel(true);//取消异步链接任务
            mTask = null;
        }
        if(mIsShowDialog){
            progressDialog.dismiss();
            progressDialog=null;
        }
        mIsConnection=false;
        mIsShowDialog=false;
    }

    public void setConnectionListener(IDataConnectListener listener){
        mListener=listener;
    }

    /**
     * 后台连接任务.<br/>
     */
    class DataTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mIsShowDialog) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(mShowText);
                // Because the dialog is not cancelable, Back does not dismiss it and is seen only
                // by the key listener below.
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back cancels the request, then sends a synthetic Back key-down to the
                        // activity so it handles Back as usual; returning false leaves the event
                        // unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            disConnection();
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).onKeyDown(KeyEvent.KEYCODE_BACK,
                                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                                ((Activity) mContext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_BACK));
                            }

                        }
                        return false;
                    }
                });
                Log.i("debug", "开启一个Dialog");
            }
            if(mListener!=null){
                mListener.onPredoProcess(mConnectionType);
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Object data=mListener.doDataConnection(mConnectionType, params);
                // The published layout depends on the param count: 0 gives {state, data}, 1 gives
                // {state, data, p0}, 2 gives {state, data, p0, p1}; with three or more params
                // nothing is published and the listener never receives the data.
                if (params.length < 1) {
                    publishProgress(STATE_NORMAL, data);
                }
                if (params.length == 1) {
                    publishProgress(STATE_NORMAL, data, params[0].toString());
                }
                if (params.length == 2) {
                    publishProgress(STATE_NORMAL, data, params[0].toString(), params[1].toString());
                }

            } catch (CustomException e) {
                e.printStackTrace();
                String errorCode = e.getErrorCode();
                String msg = e.getErrorMsg();
                publishProgress(STATE_ERROR, errorCode, msg);
            } catch (SocketTimeoutException e) {
                // Both timeout types publish a fixed code with a null message, so onProgressUpdate
                // looks up the text in ExceptionCodeConstants.
                publishProgress(STATE_ERROR, "QUWAN_USER_ERROR_000002", null);
            } catch (ConnectTimeoutException e) {
                publishProgress(STATE_ERROR, "QUWAN_USER_ERROR_000002", null);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                publishProgress(STATE_ERROR, "QUWAN_USER_ERROR_000000", null);
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(STATE_ERROR, "QUWAN_USER_ERROR_000000", null);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            boolean isMT = false;
            // doInBackground publishes at most four values, so isMT comes from the second param.
            // Example: connection(t, true, null, "a", "true") publishes {2, data, "a", "true"},
            // isMT becomes true, and the busy state is cleared before doProcessData, letting the
            // listener start a new connection from inside it.
            if (values.length == 4) {
                isMT = Boolean.valueOf((String) values[3]);
            }
            if (values.length == 5) {
                isMT = Boolean.valueOf((String) values[4]);
            }
            try {
                if (mListener != null) {
                    // The state arrives as a boxed Integer, so it is parsed from its string form.
                    int state = Integer.parseInt(values[0].toString());
                    switch (state) {
                        case STATE_NORMAL:
                            if (mListener != null && isMT) {
                                mIsConnection = false;
                                mTask = null;
                            }
                            mListener.doProcessData(mConnectionType, values);
                            break;
                        case STATE_ERROR:
                            String errorCode = values[1].toString();
                            String errorMsg = null;
                            if (values.length > 2 && values[2] != null) {
                                errorMsg = values[2].toString();
                            }
                            // An explicit message wins; otherwise the error code is looked up in
                            // the shared message map, which may also return null.
                            if (errorMsg == null) {
                                errorMsg = ExceptionCodeConstants.getMsgmap().get(errorCode);
                            }
                            if (mListener != null) {
                                mIsConnection = false;
                            }
                            mTask = null;
                            mListener.doProcessError(mConnectionType, errorCode, errorMsg);
                            break;
                    }
                }
                // Both branches end with mIsConnection cleared; on the normal path without isMT,
                // mTask stays set until onPostExecute.
                mIsConnection=false;
            } catch (CustomException ce) {
                // A CustomException thrown by doProcessData is reported to the same listener as a
                // processing error.
                if (mListener != null && isMT) {
                    mIsConnection = false;
                    mTask = null;
                }
                mListener.doProcessError(mConnectionType, ce.getErrorCode(), ce.getErrorMsg());
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (mTask != null) {
                mTask.cancel(true);
                try {
                    mTask.finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            // Reset here so a new connection() call is accepted once this run has finished.
            mIsConnection = false;
            mTask = null;
            if (mIsShowDialog) {
                // A failure to dismiss is only logged, so the flags below are still reset.
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                progressDialog = null;
                mIsShowDialog = false;
                Log.e("debug", "关闭Dialog");
            }
        }
    }


}
