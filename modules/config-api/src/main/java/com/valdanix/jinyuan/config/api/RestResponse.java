/*
 * Builds typed REST result envelopes on top of RestResultDTO. Static factories set the result
 * code, message, payload and exception text, choosing the success or fail code. The
 * exception-based fail factory logs the exception at a level picked by its type, then packs its
 * class name and message into the exception field. The getters, setters, equality and string
 * methods only call the parent, so state and behavior live in RestResultDTO.
 */
package com.valdanix.jinyuan.config.api;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestResponse<T> extends RestResultDTO<T> {

    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

    /**
     * Arguments map in order to result code, message, payload and exception text.
     */
    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public RestResponse() {
    }

    /**
     * The success factories and the message-only fail factory all pass a null exception string;
     * only the exception-based newFail fills it.
     */
    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<T>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * A String argument binds here rather than to newSuccess(T data), because String is more
     * specific than T; to send a String as data, use newSuccess(data, msg).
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

    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        // A null exception gives a plain fail with a fixed message and no logging, so the caller's
        // message is dropped.
        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        }

        // IllegalArgumentException is logged at warn and every other type at error;
        // NullPointerException also has its stack trace printed to standard error.
        if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }
        // The default replaces a null, empty or whitespace-only message only after logging, so the
        // log still receives the caller's original message.
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }

        // Example: new IllegalStateException("x") gives "java.lang.IllegalStateException:x"; a
        // null exception message ends in ":null".
        return new RestResponse<T>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
    }

    @Override
    public Integer getResult() {
        return super.getResult();
    }

    @Override
    public String getMsg() {
        return super.getMsg();
    }

    @Override
    public T getData() {
        return super.getData();
    }

    @Override
    public String getException() {
        return super.getException();
    }

    @Override
    public Date getTimestamp() {
        return super.getTimestamp();
    }

    @Override
    public void setResult(Integer result) {
        super.setResult(result);
    }

    @Override
    public void setMsg(String msg) {
        super.setMsg(msg);
    }

    @Override
    public void setData(T data) {
        super.setData(data);
    }

    @Override
    public void setException(String exception) {
        super.setException(exception);
    }

    @Override
    public void setTimestamp(Date timestamp) {
        super.setTimestamp(timestamp);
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
