/*
 * Reports a login's outcome, passing the account on success, and reports a later logout.
 */
package com.quavedor.mediator.sdk.listener;

import com.quavedor.mediator.sdk.user.XLUserInfo;

public interface IXLLoginNotifier {

    void onLoginSuccess(XLUserInfo userInfo);

    void onLoginCancell(String msg);

    void onLoginFailed(String msg);

    void onLogout();
}
