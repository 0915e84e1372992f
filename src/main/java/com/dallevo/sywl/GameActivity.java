/*
 * Hosts a web game in a WebView and connects the page's JavaScript to a game SDK. The page calls
 * methods on the injected SYNativeInterface object; each forwards to an activity method that moves
 * onto the UI thread and calls sdkManager. SDK listeners registered in InitSDK report back through
 * inherited page-callback methods such as LoginSucceed, InitSucceed, PaySucceed and SwitchAccount,
 * or through evaluateJavascript directly. The inited flag links the SDK's init callback to the
 * page's WebInit request. Init and ShowMemory each reschedule themselves on timers until the
 * activity is destroyed.
 */
package com.dallevo.sywl;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.huosdk.gamesdk.HuoSdkManager;
import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Relies on MainActivity for webView, textView, showMemory and the methods that pass results back
 * to the page; this class only adds the SDK wiring and the JavaScript bridge.
 */
public class GameActivity extends MainActivity {
    private static final String TAG = "GameActivity";

    /**
     * Set to true only by the SDK's initSuccess callback and never reset; Init keeps polling it
     * and does not answer the page until it is true.
     */
    private boolean inited = false;
    /**
     * Assigned in onCreate and used by every SDK-facing method afterwards, so none of them may run
     * before onCreate.
     */
    private HuoSdkManager sdkManager;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast, because the current time minus 0 is far above 2000.
     */
    private long exitTime = 0L;

    /**
     * 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be assigned before InitSDK, which calls methods on sdkManager straight away.
        sdkManager = HuoSdkManager.getInstance();
        webView.loadUrl("https://game.example/index.html?platform=huoshu102");
        //设置js接口
        setExternalInterfaces();
        //初始化SDK
        InitSDK();
        if (showMemory) {
            //显示游戏内存
            ShowMemory();
        } else {
            //隐藏内存
            textView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 自定义js接口
     */
    protected void setExternalInterfaces() {
        // The page finds this object under the global name SYNativeInterface, so renaming it
        // breaks every call from the web side.
        webView.addJavascriptInterface(new AndroidtoJs(), "SYNativeInterface");
    }

    /**
     * 初始化SDK
     */
    protected void InitSDK() {
        sdkManager.initSdk(GameActivity.this, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                Log.e(TAG, "initSdk=" + msg);
                // Unblocks the next Init poll, which then reports "true" to the page.
                inited = true;
                //设置屏幕竖屏
                sdkManager.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void initError(String code, String msg) {

            }
        });
        // Listeners are added once per onCreate; a successful login passes mem_id, user_token, uid
        // and an empty fourth argument to LoginSucceed, which delivers them to the page.
        sdkManager.addLoginListener(new OnLoginListener() {
            //登录成功
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.i(TAG, "native loginSuccess");
                //传输登录信息给web页面
                LoginSucceed(logincallBack.mem_id, logincallBack.user_token, logincallBack.uid, "");
            }

            //登录失败
            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.e(TAG, "登录失败 code=" + loginErrorMsg.code + " msg=" + loginErrorMsg.msg);
                // Failure is reported by calling the page's SYNativeLogined with the string
                // 'false'; the value it returns is ignored.
                webView.evaluateJavascript("javascript:SYNativeLogined('false')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        //注册登出监听
        sdkManager.addLogoutListener(new OnLogoutListener() {
            //登出成功回调
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                Log.e(TAG, "登出成功，类型type=" + type + " code=" + code + " msg=" + msg);
                //登出后的操作
                SwitchAccount();
                // After SwitchAccount has told the page, the login view is reopened at once; only
                // logout type 2 passes false to showLogin, and every other type passes true.
                if (type == 2) {
                    sdkManager.showLogin(false);
                } else {
                    sdkManager.showLogin(true);
                }

            }

            //登出失败回调
            @Override
            public void logoutError(int type, String code, String msg) {
                Log.e(TAG, "登出失败，类型type=" + type + " code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * 初始化
     */
    @Override
    protected void Init() {
        // Work runs on the UI thread because bridge calls arrive on another thread. The page
        // receives the string "true" through InitSucceed, never a false value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A destroyed activity ends the retry chain, so no further timers are scheduled.
                if (isDestroyed()) {
                    return;
                }
                if (inited) {
                    InitSucceed("true");
                    Log.i(TAG, "native Init ok");
                } else {
                    // Init retries every 1500 ms until initSuccess sets inited or the screen is
                    // destroyed. initError leaves it false, so polling continues. The task runs on
                    // a Timer thread, and Init hops back to the UI thread itself.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.i(TAG, "TimerTask start");
                            Init();
                        }
                    }, 1500);
                }

            }
        });

    }

    /**
     * 显示内存
     */
    protected void ShowMemory() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // Values are in megabytes. getMemoryClass already returns MB, while the Runtime
                // figures are bytes divided by 1024 twice; for example, 52428800 bytes becomes
                // 50.0. The 1.0 factor forces floating-point division.
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                //允许使用的最大内存
                int mem = manager.getMemoryClass();
                //已用内存
                float memory = (float) (1.0 * Runtime.getRuntime().totalMemory() / 1024 / 1024);
                //剩余内存
                float leftmemory = (float) (1.0 * Runtime.getRuntime().freeMemory() / 1024 / 1024);
                // 脏乱内存
                Debug.MemoryInfo[] memInfo = manager.getProcessMemoryInfo(new int[]{Process.myPid()});
                // The second "usememory" figure is the free heap from leftmemory.
                // getTotalPrivateDirty is in kilobytes, so dividing by 1024.0F gives MB; for
                // example, 20480 becomes 20.0.
                textView.setText("memory:" + mem + ",\n usememory:" + memory + ",\nusememory:" + leftmemory + "\ndirtymemory:" + memInfo[0].getTotalPrivateDirty() / 1024.0F);

                // The readout re-schedules itself every 5000 ms, each time on a new Timer, until
                // the screen is destroyed.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.i(TAG, "TimerTask start");
                        ShowMemory();
                    }
                }, 5000);
            }
        });
    }

    /**
     * 复制剪切板内容
     */
    protected void getCopy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first clip item's text is sent to the page. An empty clipboard, or an
                // item with no text, sends nothing and the page gets no reply.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                Log.i(TAG, "getCopy start");
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence clipText = clipData.getItemAt(0).getText();
                    if (clipText != null) {
                        String text = clipText.toString();
                        Log.i(TAG, "getCopy ok" + text);
                        SendCopyTojs(text);
                    }
                }
            }
        });
    }

    /**
     * 登录
     */
    @Override
    protected void Login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "开始登录");
                // The result comes back asynchronously through the login listener registered in
                // InitSDK, not from this call.
                sdkManager.showLogin(true);
            }
        });
    }

    /**
     * 充值
     *
     * @param Params order
     */
    @Override
    protected void Pay(String Params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any missing key or wrong value type throws a JSONException before showPay
                    // runs; the catch below only logs it, so the page gets no reply.
                    final JSONObject json = new JSONObject(Params);
                    CustomPayParam cp = new CustomPayParam();
                    cp.setCp_order_id(json.getString("cpOrderNo"));
                    // Both the price and the role fields read with getInt must be numeric in the
                    // JSON, or parsing stops here.
                    cp.setProduct_price(json.getInt("amount"));
                    cp.setProduct_id(json.getString("goodsId"));
                    cp.setProduct_name(json.getString("subject"));
                    // The subject string is used as both the product name and the description, and
                    // the currency is fixed to CNY.
                    cp.setProduct_desc(json.getString("subject"));
                    cp.setCurrency("CNY");
                    cp.setExt(json.getString("extrasParams"));
                    //角色信息
                    RoleInfo role = new RoleInfo();
                    role.setRole_id(json.getString("userRoleId"));
                    role.setRole_level(json.getInt("userRoleLevel"));
                    role.setRole_name(json.getString("userRoleName"));
                    role.setRole_vip(json.getInt("vipLevel"));
                    role.setServer_id(json.getString("serverId"));
                    role.setServer_name(json.getString("serverName"));
                    // A payment submits its role with event 5, unlike UploadData, which sends 1, 2
                    // or 3.
                    role.setEvent(5);
                    cp.setRole(role);
                    //支付回调
                    sdkManager.showPay(cp, new OnPaymentListener() {
                        //支付成功
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                            // Success reaches the page through PaySucceed with no payment details.
                            // A failure is only logged, so the page is never told that a payment
                            // failed.
                            PaySucceed();
                        }

                        //支付失败
                        @Override
                        public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                            Log.e("GAME", "paymentErrorMsg.msg:" + paymentErrorMsg.msg);
                        }
                    });
                } catch (Exception e) {
                    Log.d("jsonError", e.toString());
                }
            }
        });

    }

    /**
     * 传输信息
     *
     * @param data role
     */
    @Override
    public void UploadData(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same role keys as Pay, plus sceneID, which selects the event
                    // reported to the SDK.
                    JSONObject json = new JSONObject(data);
                    RoleInfo role = new RoleInfo();
                    role.setRole_id(json.getString("userRoleId"));
                    role.setRole_level(json.getInt("userRoleLevel"));
                    role.setRole_name(json.getString("userRoleName"));
                    role.setRole_vip(json.getInt("vipLevel"));
                    role.setServer_id(json.getString("serverId"));
                    role.setServer_name(json.getString("serverName"));
                    // sceneID 0 gives event 2 and sceneID 1 gives event 1; any other value keeps
                    // 3, so sceneID 7 reports event 3. A missing sceneID throws before setRole is
                    // called.
                    int gameEvent = 3;
                    if (json.getInt("sceneID") == 0) {
                        gameEvent = 2;
                    } else if (json.getInt("sceneID") == 1) {
                        gameEvent = 1;
                    }
                    role.setEvent(gameEvent);
                    // The submit result is only logged and is not passed back to the page.
                    sdkManager.setRole(role, new SubmitRoleInfoCallBack() {
                        @Override
                        public void submitSuccess() {
                            Log.i("jsonError", "submitSuccess");
                        }

                        @Override
                        public void submitFail(String errorMsg) {
                            Log.i("jsonError", "submitFail");
                        }
                    });
                } catch (Exception e) {
                    Log.d("jsonError", e.toString());
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back press shows the toast only if more than 2000 ms have passed since the last
            // one; a second press within that time closes the screen. Presses at t=0 and t=1500
            // show one toast and exit. The press is consumed either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The second press within the 2000 ms window closes the activity, and onDestroy
                // then releases the SDK.
                finish();
            }
            return true;
        }
        // Keys other than a back-press down event keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This override and the lifecycle overrides below only delegate to the superclass; onDestroy
     * is the only one that adds work.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown. Timers already pending for Init or ShowMemory may
        // still fire, but their runnables see isDestroyed and return without touching the SDK.
        sdkManager.recycle();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * WebView calls these annotated methods on its own background thread, which is why each target
     * method posts its work with runOnUiThread. The message arguments of WebInit, WebLogin and
     * WebGetCopy are ignored.
     */
    class AndroidtoJs {
        @JavascriptInterface
        public void WebInit(String message) {
            Init();
        }

        @JavascriptInterface
        public void WebLogin(String message) {
            Login();
        }

        @JavascriptInterface
        public void WebPay(String Params) {
            // The page's JSON string is passed through unchanged; Pay does all parsing and
            // validation.
            Pay(Params);
        }

        @JavascriptInterface
        public void WebUploadData(String Params) {
            // Same JSON role format as Pay, plus the sceneID key that UploadData reads.
            UploadData(Params);
        }

        @JavascriptInterface
        public void WebGetCopy(String Params) {
            getCopy();
        }
    }
}
