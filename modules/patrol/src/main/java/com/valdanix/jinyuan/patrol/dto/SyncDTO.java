/*
 * Reports a sync outcome for one type as boxed Long counts of successes and failures, which stay
 * null until they are set.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 同步结果
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SyncDTO {

    private String type;
    private Long success;
    private Long fail;
}
