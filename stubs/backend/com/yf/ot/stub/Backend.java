// Stand-in for the app's backend (used by tests and local runs); it is not part of the app.
package com.yf.ot.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The backend's state (loaded from seed.json, then kept in memory) and one handler per API path.
 * Every handler runs while holding the lock of {@link #db}.
 */
final class Backend {

    /** A refusal: the envelope then carries this code and message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /** A success with its own message (the result may be null). */
    static final class Reply {
        final Object result;
        final String msg;

        Reply(Object result, String msg) {
            this.result = result;
            this.msg = msg;
        }
    }

    interface Handler {
        Object handle(JSONObject body);
    }

    static final int SESSION_INVALID = 1001;
    static final String UPLOAD_PREFIX = "upload/";

    /** The whole state. Lock it to read or change it. */
    final JSONObject db;
    /** Upload key → bytes, and key → content type. Guarded by {@link #db}. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileTypes = new HashMap<String, String>();
    /** Paths the data names that are served as generated files: "png", "apk" or "html:&lt;title&gt;". */
    final Map<String, String> named = new HashMap<String, String>();
    /** The last code issued per mobile (kept after use, for tests). */
    final Map<String, String> lastCodes = new HashMap<String, String>();
    volatile boolean certificationPassed;

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 5000;

    Backend() {
        db = loadSeed();
        for (String key : new String[]{"codes", "uploadTokens", "uploads", "cids", "positions", "zhima", "charges",
                "redEnvelopeReceipts", "completionPhotos", "reports", "bindings", "processes"}) {
            map(key);
        }
        for (String key : new String[]{"feedback", "serviceContents", "accesOrders", "serviceOrders"}) {
            list(key);
        }
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            addSeedProcessRows(order);
        }
        for (Object o : list("pages")) {
            JSONObject page = (JSONObject) o;
            named.put(keyOf(page.getString("url")), "html:" + page.getString("title"));
        }
        registerNames(db);
        JSONObject version = db.getJSONObject("version");
        if (version != null) {
            version.put("fileSize", BackendServer.apk().length);
        }
        registerRoutes();
    }

    private static JSONObject loadSeed() {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the classpath");
        }
        try {
            return JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8));
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ dispatch

    boolean hasRoute(String path) {
        return routes.containsKey(path);
    }

    /** Answers one API call with the envelope {code,msg,result}. */
    JSONObject call(String path, String bodyText) {
        Handler handler = routes.get(path);
        JSONObject envelope = new JSONObject(true);
        JSONObject body;
        try {
            Object parsed = bodyText == null || bodyText.trim().isEmpty() ? new JSONObject() : JSON.parse(bodyText);
            if (!(parsed instanceof JSONObject)) {
                throw new Refusal(0, "请求格式错误");
            }
            body = (JSONObject) parsed;
            Object result;
            synchronized (db) {
                result = handler.handle(body);
            }
            envelope.put("code", 1);
            if (result instanceof Reply) {
                envelope.put("msg", ((Reply) result).msg);
                envelope.put("result", ((Reply) result).result);
            } else {
                envelope.put("msg", "操作成功");
                envelope.put("result", result);
            }
        } catch (Refusal r) {
            envelope.put("code", r.code);
            envelope.put("msg", r.getMessage());
        } catch (com.alibaba.fastjson.JSONException e) {
            envelope.put("code", 0);
            envelope.put("msg", "请求格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.put("code", 0);
            envelope.put("msg", "服务器内部错误");
        }
        return envelope;
    }

    private void on(String path, Handler handler) {
        routes.put("/v1/api" + path, handler);
    }

    private void registerRoutes() {
        // NoticeApi
        on("/advertisement/list", this::advList);
        on("/notice/getLatestNotice", this::latestNotice);
        // OrderApi
        on("/order/fillReport", this::fillReport);
        on("/product/accessory/list", b -> page(filter(list("accessories"), "accesName", b.getString("accesName")), b));
        on("/order/getMyOrderList", this::myOrderList);
        on("/order/service/info", b -> serviceInfo(serviceContent(b.getString("serviceContentId"))));
        on("/pay/doPay", this::doPay);
        on("/order/setServiceTime", this::setServiceTime);
        on("/order/getOrder", this::getOrder);
        on("/order/completeOrder", this::completeOrder);
        on("/order/fillServiceContent", this::fillServiceContent);
        on("/order/addAccessory", b -> addCosts(b, true));
        on("/common/dict/getDictList", this::dictList);
        on("/order/service/getServiceContent", this::getServiceContent);
        on("/order/getProcess", this::getProcess);
        on("/order/flow/submitOrderFlowLine", this::submitOrderFlowLine);
        on("/order/addService", b -> addCosts(b, false));
        on("/manage/serviceManage/list", b -> page(filter(list("services"), "serviceName", b.getString("serviceName")), b));
        on("/order/report/info", this::reportInfo);
        on("/order/flow/getOrderFlow", this::getOrderFlow);
        on("/order/accesOrder/info", b -> costList(find(list("accesOrders"), "accesOrderId", b.getString("accesOrderId"), "配件单不存在")));
        on("/order/flow/submitOrderFlow", this::submitOrderFlow);
        on("/order/serviceOrder/info", b -> costList(find(list("serviceOrders"), "serviceOrderId", b.getString("serviceOrderId"), "服务单不存在")));
        on("/order/scene/getOrderScene", b -> copy(find(list("scenes"), "orderSceneId", b.getString("orderSceneId"), "场景不存在")));
        on("/order/getCompletionPhoto", this::getCompletionPhoto);
        // ProductApi
        on("/product/brandLists", this::brandLists);
        on("/product/searchProducts", this::searchProducts);
        on("/product/type/getTypeList", this::typeList);
        // ServantApi
        on("/servant/getValidateCode", this::getValidateCode);
        on("/notify/getNotifyList", this::notifyList);
        on("/vehicle/getVehicleList", b -> page(filter(list("vehicles"), "name", b.getString("name")), b));
        on("/notify/getUnReadNotifyCount", this::unreadCount);
        on("/common/version", b -> copy(db.getJSONObject("version")));
        on("/push/bindClientId", this::bindClientId);
        on("/servant/login", this::login);
        on("/user/gainServantPosition", this::gainPosition);
        on("/zhimaCertification/zhimaCustomerCertification", this::zhimaCertification);
        on("/feedback/submitFeedback", this::submitFeedback);
        on("/order/submitCompletionPhoto", this::submitCompletionPhoto);
        on("/servant/modifyServantCoverage", this::modifyCoverage);
        on("/servant/modifyServant", this::modifyServant);
        on("/skill/getSkillList", b -> page(filter(list("skills"), "name", b.getString("name")), b));
        on("/servant/getServant", b -> renderServant(servant(b, "id", "userId")));
        on("/user/receiveRedEnvelope", this::receiveRedEnvelope);
        on("/servant/modifyServantVehicle", this::modifyVehicle);
        on("/servant/modifyServantSkill", this::modifySkill);
        on("/job/getJobList", b -> page(filter(list("jobs"), "name", b.getString("name")), b));
        on("/notify/updateIsView", this::updateIsView);
        on("/servant/modifyServantJob", this::modifyJob);
        on("/servant/getServantMerchantList", this::merchantList);
        on("/notify/updateIsViewAll", this::updateIsViewAll);
        on("/zhimaCertification/zhimaCustomerCertificationQuery", this::zhimaQuery);
        on("/servant/unBindServant", this::unbindMerchant);
        // UploadTokenApi
        on("/common/qiniu/getUploadToken", this::uploadToken);
    }

    int routeCount() {
        return routes.size();
    }

    // ------------------------------------------------------------------ NoticeApi

    private Object advList(JSONObject b) {
        Integer type = b.getInteger("type");
        JSONArray out = new JSONArray();
        for (Object o : list("ads")) {
            JSONObject ad = (JSONObject) o;
            if (type == null || type == 0 || ad.getIntValue("type") == type) {
                out.add(copy(ad));
            }
        }
        return listResult(out);
    }

    private Object latestNotice(JSONObject b) {
        servant(b, "servantId", "userId", "id");
        JSONArray notices = list("notices");
        if (notices.isEmpty()) {
            return new Reply(null, "暂无通知");
        }
        return copy(notices.getJSONObject(notices.size() - 1));
    }

    // ------------------------------------------------------------------ orders: reads

    private Object myOrderList(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        int status = b.getIntValue("status");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            if (servant.getString("servantId").equals(order.getString("servantId"))
                    && (status == 0 || order.getIntValue("status") == status) && searched(order, b)) {
                rows.add(order);
            }
        }
        Collections.sort(rows, (x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
        JSONArray page = slice(rows, b);
        JSONArray out = new JSONArray();
        for (Object o : page) {
            out.add(renderOrder((JSONObject) o));
        }
        return listResult(out);
    }

    /** The list's search: each text sent lies within its field; each time sent ("yyyy-MM-dd[ HH:mm:ss]") is a start. */
    private static boolean searched(JSONObject order, JSONObject b) {
        return matches(order.getString("orderNo"), b.getString("orderNo"))
                && matches(order.getString("name"), b.getString("customerName"))
                && matches(order.getString("mobile"), b.getString("customerMobile"))
                && matches(order.getString("placeCode"), b.getString("customerPlace"))
                && from(order.getLongValue("createDate"), b.getString("createTimeStart"))
                && from(order.getLongValue("serviceTime"), b.getString("lastServiceTimeStart"));
    }

    private static boolean from(long time, String start) {
        return start == null || start.trim().isEmpty() || format(time, "yyyy-MM-dd HH:mm:ss").compareTo(start.trim()) >= 0;
    }

    private Object getOrder(JSONObject b) {
        JSONObject order = order(b.getString("id"));
        if (b.getString("userId") != null) {
            JSONObject servant = servant(b, "userId");
            owned(order, servant);
        }
        // Opening the order reads its messages: the list's red dot goes away.
        order.put("hasMessage", 0);
        return renderOrder(order);
    }

    private Object getProcess(JSONObject b) {
        String orderId = b.getString("orderId") != null ? b.getString("orderId") : b.getString("id");
        JSONObject order = order(orderId);
        if (b.getString("userId") != null) {
            owned(order, servant(b, "userId"));
        }
        JSONArray rows = processes(orderId);
        JSONArray out = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(copy(rows.getJSONObject(i)));
        }
        return listResult(out);
    }

    private Object getServiceContent(JSONObject b) {
        JSONObject order = order(b.getString("orderId"));
        String id = order.getString("serviceContentId");
        if (id == null) {
            JSONObject empty = new JSONObject(true);
            empty.put("content", "");
            empty.put("imgs", new JSONArray());
            return empty;
        }
        return serviceInfo(serviceContent(id));
    }

    private JSONObject serviceContent(String id) {
        return find(list("serviceContents"), "serviceContentId", id, "服务内容不存在");
    }

    private static Object serviceInfo(JSONObject content) {
        JSONObject out = copy(content);
        if (out.getJSONArray("imgs") == null) {
            out.put("imgs", new JSONArray());
        }
        return out;
    }

    private Object reportInfo(JSONObject b) {
        order(b.getString("orderId"));
        JSONObject report = map("reports").getJSONObject(b.getString("orderId"));
        if (report == null) {
            return new Reply(null, "暂无服务报告");
        }
        return copy(report);
    }

    private Object getOrderFlow(JSONObject b) {
        if (b.getString("servantId") != null) {
            servant(b, "servantId");
        }
        return renderFlow(flow(b.getString("orderFlowId")));
    }

    private Object getCompletionPhoto(JSONObject b) {
        String productId = b.getString("orderProductId");
        product(productId);
        JSONObject stored = map("completionPhotos").getJSONObject(productId);
        if (stored != null) {
            return copy(stored);
        }
        JSONObject empty = new JSONObject(true);
        empty.put("orderProductId", productId);
        empty.put("content", "");
        empty.put("completionPhotoFileVoList", new JSONArray());
        return empty;
    }

    private static Object costList(JSONObject costOrder) {
        JSONArray items = costOrder.getJSONArray("list");
        return listResult(items == null ? new JSONArray() : copy(items));
    }

    private Object dictList(JSONObject b) {
        String type = b.getString("type");
        JSONArray out = new JSONArray();
        for (Object o : list("dict")) {
            JSONObject entry = (JSONObject) o;
            if (type == null || type.isEmpty() || type.equals(entry.getString("type"))) {
                out.add(entry);
            }
        }
        return page(out, b);
    }

    // ------------------------------------------------------------------ orders: writes

    private Object setServiceTime(JSONObject b) {
        JSONObject order = order(b.getString("id"));
        int status = order.getIntValue("status");
        if (status == 1 || status == 6) {
            throw new Refusal(0, "工单已完成或已关闭，不能设置服务时间");
        }
        String desc;
        if (b.getIntValue("isPending") == 1) {
            String reason = b.getString("pendingReason");
            if (reason == null || reason.trim().isEmpty()) {
                throw new Refusal(0, "请填写待定原因");
            }
            desc = "服务时间待定：" + reason.trim();
            order.put("serviceTime", 0L);
            order.put("pendingReason", reason.trim());
            order.put("isPending", 1);
        } else {
            long time = b.getLongValue("serviceTime");
            if (time <= 0) {
                throw new Refusal(0, "请选择服务时间");
            }
            desc = "预约时间：" + format(time, "yyyy-MM-dd HH:mm");
            order.put("serviceTime", time);
            order.remove("pendingReason");
            order.put("isPending", 0);
        }
        boolean first = status == 3;
        if (first) {
            setStatus(order, 4, "处理中");
        }
        order.put("orderStatusDescServant", desc);
        process(order, first ? "预约服务时间" : "修改服务时间", desc, null, null);
        return null;
    }

    private Object completeOrder(JSONObject b) {
        JSONObject order = order(b.getString("id"));
        if (order.getIntValue("status") != 4) {
            throw new Refusal(0, "当前工单状态不能完成");
        }
        String expected = order.getString("authorizationCode");
        if (expected != null && !expected.isEmpty() && !expected.equals(b.getString("authorizationCode"))) {
            throw new Refusal(0, "授权码错误");
        }
        setStatus(order, 1, "已完成");
        order.put("orderStatusDescServant", "已完成");
        order.put("finishTime", System.currentTimeMillis());
        process(order, "服务完成", "工单已完成", null, null);
        return null;
    }

    private static void setStatus(JSONObject order, int status, String clientText) {
        order.put("status", status);
        order.put("orderStatusServant", status);
        order.put("orderStatusClient", status);
        order.put("orderStatusDescClient", clientText);
    }

    private Object fillReport(JSONObject b) {
        JSONObject order = writable(b.getString("orderId"));
        if (b.getString("servantId") != null) {
            owned(order, servant(b, "servantId"));
        }
        JSONObject report = new JSONObject(true);
        for (String key : new String[]{"orderId", "servantId", "machineVersion", "serialNumber", "warrantyStartTime",
                "debitNo", "customerId", "customerMobile", "customerName", "customerPlace", "customerAddress",
                "installType", "installRemarks"}) {
            report.put(key, b.get(key));
        }
        report.put("servantId", order.getString("servantId"));
        report.put("reportImgs", distinct(b.getJSONArray("reportImgs")));
        map("reports").put(order.getString("orderId"), report);
        order.put("hasReport", 1);
        process(order, "填写服务报告", "服务报告已提交", "f", order.getString("orderId"));
        return null;
    }

    private Object fillServiceContent(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        JSONObject order = writable(b.getString("orderId"));
        owned(order, servant);
        String text = b.getString("serviceContent") == null ? "" : b.getString("serviceContent").trim();
        JSONArray imgs = distinct(b.getJSONArray("imgs"));
        if (text.isEmpty() && imgs.isEmpty()) {
            throw new Refusal(0, "请填写服务内容");
        }
        String id = nextId("SV");
        JSONObject content = new JSONObject(true);
        content.put("serviceContentId", id);
        content.put("orderId", order.getString("orderId"));
        content.put("content", text);
        content.put("imgs", imgs);
        content.put("createDate", System.currentTimeMillis());
        list("serviceContents").add(content);
        order.put("serviceContentId", id);
        order.put("hasService", 1);
        process(order, "填写服务内容", text.isEmpty() ? "上传了" + imgs.size() + "张图片" : text, "v", id);
        return null;
    }

    /** addAccessory (accessory = true) and addService: replaces the items of the order's cost order. */
    private Object addCosts(JSONObject b, boolean accessory) {
        JSONObject servant = servant(b, "servantId");
        JSONObject order = writable(b.getString("orderId"));
        owned(order, servant);
        String idKey = accessory ? "accesOrderId" : "serviceOrderId";
        JSONArray costOrders = list(accessory ? "accesOrders" : "serviceOrders");
        String costOrderId = b.getString("businessOrderId");
        if (costOrderId == null || costOrderId.isEmpty()) {
            costOrderId = order.getString(idKey);
        }
        JSONObject costOrder = costOrderId == null ? null : findOrNull(costOrders, idKey, costOrderId);
        if (costOrder == null) {
            if (b.getString("businessOrderId") != null && !b.getString("businessOrderId").isEmpty()) {
                throw new Refusal(0, accessory ? "配件单不存在" : "服务单不存在");
            }
            costOrder = new JSONObject(true);
            costOrder.put(idKey, nextId(accessory ? "AO" : "SO"));
            costOrder.put("orderId", order.getString("orderId"));
            costOrders.add(costOrder);
        } else if (!order.getString("orderId").equals(costOrder.getString("orderId"))) {
            throw new Refusal(0, accessory ? "配件单不属于该工单" : "服务单不属于该工单");
        }
        JSONArray items = new JSONArray();
        JSONArray given = b.getJSONArray("orderCostList");
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject cost = given.getJSONObject(i);
            int number = cost.getIntValue("number");
            if (number <= 0) {
                continue;
            }
            String businessId = cost.getString("businessId");
            if (businessId == null || businessId.isEmpty()) {
                throw new Refusal(0, accessory ? "请选择配件" : "请选择服务项目");
            }
            String rowId = cost.getString("id") != null && !cost.getString("id").isEmpty()
                    ? cost.getString("id") : nextId(accessory ? "AI" : "SI");
            JSONObject item = new JSONObject(true);
            item.put("id", rowId);
            if (accessory) {
                JSONObject known = findOrNull(list("accessories"), "accesId", businessId);
                item.put("accesId", businessId);
                item.put("accesName", cost.getString("name"));
                item.put("accesPrice", cost.get("price"));
                item.put("accesNum", number);
                item.put("accesCommision", cost.get("commision"));
                item.put("coverImg", known == null ? null : known.getString("coverImg"));
                item.put("accessoryNo", known == null ? null : known.getString("accessoryNo"));
                item.put("accessoryModel", known == null ? null : known.getString("accessoryModel"));
            } else {
                JSONObject known = findOrNull(list("services"), "serviceId", businessId);
                item.put("serviceId", businessId);
                item.put("serviceName", cost.getString("name"));
                item.put("servicePrice", cost.get("price"));
                item.put("serviceNum", number);
                item.put("serviceCommision", cost.get("commision"));
                item.put("coverImg", known == null ? null : known.getString("coverImg"));
            }
            items.add(item);
        }
        costOrder.put("list", items);
        String id = costOrder.getString(idKey);
        order.put(idKey, id);
        process(order, accessory ? "申请配件" : "添加服务项目",
                accessory ? "共" + items.size() + "种配件" : "共" + items.size() + "项服务", accessory ? "s" : "o", id);
        return null;
    }

    private Object submitOrderFlowLine(JSONObject b) {
        if (b.getString("servantId") != null) {
            servant(b, "servantId");
        }
        String lineId = b.getString("orderFlowLineId");
        JSONObject line = null;
        JSONObject owner = null;
        for (Object f : list("flows")) {
            JSONObject flow = (JSONObject) f;
            JSONObject found = findOrNull(flow.getJSONArray("orderFlowLineVoList"), "flowLineId", lineId);
            if (found != null) {
                line = found;
                owner = flow;
            }
        }
        if (line == null) {
            throw new Refusal(0, "流程项不存在");
        }
        writable(owner.getString("orderId"));
        String content = b.getString("content") == null ? "" : b.getString("content").trim();
        String type = line.getString("type");
        boolean valid;
        if ("3".equals(type)) {
            valid = isDate(content);
        } else if ("4".equals(type)) {
            valid = "1".equals(content);
        } else if ("5".equals(type)) {
            valid = "1".equals(content) || "0".equals(content);
        } else {
            valid = !content.isEmpty();
        }
        if (!valid) {
            throw new Refusal(0, "请填写正确的内容：" + line.getString("title"));
        }
        line.put("content", content);
        line.put("finishDate", System.currentTimeMillis());
        return null;
    }

    private Object submitOrderFlow(JSONObject b) {
        if (b.getString("servantId") != null) {
            servant(b, "servantId");
        }
        JSONObject flow = flow(b.getString("orderFlowId"));
        JSONObject order = writable(flow.getString("orderId"));
        for (Object o : flow.getJSONArray("orderFlowLineVoList")) {
            String content = ((JSONObject) o).getString("content");
            if (content == null || content.isEmpty()) {
                throw new Refusal(0, "请先完成所有流程项");
            }
        }
        flow.put("status", "1");
        flow.put("finishDate", System.currentTimeMillis());
        process(order, "提交工作流程", flow.getString("name"), "w", flow.getString("orderFlowHeaderId"));
        return null;
    }

    private Object submitCompletionPhoto(JSONObject b) {
        String productId = b.getString("orderProductId");
        JSONObject product = product(productId);
        JSONObject order = writable(product.getString("_orderId"));
        product = findOrNull(order.getJSONArray("orderProductVoList"), "orderProductId", productId);
        JSONArray photos = new JSONArray();
        Set<String> seen = new LinkedHashSet<String>();
        JSONArray given = b.getJSONArray("completionPhotoFileArray");
        for (int i = 0; given != null && i < given.size(); i++) {
            String url = given.getJSONObject(i).getString("url");
            if (url != null && !url.isEmpty() && seen.add(url)) {
                JSONObject photo = new JSONObject(true);
                photo.put("url", url);
                photos.add(photo);
            }
        }
        if (photos.isEmpty()) {
            throw new Refusal(0, "请上传完工照片");
        }
        JSONObject stored = new JSONObject(true);
        stored.put("orderProductId", productId);
        stored.put("content", b.getString("content") == null ? "" : b.getString("content"));
        stored.put("completionPhotoFileVoList", photos);
        map("completionPhotos").put(productId, stored);
        product.put("completionPhotoStatus", 1);
        process(order, "上传完工照片", product.getString("productName") + "：" + photos.size() + "张照片", null, null);
        return null;
    }

    private Object doPay(JSONObject b) {
        JSONObject order = order(b.getString("orderId"));
        if (order.getIntValue("status") == 6) {
            throw new Refusal(0, "工单已关闭，不能支付");
        }
        int channel = b.getIntValue("channel");
        if (channel < 6 || channel > 9) {
            throw new Refusal(0, "不支持的支付方式");
        }
        BigDecimal amount = amountOf(order);
        String chargeId = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        JSONObject charge = new JSONObject(true);
        charge.put("id", chargeId);
        charge.put("object", "charge");
        charge.put("livemode", false);
        charge.put("paid", false);
        charge.put("channel", channel == 6 || channel == 8 ? "alipay" : "wx");
        charge.put("order_no", order.getString("orderNo"));
        charge.put("amount", amount.movePointRight(2).intValue());
        charge.put("currency", "cny");
        charge.put("subject", "工单" + order.getString("orderNo"));
        charge.put("body", "上门服务费用");
        charge.put("created", System.currentTimeMillis() / 1000);
        charge.put("credential", new JSONObject());
        JSONObject record = new JSONObject(true);
        record.put("chargeId", chargeId);
        record.put("orderId", order.getString("orderId"));
        record.put("userId", b.getString("userId"));
        record.put("channel", channel);
        record.put("amount", amount);
        record.put("paid", false);
        record.put("createDate", System.currentTimeMillis());
        map("charges").put(chargeId, record);
        if (channel == 6 || channel == 7) {
            String key = "pay/qr/" + chargeId + ".png";
            named.put(key, "png");
            record.put("qrUrl", "http://images.example/" + key);
            return "http://images.example/" + key;
        }
        return charge.toJSONString();
    }

    /** The payment stand-in: marks the order's charges paid. True if there was one to mark. */
    boolean markPaid(String orderId) {
        boolean any = false;
        for (Object o : map("charges").values()) {
            JSONObject charge = (JSONObject) o;
            if (orderId.equals(charge.getString("orderId")) && !charge.getBooleanValue("paid")) {
                charge.put("paid", true);
                any = true;
            }
        }
        if (any) {
            JSONObject order = order(orderId);
            order.put("payStatus", 1);
            process(order, "客户已支付", "支付金额：" + amountOf(order).toPlainString() + "元", null, null);
        }
        return any;
    }

    private BigDecimal amountOf(JSONObject order) {
        BigDecimal amount = decimal(order.get("price"));
        JSONObject acces = order.getString("accesOrderId") == null ? null
                : findOrNull(list("accesOrders"), "accesOrderId", order.getString("accesOrderId"));
        JSONObject service = order.getString("serviceOrderId") == null ? null
                : findOrNull(list("serviceOrders"), "serviceOrderId", order.getString("serviceOrderId"));
        for (Object o : acces == null ? new JSONArray() : acces.getJSONArray("list")) {
            JSONObject item = (JSONObject) o;
            amount = amount.add(decimal(item.get("accesPrice")).multiply(BigDecimal.valueOf(item.getIntValue("accesNum"))));
        }
        for (Object o : service == null ? new JSONArray() : service.getJSONArray("list")) {
            JSONObject item = (JSONObject) o;
            amount = amount.add(decimal(item.get("servicePrice")).multiply(BigDecimal.valueOf(item.getIntValue("serviceNum"))));
        }
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    // ------------------------------------------------------------------ products

    private Object brandLists(JSONObject b) {
        List<JSONObject> brands = new ArrayList<JSONObject>();
        for (Object o : list("brands")) {
            brands.add((JSONObject) o);
        }
        Collections.sort(brands, (x, y) -> Integer.compare(x.getIntValue("sort"), y.getIntValue("sort")));
        return page(brands, b);
    }

    private Object searchProducts(JSONObject b) {
        String title = b.getString("title");
        String typeId = b.getString("typeId");
        String brandId = b.getString("brandId");
        JSONArray out = new JSONArray();
        for (Object o : list("products")) {
            JSONObject product = (JSONObject) o;
            if ((typeId == null || typeId.equals(product.getString("typeId")))
                    && (brandId == null || brandId.equals(product.getString("brandId")))
                    && (title == null || product.getString("name").contains(title))) {
                JSONObject row = copy(product);
                JSONObject type = findOrNull(list("types"), "typeId", product.getString("typeId"));
                if (type != null) {
                    row.put("productTypeVo", renderType(type));
                }
                out.add(row);
            }
        }
        return page(out, b);
    }

    private Object typeList(JSONObject b) {
        // The app sends the brand's name as "name", so only the brand id filters.
        String brandId = b.getString("productBrandId");
        JSONArray out = new JSONArray();
        for (Object o : list("types")) {
            JSONObject type = (JSONObject) o;
            if (brandId == null || brandId.isEmpty() || brandId.equals(type.getString("brandId"))) {
                out.add(renderType(type));
            }
        }
        return page(out, b);
    }

    private JSONObject renderType(JSONObject type) {
        JSONObject row = copy(type);
        JSONObject brand = findOrNull(list("brands"), "brandId", type.getString("brandId"));
        JSONObject vo = new JSONObject(true);
        vo.put("productBrandId", type.getString("brandId"));
        vo.put("name", brand == null ? null : brand.getString("brandName"));
        row.put("productBrandVo", vo);
        return row;
    }

    // ------------------------------------------------------------------ servant: session

    private Object getValidateCode(JSONObject b) {
        String mobile = b.getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refusal(0, "请输入正确的手机号");
        }
        int type = b.getIntValue("validateCodeType") == 2 ? 2 : 1;
        String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
        JSONObject entry = new JSONObject(true);
        entry.put("code", code);
        entry.put("type", type);
        entry.put("expires", System.currentTimeMillis() + 10 * 60 * 1000L);
        map("codes").put(mobile, entry);
        lastCodes.put(mobile, code);
        System.out.println("[backend] " + (type == 2 ? "voice" : "SMS") + " validate code for " + mobile + ": " + code);
        JSONObject info = new JSONObject(true);
        info.put("mobile", mobile);
        info.put("validateCodeType", type);
        info.put("expireSeconds", 600);
        return info;
    }

    private void checkCode(String mobile, String code) {
        JSONObject entry = mobile == null ? null : map("codes").getJSONObject(mobile);
        if (entry == null || code == null || !entry.getString("code").equals(code.trim())) {
            throw new Refusal(0, "验证码错误");
        }
        if (entry.getLongValue("expires") < System.currentTimeMillis()) {
            throw new Refusal(0, "验证码已过期，请重新获取");
        }
        map("codes").remove(mobile);
    }

    private Object login(JSONObject b) {
        String mobile = b.getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Refusal(0, "请输入正确的手机号");
        }
        checkCode(mobile, b.getString("validateCode"));
        JSONObject servant = servantByMobile(mobile);
        if (servant == null) {
            servant = newServant(mobile);
            list("servants").add(servant);
        }
        if (servant.getIntValue("status") != 0) {
            servant.put("token", UUID.randomUUID().toString().replace("-", ""));
            db.put("lastLogin", servant.getString("servantId"));
        }
        return renderServant(servant);
    }

    private JSONObject newServant(String mobile) {
        String id = nextId("S");
        JSONObject s = new JSONObject(true);
        s.put("servantId", id);
        s.put("userId", id);
        s.put("mobile", mobile);
        s.put("name", "师傅" + mobile.substring(7));
        s.put("status", 1);
        s.put("userType", 3);
        s.put("avatar", "");
        s.put("gender", 0);
        s.put("hasAuth", 4);
        s.put("hasMerchant", 0);
        s.put("merchantNumber", 0);
        s.put("hasOrder", 0);
        s.put("hasReceive", 0);
        s.put("hasGeneralRedEnvelope", 0);
        s.put("inviteCode", "Z" + id);
        for (String key : new String[]{"userRedEnvelopeVoList", "servantJobList", "servantSkillList", "servantVehicleList",
                "servantCoverageVoList", "certificateVoList", "userTagList"}) {
            s.put(key, new JSONArray());
        }
        s.put("createDate", System.currentTimeMillis());
        return s;
    }

    private JSONObject renderServant(JSONObject servant) {
        JSONObject out = copy(servant);
        out.put("userId", servant.getString("servantId"));
        int filled = 0;
        for (String key : new String[]{"avatar", "name", "address", "areaCode"}) {
            String value = servant.getString(key);
            filled += value != null && !value.isEmpty() ? 1 : 0;
        }
        for (String key : new String[]{"servantJobList", "servantSkillList", "servantVehicleList", "servantCoverageVoList"}) {
            JSONArray value = servant.getJSONArray(key);
            filled += value != null && !value.isEmpty() ? 1 : 0;
        }
        filled += servant.getIntValue("hasAuth") == 3 ? 1 : 0;
        out.put("perfectDegree", Math.round(filled * 100f / 9) + "%");
        boolean hasOrder = false;
        for (Object o : list("orders")) {
            hasOrder |= servant.getString("servantId").equals(((JSONObject) o).getString("servantId"));
        }
        out.put("hasOrder", hasOrder ? 1 : 0);
        return out;
    }

    // ------------------------------------------------------------------ servant: profile

    private Object modifyServant(JSONObject b) {
        JSONObject servant;
        if (b.getString("id") != null || b.getString("token") != null) {
            servant = servant(b, "id");
        } else {
            // ChangeMobileActivity sends neither id nor token: the servant is the one who logged in last.
            String last = db.getString("lastLogin");
            servant = last == null ? null : findOrNull(list("servants"), "servantId", last);
            if (servant == null) {
                throw new Refusal(SESSION_INVALID, "登录已失效，请重新登录");
            }
        }
        String mobile = b.getString("mobile");
        if (mobile != null && !mobile.equals(servant.getString("mobile"))) {
            if (!mobile.matches("1\\d{10}")) {
                throw new Refusal(0, "请输入正确的手机号");
            }
            JSONObject other = servantByMobile(mobile);
            if (other != null) {
                throw new Refusal(0, "该手机号已被注册");
            }
            checkCode(mobile, b.getString("validateCode"));
            servant.put("mobile", mobile);
        }
        for (String key : new String[]{"avatar", "name", "gender", "age", "address", "remarks",
                "provinceCode", "cityCode", "areaCode", "placeCode", "placeName"}) {
            if (b.containsKey(key)) {
                servant.put(key, b.get(key));
            }
        }
        if (b.containsKey("placeCode") && !b.containsKey("placeName")) {
            JSONObject areas = map("areas");
            StringBuilder name = new StringBuilder();
            for (String key : new String[]{"provinceCode", "cityCode", "areaCode"}) {
                String code = servant.getString(key);
                if (code != null && areas.getString(code) != null) {
                    name.append(areas.getString(code));
                }
            }
            if (name.length() > 0) {
                servant.put("placeName", name.toString());
            }
        }
        return null;
    }

    private Object modifyCoverage(JSONObject b) {
        JSONObject servant = servant(b, "id");
        JSONArray given = b.getJSONArray("servantCoverageList");
        JSONArray coverages = new JSONArray();
        Set<String> seen = new LinkedHashSet<String>();
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject c = given.getJSONObject(i);
            String area = c.getString("areaCode");
            if (area == null || area.isEmpty()) {
                throw new Refusal(0, "请选择服务区域");
            }
            if (!seen.add(area)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("servantCoverageId", nextId("SC"));
            row.put("provinceCode", c.getString("provinceCode"));
            row.put("cityCode", c.getString("cityCode"));
            row.put("areaCode", area);
            String placeName = c.getString("placeName");
            row.put("placeName", placeName != null ? placeName : map("areas").getString(area));
            coverages.add(row);
        }
        servant.put("servantCoverageVoList", coverages);
        return null;
    }

    private Object modifyJob(JSONObject b) {
        JSONObject servant = servant(b, "id");
        servant.put("servantJobList", entries("jobs", single(b.getString("jobId")), "工种不存在"));
        return null;
    }

    private Object modifySkill(JSONObject b) {
        JSONObject servant = servant(b, "id");
        JSONArray ids = b.getJSONArray("skillIdList");
        List<String> list = new ArrayList<String>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            list.add(ids.getString(i));
        }
        servant.put("servantSkillList", entries("skills", list, "技能不存在"));
        return null;
    }

    private Object modifyVehicle(JSONObject b) {
        JSONObject servant = servant(b, "id");
        servant.put("servantVehicleList", entries("vehicles", single(b.getString("vehicleId")), "车型不存在"));
        return null;
    }

    private static List<String> single(String id) {
        return id == null || id.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(id);
    }

    private JSONArray entries(String catalog, List<String> ids, String unknown) {
        JSONArray out = new JSONArray();
        Set<String> seen = new LinkedHashSet<String>();
        for (String id : ids) {
            if (seen.add(id)) {
                out.add(copy(find(list(catalog), "id", id, unknown)));
            }
        }
        return out;
    }

    private Object gainPosition(JSONObject b) {
        JSONObject servant = servant(b, "id", "userId");
        try {
            Double.parseDouble(b.getString("longitude"));
            Double.parseDouble(b.getString("latitude"));
        } catch (RuntimeException e) {
            throw new Refusal(0, "位置信息无效");
        }
        JSONObject position = new JSONObject(true);
        position.put("longitude", b.getString("longitude"));
        position.put("latitude", b.getString("latitude"));
        position.put("time", System.currentTimeMillis());
        map("positions").put(servant.getString("servantId"), position);
        return null;
    }

    private Object bindClientId(JSONObject b) {
        String clientId = b.getString("clientId");
        if (clientId == null || clientId.isEmpty()) {
            throw new Refusal(0, "clientId不能为空");
        }
        if (b.getString("userId") == null && b.getString("id") == null) {
            map("cids").remove(clientId);
            return null;
        }
        JSONObject servant = servant(b, "userId", "id");
        JSONObject binding = new JSONObject(true);
        binding.put("servantId", servant.getString("servantId"));
        binding.put("userType", b.getIntValue("userType"));
        binding.put("bindTime", System.currentTimeMillis());
        map("cids").put(clientId, binding);
        return null;
    }

    private Object submitFeedback(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        String content = b.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Refusal(0, "请填写反馈内容");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("feedbackId", nextId("FB"));
        feedback.put("servantId", servant.getString("servantId"));
        feedback.put("servantMobile", b.getString("servantMobile"));
        feedback.put("content", content.trim());
        feedback.put("imgUrlList", distinct(b.getJSONArray("imgUrlList")));
        feedback.put("createDate", System.currentTimeMillis());
        list("feedback").add(feedback);
        return null;
    }

    private Object receiveRedEnvelope(JSONObject b) {
        JSONObject servant = servant(b, "userId");
        int type = b.getIntValue("type");
        String id = b.getString("id");
        JSONObject amounts = map("redEnvelopeAmounts");
        Object amount;
        if (type == 1 || type == 3) {
            String flag = type == 1 ? "hasReceive" : "hasGeneralRedEnvelope";
            if (servant.getIntValue(flag) != 1) {
                throw new Refusal(0, "红包已领取");
            }
            servant.put(flag, 0);
            amount = amounts.get(String.valueOf(type));
        } else {
            JSONObject envelope = id == null ? null
                    : findOrNull(servant.getJSONArray("userRedEnvelopeVoList"), "redEnvelopeId", id);
            if (envelope == null) {
                throw new Refusal(0, "红包不存在");
            }
            if (envelope.getIntValue("status") != 0) {
                throw new Refusal(0, "红包已领取");
            }
            envelope.put("status", 1);
            amount = envelope.get("amount") != null ? envelope.get("amount") : amounts.get(String.valueOf(type));
        }
        JSONObject receipt = new JSONObject(true);
        receipt.put("servantId", servant.getString("servantId"));
        receipt.put("type", type);
        receipt.put("redEnvelopeId", id);
        receipt.put("amount", amount == null ? 0 : amount);
        receipt.put("time", System.currentTimeMillis());
        map("redEnvelopeReceipts").put(nextId("RR"), receipt);
        JSONObject info = new JSONObject(true);
        info.put("amount", amount == null ? 0 : amount);
        return info;
    }

    private Object zhimaCertification(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        if (servant.getIntValue("hasAuth") == 3) {
            throw new Refusal(0, "您已完成实名认证");
        }
        String name = b.getString("certName");
        String certNo = b.getString("certNo");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(0, "请输入真实姓名");
        }
        if (certNo == null || !certNo.trim().matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw new Refusal(0, "身份证号格式不正确");
        }
        String bizNo = "ZM" + System.currentTimeMillis() + String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000));
        JSONObject record = new JSONObject(true);
        record.put("bizNo", bizNo);
        record.put("servantId", servant.getString("servantId"));
        record.put("certName", name.trim());
        record.put("certNo", certNo.trim().toUpperCase());
        record.put("createDate", System.currentTimeMillis());
        record.put("passed", false);
        map("zhima").put(bizNo, record);
        named.put("zhima/certify.html", "html:芝麻认证");
        JSONObject info = new JSONObject(true);
        info.put("success", true);
        info.put("bizNo", bizNo);
        info.put("body", "http://h5.servicehub.example/zhima/certify.html?bizNo=" + bizNo);
        info.put("passed", "false");
        info.put("subMsg", "");
        return info;
    }

    private Object zhimaQuery(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        JSONObject record = map("zhima").getJSONObject(b.getString("bizNo") == null ? "" : b.getString("bizNo"));
        if (record == null || !servant.getString("servantId").equals(record.getString("servantId"))) {
            throw new Refusal(0, "认证记录不存在");
        }
        JSONObject info = new JSONObject(true);
        info.put("success", true);
        info.put("bizNo", record.getString("bizNo"));
        if (certificationPassed) {
            record.put("passed", true);
            servant.put("hasAuth", 3);
            servant.put("authTime", System.currentTimeMillis());
            servant.put("realName", record.getString("certName"));
            servant.put("idCard", record.getString("certNo"));
            info.put("passed", "true");
            info.put("subMsg", "认证通过");
        } else {
            info.put("passed", "false");
            info.put("subMsg", "认证未通过");
        }
        return info;
    }

    // ------------------------------------------------------------------ servant: merchants and messages

    private Object merchantList(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        JSONArray bound = bindings(servant);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : bound) {
            JSONObject binding = (JSONObject) o;
            JSONObject merchant = copy(find(list("merchants"), "merchantId", binding.getString("merchantId"), "商户不存在"));
            merchant.put("createDate", binding.getLongValue("createDate"));
            rows.add(merchant);
        }
        Collections.sort(rows, (x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
        return page(rows, b);
    }

    private Object unbindMerchant(JSONObject b) {
        JSONObject servant = servant(b, "servantId");
        JSONArray bound = bindings(servant);
        JSONObject binding = findOrNull(bound, "merchantId", b.getString("merchantId"));
        if (binding == null) {
            throw new Refusal(0, "未与该商户绑定");
        }
        bound.remove(binding);
        servant.put("merchantNumber", bound.size());
        servant.put("hasMerchant", bound.isEmpty() ? 0 : 1);
        return null;
    }

    private JSONArray bindings(JSONObject servant) {
        JSONObject all = map("bindings");
        JSONArray bound = all.getJSONArray(servant.getString("servantId"));
        if (bound == null) {
            bound = new JSONArray();
            all.put(servant.getString("servantId"), bound);
        }
        return bound;
    }

    private List<JSONObject> notifies(JSONObject servant) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : list("notifies")) {
            JSONObject n = (JSONObject) o;
            if (servant.getString("servantId").equals(n.getString("servantId"))) {
                rows.add(n);
            }
        }
        return rows;
    }

    private Object notifyList(JSONObject b) {
        JSONObject servant = servant(b, "userId");
        List<JSONObject> rows = notifies(servant);
        Collections.sort(rows, (x, y) -> Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate")));
        JSONArray out = new JSONArray();
        for (Object o : slice(rows, b)) {
            JSONObject row = copy((JSONObject) o);
            row.put("userId", servant.getString("servantId"));
            row.put("userType", 2);
            row.put("servantNotifyId", row.getString("notifyId"));
            out.add(row);
        }
        return listResult(out);
    }

    private Object unreadCount(JSONObject b) {
        int count = 0;
        for (JSONObject n : notifies(servant(b, "userId"))) {
            count += n.getIntValue("isView") == 0 ? 1 : 0;
        }
        return count;
    }

    private Object updateIsView(JSONObject b) {
        find(list("notifies"), "notifyId", b.getString("notifyId"), "消息不存在").put("isView", 1);
        return null;
    }

    private Object updateIsViewAll(JSONObject b) {
        for (JSONObject n : notifies(servant(b, "userId"))) {
            n.put("isView", 1);
        }
        return null;
    }

    // ------------------------------------------------------------------ uploads

    private Object uploadToken(JSONObject b) {
        JSONObject servant = servant(b, "userId");
        String key = UPLOAD_PREFIX + servant.getString("servantId") + "/" + nextId("") + "-"
                + Long.toHexString(random.nextLong() & 0xffffffffL) + ".jpg";
        String token = "UT-" + UUID.randomUUID().toString().replace("-", "");
        map("uploadTokens").put(token, key);
        JSONObject out = new JSONObject(true);
        out.put("key", key);
        out.put("token", token);
        return out;
    }

    /** Stores an upload. Returns null when it was accepted, else the reason. Caller holds the lock. */
    String acceptUpload(String key, String token, byte[] bytes, String contentType, String hash) {
        if (key == null || token == null || !key.equals(map("uploadTokens").getString(token))) {
            return "bad token";
        }
        if (bytes == null) {
            return "missing file";
        }
        map("uploadTokens").remove(token);
        files.put(key, bytes);
        fileTypes.put(key, contentType);
        JSONObject meta = new JSONObject(true);
        meta.put("size", bytes.length);
        meta.put("contentType", contentType);
        meta.put("hash", hash);
        meta.put("time", System.currentTimeMillis());
        map("uploads").put(key, meta);
        return null;
    }

    // ------------------------------------------------------------------ rendering

    JSONObject renderOrder(JSONObject order) {
        JSONObject out = copy(order);
        out.remove("spaces");
        out.remove("extraCosts");
        out.remove("authorizationCode");
        Map<String, JSONObject> byId = new LinkedHashMap<String, JSONObject>();
        JSONArray products = new JSONArray();
        Set<String> flowIds = new LinkedHashSet<String>();
        for (Object o : arrayOf(order, "orderProductVoList")) {
            JSONObject product = renderProduct((JSONObject) o);
            products.add(product);
            byId.put(product.getString("orderProductId"), product);
            if (product.getString("orderFlowHeaderId") != null) {
                flowIds.add(product.getString("orderFlowHeaderId"));
            }
        }
        out.put("orderProductVoList", products);
        JSONArray flows = new JSONArray();
        for (String id : flowIds) {
            JSONObject flow = findOrNull(list("flows"), "orderFlowHeaderId", id);
            if (flow != null) {
                flows.add(renderFlow(flow));
            }
        }
        out.put("orderFlowVoList", flows);
        if (order.getJSONArray("spaces") != null) {
            JSONArray spaces = new JSONArray();
            for (Object o : order.getJSONArray("spaces")) {
                JSONObject space = (JSONObject) o;
                JSONArray inSpace = new JSONArray();
                for (Object id : arrayOf(space, "productIds")) {
                    if (byId.containsKey(String.valueOf(id))) {
                        inSpace.add(copy(byId.get(String.valueOf(id))));
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("spaceName", space.getString("spaceName"));
                row.put("orderProductInfoVoList", inSpace);
                spaces.add(row);
            }
            out.put("orderSpaceVoList", spaces);
        }
        JSONArray costs = copy(arrayOf(order, "extraCosts"));
        JSONObject acces = order.getString("accesOrderId") == null ? null
                : findOrNull(list("accesOrders"), "accesOrderId", order.getString("accesOrderId"));
        for (Object o : acces == null ? new JSONArray() : arrayOf(acces, "list")) {
            JSONObject item = (JSONObject) o;
            costs.add(cost(item.getString("accesName"), item.get("accesPrice"), item.getIntValue("accesNum"), item.get("accesCommision"), 1));
        }
        JSONObject service = order.getString("serviceOrderId") == null ? null
                : findOrNull(list("serviceOrders"), "serviceOrderId", order.getString("serviceOrderId"));
        for (Object o : service == null ? new JSONArray() : arrayOf(service, "list")) {
            JSONObject item = (JSONObject) o;
            costs.add(cost(item.getString("serviceName"), item.get("servicePrice"), item.getIntValue("serviceNum"), item.get("serviceCommision"), 2));
        }
        out.put("orderCostVoList", costs);
        BigDecimal total = decimal(order.get("orderCommission"));
        int xin = 0;
        for (Object o : costs) {
            JSONObject c = (JSONObject) o;
            int type = c.getIntValue("type");
            // parts and service rows carry the unit commission (the app shows number x commision)
            total = total.add(decimal(c.get("commision")).multiply(BigDecimal.valueOf(type == 1 || type == 2 ? c.getIntValue("number") : 1)));
            xin += ((JSONObject) o).getIntValue("xinAmount");
        }
        out.put("totalCommission", total.setScale(2, RoundingMode.HALF_UP));
        out.put("totalXinCommission", xin);
        for (String key : new String[]{"orderRemarkVoList", "files", "cases", "orderUserVoList"}) {
            if (out.getJSONArray(key) == null) {
                out.put(key, new JSONArray());
            }
        }
        for (String key : new String[]{"orderCustomerVo", "merchantVo"}) {
            if (out.getJSONObject(key) == null) {
                out.put(key, new JSONObject());
            }
        }
        return out;
    }

    private static JSONObject cost(String name, Object price, int number, Object unitCommission, int type) {
        JSONObject row = new JSONObject(true);
        row.put("name", name);
        row.put("price", decimal(price));
        row.put("number", number);
        row.put("commision", decimal(unitCommission).setScale(2, RoundingMode.HALF_UP));
        row.put("type", type);
        row.put("xinAmount", 0);
        return row;
    }

    private JSONObject renderProduct(JSONObject product) {
        JSONObject out = copy(product);
        out.remove("_orderId");
        String flowId = product.getString("orderFlowHeaderId");
        JSONObject flow = flowId == null ? null : findOrNull(list("flows"), "orderFlowHeaderId", flowId);
        JSONObject header = new JSONObject(true);
        if (flow != null) {
            header.put("orderFlowHeaderId", flowId);
            header.put("name", flow.getString("name"));
        }
        boolean done = flow != null && "1".equals(flow.getString("status"));
        header.put("status", done ? 1 : 0);
        out.put("orderFlowHeaderVo", header);
        out.put("orderFlowStatus", flow == null ? 0 : done ? 1 : 2);
        String sceneId = product.getString("orderSceneId");
        JSONObject scene = sceneId == null ? null : findOrNull(list("scenes"), "orderSceneId", sceneId);
        JSONObject vo = new JSONObject(true);
        if (scene != null) {
            vo.put("orderSceneId", sceneId);
            vo.put("name", scene.getString("name"));
        }
        vo.put("status", scene == null ? 0 : scene.getIntValue("status"));
        out.put("orderSceneVo", vo);
        out.put("orderSceneStatus", scene == null ? 0 : scene.getIntValue("status") == 1 ? 1 : 2);
        return out;
    }

    private JSONObject renderFlow(JSONObject flow) {
        JSONObject out = copy(flow);
        out.remove("orderId");
        out.put("status", "1".equals(flow.getString("status")) ? "1" : "0");
        List<Object> lines = new ArrayList<Object>(arrayOf(out, "orderFlowLineVoList"));
        Collections.sort(lines, (x, y) -> Double.compare(number(((JSONObject) x).getString("sort")),
                number(((JSONObject) y).getString("sort"))));
        out.put("orderFlowLineVoList", new JSONArray(lines));
        return out;
    }

    // ------------------------------------------------------------------ process rows

    private void addSeedProcessRows(JSONObject order) {
        String orderId = order.getString("orderId");
        JSONArray rows = processes(orderId);
        JSONObject servant = findOrNull(list("servants"), "servantId", order.getString("servantId"));
        JSONArray start = new JSONArray();
        start.add(row(orderId, order.getLongValue("createDate"), "创建工单",
                "商家", order.getJSONObject("merchantVo") == null ? "" : order.getJSONObject("merchantVo").getString("name"),
                "工单号：" + order.getString("orderNo"), null, null));
        start.add(row(orderId, order.getLongValue("dispatchTime"), "派单", "商家",
                order.getJSONObject("merchantVo") == null ? "" : order.getJSONObject("merchantVo").getString("name"),
                "已派单给" + (servant == null ? "服务人员" : servant.getString("name")), null, null));
        for (Object o : rows) {
            ((JSONObject) o).put("orderId", orderId);
        }
        rows.addAll(0, start);
        if (order.getIntValue("status") == 6) {
            rows.add(row(orderId, order.getLongValue("dispatchTime"), "工单关闭", "商家", "",
                    order.getString("closeReason"), null, null));
        }
    }

    private void process(JSONObject order, String title, String text, String linkType, String linkId) {
        JSONObject servant = findOrNull(list("servants"), "servantId", order.getString("servantId"));
        processes(order.getString("orderId")).add(row(order.getString("orderId"), System.currentTimeMillis(), title,
                "服务人员", servant == null ? "" : servant.getString("name"), text, linkType, linkId));
    }

    private static JSONObject row(String orderId, long time, String title, String userTypeName, String userName,
                                  String text, String linkType, String linkId) {
        JSONObject t = new JSONObject(true);
        t.put("content", title);
        t.put("userTypeName", userTypeName);
        t.put("userName", userName);
        JSONObject data = new JSONObject(true);
        data.put("txt", text);
        if (linkType != null) {
            data.put("linkType", linkType);
            JSONObject link = new JSONObject(true);
            link.put("id", linkId);
            data.put("linkData", link);
        }
        JSONObject content = new JSONObject(true);
        content.put("datatype", linkType == null ? "t" : "tl");
        content.put("data", data);
        JSONObject row = new JSONObject(true);
        row.put("orderId", orderId);
        row.put("happenedTime", time);
        row.put("title", t);
        row.put("content", content);
        return row;
    }

    private JSONArray processes(String orderId) {
        JSONObject all = map("processes");
        JSONArray rows = all.getJSONArray(orderId);
        if (rows == null) {
            rows = new JSONArray();
            all.put(orderId, rows);
        }
        return rows;
    }

    // ------------------------------------------------------------------ lookups

    JSONObject servantByMobile(String mobile) {
        return mobile == null ? null : findOrNull(list("servants"), "mobile", mobile);
    }

    /**
     * The servant the request names under the first present key; a token, when sent, must be the
     * servant's. Otherwise the session is invalid (1001).
     */
    private JSONObject servant(JSONObject b, String... keys) {
        String id = null;
        for (String key : keys) {
            if (id == null || id.isEmpty()) {
                id = b.getString(key);
            }
        }
        JSONObject servant = id == null || id.isEmpty() ? null : findOrNull(list("servants"), "servantId", id);
        if (servant == null) {
            throw new Refusal(SESSION_INVALID, "登录已失效，请重新登录");
        }
        String token = b.getString("token");
        if (token != null && !token.equals(servant.getString("token"))) {
            throw new Refusal(SESSION_INVALID, "登录已失效，请重新登录");
        }
        return servant;
    }

    JSONObject order(String orderId) {
        return find(list("orders"), "orderId", orderId, "工单不存在");
    }

    /** An order that writes may change: not closed. */
    private JSONObject writable(String orderId) {
        JSONObject order = order(orderId);
        if (order.getIntValue("status") == 6) {
            throw new Refusal(0, "工单已关闭");
        }
        return order;
    }

    private static void owned(JSONObject order, JSONObject servant) {
        if (!servant.getString("servantId").equals(order.getString("servantId"))) {
            throw new Refusal(0, "无权操作该工单");
        }
    }

    private JSONObject flow(String flowId) {
        return find(list("flows"), "orderFlowHeaderId", flowId, "流程不存在");
    }

    /** The product (a copy, with "_orderId" naming its order). */
    private JSONObject product(String productId) {
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            JSONObject product = findOrNull(order.getJSONArray("orderProductVoList"), "orderProductId", productId);
            if (product != null) {
                JSONObject out = copy(product);
                out.put("_orderId", order.getString("orderId"));
                return out;
            }
        }
        throw new Refusal(0, "产品不存在");
    }

    private static JSONObject find(JSONArray rows, String key, String value, String unknown) {
        JSONObject found = findOrNull(rows, key, value);
        if (found == null) {
            throw new Refusal(0, unknown);
        }
        return found;
    }

    private static JSONObject findOrNull(JSONArray rows, String key, String value) {
        if (rows == null || value == null) {
            return null;
        }
        for (Object o : rows) {
            if (o instanceof JSONObject && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    JSONArray list(String key) {
        JSONArray rows = db.getJSONArray(key);
        if (rows == null) {
            rows = new JSONArray();
            db.put(key, rows);
        }
        return rows;
    }

    JSONObject map(String key) {
        JSONObject m = db.getJSONObject(key);
        if (m == null) {
            m = new JSONObject(true);
            db.put(key, m);
        }
        return m;
    }

    private static JSONArray arrayOf(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    // ------------------------------------------------------------------ paging and small helpers

    private static JSONObject listResult(JSONArray rows) {
        JSONObject out = new JSONObject(true);
        out.put("list", rows);
        return out;
    }

    private static JSONArray filter(JSONArray rows, String key, String keyword) {
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            if (matches(((JSONObject) o).getString(key), keyword)) {
                out.add(o);
            }
        }
        return out;
    }

    /** No keyword, or the value holds it. */
    private static boolean matches(String value, String keyword) {
        return keyword == null || keyword.trim().isEmpty() || (value != null && value.contains(keyword.trim()));
    }

    /** One page (1-based; pageNo &lt;= 0 means 1; pageSize &lt;= 0 means 10) as {"list":[…]}. */
    private static JSONObject page(List<?> rows, JSONObject b) {
        JSONArray out = new JSONArray();
        for (Object o : slice(rows, b)) {
            out.add(o instanceof JSONObject ? copy((JSONObject) o) : o);
        }
        return listResult(out);
    }

    private static JSONArray slice(List<?> rows, JSONObject b) {
        long pageNo = Math.max(1, b.getLongValue("pageNo"));
        long pageSize = b.getLongValue("pageSize") <= 0 ? 10 : b.getLongValue("pageSize");
        long from = (pageNo - 1) * pageSize;
        JSONArray out = new JSONArray();
        for (long i = from; i >= 0 && i < rows.size() && i < from + pageSize; i++) {
            out.add(rows.get((int) i));
        }
        return out;
    }

    private static JSONArray distinct(JSONArray values) {
        Set<String> seen = new LinkedHashSet<String>();
        for (int i = 0; values != null && i < values.size(); i++) {
            String v = values.getString(i);
            if (v != null && !v.isEmpty()) {
                seen.add(v);
            }
        }
        return new JSONArray(new ArrayList<Object>(seen));
    }

    static JSONObject copy(JSONObject o) {
        return o == null ? null : JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
    }

    static JSONArray copy(JSONArray a) {
        return JSON.parseArray(JSON.toJSONString(a, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static BigDecimal decimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    private static boolean isDate(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return text.matches("\\d{4}-\\d{2}-\\d{2}") && f.parse(text) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Times are shown in China Standard Time, as the app's users see them. */
    static String format(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new java.util.Date(time));
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    // ------------------------------------------------------------------ files named by the data

    /** Path part of a URL (or a bare key), without the leading "/", query or fragment. */
    static String keyOf(String urlOrKey) {
        String s = urlOrKey;
        int cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            int slash = s.indexOf('/', scheme + 3);
            s = slash < 0 ? "" : s.substring(slash);
        }
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return s;
    }

    /** Registers every image, page and APK the data names, so GET on its path serves it. */
    private void registerNames(Object node) {
        if (node instanceof JSONObject) {
            for (Object v : ((JSONObject) node).values()) {
                registerNames(v);
            }
        } else if (node instanceof JSONArray) {
            for (Object v : (JSONArray) node) {
                registerNames(v);
            }
        } else if (node instanceof String) {
            String s = (String) node;
            String key = keyOf(s);
            String lower = key.toLowerCase();
            if (key.isEmpty() || key.contains(" ")) {
                return;
            }
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                named.put(key, "png");
            } else if ((lower.endsWith(".html") || lower.endsWith(".htm")) && !named.containsKey(key)) {
                named.put(key, "html:服务页面");
            } else if (lower.endsWith(".apk")) {
                named.put(key, "apk");
            }
        }
    }
}
