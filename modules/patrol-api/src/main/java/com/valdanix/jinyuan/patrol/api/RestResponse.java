/*
 * Narrows the dfs RestResponse to this package's type and adds static factories for success and
 * failure.
 */
package com.valdanix.jinyuan.patrol.api;

import lombok.NoArgsConstructor;

/**
 * 巡检服务接口的返回体：与 dfs 的 RestResponse 同形（result 0 成功），供 patrol.ui 客户端及其降级使用
 */
@NoArgsConstructor
public class RestResponse<T> extends com.valdanix.jinyuan.dfs.api.RestResponse<T> {

    /**
     * Passes all four values straight to the parent constructor.
     */
    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    /**
     * A success result has a null message and exception. RESULT_SUCCESS is inherited.
     */
    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * A failure result carries only the message. Its data and exception stay null.
     */
    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<>(RESULT_FAIL, msg, null, null);
    }
}
