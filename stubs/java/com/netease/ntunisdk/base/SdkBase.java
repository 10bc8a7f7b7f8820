// Stand-in for UniSDK's channel base class (the host that loads channels such as SdkPlaySms):
// properties by name, login state from LOGIN_STAT, the channel of the SIM's operator, and the
// loginDone / checkOrderDone results, which are logged for the game under the tag "UniSDK".
package com.netease.ntunisdk.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {
    private static final String TAG = "UniSDK";
    protected Context myCtx;
    private final Map<String, String> mStrProps = new HashMap<String, String>();
    private final Map<String, Integer> mIntProps = new HashMap<String, Integer>();

    public SdkBase(Context context) {
        myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void openManager();

    public abstract String getChannel();

    public abstract void upLoadUserInfo();

    public abstract void checkOrder(OrderInfo order);

    public void setPropStr(String name, String value) {
        mStrProps.put(name, value);
    }

    public String getPropStr(String name) {
        return mStrProps.get(name);
    }

    public void setPropInt(String name, int value) {
        mIntProps.put(name, value);
    }

    public int getPropInt(String name, int defaultValue) {
        Integer value = mIntProps.get(name);
        return value == null ? defaultValue : value;
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    /** The channel whose SIM operator codes (China Telecom: 46003, 46005, 46011) match the SIM. */
    public String getChannelByImsi() {
        TelephonyManager tm = (TelephonyManager) myCtx.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return "play_telecom";
        }
        return "";
    }

    public void loginDone(int code) {
        Log.i(TAG, "loginDone " + code + " uid=" + getLoginUid() + " session=" + getLoginSession());
    }

    public void checkOrderDone(OrderInfo order) {
        Log.i(TAG, "checkOrderDone " + order.getOrderId() + " status=" + order.getOrderStatus()
                + " reason=" + order.getOrderErrReason());
    }
}
