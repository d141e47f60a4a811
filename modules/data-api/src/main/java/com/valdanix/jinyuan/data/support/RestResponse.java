/*
 * Extends RestResultDTO with static factories that set the result code to RESULT_SUCCESS or
 * RESULT_FAIL and fill the message, payload and exception text. The factory that takes an
 * exception also logs it before building the failure response.
 */
package com.valdanix.jinyuan.data.support;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import java.util.Objects;

import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NoArgsConstructor
public class RestResponse<T> extends RestResultDTO<T> {
    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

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
     * A single String argument binds here rather than to newSuccess(T), because the more specific
     * overload wins; to send a String as data, use newSuccess(data, null).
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
     * A null exception gives a plain failure with a fixed message and logs nothing. The log call
     * uses the caller's message before any blank-message default.
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {

        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        }
        if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }

        // 未提供提示信息时使用默认提示
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }
        // The exception text is class name, colon, message, for example
        // java.lang.IllegalStateException:busy. A null message appears as the text null.
        return new RestResponse<>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
    }
}
