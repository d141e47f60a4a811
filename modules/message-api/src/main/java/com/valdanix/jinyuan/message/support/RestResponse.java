/*
 * Adds success and failure shortcuts to the RestResultDTO envelope of result code, message, data
 * and exception text. Success replies use RESULT_SUCCESS with no exception text; failure replies
 * carry only a message.
 */
package com.valdanix.jinyuan.message.support;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import lombok.NoArgsConstructor;

/**
 * 消息服务的返回结果
 */
@NoArgsConstructor
public class RestResponse<T> extends RestResultDTO<T> {

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<>(RESULT_SUCCESS, null, data, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<>(RESULT_SUCCESS, msg, data, null);
    }

    /**
     * Data stays null, so a caller reading getData on a failure gets null.
     */
    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<>(RESULT_FAIL, msg, null, null);
    }
}
