/*
 * Stores each validation accuracy report from the training program as one new AiTrainValidAccuracy
 * row. The row is linked to its training record by the reported id, and its epoch counters and
 * accuracy are copied across.
 */
package com.valdanix.jinyuan.ai.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.ai.domain.AiTrainValidAccuracy;
import com.valdanix.jinyuan.ai.mapper.AiTrainValidAccuracyMapper;
import com.valdanix.jinyuan.ai.request.AiTrainValidAccuracyRequest;
import com.valdanix.jinyuan.ai.service.AiTrainValidAccuracyService;

import org.springframework.stereotype.Service;

@Service
public class AiTrainValidAccuracyServiceImpl extends ServiceImpl<AiTrainValidAccuracyMapper, AiTrainValidAccuracy> implements AiTrainValidAccuracyService {

    /**
     * 保存验证集准确率
     *
     * @param req 保存请求
     * @return 操作结果
     */
    @Override
    public Boolean save(AiTrainValidAccuracyRequest req) {
        // A report without a training record id is dropped and answered with false; the other
        // fields are copied even when null.
        if (req.getId() != null){
            AiTrainValidAccuracy accuracy = new AiTrainValidAccuracy();
            accuracy.setTrainId(req.getId());
            accuracy.setValidAccuracy(req.getValid_accuracy());
            accuracy.setCurrentEpoch(req.getCurrent_epoch());
            accuracy.setTotalEpoch(req.getTotal_epoch());

            // insert returns the affected row count, so true means at least one row was written.
            int f = baseMapper.insert(accuracy);
            return f > 0;
        }
        return false;
    }
}
