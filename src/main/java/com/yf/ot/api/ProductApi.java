/*
 * Builds and starts authenticated product-catalog requests for brand listing, product search and
 * product type listing. Each method wraps a URL ending in ApiConstants.commonQuery in an anonymous
 * AuthCheckRequest. Its getJsonBody fills a map and serializes it through this class's own
 * toJsonString, and the method calls execute before returning the request. Results arrive only
 * through the supplied RequestCallback.
 */
package com.yf.ot.api;

import com.alibaba.fastjson.JSON;
import com.yf.ot.data.entity.product.BrandListResponse;
import com.yf.ot.data.entity.product.ProductResponse;
import com.yf.ot.data.entity.product.ProductTypeInfoResponse;
import com.yf.ot.http.AuthCheckRequest;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品相关的接口
 */
public class ProductApi {

    /**
     * Requests one page of brands; only the two paging values are sent, both as JSON numbers.
     */
    public static BaseRequest listBrands(final int pageNo, final int pageSize, RequestCallback<BrandListResponse> callback) {
        String url = "http://api.service.example/v1/api/product/brandLists"
                + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<BrandListResponse>(url,
                BrandListResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                return ProductApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Searches products with optional title, type and brand filters, while paging values are
     * always sent.
     */
    public static BaseRequest searchProducts(final int pageNo, final int pageSize, final String title, final String typeId, final String brandId, RequestCallback<ProductResponse> callback) {
        String url = "http://api.service.example/v1/api/product/searchProducts"
                + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<ProductResponse>(url,
                ProductResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                // Each filter is added only when StringUtils.isEmpty reports it as non-empty, so a
                // blank filter is left out of the body entirely instead of being sent.
                if (!StringUtils.isEmpty(title)) {
                    params.put("title", title);
                }
                if (!StringUtils.isEmpty(typeId)) {
                    params.put("typeId", typeId);
                }
                if (!StringUtils.isEmpty(brandId)) {
                    params.put("brandId", brandId);
                }
                return ProductApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Unlike searchProducts, productBrandId and name are put in unconditionally, so an empty
     * string is sent as it is and only null is dropped by fastjson's defaults.
     */
    public static BaseRequest getTypeList(final String productBrandId, final String name, final int pageNo, final int pageSize, RequestCallback<ProductTypeInfoResponse> callback) {
        String url = "http://orders.service.example/v1/api/product/type/getTypeList"
                + ApiConstants.commonQuery;
        BaseRequest request = new AuthCheckRequest<ProductTypeInfoResponse>(url,
                ProductTypeInfoResponse.class, callback) {
            @Override
            public String getJsonBody() {
                Map<String, Object> params = new HashMap<>();
                params.put("productBrandId", productBrandId);
                params.put("name", name);
                params.put("pageNo", pageNo);
                params.put("pageSize", pageSize);
                return ProductApi.toJsonString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Makes the same fastjson call as OrderApi.toJsonString, but the two methods are separate, so
     * changing one does not affect the other class's requests.
     */
    public static String toJsonString(Map<String, Object> params) {
        return JSON.toJSONString(params);
    }
}
