/*
 * Relays login results to the notifier registered on the QUAVEDOR singleton, moving each call onto
 * the UI thread of the QUAVEDOR Activity. If no notifier is registered, the event is dropped,
 * although a successful login's user info is still kept for getUserInfo.
 */
package com.quavedor.mediator.sdk.listener;

import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.user.XLUserInfo;

public class DefaultLoginNotifier implements IXLLoginNotifier {
    /**
     * Null until the first onLoginSuccess; onLogout does not clear it, so it keeps the last
     * logged-in user.
     */
    private XLUserInfo mUserInfo;

    @Override
    public void onLoginSuccess(final XLUserInfo userInfo) {
        mUserInfo = userInfo;
        // The null check runs on the caller's thread, but run() fetches the notifier again when it
        // executes, so it reads whatever is registered at that later moment.
        if(QUAVEDOR.getInstance().getIXLLoginNotifier() != null) {
            QUAVEDOR.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QUAVEDOR.getInstance().getIXLLoginNotifier().onLoginSuccess(userInfo);
                }
            });
        }
    }

    /**
     * Returns the user info from the most recent successful login, or null if there has been none.
     */
    public XLUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void onLoginFailed(final String msg) {
        if(QUAVEDOR.getInstance().getIXLLoginNotifier() != null) {
            QUAVEDOR.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QUAVEDOR.getInstance().getIXLLoginNotifier().onLoginFailed(msg);
                }
            });
        }
    }

    @Override
    public void onLoginCancell(final String msg) {
        if(QUAVEDOR.getInstance().getIXLLoginNotifier() != null) {
            QUAVEDOR.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QUAVEDOR.getInstance().getIXLLoginNotifier().onLoginCancell(msg);
                }
            });
        }
    }

    @Override
    public void onLogout() {
        if(QUAVEDOR.getInstance().getIXLLoginNotifier() != null) {
            QUAVEDOR.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QUAVEDOR.getInstance().getIXLLoginNotifier().onLogout();
                }
            });
        }
    }
}
