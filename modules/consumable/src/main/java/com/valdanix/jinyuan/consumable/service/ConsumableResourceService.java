/*
 * Declares read operations for ConsumableResource stock rows on top of the generic MyBatis-Plus
 * IService: a paged listing, a detail by id, a list for a tenant and a list of Excel rows.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.ConsumableResource;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableResourceReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourceDetail;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourceExcelVO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourceList;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableResourcePage;
import java.util.List;
import org.springframework.data.domain.Pageable;

/**
 * ConsumableResourceService, as its implementation offers it.
 */
public interface ConsumableResourceService extends IService<ConsumableResource> {

    DataStoreDTO<ConsumableResourcePage> pageAll(Pageable pageable, ConsumableResourceReq req);

    ConsumableResourceDetail detail(Long id);

    List<ConsumableResourceList> queryConsumableList(ConsumableResourceReq req,String tenantId);

    /**
     * Takes ids as a List<Long> plus the caller's UserStaffDetailDTO, unlike the paged and
     * tenant-scoped queries.
     */
    List<ConsumableResourceExcelVO> queryDataList(ConsumableResourceReq req, List<Long> ids, UserStaffDetailDTO userInfo);
}
