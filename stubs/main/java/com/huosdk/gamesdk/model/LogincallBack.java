// Stand-in for the channel SDK's sign-in and billing service, which is not to be had here (see README).
package com.huosdk.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String user_token;
    public String uid;
}
