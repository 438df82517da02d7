/*
 * Wraps the service-person endpoints. Every public method except toJsonString builds an anonymous
 * AuthCheckRequest from a URI, a response class and the caller's callback, calls execute, and
 * returns that request. Each URI is a fixed endpoint with ApiConstants.commonQuery appended
 * unchanged; four of these, plus the upload-token call, use https and the rest use http. Request
 * bodies come from getJsonBody overrides that put the captured final arguments into a fresh
 * HashMap and serialise it with fastjson, so calls share nothing except the static query template.
 */
package com.yf.ot.api;

import com.alibaba.fastjson.JSON;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.JobEntryListResponse;
import com.yf.ot.data.entity.account.MerchantListResponspe;
import com.yf.ot.data.entity.account.RedEnvelopeInfoResponse;
import com.yf.ot.data.entity.account.SkillEntryListResponse;
import com.yf.ot.data.entity.account.UserCoverage;
import com.yf.ot.data.entity.account.UserInfoResponse;
import com.yf.ot.data.entity.account.ValidCodeResponse;
import com.yf.ot.data.entity.account.VehicleEntryListResponse;
import com.yf.ot.data.entity.account.ZhiMaAuthInfoResponse;
import com.yf.ot.data.entity.common.MsgResponse;
import com.yf.ot.data.entity.common.NewMsgCountResponse;
import com.yf.ot.data.entity.common.VersionResponse;
import com.yf.ot.data.entity.job.CompletionPhotoFileArray;
import com.yf.ot.http.AuthCheckRequest;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.RequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServantApi {

    // 获取手机验证码
    public static BaseRequest getValidateCode(final int validateCodeType, final String mobile, RequestCallback<ValidCodeResponse> callback) {
        // This is one of the https endpoints, along with login and modifyServant; the other
        // endpoints in this class use plain http.
        String uri = "https://tomahawk.api.servicehub.example/v1/api/servant/getValidateCode" + ApiConstants.commonQuery;

        // AuthCheckRequest receives the URI, the response class and the callback. How the request
        // is sent, checked and decoded is defined in that class, not here.
        BaseRequest request = new AuthCheckRequest<ValidCodeResponse>(uri, ValidCodeResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("mobile", mobile);
                bodyMap.put("validateCodeType", validateCodeType);
                // businessType is always sent as 1; only mobile and validateCodeType come from the
                // caller.
                bodyMap.put("businessType", 1);
                return toJsonString(bodyMap);
            }
        };

        // execute is invoked before the request is returned, so the caller gets back a request
        // that has already been started. Nothing here prevents a second execute call.
        request.execute();

        return request;
    }


    // 通知列表
    public static BaseRequest getNotifyList(final String userId, final int userType, final int pageNo, final int pageSize, RequestCallback<MsgResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/notify/getNotifyList" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<MsgResponse>(uri, MsgResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                bodyMap.put("userType", userType);
                // pageNo and pageSize are sent exactly as given, with no lower bound, unlike the
                // vehicle, skill and job lists.
                bodyMap.put("pageNo", pageNo);
                bodyMap.put("pageSize", pageSize);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 车型信息
    public static BaseRequest getVehicleList(final String name, final int pageNo, final int pageSize, RequestCallback<VehicleEntryListResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/vehicle/getVehicleList" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<VehicleEntryListResponse>(uri, VehicleEntryListResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();

                // With fastjson's default settings, a null name is left out of the JSON instead of
                // being sent as null.
                bodyMap.put("name", name);
                // A non-positive page number is replaced by 1: pageNo 0 or -2 sends 1, while
                // pageNo 3 sends 3. pageSize gets no such check, so 0 or a negative size goes out
                // unchanged.
                bodyMap.put("pageNo", pageNo > 0 ? pageNo : 1);
                bodyMap.put("pageSize", pageSize);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 获取新消息数量
    public static BaseRequest getUnReadNotifyCount(final String userId, final int userType, RequestCallback<NewMsgCountResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/notify/getUnReadNotifyCount" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<NewMsgCountResponse>(uri, NewMsgCountResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                // userType is written as the literal 2, the same value updateIsViewAll sends.
                bodyMap.put("userType", 2);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 获取客户端版本
    public static BaseRequest getVersion(final String appName, RequestCallback<VersionResponse> callback) {
        // This call uses the api host rather than tomahawk, like getAdvList, gainServantPosition
        // and receiveRedEnvelope. Changing one host does not move the others.
        String uri = "http://api.servicehub.example/v1/api/common/version" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<VersionResponse>(uri, VersionResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("appName", appName);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 绑定推送客户端ID
    public static BaseRequest bindClientId(final String userId, final String clientId, final int userType, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/push/bindClientId" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                // userId is sent twice, under userId and id, so both keys always carry the same
                // value.
                bodyMap.put("id", userId);
                bodyMap.put("clientId", clientId);
                // Unlike getUnReadNotifyCount, this body takes userType from the argument.
                bodyMap.put("userType", userType);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 登录
    public static BaseRequest login(final String mobile, final String validateCode, RequestCallback<UserInfoResponse> callback) {
        // login is one of the https endpoints.
        String uri = "https://tomahawk.api.servicehub.example/v1/api/servant/login" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<UserInfoResponse>(uri, UserInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                // The body holds only mobile and validateCode. The callback is typed to
                // UserInfoResponse, the same type getServant uses, so one handler can serve both.
                bodyMap.put("mobile", mobile);

                bodyMap.put("validateCode", validateCode);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 更改服务人员当前位置
    public static BaseRequest gainServantPosition(final String userId, final String longitude, final String latitude, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://api.servicehub.example/v1/api/user/gainServantPosition" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                bodyMap.put("id", userId);
                // Coordinates travel as strings. Whatever text the caller formats, including its
                // precision and decimal separator, goes into the body unchanged.
                bodyMap.put("longitude", longitude);
                bodyMap.put("latitude", latitude);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 发起芝麻认证
    public static BaseRequest zhimaCustomerCertification(final String servantId, final String certName, final String certNo, final String returnUrl, RequestCallback<ZhiMaAuthInfoResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/zhimaCertification/zhimaCustomerCertification" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<ZhiMaAuthInfoResponse>(uri, ZhiMaAuthInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("servantId", servantId);
                bodyMap.put("certName", certName);
                bodyMap.put("certNo", certNo);
                // returnUrl is passed through untouched. This call and
                // zhimaCustomerCertificationQuery share ZhiMaAuthInfoResponse, so one callback
                // type serves both starting and querying a certification.
                bodyMap.put("returnUrl", returnUrl);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 提交问题反馈
    public static BaseRequest submitFeedback(final String servantId, final String servantMobile, final String content, final List<String> imgUrlList, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/feedback/submitFeedback" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("servantMobile", servantMobile);
                bodyMap.put("servantId", servantId);
                bodyMap.put("content", content);
                // The image list is put into the map by reference, not copied, so changes the
                // caller makes before getJsonBody runs show up in the body. A null list is dropped
                // under fastjson's defaults, and an empty list sends [].
                bodyMap.put("imgUrlList", imgUrlList);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 服务人员上传完工照片
    public static BaseRequest submitCompletionPhoto(final String orderProductId, final String content, final List<CompletionPhotoFileArray> completionPhotoFileArray, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/order/submitCompletionPhoto" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("orderProductId", orderProductId);
                bodyMap.put("content", content);
                // fastjson turns each CompletionPhotoFileArray element into a JSON object through
                // its bean serialisation, so the element shape follows that class's properties.
                bodyMap.put("completionPhotoFileArray", completionPhotoFileArray);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 设置服务区域
    public static BaseRequest modifyServantCoverage(final String id, final List<UserCoverage> servantCoverageList, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/modifyServantCoverage" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("id", id);
                // Like the other list arguments, servantCoverageList is captured by reference and
                // serialised as a JSON array of UserCoverage objects when the body is built.
                bodyMap.put("servantCoverageList", servantCoverageList);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 修改服务人员信息, 请求体为传入的参数表
    public static BaseRequest modifyServant(final Map<String, Object> params, RequestCallback<BaseHttpResponse> callback) {
        // This is one of the https endpoints.
        String uri = "https://tomahawk.api.servicehub.example/v1/api/servant/modifyServant" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                // params becomes the whole body: no keys are added or checked here. The map is
                // captured by reference rather than copied, so the entries present when
                // getJsonBody runs are the ones sent.
                return toJsonString(params);
            }
        };

        request.execute();

        return request;
    }

    /**
     * Serialises with fastjson's default features, which leave out entries whose value is null
     * rather than writing them as JSON null.
     */
    public static String toJsonString(Map<String, Object> bodyMap) {
        return JSON.toJSONString(bodyMap);
    }

    // 查询技能信息
    public static BaseRequest getSkillList(final String name, final int pageNo, final int pageSize, RequestCallback<SkillEntryListResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/skill/getSkillList" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<SkillEntryListResponse>(uri, SkillEntryListResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();

                bodyMap.put("name", name);
                // This is the same page guard as getVehicleList: 0 or -5 becomes 1, and pageSize
                // is not adjusted.
                bodyMap.put("pageNo", pageNo > 0 ? pageNo : 1);
                bodyMap.put("pageSize", pageSize);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 获取服务人员信息
    public static BaseRequest getServant(final String userId, RequestCallback<UserInfoResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/getServant" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<UserInfoResponse>(uri, UserInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                // getServant, bindClientId and gainServantPosition all send userId under both
                // userId and id.
                bodyMap.put("id", userId);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 领取红包
    public static BaseRequest receiveRedEnvelope(final String id, final String userId, final int type, RequestCallback<RedEnvelopeInfoResponse> callback) {
        String uri = "http://api.servicehub.example/v1/api/user/receiveRedEnvelope" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<RedEnvelopeInfoResponse>(uri, RedEnvelopeInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                // Here id and userId are separate arguments, unlike getServant, where id repeats
                // userId.
                bodyMap.put("id", id);
                bodyMap.put("userId", userId);
                bodyMap.put("type", type);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 服务人员维护车型
    public static BaseRequest modifyServantVehicle(final String id, final String vehicleId, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/modifyServantVehicle" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("id", id);
                // A single vehicleId string is sent, whereas modifyServantSkill sends a list of
                // ids.
                bodyMap.put("vehicleId", vehicleId);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 设置服务人员技能
    public static BaseRequest modifyServantSkill(final String id, final List<String> skillIdList, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/modifyServantSkill" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("id", id);
                // skillIdList is serialised as a JSON array. An empty list sends [], while a null
                // list drops the key under fastjson defaults.
                bodyMap.put("skillIdList", skillIdList);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 查询工种信息
    public static BaseRequest getJobList(final String name, final int pageNo, final int pageSize, RequestCallback<JobEntryListResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/job/getJobList" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<JobEntryListResponse>(uri, JobEntryListResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();

                bodyMap.put("name", name);
                // This is the third copy of the page guard: -1 sends 1, and 2 sends 2.
                bodyMap.put("pageNo", pageNo > 0 ? pageNo : 1);
                bodyMap.put("pageSize", pageSize);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 将通知标记为已读
    public static BaseRequest updateIsView(final String notifyId, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/notify/updateIsView" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                // Only notifyId is sent here, with no user id, unlike updateIsViewAll, which is
                // keyed by user.
                bodyMap.put("notifyId", notifyId);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 维护服务人员工种信息
    public static BaseRequest modifyServantJob(final String id, final String jobId, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/modifyServantJob" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("id", id);
                // jobId is a single value, mirroring modifyServantVehicle.
                bodyMap.put("jobId", jobId);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 服务人员的商户列表
    public static BaseRequest getServantMerchantList(final String servantId, final int pageNo, final int pageSize, RequestCallback<MerchantListResponspe> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/getServantMerchantList" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<MerchantListResponspe>(uri, MerchantListResponspe.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("servantId", servantId);
                // Page values pass through unchecked, as in getNotifyList.
                bodyMap.put("pageNo", pageNo);
                bodyMap.put("pageSize", pageSize);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 批量修改未读数到已读
    public static BaseRequest updateIsViewAll(final String userId, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/notify/updateIsViewAll" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("userId", userId);
                // userType is the literal 2, matching getUnReadNotifyCount, so the count call and
                // the mark-all call address the same user type.
                bodyMap.put("userType", 2);
                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }

    // 芝麻客户认证信息查询
    public static BaseRequest zhimaCustomerCertificationQuery(final String servantId, final String bizNo, RequestCallback<ZhiMaAuthInfoResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/zhimaCertification/zhimaCustomerCertificationQuery" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<ZhiMaAuthInfoResponse>(uri, ZhiMaAuthInfoResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("servantId", servantId);
                // bizNo is the only field added to servantId. The callback type matches
                // zhimaCustomerCertification.
                bodyMap.put("bizNo", bizNo);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


    // 解绑服务人员
    public static BaseRequest unBindServant(final String servantId, final String merchantId, RequestCallback<BaseHttpResponse> callback) {
        String uri = "http://tomahawk.api.servicehub.example/v1/api/servant/unBindServant" + ApiConstants.commonQuery;

        BaseRequest request = new AuthCheckRequest<BaseHttpResponse>(uri, BaseHttpResponse.class, callback) {

            @Override
            public String getJsonBody() {
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("servantId", servantId);
                // The body pairs servantId with merchantId, and the callback is typed to plain
                // BaseHttpResponse.
                bodyMap.put("merchantId", merchantId);

                return toJsonString(bodyMap);
            }
        };

        request.execute();

        return request;
    }


}
