/*
 * Carries one consumable out-store request back to API callers: who filed it and where, its photos
 * and attachments, the consumable lines taken out, and its status and revocation details. Lombok
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@Schema(description = "耗材出库基本信息")
@Data
public class ConsumableOutStoreInfo implements Serializable {

    @Schema(description = "出库申请单编号")
    private String code;

    @Schema(description = "操作人员id")
    private String operateUser;

    @Schema(description = "操作人员")
    private String operateUserName;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属仓库")
    private String warehouseName;

    /**
     * The operation time and the out-store time below are two separate fields; nothing in this
     * class ties one to the other.
     */
    @Schema(description = "操作时间")
    private LocalDateTime createTime;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "照片")
    private List<FileBusinessDTO> pics;

    @Schema(description = "附件")
    private List<FileBusinessDTO> files;

    /**
     * Each element is one consumable line of this request; the list may be null or empty, since
     * nothing here checks it.
     */
    @Schema(description = "出库耗材列表")
    private List<ConsumableOutStoreList> dataList;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "是否撤销")
    private Integer isRevoke;

    @Schema(description = "撤销人名称")
    private String revokeUserName;

    @Schema(description = "撤销时间")
    private LocalDateTime revokeTime;

    @Schema(description = "出库时间")
    private LocalDateTime outStoreTime;
}
