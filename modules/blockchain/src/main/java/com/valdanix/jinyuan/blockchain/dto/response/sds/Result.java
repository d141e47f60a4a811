/*
 * Generic reply envelope with static helpers that build empty success or failure replies.
 */
package com.valdanix.jinyuan.blockchain.dto.response.sds;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SDS 数据服务的应答: rc 0 成功 1 失败, ret 返回数据, err 错误信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> {

    public static final Integer SUCCESS = 0;

    public static final Integer FAIL = 1;

    private Integer rc;

    private T ret;

    private String err;

    /**
     * Null-safe: a null result or a null rc yields false, and equals compares the boxed values
     * rather than references.
     */
    public static boolean isSuccess(Result<?> result) {
        return Objects.nonNull(result) && SUCCESS.equals(result.getRc());
    }

    public static <T> Result<T> newSuccess() {
        return new Result<>(SUCCESS, null, null);
    }

    public static <T> Result<T> newFaild() {
        return new Result<>(FAIL, null, null);
    }
}
