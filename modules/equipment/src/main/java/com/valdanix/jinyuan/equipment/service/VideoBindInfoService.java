/*
 * Declares video binding operations on the MyBatis-Plus IService for VideoBindInfo: paged and
 * unpaged listing that share one filter request, detail by id, editing, and a bulk save that takes
 * cloud SDK VideoInfoDTO records.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.domain.VideoBindInfo;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoEditReq;
import com.valdanix.jinyuan.equipment.dto.request.VideoBindInfoReq;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface VideoBindInfoService extends IService<VideoBindInfo> {

    /**
     * Takes the filter before the Pageable, the reverse of the pageList methods declared
     * alongside.
     */
    DataStoreDTO<VideoBindInfoRes> pageData(VideoBindInfoReq req, Pageable pageable);

    void edit(VideoBindInfoEditReq req);

    List<VideoBindInfoRes> listData(VideoBindInfoReq req);

    VideoBindInfoRes detail(Long id);

    void saveVideoIfAbsent(List<VideoInfoDTO> videoList);
}
