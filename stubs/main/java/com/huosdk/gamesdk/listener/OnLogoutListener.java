// Stand-in for the channel SDK's sign-in and billing service, which is not to be had here (see README).
package com.huosdk.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
