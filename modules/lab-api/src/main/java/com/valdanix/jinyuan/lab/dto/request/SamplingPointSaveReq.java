/*
 * Carries the data for creating or updating one sampling point: its name, water-sample type,
 * sample volume, location, sampling distance, mining-area and production-line links, schedule,
 * remark, pictures, attachments, linked index ids and function type. The jakarta.validation
 * annotations state which fields must be present. They take effect only when a validator runs on
 * the object. equals, hashCode and toString all read every field through its getter, so the three
 * stay consistent: two requests with the same field values compare equal, hash alike and print
 * alike.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Tag(name = "采样点新增入参")
public class SamplingPointSaveReq {

    /**
     * Has no constraint, so the id may be null; whether null means a new record is decided by the
     * code that handles the request.
     */
    @Schema(description = "id")
    private Long id;

    @Schema(description = "点位名称")
    @NotBlank(message = "点位名称无法为空")
    private String name;

    @Schema(description = "水样类型")
    @NotNull(message = "水样类型无法为空")
    private Integer type;

    @Schema(description = "取样水量")
    @NotNull(message = "取样水量无法为空")
    private Double yield;

    @Schema(description = "采样地点")
    @NotBlank(message = "采样地点无法为空")
    private String position;

    @Schema(description = "采样距离")
    @NotNull(message = "采样距离无法为空")
    private Double samplingRange;

    @Schema(description = "关联矿区id")
    @NotNull(message = "关联矿区id无法为空")
    private String miningAreaId;

    /**
     * Optional, as are period, frequency, remark, pics and files; any of them may be null after
     * validation.
     */
    @Schema(description = "关联产线id")
    private String productionLineId;

    @Schema(description = "取样周期")
    private Integer period;

    @Schema(description = "取样频次")
    private Integer frequency;

    @Schema(description = "备注")
    private String remark;

    /**
     * Held as one String, not a list, so any separator or encoding of several pictures comes from
     * the caller; the same holds for files.
     */
    @Schema(description = "图片列表")
    private String pics;

    @Schema(description = "附件列表")
    private String files;

    /**
     * No constraint applies, so the list may be null, empty or contain duplicates; the list
     * reference is stored and returned as given, so later changes the caller makes to that list
     * show through this object.
     */
    @Schema(description = "指标id集合")
    private List<Long> indexIds;

    //1进水 2出水
    @Schema(description = "功能 1：进水 2：出水")
    @NotNull(message = "功能不可为空")
    private Integer functionType;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Integer getType() {
        return this.type;
    }

    public Double getYield() {
        return this.yield;
    }

    public String getPosition() {
        return this.position;
    }

    public Double getSamplingRange() {
        return this.samplingRange;
    }

    public String getMiningAreaId() {
        return this.miningAreaId;
    }

    public String getProductionLineId() {
        return this.productionLineId;
    }

    public Integer getPeriod() {
        return this.period;
    }

    public Integer getFrequency() {
        return this.frequency;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getPics() {
        return this.pics;
    }

    public String getFiles() {
        return this.files;
    }

    public List<Long> getIndexIds() {
        return this.indexIds;
    }

    public Integer getFunctionType() {
        return this.functionType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setYield(Double yield) {
        this.yield = yield;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSamplingRange(Double samplingRange) {
        this.samplingRange = samplingRange;
    }

    public void setMiningAreaId(String miningAreaId) {
        this.miningAreaId = miningAreaId;
    }

    public void setProductionLineId(String productionLineId) {
        this.productionLineId = productionLineId;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setIndexIds(List<Long> indexIds) {
        this.indexIds = indexIds;
    }

    public void setFunctionType(Integer functionType) {
        this.functionType = functionType;
    }

    /**
     * Compares the fields in a fixed order: the numeric fields, then the strings, then indexIds,
     * and returns false at the first difference. Null equals only null. Double fields use
     * Double.equals, so two NaN values count as equal and 0.0 differs from -0.0. indexIds uses
     * List.equals, so [1, 2] and [2, 1] are not equal. The other.canEqual(this) call stops a
     * parent object from matching a subclass that overrides canEqual.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SamplingPointSaveReq)) return false;
        final SamplingPointSaveReq other = (SamplingPointSaveReq) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$yield = this.getYield();
        final Object other$yield = other.getYield();
        if (this$yield == null ? other$yield != null : !this$yield.equals(other$yield)) return false;
        final Object this$samplingRange = this.getSamplingRange();
        final Object other$samplingRange = other.getSamplingRange();
        if (this$samplingRange == null ? other$samplingRange != null : !this$samplingRange.equals(other$samplingRange))
            return false;
        final Object this$period = this.getPeriod();
        final Object other$period = other.getPeriod();
        if (this$period == null ? other$period != null : !this$period.equals(other$period)) return false;
        final Object this$frequency = this.getFrequency();
        final Object other$frequency = other.getFrequency();
        if (this$frequency == null ? other$frequency != null : !this$frequency.equals(other$frequency)) return false;
        final Object this$functionType = this.getFunctionType();
        final Object other$functionType = other.getFunctionType();
        if (this$functionType == null ? other$functionType != null : !this$functionType.equals(other$functionType))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$position = this.getPosition();
        final Object other$position = other.getPosition();
        if (this$position == null ? other$position != null : !this$position.equals(other$position)) return false;
        final Object this$miningAreaId = this.getMiningAreaId();
        final Object other$miningAreaId = other.getMiningAreaId();
        if (this$miningAreaId == null ? other$miningAreaId != null : !this$miningAreaId.equals(other$miningAreaId))
            return false;
        final Object this$productionLineId = this.getProductionLineId();
        final Object other$productionLineId = other.getProductionLineId();
        if (this$productionLineId == null ? other$productionLineId != null : !this$productionLineId.equals(other$productionLineId))
            return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$pics = this.getPics();
        final Object other$pics = other.getPics();
        if (this$pics == null ? other$pics != null : !this$pics.equals(other$pics)) return false;
        final Object this$files = this.getFiles();
        final Object other$files = other.getFiles();
        if (this$files == null ? other$files != null : !this$files.equals(other$files)) return false;
        // The list is compared element by element and in order, so the same ids in a different
        // order make the requests unequal.
        final Object this$indexIds = this.getIndexIds();
        final Object other$indexIds = other.getIndexIds();
        if (this$indexIds == null ? other$indexIds != null : !this$indexIds.equals(other$indexIds)) return false;
        return true;
    }

    /**
     * Returns true for this class and for any subclass that does not override it; equals calls it
     * on the other object so the equality stays symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SamplingPointSaveReq;
    }

    /**
     * Folds the fifteen fields in the same order equals compares them. Each step computes
     * result*59 plus the field's hash, or 43 for null. int overflow wraps silently, which is
     * harmless for a hash. Example: with id null and type 1, the value after two fields is
     * (1*59+43)*59+1 = 102*59+1 = 6019. Changing any field, or changing the order of the list
     * elements in indexIds, generally changes the hash. A request should therefore not be changed
     * while it sits in a HashSet or is used as a HashMap key.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $yield = this.getYield();
        result = result * PRIME + ($yield == null ? 43 : $yield.hashCode());
        final Object $samplingRange = this.getSamplingRange();
        result = result * PRIME + ($samplingRange == null ? 43 : $samplingRange.hashCode());
        final Object $period = this.getPeriod();
        result = result * PRIME + ($period == null ? 43 : $period.hashCode());
        final Object $frequency = this.getFrequency();
        result = result * PRIME + ($frequency == null ? 43 : $frequency.hashCode());
        final Object $functionType = this.getFunctionType();
        result = result * PRIME + ($functionType == null ? 43 : $functionType.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $position = this.getPosition();
        result = result * PRIME + ($position == null ? 43 : $position.hashCode());
        final Object $miningAreaId = this.getMiningAreaId();
        result = result * PRIME + ($miningAreaId == null ? 43 : $miningAreaId.hashCode());
        final Object $productionLineId = this.getProductionLineId();
        result = result * PRIME + ($productionLineId == null ? 43 : $productionLineId.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $pics = this.getPics();
        result = result * PRIME + ($pics == null ? 43 : $pics.hashCode());
        final Object $files = this.getFiles();
        result = result * PRIME + ($files == null ? 43 : $files.hashCode());
        final Object $indexIds = this.getIndexIds();
        result = result * PRIME + ($indexIds == null ? 43 : $indexIds.hashCode());
        return result;
    }

    /**
     * Lists every field by name, with null printed as "null". The list prints as its elements, for
     * example [3, 7]. The remark, pics and files strings appear in full, so the output grows with
     * their length.
     */
    @Override
    public String toString() {
        return "SamplingPointSaveReq(id=" + this.getId() + ", name=" + this.getName() + ", type=" + this.getType() + ", yield=" + this.getYield() + ", position=" + this.getPosition() + ", samplingRange=" + this.getSamplingRange() + ", miningAreaId=" + this.getMiningAreaId() + ", productionLineId=" + this.getProductionLineId() + ", period=" + this.getPeriod() + ", frequency=" + this.getFrequency() + ", remark=" + this.getRemark() + ", pics=" + this.getPics() + ", files=" + this.getFiles() + ", indexIds=" + this.getIndexIds() + ", functionType=" + this.getFunctionType() + ")";
    }
}
