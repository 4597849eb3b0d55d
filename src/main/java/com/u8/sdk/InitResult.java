package com.u8.sdk;

/**
 * The outcome of the framework's init, as IU8SDKListener.onInitResult receives it.
 */
public class InitResult {
}
