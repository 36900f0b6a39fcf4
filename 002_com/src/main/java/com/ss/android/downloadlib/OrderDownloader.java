/*
 * Keeps a stored list of download orders in the "sp_order_download" SharedPreferences, and on a
 * scheduled task asks remote APIs which of them are ready to download. addOrder writes entries
 * keyed by business type plus order id. start(delay) loads every entry into orderItemMap, builds
 * one batched POST for all due "ad" orders and one GET per due "game" order, and sets requestCount
 * to the number of requests. handleResponse then updates, shelves or drops each order, and every
 * callback decrements requestCount. The callback that brings it to zero runs doDownload, which
 * deduplicates shelved items by package name, deletes them from storage and starts the eligible
 * downloads on the main handler, sending "order_download" analytics events along the way.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.OrderDownloadItem;
import com.ss.android.downloadlib.addownload.model.OrderItem;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.ToolUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDownloader {
    //json response 字段
    private static final String JSON_CODE = "code";
    private static final String JSON_DATA = "data";

    //order_download event tag
    private static final String ADD_ORDER_DOWNLOAD_EVENT_LABEL = "add_order_download";//添加订单成功通用label


    /**
     * Source-only annotation limiting string parameters to these values. The value also leads the
     * storage key, as getOrderItem builds it from bizType + orderId.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BizType.AD, BizType.GAME})
    public @interface BizType {
        String AD = "ad";
        String GAME = "game";
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which happens on the
     * first getInstance call, and the JVM's class-initialization locking makes that creation
     * happen once.
     */
    public static class SingleTonHolder {
        private SingleTonHolder() {
        }

        private static OrderDownloader INSTANCE = new OrderDownloader();
    }

    private OrderDownloader() {
        // Only the ad endpoint is configured here, read from the "ad_order_api" setting with a
        // built-in fallback. Game requests use each order's own orderUrl instead.
        apiList.put(BizType.AD, GlobalInfo.getDownloadSettings().optString("ad_order_api", "https://orders.example/booking/detail"));
    }

    public static OrderDownloader getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Number of requests still outstanding in the current polling round. start sets it before any
     * request is sent, and each request callback decrements it once.
     */
    private final AtomicInteger requestCount = new AtomicInteger();
    /**
     * Orders the server reported with status 1. handleResponse fills this list and doDownload
     * drains it once every request of the round has answered.
     */
    private final List<OrderDownloadItem> shelvedItems = new ArrayList<>();//存放开始下载队列
    /**
     * In-memory copy of the stored orders, rebuilt at the start of each round and trimmed as
     * orders are dropped or downloaded.
     */
    private final Map<String, OrderItem> orderItemMap = new ConcurrentHashMap<>();

    /**
     * Maps a business type to its endpoint URL. Only the AD entry is ever put.
     */
    private final Map<String, String> apiList = new HashMap<>();

    /**
     * 添加订单
     *
     * @param bizType 业务类型
     * @param orderId 订单id
     * @return true 添加订单成功 false 添加订单失败
     */
    public boolean addOrder(String bizType, String orderId) {
        // A "disable_order" setting of 1 turns off both adding orders and polling (start checks
        // the same flag).
        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) return false;
        if (!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(orderId)) {
            OrderItem orderItem = new OrderItem();
            orderItem.orderId = orderId;
            orderItem.bizType = bizType;
            orderItem.orderTime = System.currentTimeMillis();
            SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
            Map<String,?> temp = sp.getAll();
            // A key that already exists returns false and leaves the stored entry alone, so the
            // first orderTime is kept for the duplicate check in doDownload.
            if (temp != null && temp.containsKey(orderItem.getKey())) return false;
            // Stored as orderItem.toString() and read back with OrderItem.fromString in start and
            // getOrderItem.
            sp.edit().putString(orderItem.getKey(), orderItem.toString()).apply();
            return true;
        }
        return false;
    }

    /**
     * 以DownloadModel为载体添加下载
     *
     * @param orderItem 订单model，使用完整属性
     * @return true 添加订单成功 false 添加订单失败
     */
    public boolean addOrder(OrderItem orderItem) {
        SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String,?> temp = sp.getAll();
        if (temp != null && temp.containsKey(orderItem.getKey())) return false;
        // orderTime is set only after the duplicate check, so re-adding an existing order does not
        // refresh it.
        orderItem.orderTime = System.currentTimeMillis();
        sp.edit().putString(orderItem.getKey(), orderItem.toString()).apply();
        // The event is dropped silently when the item has no downloadModel, because
        // sendOrderDownloadEvent returns early.
        sendOrderDownloadEvent(orderItem, ADD_ORDER_DOWNLOAD_EVENT_LABEL, null);
        return true;
    }

    public void start() {
        start(0L);
    }

    /**
     * The whole round runs as a scheduled task after delay milliseconds, off the caller's thread.
     */
    public void start(long delay) {
        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) return;
        DownloadComponentManager.getInstance().submitScheduledTask(new Runnable() {
            @Override
            public void run() {
                // Without a network factory the round ends here, leaving requestCount and
                // shelvedItems untouched.
                if (GlobalInfo.getDownloadNetworkFactory() == null) return;
                SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
                Map<String,?> temp = sp.getAll();

                if (temp == null) return;

                // Cleared first so that orders no longer in storage do not linger from an earlier
                // round.
                orderItemMap.clear();
                for (Map.Entry<String,?> entry : temp.entrySet()) {
                    OrderItem orderItem = OrderItem.fromString(String.valueOf(entry.getValue()));
                    orderItemMap.put(orderItem.getKey(), orderItem);
                }
                final List<Request> adRequestList = createAdRequest(orderItemMap);
                final List<Request> gameRequestList = createGameRequest(orderItemMap);
                // The counter is set before any request is sent, so a fast callback cannot reach
                // zero while other requests are still pending. With zero due orders no callback
                // runs and doDownload is not reached.
                requestCount.set(adRequestList.size() + gameRequestList.size());
                for (Request request : adRequestList) {
                    requestAdApi(request);
                }
                for (Request request : gameRequestList) {
                    requestGameApi(request);
                }
            }
        }, delay);
    }

    /**
     * Joins every due ad order into one comma-separated id list for a single request. Example: due
     * ids "a" then "b" build ",a", then ",b,a", which becomes "b,a".
     */
    private List<Request> createAdRequest(Map<String, OrderItem> orderItemMap) {
        final long currentTime = System.currentTimeMillis();
        final StringBuilder orderIds = new StringBuilder();
        for (OrderItem item : orderItemMap.values()) {
            // An order is due once lastRequestTime + nextRequestInterval is not after now.
            // handleResponse sets both fields for orders that are still pending.
            if (BizType.AD.equals(item.bizType) && (item.lastRequestTime + item.nextRequestInterval) <= currentTime)
                orderIds.insert(0, item.orderId).insert(0, ',');
        }
        final List<Request> adRequestList = new ArrayList<>();
        // Length above 1 means at least one real id. A single empty id leaves only "," and no
        // request is made.
        if (orderIds.length() > 1) {
            final Map<String, Object> params = new HashMap<>();
            params.put("did", GlobalInfo.getUserInfoListener().getDeviceId());
            // Drops the leading comma left by the prepend loop.
            String orderIdsStr = orderIds.toString().substring(1);
            params.put("order_ids", orderIdsStr);
            // orderIds holds the whole joined list here, so an ad response cannot be tied back to
            // one OrderItem. handleResponse therefore gets a null item for ads.
            adRequestList.add(new Request(orderIdsStr, BizType.AD, apiList.get(BizType.AD), params));
        }
        return adRequestList;
    }

    /**
     * Unlike ads, each due game order gets its own request to its own orderUrl, with its id as
     * "order_ids".
     */
    private List<Request> createGameRequest(Map<String, OrderItem> orderItemMap) {
        final List<Request> gameRequestList = new ArrayList<>();
        final long currentTime = System.currentTimeMillis();
        for (OrderItem item : orderItemMap.values()) {
            if (BizType.GAME.equals(item.bizType) && (item.lastRequestTime + item.nextRequestInterval) <= currentTime) {
                final Map<String, Object> params = new HashMap<>();
                params.put("order_ids", item.orderId);
                gameRequestList.add(new Request(item.orderId, BizType.GAME, item.orderUrl, params));
            }
        }
        return gameRequestList;
    }

    /**
     * Both the success and the error callback end in checkRequestCount, so the round's counter
     * still reaches zero when a request fails. Unparsable JSON is only logged.
     */
    private void requestAdApi(final Request request) {
        GlobalInfo.getDownloadNetworkFactory().execute("POST", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // The item is null for ads, so the failure event inside handleResponse is
                    // dropped for them.
                    handleResponse(request.bizType, new JSONObject(response), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable e) {
                checkRequestCount();
            }
        });
    }

    private void requestGameApi(final Request request) {
        // The key is rebuilt as bizType + orderId, the same form getOrderItem uses.
        final OrderItem item = orderItemMap.get(request.bizType + request.orderIds);
        sendOrderDownloadEvent(item, "order_download_query", null);
        GlobalInfo.getDownloadNetworkFactory().execute("GET", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    handleResponse(request.bizType, new JSONObject(response), item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable e) {
                // Network failures are reported with order_status -1. handleResponse uses -2 for a
                // bad code or missing data.
                if (e != null)
                    sendOrderDownloadQueryResultEvent(item, -1, e.getMessage());
                else
                    sendOrderDownloadQueryResultEvent(item, -1, "");
                checkRequestCount();
            }
        });
    }

    /**
     * 处理Http请求的响应
     *
     * @param bizType  订单类型
     * @param response 响应结果
     * @param item     订单信息（仅游戏使用）
     */
    private void handleResponse(String bizType, JSONObject response, OrderItem item) {
        // On failure nothing in storage changes and lastRequestTime stays the same, so the orders
        // are due again in the next round.
        if (response.optInt(JSON_CODE) != 0 || response.isNull(JSON_DATA)) {
            sendOrderDownloadQueryResultEvent(item, -2, "");
            return;
        }
        // If "data" is not an array, jsonArray is null. The length() call in getOrdersFromJson
        // then throws inside its try, and the result is an empty list.
        JSONArray jsonArray = response.optJSONArray(JSON_DATA);
        List<OrderDownloadItem> orders = getOrdersFromJson(bizType, jsonArray);
        SharedPreferences.Editor editor = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit();
        for (OrderDownloadItem item1 : orders) {
            if (item1 == null) continue;
            if (BizType.GAME.equals(item1.bizType)) {
                sendOrderDownloadQueryResultEvent(item1, item1.orderStatus);
            }
            // Status 0 means still pending: the order keeps its entry with the server's new
            // interval and a fresh request time, so it is skipped until that interval passes.
            // Status 1 queues it for download. Any other status deletes it from storage and the
            // map.
            switch (item1.orderStatus) {
                case 0:
                    OrderItem orderItem = orderItemMap.get(item1.getKey());
                    if (orderItem != null) {
                        orderItem.nextRequestInterval = item1.nextRequestInterval;
                        orderItem.lastRequestTime = System.currentTimeMillis();
                        editor.putString(item1.getKey(), orderItem.toString());
                    }
                    break;
                case 1:
                    shelvedItems.add(item1);
                    break;
                default:
                    editor.remove(item1.getKey());
                    orderItemMap.remove(item1.getKey());
                    break;
            }
        }
        // All edits of this response are applied together, after the loop.
        editor.apply();
    }

    @NonNull
    private List<OrderDownloadItem> getOrdersFromJson(String bizType, JSONArray jsonArray) {
        List<OrderDownloadItem> orders = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                orders.add(OrderDownloadItem.fromJson(bizType, jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * 查询SharedPreferences内的订单
     *
     * @param bizType 业务类型
     * @param orderId 订单id
     */
    public static OrderItem getOrderItem(String bizType, String orderId) {
        SharedPreferences sp = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        Map<String,?> temp = sp.getAll();
        String key = bizType + orderId;
        if (temp != null && temp.containsKey(key)) {
           return OrderItem.fromString(String.valueOf(temp.get(key)));
        }
        return null;
    }

    /**
     * 检查请求线程总数，若全部请求完成再处理延迟下载线程
     */
    private void checkRequestCount() {
        // Only the callback that brings the counter to zero runs doDownload. Anything it throws is
        // logged so the network callback still finishes.
        if (requestCount.decrementAndGet() == 0) {
            try {
                doDownload();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 处理延迟下载线程，去重、检查、下载
     */
    private void doDownload() {
        // Walks shelvedItems from the end. Each item is compared with earlier items that have the
        // same package name, and the one with the smaller stored orderTime survives, while the
        // other is reported with status 5 and deleted. Example: [A(pkg p, t=100), B(pkg p, t=50)]
        // with i=1: A is not earlier, so A is removed, current becomes 0 and B is checked and
        // downloaded.
        SharedPreferences.Editor editor = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit();
        for (int i = shelvedItems.size() - 1; i >= 0; i--) {
            int current = i;
            String packageName1 = shelvedItems.get(i).downloadModel.getPackageName();
            if (!TextUtils.isEmpty(packageName1)) {//去重
                for (int j = i - 1; j >= 0; j--) {
                    String packageName2 = shelvedItems.get(j).downloadModel.getPackageName();
                    // Items whose stored orderTime is 0 (absent from storage) are never treated as
                    // duplicates.
                    if (!TextUtils.isEmpty(packageName2) && packageName2.equals(packageName1) && getOrderTime(shelvedItems.get(j)) != 0 && getOrderTime(shelvedItems.get(current)) != 0) {
                        // 保留较早的订单，移除较晚的订单
                        int removeIndex;
                        if (getOrderTime(shelvedItems.get(j)) < getOrderTime(shelvedItems.get(current))) {
                            removeIndex = current;
                            current = j;
                        } else {
                            removeIndex = j;
                            --current;
                        }
                        OrderDownloadItem removeOut = shelvedItems.get(removeIndex);
                        sendOrderDownloadCheckEvent(removeOut, 5);
                        editor.remove(removeOut.getKey());
                        orderItemMap.remove(removeOut.getKey());
                        shelvedItems.remove(removeIndex);
                        // The list has shrunk by one, so the outer index is pulled back to match.
                        --i;
                    }
                }
            }

            final OrderDownloadItem downloadItem = shelvedItems.get(current);
            // The item is deleted from storage before it is checked, so orders that end with
            // status 2, 3 or 4 are not retried either.
            editor.remove(downloadItem.getKey());
            orderItemMap.remove(downloadItem.getKey());
            shelvedItems.remove(current);

            // 1 means start the download; 2, 3 and 4 are the skip reasons from
            // doOrderDownloadCheck.
            int result = doOrderDownloadCheck(downloadItem);

            if (result == 1) {
                // Bind and start are posted to the main handler rather than run on the callback
                // thread.
                DownloadDispatcher.getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //绑定下载
                        TTDownloader.inst(GlobalInfo.getContext())
                                .bind(1, null, downloadItem.downloadModel);
                        TTDownloader.inst(GlobalInfo.getContext())
                                .action(downloadItem.downloadModel.getDownloadUrl(), downloadItem.downloadModel.getId(), 2, downloadItem.eventConfig, null);//开始下载
                    }
                });
            }

            // Every processed item gets a check event carrying its result, whether or not it was
            // downloaded.
            sendOrderDownloadCheckEvent(downloadItem, result);
        }
        // A single apply commits all removals made in this pass.
        editor.apply();//提交到SharedPreferences
    }

    /**
     * Checks run in a fixed order, and the first match wins: 4 if the item disallows download, 3
     * if its URL has already started, 2 if the app is installed, otherwise 1.
     */
    private int doOrderDownloadCheck(OrderDownloadItem downloadItem) {
        if (!downloadItem.enableDownload) {
            return 4;
        } else if (TTDownloader.inst(GlobalInfo.getContext()).isStarted(downloadItem.downloadModel.getDownloadUrl())) {
            return 3;
        } else if (ToolUtils.isInstalledApp(downloadItem.downloadModel)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 发送订单下载事件
     *
     * @param downloadItem 订单下载的Model
     * @param eventLabel   事件标签
     * @param extJson      ext_json字段内的Json
     */
    private void sendOrderDownloadEvent(OrderDownloadItem downloadItem, String eventLabel, JSONObject extJson) {
        // Events for a null item or a missing model are skipped silently.
        if (downloadItem == null || downloadItem.downloadModel == null) return;
        AdEventHandler.getInstance().sendEvent("order_download", eventLabel, extJson, downloadItem.downloadModel, downloadItem.eventConfig, new AdDownloadController.Builder().build());
    }

    /**
     * 发送订单下载事件
     *
     * @param orderItem  预下载的Model
     * @param eventLabel 事件标签
     * @param extJson    ext_json字段内的Json
     */
    private void sendOrderDownloadEvent(OrderItem orderItem, String eventLabel, JSONObject extJson) {
        if (orderItem == null || orderItem.downloadModel == null) return;
        // Builds an event config on the fly for items added without one: both tags are
        // "order_download", click events are off, and the V3 flag is copied from the item.
        AdDownloadEventConfig eventConfig = new AdDownloadEventConfig.Builder()
                .setClickButtonTag("order_download")
                .setClickItemTag("order_download")
                .setIsEnableV3Event(orderItem.eventV3)
                .setIsEnableClickEvent(false)
                .build();
        AdEventHandler.getInstance().sendEvent("order_download", eventLabel, extJson, orderItem.downloadModel, eventConfig, new AdDownloadController.Builder().build());
    }

    /**
     * 发送订单查询返回
     *
     * @param downloadItem 订单下载的Model
     * @param orderStatus  订单请求的返回状态
     */
    private void sendOrderDownloadQueryResultEvent(@Nullable OrderDownloadItem downloadItem, int orderStatus) {
        // Anything thrown while building the extra JSON or sending is logged, never passed to the
        // caller.
        try {
            JSONObject extJson = new JSONObject();
            extJson.putOpt("order_status", orderStatus);
            sendOrderDownloadEvent(downloadItem, "order_download_query_result", extJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送订单查询返回
     *
     * @param orderItem   订单详情
     * @param orderStatus 订单请求的返回状态
     * @param failedMsg   请求失败的原因
     */
    private void sendOrderDownloadQueryResultEvent(@Nullable OrderItem orderItem, int orderStatus, String failedMsg) {
        try {
            // fail_msg carries the error message for -1 and is empty for -2.
            JSONObject extJson = new JSONObject();
            extJson.putOpt("order_status", orderStatus);
            extJson.putOpt("fail_msg", failedMsg);
            sendOrderDownloadEvent(orderItem, "order_download_query_result", extJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送订单检查返回
     *
     * @param downloadItem   下载的Model
     * @param downloadStatus 下载状态
     */
    private void sendOrderDownloadCheckEvent(OrderDownloadItem downloadItem, int downloadStatus) {
        try {
            // download_status is a result of doOrderDownloadCheck, or 5 for an item removed as a
            // duplicate.
            JSONObject extJson = new JSONObject();
            extJson.putOpt("download_status", downloadStatus);
            sendOrderDownloadEvent(downloadItem, "order_download_check", extJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored order on each call. Returns 0 when the entry is absent, which turns off the
     * duplicate check for that item.
     */
    private long getOrderTime(OrderDownloadItem orderDownloadItem) {
        OrderItem orderItem = getOrderItem(orderDownloadItem.bizType, orderDownloadItem.orderId);
        if (orderItem != null) {
            return orderItem.orderTime;
        } else {
            return 0L;
        }

    }

    /**
     * One outgoing order query. orderIds holds a single id for game requests and a comma-joined
     * list for ad requests.
     */
    public static class Request {

        String orderIds;
        String bizType;
        String baseUrl;
        Map<String, Object> params;

        public Request(String orderIds, String bizType, String baseUrl, Map<String, Object> params) {
            this.orderIds = orderIds;
            this.bizType = bizType;
            this.baseUrl = baseUrl;
            this.params = params;
        }
    }
}
