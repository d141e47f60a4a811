// Stand-in for the maker's SDK result wrapper (result 0 = success, 1 = failure).
package com.valdanix.cloud.vfs.lite.base.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestResultDTO<T> implements Serializable {

    public static final Integer RESULT_SUCCESS = 0;
    public static final Integer RESULT_FAIL = 1;

    private Integer result;
    private String msg;
    private T data;
    private String exception;
    private Date timestamp = new Date();

    public RestResultDTO(Integer result, String msg, T data, String exception) {
        this(result, msg, data, exception, new Date());
    }

    public static <T> RestResultDTO<T> newSuccess() {
        return new RestResultDTO<>(RESULT_SUCCESS, null, null, null);
    }

    public static <T> RestResultDTO<T> newSuccess(T data) {
        return new RestResultDTO<>(RESULT_SUCCESS, null, data, null);
    }

    public static <T> RestResultDTO<T> newSuccess(T data, String msg) {
        return new RestResultDTO<>(RESULT_SUCCESS, msg, data, null);
    }

    public static <T> RestResultDTO<T> newFail(String msg) {
        return new RestResultDTO<>(RESULT_FAIL, msg, null, null);
    }
}
