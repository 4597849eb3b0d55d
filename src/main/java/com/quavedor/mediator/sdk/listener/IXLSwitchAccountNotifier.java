package com.quavedor.mediator.sdk.listener;

/**
 * Told of a login after the account was switched, as IXLLoginNotifier is of a login.
 */
public interface IXLSwitchAccountNotifier extends IXLLoginNotifier {
}
