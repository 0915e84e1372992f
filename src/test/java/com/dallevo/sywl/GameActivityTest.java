/*
 * Drives GameActivity end to end under Robolectric. Each test starts it through launch(), which
 * keeps the WebView's shadow and the JavaScript interface registered as SYNativeInterface, then
 * calls that bridge as the page would. It checks the last JavaScript sent to the page, the toasts
 * and the log lines. HuoSdkManager is the stub singleton, so its static paidForTests flag must be
 * restored after use. Login answers that the stub posts to the main looper appear only after
 * pageCallAfterIdle runs it.
 */
package com.dallevo.sywl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.huosdk.gamesdk.HuoSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, through GameActivity as LaunchGame starts it and the page's bridge object. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * %s fills the amount, so one template can carry a number ("6") or a quoted string ("\"six\"")
     * to reach the JSON error path.
     */
    private static final String ORDER = "{\"cpOrderNo\":\"A17\",\"amount\":%s,\"goodsId\":\"g1\",\"subject\":\"60 gems\","
            + "\"extrasParams\":\"x\",\"userRoleId\":\"r9\",\"userRoleLevel\":3,\"userRoleName\":\"Ann\",\"vipLevel\":1,"
            + "\"serverId\":\"s1\",\"serverName\":\"One\"}";
    /**
     * %s appends an optional field, such as ",\"sceneID\":1"; an empty string leaves sceneID out
     * entirely.
     */
    private static final String ROLE = "{\"userRoleId\":\"r9\",\"userRoleLevel\":3,\"userRoleName\":\"Ann\",\"vipLevel\":1,"
            + "\"serverId\":\"s1\",\"serverName\":\"One\"%s}";
    /**
     * (\d+) captures mem_id and \1 requires uid to be "guest" followed by the same digits; the 36
     * hex-and-dash characters match a UUID token, and ext must be empty.
     */
    private static final String LOGINED = "javascript:SYNativeLogined\\('true', \"(\\d+)\", \"[0-9a-f-]{36}\", \"guest\\1\", \"\"\\)";

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private ShadowWebView page;
    private GameActivity.AndroidtoJs bridge;

    /**
     * setup() runs the activity through create, start and resume. The bridge is read back from the
     * shadow, so tests call the very object the page would.
     */
    private void launch(boolean showMemory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("showMemory", showMemory);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        page = shadowOf(activity.webView);
        bridge = (GameActivity.AndroidtoJs) page.getJavascriptInterface("SYNativeInterface");
    }

    /**
     * Returns null when nothing has been evaluated yet.
     */
    private String pageCallAfterIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchLoadsTheGameWithTheBridgeAndHidesTheReadout() {
        launch(false);
        assertEquals("https://game.example/index.html?platform=huoshu102", page.getLastLoadedUrl());
        assertNotNull(bridge);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.INVISIBLE, activity.textView.getVisibility());
    }

    @Test
    public void memoryReadoutShowsTheFiguresWithTheExtra() {
        launch(true);
        assertEquals(View.VISIBLE, activity.textView.getVisibility());
        String text = activity.textView.getText().toString();
        // Four fields separated by newlines, each value made of digits and dots; the first must be
        // exactly 16.
        assertTrue(text, text.matches("memory:16,\n usememory:[\\d.]+,\nusememory:[\\d.]+\ndirtymemory:[\\d.]+"));
        // The dirty figure comes from the memory shadow's used-heap count, so it is positive; the
        // offset 12 skips the 12 characters of "dirtymemory:".
        assertTrue(text, Float.parseFloat(text.substring(text.indexOf("dirtymemory:") + 12)) > 0);
    }

    @Test
    public void clipboardReachesThePageIntactAndAnEmptyOneSendsNothing() {
        launch(false);
        // With no primary clip, nothing is sent, so the last evaluated script stays null.
        bridge.WebGetCopy("");
        assertNull(page.getLastEvaluatedJavascript());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "say \"hi\"\nnext"));
        bridge.WebGetCopy("");
        // Shows the quoting at work: each inner quote arrives as \" and the newline as \n inside
        // one string literal.
        assertEquals("javascript:SYNativeGetCopy(\"say \\\"hi\\\"\\nnext\")", page.getLastEvaluatedJavascript());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsShowOneToastThenLeave() {
        launch(false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
        // A single toast proves the second press only finishes the activity and shows nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initTurnsThePortraitAndAnswersThePage() {
        launch(false);
        // Portrait is already set by launch, before the page sends WebInit.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        bridge.WebInit("");
        // No idle is needed here: the test thread is the main thread, so runOnUiThread runs the
        // call at once.
        assertEquals("javascript:SYNativeInited(\"true\")", page.getLastEvaluatedJavascript());
    }

    @Test
    public void loginSendsTheGuestToThePage() {
        launch(false);
        bridge.WebLogin("");
        // The stub posts the login to the main looper, so the answer exists only after idling.
        String call = pageCallAfterIdle();
        assertTrue(call, call.matches(LOGINED));
    }

    @Test
    public void logoutSwitchesTheAccountThenLogsInAgain() {
        launch(false);
        // Both logout types must behave the same way: an immediate account switch, then a fresh
        // login once the looper runs.
        for (int type : new int[]{2, 1}) {
            HuoSdkManager.getInstance().logout(type);
            // The switch arrives at once, before idling; the re-login only follows
            // pageCallAfterIdle.
            assertEquals("javascript:SYNativeSwitchAccount()", page.getLastEvaluatedJavascript());
            String call = pageCallAfterIdle();
            assertTrue(call, call.matches(LOGINED));
        }
    }

    @Test
    public void paymentReachesTheSdkAndOnlyAPaidOrderReachesThePage() {
        launch(false);
        bridge.WebPay(String.format(ORDER, "6"));
        // The stub answers unpaid through paymentError, and the page hears nothing.
        assertNull(page.getLastEvaluatedJavascript());
        assertEquals(1, logs("GAME").size());
        // "price 6 CNY" shows that the amount became product_price and the currency was set.
        assertTrue(logs("GAME").get(0), logs("GAME").get(0).contains("order A17 price 6 CNY product 60 gems"));

        // A string amount fails parsing: one jsonError line is logged and the SDK is never called,
        // so the GAME count stays at 1.
        bridge.WebPay(String.format(ORDER, "\"six\""));
        assertEquals(1, logs("GAME").size());
        assertEquals(1, logs("jsonError").size());

        // The flag is static, so finally resets it even if the call throws; otherwise later
        // payments would come back paid.
        HuoSdkManager.paidForTests = true;
        try {
            bridge.WebPay(String.format(ORDER, "6"));
        } finally {
            HuoSdkManager.paidForTests = false;
        }
        assertEquals("javascript:SYNativePaid()", page.getLastEvaluatedJavascript());
    }

    @Test
    public void roleReportMapsTheSceneToTheEvent() {
        launch(false);
        bridge.WebUploadData(String.format(ROLE, ",\"sceneID\":0"));
        bridge.WebUploadData(String.format(ROLE, ",\"sceneID\":1"));
        bridge.WebUploadData(String.format(ROLE, ",\"sceneID\":2"));
        // Without sceneID nothing is reported, which is why only three lines follow four uploads.
        bridge.WebUploadData(String.format(ROLE, ""));
        List<String> roles = logs("HuoSdk");
        assertEquals(3, roles.size());
        // sceneID 0 maps to event 2, 1 to event 1, and 2 to event 3.
        assertEquals("setRole role r9 Ann level 3 vip 1 server s1 One event 2", roles.get(0));
        assertTrue(roles.get(1).endsWith("event 1"));
        assertTrue(roles.get(2).endsWith("event 3"));
    }

    @Test
    public void teardownReleasesTheSdk() {
        launch(false);
        // After destroy, an SDK logout must reach no page at all, so teardown must leave the SDK
        // with no listener that calls back into the activity.
        controller.pause().stop().destroy();
        HuoSdkManager.getInstance().logout(1);
        assertNull(pageCallAfterIdle());
    }
}
