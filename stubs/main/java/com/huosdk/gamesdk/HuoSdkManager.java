// Stand-in for the channel SDK's sign-in and billing service, which is not to be had here (see README):
// login signs in a guest account of its own, billing answers unpaid, role reports are logged.
package com.huosdk.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;

import java.util.Random;
import java.util.UUID;

public class HuoSdkManager {
    private static final String TAG = "HuoSdk";
    private static HuoSdkManager instance;

    /** Billing answers unpaid; only a test sets this to have orders paid. */
    public static boolean paidForTests = false;

    private Activity activity;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private String guestId;

    public static synchronized HuoSdkManager getInstance() {
        if (instance == null) {
            instance = new HuoSdkManager();
        }
        return instance;
    }

    public void initSdk(Activity activity, OnInitSdkListener listener) {
        this.activity = activity;
        listener.initSuccess("200", "init ok");
    }

    public void setScreenOrientation(int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    /** The SDK's login screen: the guest account signs in once the screen has had its turn on the UI thread. */
    public void showLogin(final boolean quickLogin) {
        Log.i(TAG, "showLogin quickLogin=" + quickLogin);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginListener == null) {
                    return;
                }
                if (guestId == null) {
                    guestId = String.valueOf(100000 + new Random().nextInt(900000));
                }
                LogincallBack callBack = new LogincallBack();
                callBack.mem_id = guestId;
                callBack.uid = "guest" + guestId;
                callBack.user_token = UUID.randomUUID().toString();
                loginListener.loginSuccess(callBack);
            }
        });
    }

    /** The logout button of the SDK's own menu. */
    public void logout(int type) {
        if (logoutListener != null) {
            logoutListener.logoutSuccess(type, "200", "logout ok");
        }
    }

    public void showPay(CustomPayParam param, OnPaymentListener listener) {
        if (paidForTests) {
            listener.paymentSuccess(new PaymentCallbackInfo());
            return;
        }
        PaymentErrorMsg error = new PaymentErrorMsg();
        error.msg = "unpaid " + param;
        listener.paymentError(error);
    }

    public void setRole(RoleInfo role, SubmitRoleInfoCallBack callBack) {
        Log.i(TAG, "setRole " + role);
        callBack.submitSuccess();
    }

    public void recycle() {
        activity = null;
        loginListener = null;
        logoutListener = null;
    }
}
