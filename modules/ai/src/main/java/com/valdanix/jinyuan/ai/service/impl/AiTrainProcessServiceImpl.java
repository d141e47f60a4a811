/*
 * Records one training progress entry. save turns an AiTrainProcessRequest into an AiTrainProcess
 * row linked to the training by the request id, copies the step, accuracy and epoch counts, and
 * inserts it through the base mapper.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.ai.domain.AiTrainProcess;
import com.valdanix.jinyuan.ai.mapper.AiTrainProcessMapper;
import com.valdanix.jinyuan.ai.request.AiTrainProcessRequest;
import com.valdanix.jinyuan.ai.service.AiTrainProcessService;

import org.springframework.stereotype.Service;

/**
 * 模型训练过程表服务实现类
 *
 */
@Service
public class AiTrainProcessServiceImpl extends ServiceImpl<AiTrainProcessMapper, AiTrainProcess> implements AiTrainProcessService {

    /**
     * 保存训练过程
     *
     * @param req 保存请求
     * @return 操作结果
     */
    @Override
    public Boolean save(AiTrainProcessRequest req) {
        // Without a training id nothing is stored and false is returned. Otherwise success means
        // the insert wrote at least one row.
        if (req.getId() != null){
            AiTrainProcess process = new AiTrainProcess();
            process.setTrainId(req.getId());
            process.setStep(req.getStep());
            process.setTrainAccuracy(req.getTrain_accuracy());
            process.setCurrentEpoch(req.getCurrent_epoch());
            process.setTotalEpoch(req.getTotal_epoch());

            int f = baseMapper.insert(process);
            return f > 0;
        }
        return false;
    }
}
