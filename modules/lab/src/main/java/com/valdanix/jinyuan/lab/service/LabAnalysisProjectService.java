package com.valdanix.jinyuan.lab.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.domain.LabAnalysisProject;
import com.valdanix.jinyuan.lab.dto.request.AnalysisProjectReq;
import com.valdanix.jinyuan.lab.dto.request.LabPageReq;
import com.valdanix.jinyuan.lab.dto.response.AnalysisProjectPageDTO;

import org.springframework.data.domain.Pageable;

/**
 * 实验分析项目 Service接口
 */
public interface LabAnalysisProjectService extends IService<LabAnalysisProject> {
    /**
     * 分页
     * @param pageable
     * @param labPageReq
     * @return
     */
    DataStoreDTO<AnalysisProjectPageDTO> page(Pageable pageable, LabPageReq labPageReq);

    /**
     * 获取同步时间
     * @return
     */
    String getSynchronizeTime();
    //实验分析项目绑定
    Boolean bindAnalysisProject(AnalysisProjectReq analysisProjectReq);
}
