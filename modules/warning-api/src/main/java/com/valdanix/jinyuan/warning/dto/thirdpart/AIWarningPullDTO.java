package com.valdanix.jinyuan.warning.dto.thirdpart;

import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;

import java.util.List;

import lombok.Data;

/**
 * One page of AI warnings pulled from the AI platform.
 */
@Data
public class AIWarningPullDTO {

    /**
     * Total matches on the platform; items holds only this page.
     */
    private Long total;

    private List<AiAlarmRecordDTO> items;
}
