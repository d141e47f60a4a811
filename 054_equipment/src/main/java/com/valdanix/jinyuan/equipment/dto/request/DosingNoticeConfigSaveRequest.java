package com.valdanix.jinyuan.equipment.dto.request;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DosingNoticeConfigSaveRequest {
    private LocalDateTime endTime;

    private String miningAreaId;

    private String productLineId;

    private String startTime;

    private Integer status;

    private Integer timeLimit;
}
