/*
 * Builds TotalExecuteLog entities for one calculation run; persistence comes from the inherited
 * MyBatis-Plus ServiceImpl over TotalExecuteLogMapper.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.mapper.TotalExecuteLogMapper;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;

@Service
public class TotalExecuteLogServiceImpl extends ServiceImpl<TotalExecuteLogMapper, TotalExecuteLog>  implements TotalExecuteLogService{

    /**
     * Only fills in a new entity and returns it unsaved, so setting a successful result and
     * persisting it through the inherited save methods are left to the caller.
     */
    @Override
    public TotalExecuteLog assemblyExecuteLog(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute, Integer businessType) {
        TotalExecuteLog totalExecuteLog = new TotalExecuteLog();
        totalExecuteLog.setBusinessType(businessType);
        totalExecuteLog.setCalculateStartTime(sTime);
        totalExecuteLog.setCalculateEndTime(eTime);
        //默认失败
        totalExecuteLog.setExecuteResult(ExecuteResultEnum.FAIL.getType());
        totalExecuteLog.setReExecute(isReExecute);
        return totalExecuteLog;
    }
}
