/*
 * Response envelope over RestResultDTO. Static factories build success or failure results, and the
 * exception-aware failure factory logs before it builds.
 */
package com.valdanix.jinyuan.blockchain.support;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class RestResponse<T> extends RestResultDTO<T> {
    public RestResponse(Integer result, String msg, T data, String exception) {
        super(result, msg, data, exception);
    }

    public RestResponse() {}

    public static <T> RestResponse<T> newSuccess() {
        return new RestResponse<>(RESULT_SUCCESS, null, null, null);
    }

    /**
     * With a String argument the compiler picks the message overload below, so a String payload
     * needs newSuccess(data, msg).
     */
    public static <T> RestResponse<T> newSuccess(T data) {
        return new RestResponse<>(RESULT_SUCCESS, null, data, null);
    }

    public static <T> RestResponse<T> newSuccess(String msg) {
        return new RestResponse<>(RESULT_SUCCESS, msg, null, null);
    }

    public static <T> RestResponse<T> newSuccess(T data, String msg) {
        return new RestResponse<>(RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResponse<T> newFail(String msg) {
        return new RestResponse<>(RESULT_FAIL, msg, null, null);
    }

    /**
     * A null exception returns a fixed failure without logging.
     */
    public static <T> RestResponse<T> newFail(Exception exception, String message) {
        if (Objects.isNull(exception)) {
            return RestResponse.newFail("exception不能为空");
        }
        // IllegalArgumentException is logged at warn level; every other type is logged at error
        // level.
        if (exception instanceof IllegalArgumentException) {
            log.warn(message, exception);
        } else if (exception instanceof NullPointerException) {
            log.error(message, exception);
            exception.printStackTrace();
        } else {
            log.error(message, exception);
        }
        // 如果没有message，统一输出 操作失败
        if (StringUtils.isBlank(message)) {
            message = "操作失败";
        }
        // The exception field joins the class name and the message, for example
        // java.lang.IllegalArgumentException:bad id.
        return new RestResponse<>(RESULT_FAIL, message, null, exception.getClass().getName() + ":" + exception.getMessage());
    }
}
