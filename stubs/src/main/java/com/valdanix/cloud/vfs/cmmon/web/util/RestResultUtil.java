// Stand-in for the maker's SDK helper that turns a failed RestResultDto into an exception.
package com.valdanix.cloud.vfs.cmmon.web.util;

import com.valdanix.cloud.vfs.common.exception.VortexException;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Objects;

public final class RestResultUtil {

    private RestResultUtil() {
    }

    /** Throws with the given message (and the result's own message) unless the result succeeded. */
    public static void handleRestResult(RestResultDto<?> result, String errorMessage) {
        if (result == null || !Objects.equals(result.getResult(), RestResultDto.RESULT_SUCC)) {
            String detail = result == null ? null : result.getMsg();
            throw new VortexException(detail == null ? errorMessage : errorMessage + detail);
        }
    }
}
