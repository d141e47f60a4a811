/*
 * Carries an edit to an inbound-stock record: the record id, mining area, an optional purchase
 * reference, the operator and a contact phone, the warehouse, a remark, picture and attachment
 * lists, the consumable lines, a task id and the inbound time. Required fields carry Bean
 * Validation annotations that apply only when a validator runs on the object; the purchase fields,
 * phone, remark, pics and files are optional. Because the class implements Serializable, every
 * field type, including the InStoreConsumableReq elements of dataList, must itself be serializable
 * for the object to be written out. equals, hashCode and toString cover all thirteen fields.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

/**
 * @description: 耗材入库退回修改请求
 */
@Schema(description = "耗材入库退回修改请求")
public class ConsumableInStockEditReq implements Serializable {

    @Schema(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

    /**
     * 所属矿区id.
     */
    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;


    /**
     * 采购Id
     */
    @Schema(description = "采购ID")
    private Long purchaseId;

    /**
     * 采购编码
     */
    @Schema(description = "采购编码")
    private String purchaseCode;



    /**
     * 人员id
     */
    @Schema(description = "操作人员ID")
    @NotBlank(message = "操作人员ID不可为空")
    private String operateUser;

    /**
     * 联系方式
     */
    @Schema(description = "联系方式")
    private String phone;

    /**
     * 所属仓库id.
     */
    @Schema(description = "所属仓库")
    @NotNull(message = "所属仓库不可为空")
    private Long warehouseId;

    /**
     * 备注
     */
    @Schema(description = "备注")
    private String remark;

    /**
     * The picture and attachment lists are optional and may be null or empty. The setters store
     * the caller's list itself, not a copy, so later changes to that list show through the
     * getters.
     */
    @Schema(description = "图片")
    private List<String> pics;

    @Schema(description = "附件")
    private List<String> files;

    /**
     * 耗材信息
     */
    @Schema(description = "入库耗材")
    @NotNull(message = "入库耗材不可为空")
    private List<InStoreConsumableReq> dataList;

    @Schema(description = "任务ID")
    @NotBlank(message = "任务ID不可为空")
    private String taskId;

    /**
     * LocalDateTime carries no zone or offset, so the value is read in whatever zone the caller
     * and the consumer assume.
     */
    @Schema(description = "入库时间")
    @NotNull(message = "入库时间不能为空！")
    private LocalDateTime inStoreTime;
    public Long getId() {
        return id;
    }

    public String getMiningAreaId() {
        return miningAreaId;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public String getPhone() {
        return phone;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getFiles() {
        return files;
    }

    public List<InStoreConsumableReq> getDataList() {
        return dataList;
    }

    public String getTaskId() {
        return taskId;
    }

    public LocalDateTime getInStoreTime() {
        return inStoreTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMiningAreaId(String miningAreaId) {
        this.miningAreaId = miningAreaId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setDataList(List<InStoreConsumableReq> dataList) {
        this.dataList = dataList;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setInStoreTime(LocalDateTime inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConsumableInStockEditReq)) return false;
        final ConsumableInStockEditReq other = (ConsumableInStockEditReq) o;
        // canEqual runs on the other object, so a subclass that overrides it can refuse equality
        // and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        // Fields are compared Long ids first, then Strings, lists and the time. The order only
        // affects how soon a mismatch returns, not the outcome.
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$purchaseId = this.getPurchaseId();
        final Object other$purchaseId = other.getPurchaseId();
        if (this$purchaseId == null ? other$purchaseId != null : !this$purchaseId.equals(other$purchaseId))
            return false;
        final Object this$warehouseId = this.getWarehouseId();
        final Object other$warehouseId = other.getWarehouseId();
        if (this$warehouseId == null ? other$warehouseId != null : !this$warehouseId.equals(other$warehouseId))
            return false;
        final Object this$miningAreaId = this.getMiningAreaId();
        final Object other$miningAreaId = other.getMiningAreaId();
        if (this$miningAreaId == null ? other$miningAreaId != null : !this$miningAreaId.equals(other$miningAreaId))
            return false;
        final Object this$purchaseCode = this.getPurchaseCode();
        final Object other$purchaseCode = other.getPurchaseCode();
        if (this$purchaseCode == null ? other$purchaseCode != null : !this$purchaseCode.equals(other$purchaseCode))
            return false;
        final Object this$operateUser = this.getOperateUser();
        final Object other$operateUser = other.getOperateUser();
        if (this$operateUser == null ? other$operateUser != null : !this$operateUser.equals(other$operateUser))
            return false;
        final Object this$phone = this.getPhone();
        final Object other$phone = other.getPhone();
        if (this$phone == null ? other$phone != null : !this$phone.equals(other$phone)) return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$pics = this.getPics();
        final Object other$pics = other.getPics();
        // List equality follows the List contract: the same size and pairwise equal elements in
        // the same order. The same pictures in another order therefore make two requests unequal.
        if (this$pics == null ? other$pics != null : !this$pics.equals(other$pics)) return false;
        final Object this$files = this.getFiles();
        final Object other$files = other.getFiles();
        if (this$files == null ? other$files != null : !this$files.equals(other$files)) return false;
        final Object this$dataList = this.getDataList();
        final Object other$dataList = other.getDataList();
        // Comparing dataList relies on InStoreConsumableReq.equals for each line. If that type
        // does not override equals, lines match only when they are the same objects.
        if (this$dataList == null ? other$dataList != null : !this$dataList.equals(other$dataList)) return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$inStoreTime = this.getInStoreTime();
        final Object other$inStoreTime = other.getInStoreTime();
        if (this$inStoreTime == null ? other$inStoreTime != null : !this$inStoreTime.equals(other$inStoreTime))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ConsumableInStockEditReq;
    }

    @Override
    public int hashCode() {
        // Hashes the fields in the same order equals compares them: for each one, result =
        // result*59 + (the field's hash, or 43 when null). With all thirteen fields null it starts
        // 1*59+43 = 102, then 102*59+43 = 6061, and later int overflow just wraps.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $purchaseId = this.getPurchaseId();
        result = result * PRIME + ($purchaseId == null ? 43 : $purchaseId.hashCode());
        final Object $warehouseId = this.getWarehouseId();
        result = result * PRIME + ($warehouseId == null ? 43 : $warehouseId.hashCode());
        final Object $miningAreaId = this.getMiningAreaId();
        result = result * PRIME + ($miningAreaId == null ? 43 : $miningAreaId.hashCode());
        final Object $purchaseCode = this.getPurchaseCode();
        result = result * PRIME + ($purchaseCode == null ? 43 : $purchaseCode.hashCode());
        final Object $operateUser = this.getOperateUser();
        result = result * PRIME + ($operateUser == null ? 43 : $operateUser.hashCode());
        final Object $phone = this.getPhone();
        result = result * PRIME + ($phone == null ? 43 : $phone.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $pics = this.getPics();
        result = result * PRIME + ($pics == null ? 43 : $pics.hashCode());
        final Object $files = this.getFiles();
        result = result * PRIME + ($files == null ? 43 : $files.hashCode());
        // A List hashCode is derived from every element in order, so hashing walks the whole
        // dataList. Mutating a stored list changes the hash of a request already placed in a hash
        // set or used as a map key.
        final Object $dataList = this.getDataList();
        result = result * PRIME + ($dataList == null ? 43 : $dataList.hashCode());
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $inStoreTime = this.getInStoreTime();
        result = result * PRIME + ($inStoreTime == null ? 43 : $inStoreTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The string includes phone and operateUser and expands every list through its toString,
        // so logging it prints each consumable line.
        return "ConsumableInStockEditReq(id=" + this.getId() + ", miningAreaId=" + this.getMiningAreaId() + ", purchaseId=" + this.getPurchaseId() + ", purchaseCode=" + this.getPurchaseCode() + ", operateUser=" + this.getOperateUser() + ", phone=" + this.getPhone() + ", warehouseId=" + this.getWarehouseId() + ", remark=" + this.getRemark() + ", pics=" + this.getPics() + ", files=" + this.getFiles() + ", dataList=" + this.getDataList() + ", taskId=" + this.getTaskId() + ", inStoreTime=" + this.getInStoreTime() + ")";
    }
}
