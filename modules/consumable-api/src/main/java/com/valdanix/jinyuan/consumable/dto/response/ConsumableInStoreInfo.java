/*
 * Response body for one consumable inbound-storage record. It carries the header (purchase link,
 * operator, mining area, warehouse and times), photo and attachment lists, the consumable line
 * items, and status and revoke data. Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 耗材入库返回
 */
@Data
@Schema(description = "耗材入库基本信息")
public class ConsumableInStoreInfo implements Serializable {

    @Schema(description = "入库申请单编号")
    private String code;

    @Schema(description = "采购ID")
    private Long purchaseId;

    @Schema(description = "采购编号")
    private String purchaseCode;

    @Schema(description = "操作人员")
    private String operateUserName;

    /**
     * Holds the operator's id as a String, while operateUserName holds the name to display.
     */
    @Schema(description = "操作人员Id")
    private String operateUser;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    /**
     * warehouseId and warehouseName share one schema description; the Long is the identifier and
     * the String is the display name.
     */
    @Schema(description = "所属仓库")
    private Long warehouseId;

    @Schema(description = "所属仓库")
    private String warehouseName;

    /**
     * createTime records when the operation was entered and can differ from inStoreTime.
     */
    @Schema(description = "操作时间")
    private LocalDateTime createTime;

    @Schema(description = "入库时间")
    private LocalDateTime inStoreTime;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "照片")
    private List<FileBusinessDTO> pics;

    @Schema(description = "附件")
    private List<FileBusinessDTO> files;

    @Schema(description = "入库耗材列表")
    private List<ConsumableInStoreList> dataList;

    @Schema(description = "状态")
    private Integer status;

    /**
     * Uses 1 for revoked and 0 for not revoked; revokeUserName and revokeTime go with the revoked
     * case.
     */
    @Schema(description = "是否撤销 1：是 0：否")
    private Integer isRevoke;

    @Schema(description = "撤单人员")
    private String revokeUserName;

    @Schema(description = "撤销时间")
    private LocalDateTime revokeTime;

}
