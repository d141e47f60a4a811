/*
 * Holds a current user's identity as plain strings (tenant id, user id, staff id and name, user
 * name, phone); nothing here ties the staff fields to the user fields.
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
 * 请求头里的当前用户
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SimpleUserDTO {

    private String tenantId;
    private String userId;
    private String staffId;
    private String staffName;
    private String userName;
    private String phone;
}
