package com.quavedor.mediator;

/**
 * Extra user data for ISDK.submitExtraData; this channel sends role data through loginRole.
 */
public class XLUserExtraData {
}
