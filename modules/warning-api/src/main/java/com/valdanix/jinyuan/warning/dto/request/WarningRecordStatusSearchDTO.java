package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * Warning records whose current state is asked for.
 */
@Data
public class WarningRecordStatusSearchDTO {

    /**
     * String ids, as in WarningStatusDTO.id, one for each record asked for.
     */
    @Schema(description = "ID列表")
    private List<String> ids;
}
