/*
 * Singleton client for the payment endpoints. Each method builds a URL or a parameter map and
 * passes it to sendRequest, together with the response model class and its own request code (92,
 * 93, 94, 104, 136, 137 or 1560), so a callback can tell the replies apart. The flow is to fetch
 * the rent or buy order, place an order, and then, after returning from payment, query the result
 * with the out_trade_no returned at order time.
 */
package com.galrerex.miido.pay.api;

import com.android.volley.Request;
import com.api.ApiUrls2;
import com.config.BaseModel;
import com.net.api.base.BaseApi;
import com.net.api.callback.ResponseCallback;
import com.galrerex.miido.pay.model.AlipayReturnModel;
import com.galrerex.miido.pay.model.BuyOrderModel;
import com.galrerex.miido.pay.model.OrderModel;
import com.galrerex.miido.pay.model.ServiceHistoryModel;
import com.galrerex.miido.pay.model.WeixinOrAliReturnModel;
import com.galrerex.miido.pay.model.WeixinReturnModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付接口：订单、下单（支付宝 / 微信）、支付结果查询、缴费记录（ServiceType.PAY）
 */
public class PayApi extends BaseApi {

    public static PayApi instance = new PayApi();

    /**
     * The field is already filled when the class loads, so this normally just returns it.
     */
    public static PayApi getInstance() {
        synchronized (PayApi.class) {
            if (instance == null) {
                instance = new PayApi();
            }
        }
        return instance;
    }

    private PayApi() {
    }

    /**
     * 待支付的订单（租用）
     *
     * @param miidoId 觅豆id
     */
    public void fetchOrder(ResponseCallback callback, String miidoId) {
        // A GET with miidoid in the query string: miidoId "abc" gives PAY_ORDER_URL +
        // "?miidoid=abc". The reply is parsed as OrderModel under code 92.
        sendRequest(Request.Method.GET, OrderModel.class, 92,
                ApiUrls2.PAY_ORDER_URL + "?miidoid=" + miidoId, null, callback, false);
    }

    /**
     * 支付宝下单
     *
     * @param serviceItemId 选中的通信服务，-1 表示不选
     */
    public void payWithAlipay(ResponseCallback callback, String miidoId, int serviceItemId) {
        // POST form values are strings, so the service item id is converted; for example, -1
        // becomes "-1" for no service.
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoId);
        map.put("serviceitemid", String.valueOf(serviceItemId));
        sendRequest(Request.Method.POST, AlipayReturnModel.class, 136, ApiUrls2.PAY_ALIPAY_URL, map,
                callback, false);
    }

    /**
     * 微信下单
     *
     * @param serviceItemId 选中的通信服务，-1 表示不选
     */
    public void payWithWeixin(ResponseCallback callback, String miidoId, int serviceItemId) {
        // Sends the same two fields as the Alipay order, but to the WeChat URL, and the reply is
        // parsed as WeixinReturnModel under code 137.
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoId);
        map.put("serviceitemid", String.valueOf(serviceItemId));
        sendRequest(Request.Method.POST, WeixinReturnModel.class, 137, ApiUrls2.PAY_WEIXIN_URL, map,
                callback, false);
    }

    /**
     * 查询支付结果（支付宝 / 微信回来后）
     *
     * @param outTradeNo 下单时返回的订单号
     */
    public void queryOrder(ResponseCallback callback, String outTradeNo) {
        // The reply is parsed only as a BaseModel under code 104; the order number goes into the
        // out_trade_no query parameter.
        sendRequest(Request.Method.GET, BaseModel.class, 104,
                ApiUrls2.PAY_ORDER_STATE_URL + "?out_trade_no=" + outTradeNo, null, callback, false);
    }

    /**
     * 创建支付订单（购买 / 0元申领 / 通信服务）
     *
     * @param payType 0 支付宝，1 微信
     * @param subsidy 1 使用补贴，0 不使用
     */
    public void createOrder(ResponseCallback callback, String miidoId, int serviceItemId, int payType,
                            int subsidy) {
        // Four string fields: for example, miidoId "abc", service 3, WeChat and subsidy on give
        // miidoid=abc, serviceitemid=3, paytype=1, subsidy=1. One reply model,
        // WeixinOrAliReturnModel, covers both payment channels.
        Map<String, String> map = new HashMap<>();
        map.put("miidoid", miidoId);
        map.put("serviceitemid", String.valueOf(serviceItemId));
        map.put("paytype", String.valueOf(payType));
        map.put("subsidy", String.valueOf(subsidy));
        sendRequest(Request.Method.POST, WeixinOrAliReturnModel.class, 1560, ApiUrls2.PAY_CREATE_ORDER_URL,
                map, callback, false);
    }

    /**
     * 购买订单：设备和可选的通信服务
     */
    public void fetchBuyOrder(ResponseCallback callback, String miidoId) {
        // Fetches the device order together with its service choices, parsed as BuyOrderModel
        // under code 93.
        sendRequest(Request.Method.GET, BuyOrderModel.class, 93,
                ApiUrls2.PAY_BUY_ORDER_URL + "?miidoid=" + miidoId, null, callback, false);
    }

    /**
     * 缴费记录
     */
    public void fetchPayHistory(ResponseCallback callback, String miidoId, int page) {
        // The page number is appended exactly as given, e.g. miidoId "abc" and page 2 give
        // "?miidoid=abc&page=2".
        sendRequest(Request.Method.GET, ServiceHistoryModel.class, 94,
                ApiUrls2.PAY_HISTORY_URL + "?miidoid=" + miidoId + "&page=" + page, null, callback, false);
    }
}
