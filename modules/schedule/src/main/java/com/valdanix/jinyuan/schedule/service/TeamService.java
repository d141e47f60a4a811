/*
 * Declares team operations over MyBatis-Plus IService: paged listing narrowed by a user, listing
 * without a user, detail by id, save or update, and batch delete. Every method takes the tenant id
 * as an argument.
 */
package com.valdanix.jinyuan.schedule.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.schedule.domain.Team;
import com.valdanix.jinyuan.schedule.dto.TeamInfoDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * 班组
 */
public interface TeamService extends IService<Team> {

    DataStoreDTO<TeamInfoDTO> getPage(Pageable pageable, Long mineId, String productionLineId, String name, Integer businessType,
                                      String tenantId, UserStaffDetailDTO userInfo);

    List<TeamInfoDTO> getList(Long mineId, String productionLineId, Integer businessType, String tenantId);

    TeamInfoDTO getDetailById(Long id, String tenantId);

    Boolean saveOrUpdateData(TeamInfoDTO req, String tenantId);

    Boolean deleteBatch(List<Long> ids, String tenantId);
}
