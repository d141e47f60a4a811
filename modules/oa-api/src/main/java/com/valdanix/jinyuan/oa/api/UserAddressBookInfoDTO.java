/*
 * Returns one contact-book entry: department, staff name, phone and an integer work-type code;
 * Lombok adds a builder, both constructors and accessors.
 */
package com.valdanix.jinyuan.oa.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 用户通讯录信息返回
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Schema(description ="用户通讯录信息返回" )
public class UserAddressBookInfoDTO {
    @Schema(description ="部门" )
    private String deptName;

    @Schema(description ="名称" )
    private String staffName;

    @Schema(description ="联系方式" )
    private String phone;

    @Schema(description ="工种" )
    private Integer workType;
}
