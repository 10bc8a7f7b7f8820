/*
 * Checks the SdkPlaySms channel adapter against the EgamePay stub and what is logged under the
 * "EgamePay" and "UniSDK" tags. One instance over the application context serves all three tests.
 * The SIM operator set on the shadow TelephonyManager decides whether billing is set up. Payments
 * fail unless a test turns on success in the stub, which the last test does inside try/finally so
 * the static flag is off again for later tests.
 */
package com.netease.ntunisdk;

import static com.netease.rz.Logs.last;
import static com.netease.rz.Logs.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.netease.ntunisdk.base.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPlaySmsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SdkPlaySms sdk = new SdkPlaySms(context);

    /**
     * Sets the operator code that TelephonyManager.getSimOperator reports, for example "46000" or
     * "46011".
     */
    private void simOf(String operator) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    @Test
    public void initSetsUpBillingOnlyForChinaTelecomAndAlwaysFinishes() {
        List<Integer> finished = new ArrayList<Integer>();
        // With "46000" the adapter is expected not to call EgamePay.init, so nothing is logged
        // under its tag.
        simOf("46000");
        sdk.init(finished::add);
        assertNull(last("EgamePay"));
        simOf("46011");
        sdk.init(finished::add);
        assertTrue(logged("EgamePay", "init com.netease.rz"));
        // The finish callback must get 0 on both calls, whatever the operator.
        assertEquals(List.of(0, 0), finished);
    }

    @Test
    public void loginGivesThePlaceholderSession() {
        // Before login the session is "not_login" and the uid empty; login replaces both with
        // fixed values.
        assertEquals("not_login", sdk.getLoginSession());
        assertEquals("", sdk.getLoginUid());
        sdk.login();
        assertEquals("PlayTelecomSession", sdk.getLoginSession());
        assertEquals("PlayTelecomUid", sdk.getLoginUid());
        assertTrue(logged("UniSDK", "loginDone 0 uid=PlayTelecomUid session=PlayTelecomSession"));
    }

    @Test
    public void orderIsPaidWithTheChannelsPayCodeAndTruncatedPrice() {
        // The expected toolsPrice of 4 fits 1.5 times 3, which is 4.5, with the fraction dropped.
        OrderInfo unpaid = new OrderInfo("order-1", "gold", "Gold", 1.5f, 3);
        // With no channel pay code, the product id "gold" is sent as toolsAlias; the stub's
        // default failure is expected to leave status 3 and "pay failed".
        sdk.checkOrder(unpaid);
        assertTrue(last("EgamePay").contains("toolsAlias=gold"));
        assertTrue(last("EgamePay").contains("toolsPrice=4"));
        assertEquals(3, unpaid.getOrderStatus());
        assertEquals("pay failed", unpaid.getOrderErrReason());
        assertTrue(logged("UniSDK", "checkOrderDone order-1 status=3 reason=pay failed"));

        OrderInfo paid = new OrderInfo("order-2", "gems", "Gems", 6f, 1);
        // A pay code stored under "play_telecom" is expected to replace the product id as
        // toolsAlias.
        paid.getSdkPids().put("play_telecom", "TC-006");
        EgamePay.setPaidForTest(true);
        try {
            sdk.checkOrder(paid);
        } finally {
            EgamePay.setPaidForTest(false);
        }
        assertTrue(last("EgamePay").contains("toolsAlias=TC-006"));
        assertTrue(last("EgamePay").contains("cpParams=order-2"));
        assertEquals(2, paid.getOrderStatus());
        // On success the order reports status 2 and a null reason.
        assertTrue(logged("UniSDK", "checkOrderDone order-2 status=2 reason=null"));
    }
}
