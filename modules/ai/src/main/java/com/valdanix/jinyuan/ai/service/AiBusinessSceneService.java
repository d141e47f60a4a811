/*
 * Declares business-scene operations on top of MyBatis-Plus IService for AiBusinessScene: create
 * and update from request objects, single and batch delete, detail by id, and paged and unpaged
 * queries filtered by name.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiBusinessScene;
import com.valdanix.jinyuan.ai.dto.AiBusinessSceneDTO;
import com.valdanix.jinyuan.ai.request.AiBusinessSceneCreateRequest;
import com.valdanix.jinyuan.ai.request.AiBusinessSceneUpdateRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface AiBusinessSceneService extends IService<AiBusinessScene> {
    Boolean create( AiBusinessSceneCreateRequest request);
    Boolean update( AiBusinessSceneUpdateRequest request);
    Boolean delete( Long id );
    Boolean batchDelete( BatchDeleteRequest request );
    AiBusinessSceneDTO detail( Long id );
    /**
     * Only page wraps its results in a DataStoreDTO; listByName returns a plain list.
     */
    DataStoreDTO<AiBusinessSceneDTO> page( Pageable pageable, String name );
    List<AiBusinessSceneDTO> listByName( String name );
}
