/*
 * Builds the success and failure envelopes returned by this service's endpoints. Each factory
 * fills in the result flag, the message, the data and the exception text, and leaves unused parts
 * null.
 */
package com.valdanix.jinyuan.warning.support;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Response envelope of the warning service's own endpoints; same shape as the api RestResponse.
 */
@Slf4j
public class RestResponse<T> extends RestResultDTO<T> {

    public RestResponse() {
    }

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * A lone String goes to msg, not data, as in the api RestResponse.
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse<>(RESULT_SUCCESS, msg, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<>(RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<>(RESULT_FAIL, msg, null, null);
    }

    /**
     * A null exception gives a plain failure that says the exception must not be empty; nothing is
     * logged in that case.
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        }
        log.error(message, exception);
        // When the message is blank the default "操作失败" is used; the exception field holds the
        // exception's class name and its message joined by a colon.
        return new RestResponse<>(RESULT_FAIL, StringUtils.isBlank(message) ? "操作失败" : message, null,
                exception.getClass().getName() + ":" + exception.getMessage());
    }
}
