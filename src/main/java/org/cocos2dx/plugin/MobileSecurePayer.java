/*
 * Runs one Alipay PayTask payment at a time on a background thread and returns its result to the
 * caller's Handler. pay refuses with false while mbPaying is set; otherwise it creates the
 * PayTask, starts the thread and returns true at once. The thread clears mbPaying, then posts a
 * Message whose what is myWhat and whose obj is the result string or the exception text.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class MobileSecurePayer {
    static String TAG = "MobileSecurePayer";
    Integer lock = 0;
    PayTask alipay = null;
    boolean mbPaying = false;
    Activity mActivity = null;

    public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, Activity activity) {
        if (mbPaying) {
            return false;
        }
        mbPaying = true;
        mActivity = activity;
        alipay = new PayTask(activity);
        // start pay for this order.
        new Thread(new Runnable() {
            public void run() {

                try {
                    // wait for the Alipay service.
                    synchronized (lock) {
                        if (alipay == null) {
                            lock.wait();
                        }
                    }
                    // call pay method.
                    String strRet = alipay.pay(strOrderInfo);
                    // set the flag to false.
                    // then, report the payment result.
                    BaseHelper.log(TAG, "After Pay: " + strRet);

                    // Cleared before the message is sent so the handler can start another payment.
                    mbPaying = false;
                    Message msg = new Message();
                    msg.what = myWhat;
                    msg.obj = strRet;
                    callback.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    mbPaying = false;
                    Message msg = new Message();
                    msg.what = myWhat;
                    msg.obj = e.toString();
                    callback.sendMessage(msg);
                }
            }

        }).start();
        
        return true;

    }

}
