/*
 * Returns a business type to callers with the same id, name, code, parentId and createTime as the
 * BusinessType entity, leaving out the tenant, updateTime and deleted flag.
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
 * 业务类型
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BusinessTypeInfoDTO {

    private Long id;
    private String name;
    private String code;
    private Long parentId;
    private LocalDateTime createTime;
}
