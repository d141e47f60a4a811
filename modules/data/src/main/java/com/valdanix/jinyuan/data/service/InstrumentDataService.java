package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Reads instrument time series; all three arguments of the first two methods must not be null.
 */
public interface InstrumentDataService {

    /**
     * 仪器仪表数据时序接口(mqtt)
     * @param beginOfTime
     * @param endOfTime
     * @param params
     * @return
     */
    List<InstrumentDataDTO> queryInstrumentData(@NotNull LocalDateTime beginOfTime, @NotNull LocalDateTime endOfTime, @NotNull Map<String, String> params);

    /**
     * 仪器仪表数据时序接口(influxdb)
     * @param beginOfTime
     * @param endOfTime
     * @param params
     * @return
     */
    List<InstrumentDataDTO> getHistoryData(@NotNull String beginOfTime, @NotNull String endOfTime, @NotNull Map<String, String> params);

    /**
     * 按天总
     * @param businessDay 日期
     * @param type 类型
     * @return
     */
    List<InstrumentDayDataRes> queryInstrumentSumDataList(LocalDate businessDay, Integer type, String code);

    /**
     * 按天分组求平均值
     * @param businessDay 日期
     * @param type 类型
     * @return
     */
    List<InstrumentDayDataRes> queryInstrumentAvgDataList(LocalDate businessDay, Integer type, String code);
}
