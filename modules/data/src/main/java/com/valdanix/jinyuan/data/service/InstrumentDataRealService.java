/*
 * Declares reads of real-time instrument data keyed by instrument codes, each returning rows for
 * the default factor, with generic persistence inherited from MyBatis-Plus IService.
 */
package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.InstrumentDataReal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * 仪器仪表实时数据 服务类
 * </p>
 *
 */
public interface InstrumentDataRealService extends IService<InstrumentDataReal> {

    /**
     * 获取仪器仪表实时数据 获取默认因子
     * @param ins  设备端给的仪器仪表的编码
     * @return 仪器仪表实时数据集合
     */
    List<InstrumentDataReal> getInstrumentRealWithDefaultFactor(List<String> ins);


    /**
     * Performs the same lookup as getInstrumentRealWithDefaultFactor but through the Sds path. Its
     * signature lets execution, interruption and timeout exceptions reach the caller.
     */
    List<InstrumentDataReal> getInstrumentRealWithDefaultFactorBySds(ArrayList<String> instrumentCodes) throws ExecutionException, InterruptedException, TimeoutException;
}
