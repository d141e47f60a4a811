/*
 * Carries one assay result's full detail as a response body: who sampled and assayed, the sample
 * point, the audit outcome, the timestamps and the creator, plus nested lists of attachments,
 * per-index results and result records.
 */
package com.valdanix.jinyuan.lab.dto.response;

import com.valdanix.jinyuan.lab.dto.FileBusinessDTO;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
@Tag(name = "化验结果详情返回")
public class AssayResultDetailRes  {

    @Schema(description = "id")
    private Long id;

    /**
     * User ids are Strings here, while the record and sample point ids are Long.
     */
    @Schema(description = "采样人员id")
    private String sampleUserId;

    @Schema(description = "采样人员")
    private String sampleUserName;

    @Schema(description = "化验人员id")
    private String assayUserId;

    @Schema(description = "化验人员")
    private String assayUserName;

    @Schema(description = "取样点id")
    private Long samplePointId;

    @Schema(description = "取样点")
    private String samplePointName;

    @Schema(description = "取样日期")
    private LocalDateTime sampleTime;

    @Schema(description = "审核状态")
    private Integer auditState;

    @Schema(description = "审核用户id")
    private String auditUserId;

    @Schema(description = "审核用户")
    private String auditUserName;

    @Schema(description = "审核意见")
    private String auditOpinion;

    @Schema(description = "化验日期")
    private LocalDateTime assayTime;

    @Schema(description = "填报日期")
    private LocalDateTime createTime;

    @Schema(description = "创建人id")
    private String creatorId;

    @Schema(description = "创建人")
    private String creatorName;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "附件列表")
    private List<FileBusinessDTO> files;

    @Schema(description = "化验指标结果列表")
    private List<AssayIndexResultDetailRes> assayIndexResultList;

    @Schema(description = "化验结果记录列表")
    private List<AssayResultRecordDetailRes> assayResultRecordList;

    /**
     * Held as a plain Integer with no check in this class, so values other than 1 and 2 pass
     * through unchanged.
     */
    @Schema(description = "数据来源 1：系统对接 2：人工录入")
    private Integer dataSource;
}
