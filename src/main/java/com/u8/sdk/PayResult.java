package com.u8.sdk;

/**
 * The outcome of a payment, as IU8SDKListener.onPayResult receives it.
 */
public class PayResult {
}
