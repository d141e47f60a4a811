/*
 * Response envelope extending RestResultDTO with static factories. The newSuccess variants set
 * RESULT_SUCCESS and fill the message and data. The newFail variants set RESULT_FAIL, and the
 * exception overload also logs the exception and stores its class and message.
 */
package com.valdanix.jinyuan.schedule.api;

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
     * 构建正常响应
     */
    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<T>(RESULT_SUCCESS, null, null, null);
    }

    /**
     * 构建正常响应
     *
     * @param data 数据
     */
    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<T>(RESULT_SUCCESS, null, data, null);
    }

    /**
     * 构建成功结果
     *
     * @param msg 信息
     */
    public static <T> RestResponse<T> newSuccess(String msg) {
        // A String argument picks this overload over newSuccess(T) because it is more specific, so
        // a String payload lands in msg, not in data.
        return new RestResponse<T>(RESULT_SUCCESS, msg, null, null);
    }

    /**
     * 构建正常响应
     *
     * @param data 数据
     * @param msg  信息
     */
    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<T>(RESULT_SUCCESS, msg, data, null);
    }

    /**
     * 构建错误响应
     *
     * @param msg 错误信息
     */
    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<T>(RESULT_FAIL, msg, null, null);
    }

    /**
     * 构建错误响应
     * <p>
     * 日志通用记录
     *
     * @param exception 异常
     * @param message   信息
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        if (Objects.isNull(exception)) {
            // A null exception yields a failure with a fixed message and nothing is logged.
            return newFail("exception不能为空");
        }
        // IllegalArgumentException is logged at warn and every other type at error. A
        // NullPointerException's stack trace is also printed to standard error.
        if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }

        // The default message replaces a blank one only after logging, so the log line carries the
        // caller's original message.
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }
        // The exception text is the class name and message joined by ':', for example
        // java.lang.IllegalStateException:closed.
        return new RestResponse<T>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
    }

}
