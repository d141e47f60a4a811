/*
 * Builds the uniform response structure returned to the front end. Static factories pass a result
 * code, message, data and exception text to the superclass constructor, and every accessor and the
 * equals, canEqual, hashCode and toString overrides delegate straight to the superclass. Success
 * factories leave the exception text null. Failure factories set RESULT_FAIL, and the
 * exception-taking variant also logs the exception and stores its class name and message as text.
 */
package com.valdanix.jinyuan.flow.api;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 前端返回统一结构
 */
public class RestResponse<T> extends RestResultDTO<T> {
    /**
     * Used only by newFail(Exception, String) to log the exception it is given.
     */
    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public RestResponse() {}

    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<T>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * A single String argument resolves to this overload rather than newSuccess(T), because String
     * is the more specific type, so the text lands in msg and data stays null; use
     * newSuccess(data, msg) to return a String as data.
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
        String msg;

        if (Objects.isNull(exception)) {
            // A null exception short-circuits to a plain failure with a fixed message, and nothing
            // is logged.
            return newFail("exception不能为空");
        }
        // IllegalArgumentException is logged at warn level as a business error;
        // NullPointerException is logged at error level and its stack trace is also printed;
        // anything else is logged at error level.
        if (exception instanceof java.lang.IllegalArgumentException) {
            // 业务异常
            log.warn(message, exception);
        } else if (exception instanceof java.lang.NullPointerException) {
            // 可能是Bug造成的
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            // 通用错误
            log.error(message, exception);
        }
        // A null, empty or whitespace-only message falls back to the generic failure text, though
        // the log calls above received the raw message.
        if (StringUtils.isBlank(message)) {
            msg = "操作失败";
        } else {
            msg = message;
        }
        // The exception field becomes, for example, "java.lang.IllegalArgumentException:bad id"; a
        // null exception message yields the literal "null" after the colon.
        return new RestResponse<T>(RESULT_FAIL, msg, null, exception.getClass().getName() + ":" + exception.getMessage());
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
