/*
 * Declares save, update, delete, paging, flat listing and tree listing of ConsumableType rows on
 * top of the generic MyBatis-Plus IService.
 */
package com.valdanix.jinyuan.consumable.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.domain.ConsumableType;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableTypePageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableTypeSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableTypePageRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableTypeTreeRes;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.data.domain.Pageable;

/**
 * ConsumableTypeService, as its implementation offers it.
 */
public interface ConsumableTypeService extends IService<ConsumableType> {

    Boolean save(ConsumableTypeSaveReq req, String userId);

    Boolean update(ConsumableTypeSaveReq req, String userId);

    /**
     * Takes a Set of ids, so one call can remove several rows.
     */
    Boolean delete(Set<Long> ids);

    DataStoreDTO<ConsumableTypePageRes> page(Pageable pageable, ConsumableTypePageReq req, String tenantId);

    List<ConsumableTypePageRes> list(String userId);

    /**
     * Returns ConsumableTypeTreeRes objects instead of the ConsumableTypePageRes rows that list
     * returns.
     */
    List<ConsumableTypeTreeRes> tree(String userId);

    /**
     * Returns types keyed by their Long id.
     */
    Map<Long,ConsumableType> getConsumableType();
}
