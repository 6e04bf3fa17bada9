package com.ydtx.rhsdk;

import com.ydtx.rhsdk.verify.URealNameInfo;
import com.ydtx.rhsdk.verify.UToken;

/**
 * Stand-in for the channel SDK's listener: the callbacks that MainActivity overrides.
 */
public interface IYDActivitySDKListener {

    void onResult(int status, String msg);

    void onSwitchAccount(String arg);

    void onAuthResult(UToken token);

    void onSureQuitResult();

    void onSwitchAccount();

    void onRealNameResult(URealNameInfo realNameInfo);

    void onCancelQuitResult();

    void onLoginResult(String arg);

    void onLogout();
}
