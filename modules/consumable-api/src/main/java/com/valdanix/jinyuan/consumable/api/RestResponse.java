/*
 * Builds the success and failure envelopes the API returns, passing the result code, message, data
 * and exception text to the RestResultDTO constructor. Each static factory fixes the code to
 * RESULT_SUCCESS or RESULT_FAIL and leaves the unused parts null. The exception-taking newFail
 * also logs the exception at a level chosen by its type.
 */
package com.valdanix.jinyuan.consumable.api;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestResponse<T> extends RestResultDTO<T> {
    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public RestResponse() {
    }

    /**
     * new success
     */
    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<T>(RESULT_SUCCESS, null, null, null);
    }

    /**
     * new success
     */
    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * new success
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse<T>(RESULT_SUCCESS, msg, null, null);
    }

    /**
     * new success
     */
    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<T>(RESULT_SUCCESS, msg, data, null);
    }

    /**
     * new fail
     */
    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<T>(RESULT_FAIL, msg, null, null);
    }

    /**
     * new fail, logging the exception and falling back to a generic message when none is given
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        // A null exception yields a plain failure with no log entry.
        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        }
        // IllegalArgumentException is logged as a warning, and NullPointerException at error level
        // with its stack trace also printed to standard error.
        if (exception instanceof IllegalArgumentException)
            log.warn(message, exception);
        else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else
            log.error(message, exception);

        // The blank check runs after logging, so the log keeps the caller's original message.
        if (StringUtils.isBlank(message))
            message = "操作失败";

        // An IllegalStateException with message "boom" becomes
        // "java.lang.IllegalStateException:boom", and a null message gives a ":null" suffix.
        return new RestResponse<T>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
    }
}
