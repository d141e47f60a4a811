/*
 * Serializable response object for the header of a medicament out-store record: the operator,
 * mining area and warehouse, timestamps, remark, photos, attachments, and its line items in
 * dataList. Lombok's @Data generates the getters, setters, equals, hashCode and toString. The
 * Swagger @Schema annotations describe each field in the API docs.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "药剂出库基本信息")
public class MedicamentOutStoreInfo implements Serializable {
    @Schema(description = "出库申请单编号")
    private String code;

    @Schema(description = "操作人员ID")
    private String operateUser;

    @Schema(description = "操作人员")
    private String operateUserName;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    /**
     * The warehouse id is a Long, while the operator and mining-area ids are Strings.
     */
    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属仓库")
    private String warehouseName;


    @Schema(description = "操作时间")
    private LocalDateTime createTime;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "照片")
    private List<FileBusinessDTO> pics;

    @Schema(description = "附件")
    private List<FileBusinessDTO> files;

    @Schema(description = "出库药剂列表")
    private List<MedicamentOutStoreList> dataList;

    /**
     * outStoreTime is kept apart from createTime, so the time the goods left can differ from the
     * time the record was made.
     */
    @Schema(description = "出库时间")
    private LocalDateTime outStoreTime;
}
