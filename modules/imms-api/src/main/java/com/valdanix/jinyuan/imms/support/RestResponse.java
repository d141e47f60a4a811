/*
 * Builds uniform REST results on top of RestResultDTO, with static factories that set the success
 * or fail code. Success factories carry optional data and message. Failure factories carry a
 * message. When a failure is built from an exception, it is logged and its class name and text are
 * recorded. Equality, hashing and text form all come from the parent.
 */
package com.valdanix.jinyuan.imms.support;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestResponse<T> extends RestResultDTO<T> {
    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }
    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);


    public RestResponse() {
    }
    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<T>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * When the argument is a String, Java picks this overload over newSuccess(T), so the text
     * lands in msg and not in data.
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse<T>(RESULT_SUCCESS, msg, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<T>(RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<T>(RESULT_FAIL, msg, null, null);
    }

    /**
     * A null exception gives a plain failure without logging. Otherwise the exception field reads
     * class name, colon, message, e.g. java.lang.IllegalStateException:bad input.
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
        // The default is applied after logging, so the log line keeps the caller's original
        // message.
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }
        return new RestResponse<T>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    protected boolean canEqual(Object other) {
        return super.canEqual(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
