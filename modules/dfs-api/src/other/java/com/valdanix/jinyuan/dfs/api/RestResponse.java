/*
 * Builds typed response envelopes on top of RestResultDTO through static factories. Success
 * factories set the success result code with an optional message and data, and failure factories
 * set the fail code. The exception-based failure also logs the exception and stores its class name
 * and message in the exception field. equals, hashCode and toString defer to the parent, so only
 * parent fields take part.
 */
package com.valdanix.jinyuan.dfs.api;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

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
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS, null, data, null);
    }

    /**
     * With a String argument, Java picks this non-generic overload over newSuccess(T), so string
     * data passed alone becomes the message; use newSuccess(data, msg) to send it as data.
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS, msg, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<T>(RestResultDTO.RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<T>(RestResultDTO.RESULT_FAIL, msg, null, null);
    }

    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        // A null exception yields a plain failure with a fixed text; nothing is logged and the
        // caller's message is dropped.
        if (Objects.isNull(exception)) {
            return RestResponse.newFail("exception不能为空");
        }

        if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            // NullPointerException also goes to standard error, so it is reported twice.
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }

        // fall back to a generic message when none was given
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }


        // Data is always null; the exception text is "ClassName:message", e.g.
        // "java.lang.IllegalStateException:boom", or ":null" when the message is null.
        return new RestResponse<T>(RestResultDTO.RESULT_FAIL,
            message, null,
            exception.getClass().getName() + ":" + exception.getMessage());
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
