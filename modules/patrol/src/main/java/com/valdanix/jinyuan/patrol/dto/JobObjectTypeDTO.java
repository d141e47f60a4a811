/*
 * Carries the editable fields of a job object type into a save: id, name, code, type, parentId and
 * remark, matching JobObjectType without the tenant, timestamps or deleted flag.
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
 * 作业对象类型保存请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JobObjectTypeDTO {

    private Long id;
    private String name;
    private String code;
    private Integer type;
    private Long parentId;
    private String remark;
}
