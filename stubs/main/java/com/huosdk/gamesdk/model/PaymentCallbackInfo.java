// Stand-in for the channel SDK's sign-in and billing service, which is not to be had here (see README).
package com.huosdk.gamesdk.model;

public class PaymentCallbackInfo {
    // The game reads nothing of a paid order's details.
}
