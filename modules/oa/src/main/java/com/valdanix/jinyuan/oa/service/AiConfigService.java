/*
 * Declares the AI configuration service on top of MyBatis-Plus IService, which supplies generic
 * save, query and remove methods for AiConfig rows. The added methods take request DTOs and return
 * AiConfigDTO views.
 */
package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.oa.domain.AiConfig;
import com.valdanix.jinyuan.oa.dto.request.AiConfigCreateRequest;
import com.valdanix.jinyuan.oa.dto.request.AiConfigUpdateRequest;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.oa.dto.response.AiConfigDTO;

import java.util.List;

/**
 * <p>
 * AI配置实体 服务类
 * </p>
 */
public interface AiConfigService extends IService<AiConfig> {

    /**
     * Only create takes the acting user id; update takes none.
     */
    Boolean create(AiConfigCreateRequest request, String userId);

    Boolean update(AiConfigUpdateRequest request);


    Boolean delete(Long id);

    Boolean batchDelete(BatchDeleteRequest request);

    AiConfigDTO detail(Long id);

    /**
     * Filters configurations by the given scene value.
     */
    List<AiConfigDTO> list(Integer scene);

}
