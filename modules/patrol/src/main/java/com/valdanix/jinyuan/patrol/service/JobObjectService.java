package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.patrol.domain.JobObject;
import com.valdanix.jinyuan.patrol.dto.BeaconBindCommand;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectInfoDTO;
import com.valdanix.jinyuan.patrol.dto.SyncDTO;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 巡检对象 服务类
 * </p>
 *
 */
public interface JobObjectService extends IService<JobObject> {

    /**
     * Takes a Pageable plus the formSrc/state filters; the user argument carries the caller's
     * staff details.
     */
    DataStoreDTO<JobObjectInfoDTO> getPage(@NotNull(message = "请先登录") String tenantId, Pageable pageable, Integer formSrc, Integer state, String name, String startTime, String endTime, String miningAreaId, String productionLineId, UserStaffDetailDTO user);

    /**
     * Looks up by numeric id; the overload below looks up by code instead.
     */
    JobObjectInfoDTO detail(@NotNull(message = "请先登录") String tenantId, Long id);

    JobObjectInfoDTO detail(@NotNull(message = "请先登录") String tenantId, String code);

    Boolean saveOrUpdateData(@NotNull(message = "请先登录") String tenantId, JobObjectInfoDTO dto);

    /**
     * Deletes all ids in the list together.
     */
    Boolean deleteBatchData(List<Long> idList);

    /**
     * Returns the job objects as SyncDTO entries for the tenant.
     */
    List<SyncDTO> sync(@NotNull(message = "请先登录") String tenantId);

    /**
     * Unpaged list filtered like getPage, with an extra ids filter.
     */
    List<JobObjectInfoDTO> getList(@NotNull(message = "请先登录") String tenantId, Integer formSrc, Integer state,
                                   String name, String startTime, String endTime, String ids,String miningAreaId,String productionLineId);

    /**
     * Writes the QR codes for the given list straight into the HTTP response.
     */
    void batchGenerateQrCode(List<JobObjectInfoDTO> list, HttpServletResponse response);

    /**
     * A form can be picked by smallTypeId, parentId, businessTypeId, miningAreaId, productionLineId and jobObjectId.
     */
    List<JobObjectFormDTO> getJobObjectForm(String tenantId, Long smallTypeId,Long parentId,Long businessTypeId,String miningAreaId,String productionLineId,Long jobObjectId);

    /**
     * 巡检对象绑定iBeacon
     */
    void bindBeacon(BeaconBindCommand command);

}
