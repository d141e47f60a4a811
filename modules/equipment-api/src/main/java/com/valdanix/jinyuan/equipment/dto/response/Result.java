package com.valdanix.jinyuan.equipment.dto.response;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of the SDS data service and of the platform remote-control server: a success flag, the
 * returned data and an error text.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> {

    private Boolean success;

    private T ret;

    private String err;

    /**
     * A null result and a null success flag both count as failure.
     */
    public static boolean isSuccess(Result<?> result) {
        return Objects.nonNull(result) && Boolean.TRUE.equals(result.getSuccess());
    }

    /**
     * A failure with no data and no error text; err stays null.
     */
    public static <T> Result<T> newFaild() {
        return new Result<>(false, null, null);
    }
}
