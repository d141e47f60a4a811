// Stand-in for the maker's SDK result wrapper of the data package (result 0 = success).
package com.valdanix.cloud.vfs.data.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RestResultDto<T> implements Serializable {

    public static final Integer RESULT_SUCC = 0;
    public static final Integer RESULT_FAIL = 1;

    private Integer result;
    private String msg;
    private T data;

    public static <T> RestResultDto<T> newSuccess(T data) {
        return new RestResultDto<>(RESULT_SUCC, null, data);
    }

    public static <T> RestResultDto<T> newFail(String msg) {
        return new RestResultDto<>(RESULT_FAIL, msg, null);
    }
}
