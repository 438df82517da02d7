/*
 * Builds and immediately starts authenticated HTTP requests for order, accessory, payment,
 * dictionary and order-flow endpoints, with one static method per endpoint. Each method joins a
 * fixed base URL, usually followed by ApiConstants.commonQuery, to an anonymous AuthCheckRequest
 * typed to the expected response class. It then overrides getJsonBody so that the request body is
 * a JSON object built from the method's arguments. Every body passes through toJsonString, which
 * delegates to fastjson. Each method calls execute before returning the request, so callers get
 * back a request that has already been started, and results arrive through the supplied
 * RequestCallback.
 */
package com.yf.ot.api;

import com.alibaba.fastjson.JSON;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UndeterminedResponse;
import com.yf.ot.data.entity.job.CompletionPhotoResponse;
import com.yf.ot.data.entity.job.GadgetResponse;
import com.yf.ot.data.entity.job.JobDetailResponse;
import com.yf.ot.data.entity.job.JobListResponse;
import com.yf.ot.data.entity.job.JobPayResponse;
import com.yf.ot.data.entity.job.JobProcessResponse;
import com.yf.ot.data.entity.job.JobReportInfo;
import com.yf.ot.data.entity.job.JobReportResponse;
import com.yf.ot.data.entity.job.JobServiceResponse;
import com.yf.ot.data.entity.job.OrderCostInfo;
import com.yf.ot.data.entity.job.OrderFlowResponse;
import com.yf.ot.data.entity.job.OrderSceneResponse;
import com.yf.ot.data.entity.job.ServiceManageInfoResponse;
import com.yf.ot.data.entity.job.ServiceOrderInfoResponse;
import com.yf.ot.http.AuthCheckRequest;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static request factories with no fields, so methods need no setup and each
 * call builds an independent request object.
 */
public class OrderApi {
    /**
     * 填写报告
     */
    public static BaseRequest fillReport(final JobReportInfo info,
                                         RequestCallback<BaseHttpResponse> callback) {
        // ApiConstants.commonQuery is appended to every URL in this class except getMyOrderList's,
        // so a change to that constant affects all of these endpoints together.
        String url = "http://api.service.example/v1/api/order/fillReport" + ApiConstants.commonQuery;
        // The anonymous subclass captures info itself, so the body holds info's getter values from
        // the moment getJsonBody runs, not from when fillReport was called; mutating info before
        // then changes what is sent.
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                // A fresh map is built on each getJsonBody call, so nothing carries over between
                // calls; HashMap keeps no key order, so field order in the JSON is not fixed.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orderId", info.getOrderId());
                map.put("servantId", info.getServantId());
                map.put("machineVersion", info.getMachineVersion());
                map.put("serialNumber", info.getSerialNumber());
                map.put("warrantyStartTime", info.getWarrantyStartTime());
                map.put("debitNo", info.getDebitNo());
                map.put("customerId", info.getCustomerId());
                map.put("customerMobile", info.getCustomerMobile());
                map.put("customerName", info.getCustomerName());
                map.put("customerPlace", info.getCustomerPlace());
                map.put("customerAddress", info.getCustomerAddress());
                map.put("installType", info.getInstallType());
                map.put("installRemarks", info.getInstallRemarks());
                map.put("reportImgs", info.getReportImgs());
                // Under fastjson's default settings, map entries with a null value are omitted, so
                // any unset field on info is left out of the body rather than sent as null.
                return OrderApi.toJsonString(map);
            }

        };
        // execute runs before the return, so callers never start the request themselves; the
        // returned object is the same one that has already been executed.
        request.execute();
        return request;
    }

    /**
     * Requests one page of accessories filtered by name; pageNo and pageSize are sent as JSON
     * numbers exactly as given, with no range check here.
     */
    public static BaseRequest listAccessories(final String accesName, final int pageNo,
                                              final int pageSize, RequestCallback<GadgetResponse> callback) {
        String url = "http://api.service.example/v1/api/product/accessory/list" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<GadgetResponse>(url,
                GadgetResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("accesName", accesName);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Queries the servant's order list with optional filters; string filters that are null are
     * dropped by fastjson, while the int values status, pageNo and pageSize are always present in
     * the body.
     */
    public static BaseRequest getMyOrderList(final String servantId, final int status, final String createTimeStart, final String lastServiceTimeStart, final String orderNo, final String customerName, final String customerMobile, final String customerPlace, final int pageNo, final int pageSize, RequestCallback<JobListResponse> callback) {
        // This URL carries its own query string and does not append ApiConstants.commonQuery,
        // unlike every other endpoint in this class.
        String url = "http://orders.service.example/v1/api/order/getMyOrderList?plat=1";
        BaseRequest request = new AuthCheckRequest<JobListResponse>(url,
                JobListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("servantId", servantId);
                map.put("status", status);
                // type is fixed at 4 on every call and cannot be set by the caller.
                map.put("type", 4);
                map.put("createTimeStart", createTimeStart);
                map.put("lastServiceTimeStart", lastServiceTimeStart);
                map.put("orderNo", orderNo);
                map.put("customerName", customerName);
                map.put("customerMobile", customerMobile);
                map.put("customerPlace", customerPlace);
                map.put("pageNo", pageNo);
                map.put("pageSize", pageSize);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Fetches service information for one service content id; the body holds only that single key.
     */
    public static BaseRequest getServiceInfo(final String serviceContentId, RequestCallback<JobServiceResponse> callback) {
        String url = "http://api.service.example/v1/api/order/service/info" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<JobServiceResponse>(url,
                JobServiceResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("serviceContentId", serviceContentId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Starts a payment for an order through the given channel; channel is an int passed through
     * without any check of its value here.
     */
    public static BaseRequest doPay(final String userId, final String orderId, final int channel, RequestCallback<JobPayResponse> callback) {
        String url = "https://api.service.example/v1/api/pay/doPay" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<JobPayResponse>(url,
                JobPayResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userId);
                map.put("orderId", orderId);
                map.put("channel", channel);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sets the service time or marks the order pending with a reason; serviceTime is a long sent
     * as a plain JSON number, so its unit is whatever the caller supplies.
     */
    public static BaseRequest setServiceTime(final String id, final String userId, final long serviceTime, final int isPending, final String pendingReason, RequestCallback<BaseHttpResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/setServiceTime" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", id);
                map.put("isPending", isPending);
                map.put("pendingReason", pendingReason);
                map.put("serviceTime", serviceTime);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Loads the detail of one order, sending both userId and the order id in the body.
     */
    public static BaseRequest getOrder(final String userId, final String id, RequestCallback<JobDetailResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/getOrder" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<JobDetailResponse>(url,
                JobDetailResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", userId);
                map.put("id", id);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    public static BaseRequest completeOrder(final String id, final String userId, final String authorizationCode, RequestCallback<BaseHttpResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/completeOrder" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", id);
                // The completion body pairs the order id with the caller's authorization code; a
                // null code is omitted by fastjson rather than sent.
                map.put("authorizationCode", authorizationCode);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Submits service notes and image references for an order in a single JSON body.
     */
    public static BaseRequest fillServiceContent(final String servantId, final String token,
                                                 final String orderId, final String serviceContent,
                                                 final List<String> imgs,
                                                 RequestCallback<BaseHttpResponse> callback) {
        String url = "https://api.service.example/v1/api/order/fillServiceContent" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("servantId", servantId);
                // token is a body field here, supplied by the caller rather than read by this
                // class.
                map.put("token", token);
                map.put("orderId", orderId);
                map.put("serviceContent", serviceContent);
                // fastjson serializes the imgs list as a JSON array; a null list drops the key
                // altogether.
                map.put("imgs", imgs);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Attaches accessory cost lines to an order; the body has the same shape as addService's, and
     * only the endpoint differs.
     */
    public static BaseRequest addAccessory(final String servantId, final String orderId, final String businessOrderId, final List<OrderCostInfo> orderCostList, RequestCallback<BaseHttpResponse> callback) {
        String url = "http://api.service.example/v1/api/order/addAccessory" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("servantId", servantId);
                map.put("orderId", orderId);
                map.put("businessOrderId", businessOrderId);
                // fastjson serializes each OrderCostInfo from its getters, so the JSON field names
                // follow that class's properties.
                map.put("orderCostList", orderCostList);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Shared serializer for every body in this class, so a change of JSON options here applies to
     * all endpoints at once; null values are skipped under fastjson's defaults.
     */
    public static String toJsonString(Map<String, Object> params) {
        return JSON.toJSONString(params);
    }

    /**
     * Fetches a page of dictionary entries for the given type string, with paging sent as numbers.
     */
    public static BaseRequest getDictList(final String type, final int pageNo,
                                          final int pageSize, RequestCallback<UndeterminedResponse> callback) {
        String url = "http://orders.service.example/v1/api/common/dict/getDictList"
                + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<UndeterminedResponse>(url,
                UndeterminedResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("type", type);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * orderId is not declared final but is effectively final, which anonymous-class capture
     * requires; assigning to it inside this method would stop compilation.
     */
    public static BaseRequest getServiceContent(String orderId, RequestCallback<JobServiceResponse> callback) {
        String url = "http://api.service.example/v1/api/order/service/getServiceContent" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<JobServiceResponse>(url,
                JobServiceResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orderId", orderId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    public static BaseRequest getProcess(final String userId, final String orderId, RequestCallback<JobProcessResponse> callback) {
        String url = "http://api.service.example/v1/api/order/getProcess" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<JobProcessResponse>(url,
                JobProcessResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", userId);
                map.put("orderId", orderId);
                // The same order id is sent twice, under orderId and under id, so both keys always
                // hold the same value.
                map.put("id", orderId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Submits content for a single line of an order flow, identified by orderFlowLineId.
     */
    public static BaseRequest submitOrderFlowLine(final String servantId, final String orderFlowLineId, final String content, RequestCallback<BaseHttpResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/flow/submitOrderFlowLine" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("orderFlowLineId", orderFlowLineId);
                map.put("content", content);
                map.put("servantId", servantId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends the same body fields as addAccessory (servantId, orderId, businessOrderId and
     * orderCostList) to the addService endpoint; the parameters are effectively final so the
     * anonymous class can capture them.
     */
    public static BaseRequest addService(String servantId, String orderId, String businessOrderId,
                                         List<OrderCostInfo> orderCostList, RequestCallback<BaseHttpResponse> callback) {
        String url = "http://api.service.example/v1/api/order/addService" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("servantId", servantId);
                map.put("orderId", orderId);
                map.put("businessOrderId", businessOrderId);
                map.put("orderCostList", orderCostList);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Pages through service management entries filtered by serviceName; a null name is omitted
     * from the body by fastjson.
     */
    public static BaseRequest listServiceManage(String serviceName, int pageNo,
                                                int pageSize, RequestCallback<ServiceManageInfoResponse> callback) {
        String url = "http://api.service.example/v1/api/manage/serviceManage/list" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<ServiceManageInfoResponse>(url,
                ServiceManageInfoResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("serviceName", serviceName);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Fetches report data for one order id into JobReportResponse.
     */
    public static BaseRequest getReportInfo(String orderId, RequestCallback<JobReportResponse> callback) {
        String url = "http://api.service.example/v1/api/order/report/info" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<JobReportResponse>(url,
                JobReportResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orderId", orderId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Loads one order flow by its id, together with the servant id.
     */
    public static BaseRequest getOrderFlow(String servantId, String orderFlowId, RequestCallback<OrderFlowResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/flow/getOrderFlow" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<OrderFlowResponse>(url,
                OrderFlowResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("servantId", servantId);
                map.put("orderFlowId", orderFlowId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Reads one accessory order; the response is parsed into GadgetResponse, the same class that
     * listAccessories uses.
     */
    public static BaseRequest getAccesOrderInfo(final String accesOrderId,
                                                RequestCallback<GadgetResponse> callback) {
        String url = "http://api.service.example/v1/api/order/accesOrder/info" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<GadgetResponse>(url,
                GadgetResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("accesOrderId", accesOrderId);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Submits a whole order flow by orderFlowId, whereas submitOrderFlowLine submits one line
     * identified by orderFlowLineId.
     */
    public static BaseRequest submitOrderFlow(String servantId, String orderFlowId, RequestCallback<BaseHttpResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/flow/submitOrderFlow" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(url,
                BaseHttpResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("servantId", servantId);
                map.put("orderFlowId", orderFlowId);
                return OrderApi.toJsonString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Fetches one service order by id into ServiceOrderInfoResponse.
     */
    public static BaseRequest getServiceOrderInfo(final String serviceOrderId,
                                                  RequestCallback<ServiceOrderInfoResponse> callback) {
        String url = "http://api.service.example/v1/api/order/serviceOrder/info" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<ServiceOrderInfoResponse>(url,
                ServiceOrderInfoResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("serviceOrderId", serviceOrderId);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Fetches one order scene by its id into OrderSceneResponse.
     */
    public static BaseRequest getOrderScene(final String orderSceneId, RequestCallback<OrderSceneResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/scene/getOrderScene" + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<OrderSceneResponse>(url,
                OrderSceneResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("orderSceneId", orderSceneId);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Fetches completion photos for one order product, keyed by orderProductId rather than by the
     * order id that most methods here use.
     */
    public static BaseRequest getCompletionPhoto(final String orderProductId, RequestCallback<CompletionPhotoResponse> callback) {
        String url = "http://orders.service.example/v1/api/order/getCompletionPhoto"
                + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<CompletionPhotoResponse>(url,
                CompletionPhotoResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("orderProductId", orderProductId);
                return OrderApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }
}
