/*
 * Connects the Mi game-center SDK to the QUAVEDOR adapter callbacks for login, payment, exit and
 * teardown. onLogin runs the Mi login, then passes its uid and session to MiLogin, whose result
 * goes to the DefaultLoginNotifier kept in a field. onPay depends on that field: it passes the
 * notifier's user info to MiPay. Only after the server order succeeds does onPay start the Mi
 * payment, using the returned order id and amount. Payment cancels and failures are forwarded to
 * the global QUAVEDOR pay notifier.
 */
package com.telsalin.mi;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.quavedor.dialog.CustomProgressDialog;
import com.quavedor.mediator.QUAVEDOR;
import com.quavedor.mediator.sdk.XLGameRoleInfo;
import com.quavedor.mediator.sdk.XLOrderInfo;
import com.quavedor.mediator.sdk.QUAVEDORAdapter;
import com.quavedor.mediator.sdk.listener.DefaultLoginNotifier;
import com.quavedor.mediator.sdk.listener.IXLPayNotifier;

public class MiSDK extends QUAVEDORAdapter {

    public static final String GAME_CODE = "XXMCJHZH";
    /**
     * Replaced on each onLogin call. onPay reads the logged-in user from it, so calling onPay
     * before onLogin throws a NullPointerException.
     */
    private DefaultLoginNotifier mIxlLoginNotifier;


    @Override
    public void onLogin() {
        mIxlLoginNotifier = new DefaultLoginNotifier();
        MiCommplatform.getInstance().miLogin(QUAVEDOR.getInstance().getContext(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    // Only code 0 goes on to the server login; every other code reports a failure
                    // with a fixed status string.
                    case 0:
                        // 登陆成功
                        String uid = miAccountInfo.getUid();
                        String sessionId = miAccountInfo.getSessionId();
                        // The Mi session id is sent as MiLogin's token argument.
                        MiLogin.getInstance().login(QUAVEDOR.getInstance().getContext(), GAME_CODE, sessionId, uid, mIxlLoginNotifier);
                        break;
                    case -12:
                        mIxlLoginNotifier.onLoginFailed("cancel");
                        break;
                    case -102:
                        mIxlLoginNotifier.onLoginFailed("");
                        break;
                    case -18006:
                        mIxlLoginNotifier.onLoginFailed("executed");
                        break;
                    default:
                        mIxlLoginNotifier.onLoginFailed("fail");
                        break;
                }
            }
        });
    }

    @Override
    public void onPay(final XLOrderInfo orderInfo, XLGameRoleInfo roleInfo) {
        super.onPay(orderInfo, roleInfo);
        // Cancels and failures from the order request go straight to the global pay notifier;
        // success goes on to the Mi payment below.
        MiPay.getInstance().pay(mActivity, GAME_CODE, mIxlLoginNotifier.getUserInfo(), orderInfo, roleInfo, new IXLPayNotifier() {
            @Override
            public void onCancel(String status) {
                QUAVEDOR.getInstance().getIXLPayNotifier().onCancel(status);
            }

            @Override
            public void onFailed(String status) {
                QUAVEDOR.getInstance().getIXLPayNotifier().onFailed(status);
            }

            @Override
            public void onSuccess() {
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(orderInfo.getCpOrderID());
                miBuyInfo.setCpUserInfo(orderInfo.getExtrasParams());
                // The cast drops any fraction, so 6.0 stays 6 and 6.5 becomes 6.
                miBuyInfo.setAmount((int) orderInfo.getAmount());
                MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        // code = 0 :代表支付成功
                        // code = -18006 :代表支付过程中
                        switch (code) {
                            // Codes 0 and -18006 send nothing to the pay notifier from this
                            // listener.
                            case 0:
                            case -18006:
                                break;
                            // -18004 maps to onCancel; -18003 and every other unlisted code map to
                            // onFailed with an empty status.
                            case -18004:

                                QUAVEDOR.getInstance().getIXLPayNotifier().onCancel("cancel");

                                break;
                            case -18003:

                                QUAVEDOR.getInstance().getIXLPayNotifier().onFailed("");

                                break;
                            default:

                                QUAVEDOR.getInstance().getIXLPayNotifier().onFailed("");

                                break;
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onExit() {
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 finishes the activity and ends the process; any other code
                // leaves the game running.
                if (code == 10001) {
                    mActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog still shown by a pending login or pay request.
        CustomProgressDialog.stopLoading();
        super.onDestroy();
    }


}
