/*
 * Builds REST responses on top of the base result DTO, which holds a result code, message, data,
 * exception text and timestamp. The static factories set RESULT_SUCCESS or RESULT_FAIL and only
 * the parts they are given, leaving the rest null. newFail(Exception, String) also logs the
 * exception and turns it into exception text. The accessors and the equality, hash and toString
 * methods just delegate to the superclass.
 */
package com.valdanix.jinyuan.imbs.support;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
     * A String argument binds to this overload over newSuccess(T), so newSuccess("ok") sets the
     * message, not the data. Use newSuccess(data, msg) to return a String payload.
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

    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        // A null exception does not throw. It yields a failure with the fixed message shown.
        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        } else {
            // IllegalArgumentException is logged at warn level, and every other exception type at
            // error.
            if (exception instanceof IllegalArgumentException) {
                log.warn(message, exception);
            } else if (exception instanceof NullPointerException) {
                log.error(message, exception);
                exception.printStackTrace();
            } else {
                log.error(message, exception);
            }

            // The default is applied after logging, so the log line still uses the caller's
            // message even when it is blank.
            if (StringUtils.isBlank(message)) {
                message = "操作失败";
            }

            // The exception text is the class name, a colon, then the message. An
            // IllegalStateException with message "bad" gives java.lang.IllegalStateException:bad,
            // and a null message gives the class name followed by ":null".
            return new RestResponse<>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
        }
    }

    public Integer getResult() {
        return super.getResult();
    }

    public String getMsg() {
        return super.getMsg();
    }

    public T getData() {
        return (T) super.getData();
    }

    public String getException() {
        return super.getException();
    }

    public Date getTimestamp() {
        return super.getTimestamp();
    }

    public void setResult(Integer result) {
        super.setResult(result);
    }

    public void setMsg(String msg) {
        super.setMsg(msg);
    }

    public void setData(T data) {
        super.setData(data);
    }

    public void setException(String exception) {
        super.setException(exception);
    }

    public void setTimestamp(Date timestamp) {
        super.setTimestamp(timestamp);
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }

    protected boolean canEqual(Object other) {
        return super.canEqual(other);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public String toString() {
        return super.toString();
    }

    public RestResponse() {
    }
}
