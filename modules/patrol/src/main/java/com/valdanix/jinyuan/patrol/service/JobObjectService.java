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
     * Takes both a Pageable and explicit pageNum/pageSize; the user argument carries the caller's
     * staff details.
     */
    DataStoreDTO<JobObjectInfoDTO> getPage(@NotNull(message = "请先登录") String token, Pageable pageable, Integer pageNum, Integer pageSize, String name, String code, String identifyTypeId, String areaId, String status, UserStaffDetailDTO user);

    /**
     * Looks up by numeric id; the overload below looks up by code instead.
     */
    JobObjectInfoDTO detail(@NotNull(message = "请先登录") String token, Long id);

    JobObjectInfoDTO detail(@NotNull(message = "请先登录") String token, String code);

    Boolean saveOrUpdateData(@NotNull(message = "请先登录") String token, JobObjectInfoDTO dto);

    /**
     * Deletes all ids in the list together.
     */
    Boolean deleteBatchData(List<Long> idList);

    /**
     * Returns the job objects as SyncDTO entries for the token's user.
     */
    List<SyncDTO> sync(@NotNull(message = "请先登录") String token);

    /**
     * Unpaged list filtered like getPage, with an extra keyword filter.
     */
    List<JobObjectInfoDTO> getList(@NotNull(message = "请先登录") String token, Integer pageNum, Integer pageSize,
                                   String name, String code, String identifyTypeId, String areaId,String status,String keyword);

    /**
     * Writes the QR codes for the given list straight into the HTTP response.
     */
    void batchGenerateQrCode(List<JobObjectInfoDTO> list, HttpServletResponse response);

    /**
     * A form can be picked by formId, id, administrationId, code, qrCode and version.
     */
    List<JobObjectFormDTO> getJobObjectForm(String token, Long formId,Long id,Long administrationId,String code,String qrCode,Long version);

    /**
     * 巡检对象绑定iBeacon
     */
    void bindBeacon(BeaconBindCommand command);

}
