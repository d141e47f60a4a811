/*
 * Wraps a data service reply of any payload type.
 */
package com.valdanix.jinyuan.data.dto.response;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SDS数据服务的应答: 成功标志、数据、错误信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> {

    /**
     * Boxed Boolean, so it can be null when the reply leaves it out.
     */
    private Boolean success;

    private T ret;

    private String err;

    /**
     * Returns false for a null result and for a success flag that is null or false.
     * Boolean.TRUE.equals avoids the NullPointerException that unboxing a null flag would throw.
     */
    public static boolean isSuccess(Result<?> result) {
        return Objects.nonNull(result) && Boolean.TRUE.equals(result.getSuccess());
    }

    /**
     * Builds a reply marked successful that has no payload and no error.
     */
    public static <T> Result<T> newSuccess() {
        return new Result<>(true, null, null);
    }
}
