package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.LabSamplePoint;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.request.SamplePointBindReq;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointDetailDTO;
import com.valdanix.jinyuan.lab.dto.response.LabSamplePointPageDTO;

import org.springframework.data.domain.Pageable;

/**
 * 化验点位 Service接口
 */
public interface LabSamplePointService extends IService<LabSamplePoint> {
    /**
     * 分页
     * @param pageable
     * @param labPageReq
     * @return
     */
    DataStoreDTO<LabSamplePointPageDTO> page(Pageable pageable, LabPageReq labPageReq);

    /**
     * 获取同步时间
     * @return
     */
    String getSynchronizeTime();

    //化验点位绑定
    Boolean bindSamplePoint(SamplePointBindReq samplePointBindReq);

    //化验点位详情
    LabSamplePointDetailDTO detailWithBinding(Long id);

}
