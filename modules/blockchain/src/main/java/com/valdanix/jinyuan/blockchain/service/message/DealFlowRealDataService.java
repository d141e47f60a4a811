/*
 * Turns one real-time instrument reading into an update of that instrument's CumulativeFlow row.
 * It looks up the row and the instrument's factor relations, fetches reset records for the
 * reading's half-day window, then chooses a mode. Instruments with a cumulative-flow factor
 * (LJ_LL) compute the increase of the meter reading over a base. Other instruments add
 * instantaneous-flow (LL) readings into the stored total. Readings not newer than the row's last
 * calculation time are ignored, and the row is written only when a value was computed.
 */
package com.valdanix.jinyuan.blockchain.service.message;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlow;
import com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow.InstrumentDataReal;
import com.valdanix.jinyuan.blockchain.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DealFlowRealDataService {

    @Resource
    private CumulativeFlowService cumulativeFlowService;

    @Resource
    private InstrumentService instrumentService;
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;



    private static final Integer MIN_TIME_SECTION = 1;
    private static final Integer MAX_TIME_SECTION = 5;

    private static final int HOUR_SECTION = 12;


    /**
     * 处理实时流量数据，更新累积流量
     *
     * @param data data
     */
    public void dealFlowRealDataData(@Payload InstrumentDataReal data) {
        // When no row exists for the code, the method returns at the null check below without
        // writing anything, after the factor and reset lookups have already run.
        CumulativeFlow flow = cumulativeFlowService.getOne(Wrappers.<CumulativeFlow>lambdaQuery()
                .eq(CumulativeFlow::getInstrumentCode, data.getCode()));
        List<String> codes = new ArrayList<>();
        codes.add(data.getCode());
        Map<String, List<DeviceFactorRelateDTO>> relateFactorMap = instrumentService.queryInstrumentFactorMap(codes);
        List<DeviceFactorRelateDTO> deviceFactorRelateDTOS = relateFactorMap.get(data.getCode());
        // An instrument with no factor relations is skipped.
        if(CollectionUtils.isEmpty(deviceFactorRelateDTOS)){
            return;
        }
        LocalDateTime startTime;
        LocalDateTime endTime;
        // Hour 12 falls in the afternoon window, so a 12:30 reading uses 12:00 to 24:00; resets are
        // looked up only inside this window.
        if (data.getDataTime().getHour() < HOUR_SECTION) {
            startTime = data.getDataTime().withHour(0).withMinute(0).withSecond(0).withNano(0);
        } else {
            startTime = data.getDataTime().withHour(HOUR_SECTION).withMinute(0).withSecond(0).withNano(0);
        }
        endTime = startTime.plusHours(12);
        List<InstrumentResetDTO> instrumentResets = instrumentService.getInstrumentReset(
                data.getCode(),
                startTime,
                endTime
        );
        // Selects the mode. When true, only LJ_LL readings count; when false, only LL readings
        // count. A reading of the other factor type leaves isUpdateFlow false and changes nothing.
        boolean haveCumulativeFlow = deviceFactorRelateDTOS.stream().filter(t -> t.getType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())).count() > 0;
        boolean isUpdateFlow = false;
        if (flow == null) {
            return;
        } else {
            // Drops readings at or before lastCalTime, so repeated or late messages are not
            // counted twice. A row with no lastCalTime accepts any reading.
            if (Objects.isNull(flow.getLastCalTime()) || data.getDataTime().isAfter(flow.getLastCalTime())) {
                BigDecimal flowBg = null;
                if (haveCumulativeFlow) {
                    if (data.getFactorType() != null && data.getFactorType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) {
                        // The base is lastCumulativeFlow when set, otherwise initFlow, otherwise
                        // 0.
                        BigDecimal baseCumulativeFlow  = null;
                        if (!StringUtils.isBlank(flow.getLastCumulativeFlow())) {
                            baseCumulativeFlow = new BigDecimal(flow.getLastCumulativeFlow());
                        } else if(baseCumulativeFlow == null &&
                                flow.getInitFlow() != null){
                            baseCumulativeFlow = new BigDecimal(flow.getInitFlow());
                        }else{
                            baseCumulativeFlow = new BigDecimal(0);
                        }
                        if(!CollectionUtils.isEmpty(instrumentResets)){
                            //按类型排序后取第一条重置记录
                            instrumentResets.sort(Comparator.comparing(InstrumentResetDTO::getType));
                            InstrumentResetDTO instrumentResetDTO = instrumentResets.get(0);
                            //重置生效时间早于本条数据时间，则按重置前后两段分别计算
                            if (instrumentResetDTO.getUseTime() != null && instrumentResetDTO.getUseTime().isBefore(data.getDataTime())) {
                                //|重置结束值-基准累积流量|+|当前值-重置初始值|
                                if (instrumentResetDTO.getEndFlow() != null &&
                                        instrumentResetDTO.getInitFlow() != null) {


                                    // Example: base 900, reset endFlow 1000, initFlow 0 and
                                    // reading 50 give 100 + 50 = 150, rounded to two decimals
                                    // half-even.
                                    BigDecimal partA = new BigDecimal(instrumentResetDTO.getEndFlow().doubleValue()).subtract(baseCumulativeFlow).abs();
                                    BigDecimal partB = new BigDecimal(data.getDataVal().doubleValue()).subtract(new BigDecimal(instrumentResetDTO.getInitFlow().doubleValue())).abs();

                                    flowBg = partA.add(partB).setScale(2, RoundingMode.HALF_EVEN);
                                } else {
                                    flowBg = new BigDecimal(0);
                                }
                            } else {
                                // Here the reset is not yet in effect for this reading. A reading
                                // at or above the base gives the difference; a lower one gives 0.
                                if (data.getDataVal() >=baseCumulativeFlow.doubleValue()) {

                                    flowBg = new BigDecimal(data.getDataVal().doubleValue()).subtract(baseCumulativeFlow);
                                } else {
                                    flowBg = new BigDecimal(0);
                                }
                            }
                        } else {
                            //该段时间无重置指令
                            if (data.getDataVal() > baseCumulativeFlow.doubleValue()) {
                                // Example: base 100 and reading 130 give 30. The stored value is
                                // this increase over the base, not a running total.
                                flowBg = new BigDecimal(data.getDataVal().doubleValue()).subtract(baseCumulativeFlow);
                            } else {
                                // A drop within the same integer part counts as no change. Base
                                // 100.7 and reading 100.2 both truncate to 100 and give 0.
                                if(data.getDataVal().intValue() == baseCumulativeFlow.intValue()){
                                    flowBg = new BigDecimal(0);
                                }else {
                                    // A larger drop from a reading above INSTRUMENT_RESET_MAX_FLOW
                                    // is recorded through the equipment client as a type 3 reset
                                    // from INSTRUMENT_MAX_FLOW to INSTRUMENT_MIN_FLOW, effective
                                    // now. The method then returns without updating the row.
                                    if(data.getDataVal() > Constants.INSTRUMENT_RESET_MAX_FLOW){
                                        InstrumentResetDTO dto =  new InstrumentResetDTO();
                                        dto.setCode(data.getCode());
                                        dto.setType(3);
                                        dto.setEndFlow(Constants.INSTRUMENT_MAX_FLOW);
                                        dto.setInitFlow(Constants.INSTRUMENT_MIN_FLOW);
                                        dto.setUseTime(LocalDateTime.now());
                                        instrumentFeignClient.addRecord(dto);
                                        return;
                                    }
                                }
                            }
                        }
                        // flowBg can still be null here, from the drop branch that falls through;
                        // the flow is then not updated.
                        isUpdateFlow = flowBg != null;

                    }
                } else {
                    if (data.getFactorType() != null && data.getFactorType().equals(InstrumentFactorTypeEnum.LL.getType())) {
                        //瞬时流量累加到累积流量
                        Duration duration = Duration.between(Objects.isNull(flow.getLastCalTime()) ? data.getDataTime() : flow.getLastCalTime(), data.getDataTime());
                        flowBg = new BigDecimal(data.getDataVal().doubleValue()).add(new BigDecimal(StringUtils.isBlank(flow.getCumulativeFlow()) ? "0" : flow.getCumulativeFlow()));

                        // A gap of 2 to 4 whole minutes also adds the reading once per missed
                        // minute: reading 10, stored 500 and a 3-minute gap give 510 + 2 × 10 =
                        // 530. A gap of 1 minute or less, or 5 or more, adds the reading only
                        // once.
                        if (MIN_TIME_SECTION < duration.toMinutes() && duration.toMinutes() < MAX_TIME_SECTION) {
                            flowBg = flowBg.add(new BigDecimal((duration.toMinutes() - MIN_TIME_SECTION) * data.getDataVal().doubleValue()));
                        }
                        isUpdateFlow = true;
                    }
                }

                if(isUpdateFlow) {
                    // Stored as text with two decimals. lastCalTime advances only when a value is
                    // written, which the ordering check above relies on.
                    flow.setCumulativeFlow(String.format("%.2f", flowBg.doubleValue()));
                    flow.setLastCalTime(data.getDataTime());

                    cumulativeFlowService.updateById(flow);
                }
            }
        }
    }

}
