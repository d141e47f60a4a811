/*
 * Carries one job object type row for listings: the JobObjectType fields plus createTime and a
 * parentName field for the parent's display name.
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
 * 作业对象类型分页行
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JobObjectTypeInfoDTO {

    private Long id;
    private LocalDateTime createTime;
    private String name;
    private String code;
    private Integer type;
    private Long parentId;
    private String parentName;
    private String remark;
}
