// Stand-in for the maker's result wrapper of device/data platform answers (rc 0 = success, ret, err).
package com.valdanix.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> implements Serializable {

    public static final Integer SUCCESS = 0;
    public static final Integer FAIL = 1;

    private Integer rc;
    private T ret;
    private String err;

    public static <T> Result<T> newSuccess() {
        return new Result<>(SUCCESS, null, null);
    }

    public static <T> Result<T> newFaild() {
        return new Result<>(FAIL, null, null);
    }

    public static boolean isSuccess(Result<?> result) {
        return result != null && SUCCESS.equals(result.getRc());
    }
}
