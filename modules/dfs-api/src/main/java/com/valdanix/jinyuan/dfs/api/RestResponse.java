/*
 * Builds uniform REST results: static factories set the parent RestResultDTO's success or failure
 * code along with an optional message, payload and exception text. The exception-based failure
 * factory also logs before building. Every accessor and the equals, hashCode and toString
 * overrides forward to the parent, and no fields are declared here, so all state lives in
 * RestResultDTO.
 */
package com.valdanix.jinyuan.dfs.api;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import java.util.Date;
import java.util.Objects;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
@NoArgsConstructor
public class RestResponse<T> extends RestResultDTO<T> {

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<T>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * A lone String argument resolves to this overload rather than newSuccess(T), so
     * newSuccess("ok") sets the message and leaves data null; to return a String as payload, use
     * newSuccess(data, msg).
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
        // A null exception short-circuits to a plain failure whose fixed message replaces the
        // caller's, and nothing is logged.
        if (Objects.isNull(exception)) return RestResponse.newFail("exception不能为空");
        // IllegalArgumentException is logged as a warning, NullPointerException as an error and
        // also printed to standard error, anything else as an error; logging uses the caller's
        // message before the blank default below applies.
        if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }
        // fall back to a generic message when the caller gave none
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }
        // Exception text is the class name, a colon and the message: new
        // IllegalArgumentException("bad id") gives "java.lang.IllegalArgumentException:bad id",
        // and an exception without a message ends in ":null".
        return new RestResponse<>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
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
        return (T) super.getData();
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
