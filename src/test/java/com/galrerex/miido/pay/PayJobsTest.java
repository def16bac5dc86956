/*
 * Walks the device and service payment screens under Robolectric against a stub server that each
 * test feeds with reply folders. It checks which screen each click starts, what the requests carry
 * and what the screens show. Most screens are started by their own static start methods from a
 * plain host; next reads the recorded intent and checks its target class, and open builds that
 * intent and settles so the screen's first requests are answered. Every controller created by open
 * or host is kept and torn down after the test. Devices are the DeviceManager record for 20001
 * with status, ownership and school state overridden.
 */
package com.galrerex.miido.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.home.view.DevicePay0InfoActivity;
import com.galrerex.miido.home.view.DevicePayActivity;
import com.galrerex.miido.home.view.DevicePayInfoActivity;
import com.galrerex.miido.home.view.DevicePayOrderActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.pay.view.AccountPay0BuyActivity;
import com.galrerex.miido.pay.view.AccountPayActivity;
import com.galrerex.miido.pay.view.AccountPayResultActivity;
import com.galrerex.miido.pay.view.PayerInfoActivity;
import com.galrerex.miido.pay.view.ServicePayActivity;
import com.galrerex.miido.pay.view.ServiceStopActivity;
import com.galrerex.miido.testing.AppDriver;
import com.galrerex.miido.wxapi.WXPayEntryActivity;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Paying for a device or its service, and real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * Also read by IdCardJobsTest, so the folder holds that screen's reply sets too.
     */
    static final String DATA = "src/test/resources/server/pay/";

    private StubServer server;
    /**
     * Filled by open and host and emptied in order by tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        AppDriver.signIn(1, true);
    }

    @After
    public void tearDown() {
        // the screens register on EventBus; destroy them so that later tests' events don't reach them
        for (ActivityController<?> controller : opened) {
            // Pause, stop, then destroy, following the activity lifecycle order.
            controller.pause().stop().destroy();
        }
    }

    /** Builds the screen for an intent that the app started and lets its requests be answered. */
    Activity open(Intent intent) throws Exception {
        assertNotNull("nothing started", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the screen through its start-up lifecycle with the app's own intent, so the
        // extras the start method put are visible to it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Settles so the screen's start-up requests are answered before the caller asserts on the
        // screen.
        AppDriver.settle();
        return controller.get();
    }

    /** The screen that starts the area's screens (home fragment, device list…): a plain host here. */
    Activity host() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    Intent next(Class<?> expected) {
        // Each read takes the latest started intent; assertNull(AppDriver.lastStarted()) elsewhere
        // relies on this to show that a click started nothing.
        Intent intent = AppDriver.lastStarted();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The school's class state is fixed at 2; devicePayRules sets it to 1 to reach the 0-yuan
     * refusal.
     */
    static DeviceEntity device(int status, int hasDevice, int schoolState) {
        DeviceEntity device = DeviceManager.getInstance().queryDevice("20001");
        device.setStatus(status);
        device.setHasDevice(hasDevice);
        DeviceEntity.SchoolInfo school = new DeviceEntity.SchoolInfo();
        school.setName("实验小学");
        school.setClassId("c1");
        school.setClassState(2);
        school.setState(schoolState);
        device.setSchoolInfo(school);
        return device;
    }

    static void click(Activity activity, int id) {
        // Asserts that a click listener ran, so a click on a view without one fails instead of
        // passing silently.
        assertTrue(activity.findViewById(id).performClick());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * From the pay page: the options follow the server's buy config (the home reads the same data);
     * rent without a device → 去购买 opens the shop address; 0元申领 shows the offer, from the same server.
     */
    @Test
    public void chooseHowToGetDevice() throws Exception {
        server.useData(new File(DATA + "options"));
        server.useData(new File(DATA + "claim"));
        // Opening the home with tab 2 sends the schoolMiido request; the start recorded meanwhile
        // is read off on the next line.
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class).putExtra("tab", 2));
        assertNotNull(server.last("/api/schoolMiido"));
        AppDriver.lastStarted();
        // Status 0, no device and school state 1 give rent and 0-yuan claim, with buy and monthly
        // hidden.
        DevicePayActivity.start(home, device(0, 0, 1));
        Activity pay = open(next(DevicePayActivity.class));

        // The first argument is only the failure message.
        assertEquals("miidoid=20001", "20001", server.last("/api/schoolList").query.get("miidoid"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_rent).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_pay_0).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_buy).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_pay_month).getVisibility());

        click(pay, R.id.ll_pay_rent);
        Intent rentIntent = next(DevicePayInfoActivity.class);
        // Rent passes buyType 0; the buy option in devicePayRules passes 1.
        assertEquals(0, rentIntent.getIntExtra("buyType", -1));
        Activity rent = open(rentIntent);
        click(rent, R.id.btnPay);
        // Confirming the dialog without a device leads to the shop page, identified by its action
        // tag and the shop url.
        latestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        AppDriver.settle();
        Intent shop = AppDriver.lastStarted();
        assertEquals(MiidoShopWebViewActivity.shopPageTag, shop.getAction());
        assertEquals("http://127.0.0.1/shop/miido", shop.getStringExtra("url"));

        click(pay, R.id.ll_pay_0);
        Intent claim = next(DevicePay0InfoActivity.class);
        assertEquals("20001", claim.getStringExtra("miidoId"));
        Activity offer = open(claim);
        assertEquals("0元申领觅豆", text(offer, R.id.tv_device_title));
        // The old price includes a space on each side, exactly as the screen sets it.
        assertEquals(" ￥699 ", text(offer, R.id.tv_money_old));
    }

    /** Rent → cashier → order placed with Alipay; the Alipay stand-in cancels → "unfinished". */
    @Test
    public void rentDevice_alipayUnpaid() throws Exception {
        server.useData(new File(DATA + "cashier"));
        DevicePayInfoActivity.start(host(), device(0, 1, 0), 0);
        Activity info = open(next(DevicePayInfoActivity.class));
        assertEquals("￥800", text(info, R.id.tv_change));

        click(info, R.id.btnPay);
        Activity cashier = open(next(AccountPayActivity.class));
        assertEquals("20001", server.last("/api/payOrder").query.get("miidoid"));
        // The cashier's total is shown without a currency sign, unlike the info screen's ￥800.
        assertEquals("836.00", text(cashier, R.id.tvAllCharge));
        assertTrue(AppDriver.visibleTexts(cashier).contains("觅豆租金"));

        click(cashier, R.id.btnPay);
        AppDriver.settle();
        StubServer.Request order = server.last("/api/payAlipay");
        assertEquals("20001", order.form.get("miidoid"));
        // Service item 7 is the cashier's initial choice; cashierRules picks the second entry and
        // sends -1 instead.
        assertEquals("7", order.form.get("serviceitemid"));

        Intent result = next(AccountPayResultActivity.class);
        // State 1 marks an unfinished payment, and state 0 at the paid path marks success.
        assertEquals(1, result.getIntExtra("state", -1));
        Activity resultScreen = open(result);
        assertTrue(AppDriver.visibleTexts(resultScreen).contains(resultScreen.getString(R.string.pay_result_unfinished)));
        // A cancelled payment never asks the server for the order state.
        assertEquals(null, server.last("/api/payOrderState"));
    }

    /** Paid path: WeChat pay's answer (played by the test) → order state queried → success → RESULT_OK. */
    @Test
    public void rentDevice_weixinPaidByTest() throws Exception {
        server.useData(new File(DATA + "cashier"));
        AccountPayActivity.start6(host(), device(0, 1, 0));
        Activity cashier = open(next(AccountPayActivity.class));

        // Selects WeChat before paying, so the payWeixin request is sent instead of payAlipay.
        click(cashier, R.id.llPayWX);
        click(cashier, R.id.btnPay);
        AppDriver.settle();
        assertEquals("7", server.last("/api/payWeixin").form.get("serviceitemid"));
        // the WeChat stand-in is not installed: the app says so
        assertEquals(cashier.getString(R.string.pay_wx_not_installed), ShadowToast.getTextOfLatestToast());

        // test code only: WeChat's pay callback screen receives "paid"
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        wx.get().onResp(new BaseResp() {
            {
                // errCode 0 together with the pay command type is the answer that leads the app to
                // query the order state.
                errCode = 0;
            }

            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        });
        AppDriver.settle();
        // The trade number T200 comes from the cashier reply set, not from the test.
        assertEquals("T200", server.last("/api/payOrderState").query.get("out_trade_no"));
        Intent result = next(AccountPayResultActivity.class);
        assertEquals(0, result.getIntExtra("state", -1));

        Activity resultScreen = open(result);
        click(resultScreen, R.id.btn_pay_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(resultScreen).getResultCode());
        // Hands the result screen's RESULT_OK back to the cashier, which then closes with
        // RESULT_OK as well.
        shadowOf(cashier).receiveResult(result, Activity.RESULT_OK, null);
        assertTrue(cashier.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
    }

    /** 0-yuan claim: offer → order (service + agreement) → cashier → order created → Alipay cancels. */
    @Test
    public void claimDevice() throws Exception {
        server.useData(new File(DATA + "claim"));
        DevicePay0InfoActivity.start(host(), "20001");
        Activity offer = open(next(DevicePay0InfoActivity.class));

        click(offer, R.id.bt_pay);
        Activity order = open(next(DevicePayOrderActivity.class));
        assertEquals("0", server.last("/api/schoolType").query.get("type"));
        GridView grid = (GridView) order.findViewById(R.id.gridview);
        // Clicking the grid's first item picks the first service, and the sum changes from the ¥
        // --.-- placeholder to ¥36.00.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("¥36.00", text(order, R.id.tv_money_sum));
        ((android.widget.CheckBox) order.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        click(order, R.id.bt_commit);

        Activity cashier = open(next(AccountPay0BuyActivity.class));
        assertEquals("¥36.00", text(cashier, R.id.tvAllCharge));
        click(cashier, R.id.btnPay);
        AppDriver.settle();
        StubServer.Request create = server.last("/api/payCreateOrder");
        assertEquals("11", create.form.get("serviceitemid"));
        assertEquals("0", create.form.get("paytype"));
        // A claim sends paytype 0 and subsidy 1; the buy path in cashierRules sends subsidy 0.
        assertEquals("1", create.form.get("subsidy"));

        Intent result = next(AccountPayResultActivity.class);
        assertEquals(1, result.getIntExtra("state", -1));
        // Type 1 on the result screen, next to state 1 for unfinished.
        assertEquals(1, result.getIntExtra("type", -1));
    }

    /** Monthly service: device page → service page → months listed → cashier; payer info lists payments. */
    @Test
    public void payService() throws Exception {
        server.useData(new File(DATA + "service"));
        server.useData(new File(DATA + "options"));
        DevicePayActivity.start(host(), device(12, 1, 1));
        Activity pay = open(next(DevicePayActivity.class));
        click(pay, R.id.ll_pay_month);

        Activity service = open(next(ServicePayActivity.class));
        assertEquals("￥10.00", text(service, R.id.tvAllCharge));
        ListView list = (ListView) service.findViewById(R.id.listview);
        shadowOf(list).performItemClick(1);
        // Choosing the second entry raises the total from ￥10.00 to ￥100.00. The cashier then
        // receives it in cents: 10000 is ￥100.00.
        assertEquals("￥100.00", text(service, R.id.tvAllCharge));
        click(service, R.id.btnPay);
        Intent cashier = next(AccountPay0BuyActivity.class);
        assertEquals(22, cashier.getIntExtra("serviceInfoId", -1));
        assertEquals(10000, cashier.getIntExtra("totalPay", -1));

        // The title's right button opens the payer information screen, which asks for the payment
        // history of 20001.
        service.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Activity payer = open(next(PayerInfoActivity.class));
        assertEquals("20001", server.last("/api/payHistory").query.get("miidoid"));
        assertTrue(AppDriver.visibleTexts(payer).contains("通信服务 12个月"));
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Fails when the latest dialog has already been dismissed, not only when none was shown.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The pay options: no device; no school (buy only); 0-yuan outside a public class; already rented. */
    @Test
    public void devicePayRules() throws Exception {
        // Without a device extra the screen shows 设备不存在 and finishes at once.
        Activity none = open(new Intent(RuntimeEnvironment.getApplication(), DevicePayActivity.class));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        DevicePayActivity.start(host(), device(5, 0, 0));
        Activity buyOnly = open(next(DevicePayActivity.class));
        // School state 0 skips the school request and leaves only the buy option.
        assertNull(server.last("/api/schoolMiido"));
        assertEquals(View.VISIBLE, buyOnly.findViewById(R.id.ll_pay_buy).getVisibility());
        assertEquals(View.GONE, buyOnly.findViewById(R.id.ll_pay_rent).getVisibility());
        click(buyOnly, R.id.ll_pay_buy);
        assertEquals(1, next(DevicePayInfoActivity.class).getIntExtra("buyType", -1));

        server.useData(new File(DATA + "options"));
        DeviceEntity outside = device(5, 0, 1);
        // A class state of 1 refuses the 0-yuan claim with a toast and starts nothing.
        outside.getSchoolInfo().setClassState(1);
        DevicePayActivity.start(host(), outside);
        Activity notInClass = open(next(DevicePayActivity.class));
        click(notInClass, R.id.ll_pay_0);
        assertEquals("小明尚未加入公立学校班级，请加入班级后再申领", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.lastStarted());

        // Status 0 with a device means already rented: monthly service shows, and rent only opens
        // a dialog.
        DevicePayActivity.start(host(), device(0, 1, 1));
        Activity rented = open(next(DevicePayActivity.class));
        assertEquals(View.VISIBLE, rented.findViewById(R.id.ll_pay_month).getVisibility());
        click(rented, R.id.ll_pay_rent);
        assertNull(AppDriver.lastStarted());
        assertEquals("爸爸小朋友已租用觅豆啦~", ((TextView) latestDialog().findViewById(R.id.tv_confirm_message)).getText().toString());
    }

    /** Cashiers: an order the server refuses; "no service" picked; buying; an order creation refused. */
    @Test
    public void cashierRules() throws Exception {
        server.useData(new File(DATA + "cashier"));
        server.useData(new File(DATA + "errors"));
        AccountPayActivity.start6(host(), device(0, 1, 0));
        Activity refused = open(next(AccountPayActivity.class));
        // With the errors set, the order request is refused, so the cashier shows 订单已过期 and
        // finishes.
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // Drops the errors set so that the next cashier's order succeeds.
        server.reset();
        server.useData(new File(DATA + "cashier"));
        AccountPayActivity.start6(host(), device(0, 1, 0));
        Activity cashier = open(next(AccountPayActivity.class));
        click(cashier, R.id.rl_service);
        ListView services = (ListView) latestDialog().findViewById(android.R.id.list);
        // The second entry is "no service", which leaves the device rent alone at 800.00 and sends
        // serviceitemid -1.
        shadowOf(services).performItemClick(1);
        assertEquals("800.00", text(cashier, R.id.tvAllCharge));
        click(cashier, R.id.btnPay);
        AppDriver.settle();
        assertEquals("-1", server.last("/api/payAlipay").form.get("serviceitemid"));
        // Reads off the result screen started by the cancelled payment, so the buy flow's next
        // reads start clean.
        AppDriver.lastStarted();

        // buying: device and service → the cashier with their charges
        DevicePayInfoActivity.start(host(), device(11, 1, 0), 1);
        Activity info = open(next(DevicePayInfoActivity.class));
        click(info, R.id.btnPay);
        Activity buy = open(next(com.galrerex.miido.pay.view.AccountPayBuyActivity.class));
        assertEquals("￥686.00", text(buy, R.id.tvAllCharge));
        click(buy, R.id.btnPay);
        Intent toCashier = next(AccountPay0BuyActivity.class);
        // The charge travels in cents: 65000 is ￥650.00.
        assertEquals(65000, toCashier.getIntExtra("deviceCharge", -1));
        assertEquals(8, toCashier.getIntExtra("serviceInfoId", -1));

        server.useData(new File(DATA + "errors"));
        Activity pay0 = open(toCashier);
        click(pay0, R.id.btnPay);
        AppDriver.settle();
        assertEquals("0", server.last("/api/payCreateOrder").form.get("subsidy"));
        // A refused order creation shows the server's 库存不足 and starts no result screen.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.lastStarted());
    }

    /** The claim order: no service chosen → the service panel; not agreed → the agreement dialog; already claimed. */
    @Test
    public void claimOrderRules() throws Exception {
        server.useData(new File(DATA + "claim"));
        DevicePayOrderActivity.start(host(), "20001");
        Activity order = open(next(DevicePayOrderActivity.class));
        assertEquals("¥ --.--", text(order, R.id.tv_money_sum));
        click(order, R.id.bt_commit);
        // Commit without a chosen service opens the service panel instead of moving on.
        assertEquals(View.VISIBLE, order.findViewById(R.id.view_service_content).getVisibility());
        assertNull(AppDriver.lastStarted());

        GridView grid = (GridView) order.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(order, R.id.bt_service_ok);
        click(order, R.id.bt_commit);
        // Commit without agreeing only shows the agreement dialog; its positive button both agrees
        // and continues.
        assertNull(AppDriver.lastStarted());
        latestDialog().findViewById(R.id.tv_confirm_positive).performClick();
        // 3600 cents is the ¥36.00 of the first service.
        assertEquals(3600, next(AccountPay0BuyActivity.class).getIntExtra("totalPay", -1));

        server.useData(new File(DATA + "errors"));
        DevicePayOrderActivity.start(host(), "20001");
        Activity claimed = open(next(DevicePayOrderActivity.class));
        assertEquals("已申领过觅豆", ShadowToast.getTextOfLatestToast());
        assertTrue(claimed.isFinishing());
        // A device that was already claimed closes the order screen with RESULT_OK rather than a
        // failure.
        assertEquals(Activity.RESULT_OK, shadowOf(claimed).getResultCode());
    }

    /** Service: nothing to choose → asked to choose; a stopped service → the make-up payment page. */
    @Test
    public void serviceRules() throws Exception {
        server.useData(new File(DATA + "service"));
        server.useData(new File(DATA + "errors"));
        ServicePayActivity.start(host(), device(12, 1, 1));
        Activity empty = open(next(ServicePayActivity.class));
        click(empty, R.id.btnPay);
        // With the errors set there is no service to choose, so paying only asks the user to
        // choose one.
        assertEquals(empty.getString(R.string.pay_service_choose), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.lastStarted());

        DeviceEntity stopped = device(12, 1, 0);
        // Service status 2 marks a stopped service, and the monthly option then opens the make-up
        // page instead of the service list.
        stopped.setServiceStatus(2);
        DevicePayActivity.start(host(), stopped);
        Activity pay = open(next(DevicePayActivity.class));
        click(pay, R.id.ll_pay_month);
        Activity stop = open(next(ServiceStopActivity.class));
        assertTrue(AppDriver.visibleTexts(stop).contains("￥20.00"));
        click(stop, R.id.btnPay);
        // The make-up page shows ￥20.00 and sends service 31 to the cashier.
        assertEquals(31, next(AccountPay0BuyActivity.class).getIntExtra("serviceInfoId", -1));
    }
}
