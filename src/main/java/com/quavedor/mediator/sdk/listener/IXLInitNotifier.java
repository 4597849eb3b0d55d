/*
 * QUAVEDOR.init calls onFailed with the exception text, or else onSuccess.
 */
package com.quavedor.mediator.sdk.listener;

public interface IXLInitNotifier {

    void onSuccess();

    void onFailed(String msg);
}
