/*
 * Lombok bean holding a task's id, code and name plus the id of its task configuration. It can be
 * built with the builder or with either constructor.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.patrol.dto.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 按表单查询到的任务
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskSelDTO {

    private Long id;
    private String code;
    private String name;
    private Long taskConfigId;
}
