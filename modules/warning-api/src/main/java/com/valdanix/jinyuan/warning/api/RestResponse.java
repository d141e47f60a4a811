/*
 * Builds the service's response envelope on top of RestResultDTO. Static factories fill the
 * result, message, data and exception text, using the inherited RESULT_SUCCESS or RESULT_FAIL
 * code. The overridden accessors, equals, canEqual, hashCode and toString only delegate to the
 * superclass, so they behave exactly as RestResultDTO does.
 */
package com.valdanix.jinyuan.warning.api;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestResponse<T>  extends RestResultDTO<T> {

    private static final Logger log = LoggerFactory.getLogger(RestResponse.class);

    public RestResponse() {
    }

    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    /**
     * The factories build raw RestResponse objects, so the type argument is not checked at
     * construction and the result is assigned unchecked to RestResponse<T>.
     */
    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse(RESULT_SUCCESS, null, data, null);
    }

    /**
     * A String argument selects this overload over newSuccess(T data), because String is more
     * specific than T. To return a String as data, call newSuccess(data, null).
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse(RESULT_SUCCESS, msg, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse(RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse(RESULT_FAIL, msg, null, null);
    }

    /**
     * A null exception returns a fail response with a fixed message and logs nothing. Otherwise
     * IllegalArgumentException is logged at warn, NullPointerException at error plus a stack trace
     * on standard error, and anything else at error.
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        if (Objects.isNull(exception)) {
            return newFail("exception不能为空");
        } else if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }

        // A blank message (null, empty or whitespace) becomes the default failure text only after
        // logging, so the log still shows the caller's message.
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }

        // The exception text is the class name, a colon and the message: new
        // IllegalArgumentException("bad id") gives "java.lang.IllegalArgumentException:bad id",
        // and a null message ends in ":null".
        return new RestResponse(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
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
