/*
 * Holds one staff member's attendance summary for an API response: name, phone, whether every
 * check-in was made, work type and work time. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class UserAttendanceInfoDTO {
    @Schema(description = "人员姓名")
    private String staffName;

    @Schema(description = "联系方式")
    private String phone;

    /**
     * Boxed Boolean, so null is possible and is distinct from false.
     */
    @Schema(description = "是否全部打卡")
    private Boolean hasAllAttendance;

    @Schema(description = "工种名称")
    private String workTypeName;

    @Schema(description = "工作时长")
    private Integer workTime;

}
