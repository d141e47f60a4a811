/*
 * Holds the basic information of one inbound-stock request: request and purchase identifiers,
 * operator and location details, photos, attachments, stocked medicaments, status and revocation
 * fields. Lombok @Data supplies getters, setters, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Schema(description="药剂入库基本信息")
public class MedicamentInStoreInfo implements Serializable{
    @Schema(description="入库申请单ID")
    private Long id;
    @Schema(description="入库申请单编号")
    private String code;
    @Schema(description="采购ID")
    private Long purchaseId;
    @Schema(description="采购编号")
    private String purchaseCode;
    /**
     * The operator ID is typed as String, unlike the Long request and purchase IDs.
     */
    @Schema(description="操作人员ID")
    private String operateUser;
    @Schema(description="操作人员")
    private String operateUserName;
    @Schema(description="联系方式")
    private String phone;
    /**
     * The mining area ID is likewise a String, while warehouseId below is a Long.
     */
    @Schema(description="所属矿区ID")
    private String miningAreaId;
    @Schema(description="所属矿区名称")
    private String miningAreaName;
    @Schema(description="所属仓库ID")
    private Long warehouseId;
    @Schema(description="所属仓库")
    private String warehouseName;
    @Schema(description="操作时间")
    private LocalDateTime createTime;
    @Schema(description="备注")
    private String remark;
    /**
     * Photos and attachments share the FileBusinessDTO element type but are kept in separate
     * lists.
     */
    @Schema(description="照片")
    private List<FileBusinessDTO> pics;
    @Schema(description="附件")
    private List<FileBusinessDTO> files;
    @Schema(description="入库药剂列表")
    private List<MedicamentInStoreList> dataList;

    @Schema(description="状态")
    private Integer status;

    /**
     * Revocation is an Integer flag rather than a boolean, so it stays null until set.
     */
    @Schema(description="是否撤销")
    private Integer isRevoke;
    @Schema(description="撤销人员名称")
    private String revokeUserName;
    @Schema(description="撤销时间")
    private LocalDateTime revokeTime;
}
