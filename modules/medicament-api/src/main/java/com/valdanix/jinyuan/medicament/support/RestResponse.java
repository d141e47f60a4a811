/*
 * Builds REST results on top of RestResultDTO, which holds a result code, message, data, exception
 * text and timestamp. The static factories set the code to success or failure and fill in the
 * message or the data. The factory that takes an exception also logs it at a level chosen by its
 * type and stores its class name and message as text. Every overridden accessor, equals, canEqual,
 * hashCode and toString forwards straight to the parent.
 */
package com.valdanix.jinyuan.medicament.support;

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
        return new RestResponse(RestResultDTO.RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse(RestResultDTO.RESULT_SUCCESS, null, data, null);
    }

    /**
     * When the argument's static type is String, Java picks this overload over newSuccess(T data)
     * because it is more specific. So newSuccess("done") sets the message and leaves data null; to
     * return a String as data, use newSuccess(data, msg).
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse(RestResultDTO.RESULT_SUCCESS, msg, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse(RestResultDTO.RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse(RestResultDTO.RESULT_FAIL, msg, null, null);
    }

    /**
     * A null exception does not throw; it yields a failure whose message asks for an exception and
     * whose exception field is null. IllegalArgumentException is logged as a warning,
     * NullPointerException as an error plus a printed stack trace, and any other type as an error.
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        } else {
            if (exception instanceof IllegalArgumentException) {
                log.warn(message, exception);
            } else if (exception instanceof NullPointerException) {
                log.error(message, exception);
                exception.printStackTrace();
            } else {
                log.error(message, exception);
            }

            // A null, empty or whitespace-only message falls back to the default failure text. The
            // original message was already passed to the logger above.
            if (StringUtils.isBlank(message)) {
                message = "操作失败";
            }

            // The exception text is the class name, a colon and the message. For example, new
            // IllegalStateException("x") gives "java.lang.IllegalStateException:x", and a null
            // message gives a trailing "null".
            return new RestResponse(RestResultDTO.RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
        }
    }

    /**
     * This override and every one below it adds no behaviour and only calls the RestResultDTO
     * version.
     */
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

    /**
     * The no-argument constructor leaves every field at the parent's default.
     */
    public RestResponse() {
    }
}
