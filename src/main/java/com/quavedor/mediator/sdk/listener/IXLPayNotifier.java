/*
 * Reports a payment as succeeded, failed with a message, or cancelled.
 */
package com.quavedor.mediator.sdk.listener;

public interface IXLPayNotifier {

    void onSuccess();

    void onFailed(String msg);

    void onCancel(String cpOrderID);
}
