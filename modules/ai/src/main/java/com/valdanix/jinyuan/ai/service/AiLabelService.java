/*
 * Declares label operations on MyBatis-Plus IService for AiLabel: create, update, single and batch
 * delete, detail by id, and a page filtered by name.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiLabel;
import com.valdanix.jinyuan.ai.dto.AiLabelDTO;
import com.valdanix.jinyuan.ai.request.AiLabelCreateRequest;
import com.valdanix.jinyuan.ai.request.AiLabelUpdateRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface AiLabelService extends IService<AiLabel> {
    Boolean create( AiLabelCreateRequest request);
    Boolean update( AiLabelUpdateRequest request);
    Boolean delete( Long id );
    Boolean batchDelete( BatchDeleteRequest request );
    AiLabelDTO detail( Long id );
    DataStoreDTO<AiLabelDTO> page( Pageable pageable, String name );
    /**
     * Unlike page, this unpaged query takes a businessSceneId as well as the name and returns a
     * bare list with no DataStoreDTO wrapper.
     */
    List<AiLabelDTO> list( String name,Long businessSceneId);
}
