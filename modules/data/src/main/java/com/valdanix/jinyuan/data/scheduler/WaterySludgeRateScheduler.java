/*
 * Computes hourly sludge density and water content for each density instrument and upserts the
 * results into a MongoDB collection. It fetches density instruments from the equipment service and
 * loads their readings in the given window. It then groups non-null readings by instrument code,
 * averages each group and converts the average with rate. If the instrument list can't be fetched,
 * the hour is skipped with only an error log.
 */
package com.valdanix.jinyuan.data.scheduler;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.WaterySludgeRateHour;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Component;

/**
 * 污泥含水率小时统计: 密度仪表一小时读数的平均为污泥密度, 按干泥密度换算含水率
 * (含固率 = (1 - 1/污泥密度) / (1 - 1/干泥密度), 含水率 = (1 - 含固率) × 100)
 */
@Slf4j
@Component
public class WaterySludgeRateScheduler {

    /**
     * 仪表类型: 密度
     */
    private static final int DENSITY_TYPE = 1;

    /**
     * 干泥(矿物固体)密度 t/m³
     */
    private static final double DRY_MUD_DENSITY = 2.65D;

    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    @Resource
    private InstrumentDataService instrumentDataService;

    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * 统计[startTime, endTime]内各密度仪表的污泥含水率, 记在endTime所在的小时
     */
    public void createWaterySludgeRateData(LocalDateTime startTime, LocalDateTime endTime, boolean isReExecute) {
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, DENSITY_TYPE, null);
        if (res == null || !Constants.ZERO.equals(res.getResult()) || res.getData() == null) {
            log.error("获取密度仪表失败, 跳过{}的污泥含水率统计", endTime);
            return;
        }
        // The type is checked again on each returned instrument. A duplicated code keeps its first
        // entry, which later supplies the mining area and production line.
        Map<String, InstrumentInfoRes> instruments = res.getData().stream()
                .filter(i -> Objects.equals(i.getType(), DENSITY_TYPE))
                .collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity(), (a, b) -> a));
        // Each code maps to itself; this is the map form that queryInstrumentData takes.
        Map<String, String> codeMap = instruments.keySet().stream().collect(Collectors.toMap(c -> c, c -> c));
        List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(startTime, endTime, codeMap);
        // Truncated to the hour, so a window ending at 10:59:59 is stored under 10:00:00 as
        // formatted by Constants.DF.
        String dataTime = Constants.DF.format(endTime.withMinute(0).withSecond(0).withNano(0));
        // Readings with a null value are dropped before grouping, so each group is non-empty and
        // the orElse fallbacks below are not reached.
        dataList.stream().filter(d -> Objects.nonNull(d.getDataVal()))
                .collect(Collectors.groupingBy(InstrumentDataDTO::getCode)).forEach((code, values) -> {
                    double density = values.stream().mapToDouble(InstrumentDataDTO::getDataVal).average().orElse(0D);
                    // The pre-rounding average uses the unrounded reading where one is present and
                    // the stored value otherwise.
                    double beforeDensity = values.stream().mapToDouble(d -> Objects.nonNull(d.getRoundingOffBeforeDataVal())
                            ? d.getRoundingOffBeforeDataVal() : d.getDataVal()).average().orElse(0D);
                    InstrumentInfoRes instrument = instruments.get(code);
                    // Sludge density and water content are rounded through
                    // Constants.DECIMAL_FORMAT and parsed back to double, while the two
                    // roundOffBefore fields keep full precision. Both water contents are computed
                    // from unrounded averages.
                    Update update = new Update()
                            .set("dryMudDensity", DRY_MUD_DENSITY)
                            .set("sludgeDensity", Double.parseDouble(Constants.DECIMAL_FORMAT.format(density)))
                            .set("waterySludgeRate", Double.parseDouble(Constants.DECIMAL_FORMAT.format(rate(density))))
                            .set("roundOffBeforeSludgeDensity", beforeDensity)
                            .set("roundOffBeforeWaterySludgeRate", rate(beforeDensity))
                            .set("miningAreaId", instrument.getMiningAreaId())
                            .set("productLineId", instrument.getProductionLineId())
                            .set("createTime", Constants.DF.format(LocalDateTime.now()));
                    // 编码+小时唯一, 重复执行覆盖该小时的结果
                    mongoTemplate.upsert(Query.query(Criteria.where("code").is(code).and("dataTime").is(dataTime)),
                            update, WaterySludgeRateHour.class, WaterySludgeRateHour.COLLECTION);
                });
        // isReExecute only affects this log line.
        log.info("{}的污泥含水率统计完成, 重新执行: {}", dataTime, isReExecute);
    }

    /**
     * 污泥密度不大于1(清水)时含水率为100
     */
    private static double rate(double sludgeDensity) {
        // This branch also covers zero and negative averages, so the division below never sees
        // zero.
        if (sludgeDensity <= 1D) {
            return Constants.MAX_VAL;
        }
        // Worked example: density 1.5 gives solid = (1 - 0.6667) / (1 - 0.3774) ≈ 0.535, so the
        // result is about 0.465 × MAX_VAL.
        double solid = (1D - 1D / sludgeDensity) / (1D - 1D / DRY_MUD_DENSITY);
        // At 2.65 the solid fraction is exactly 1 and the result is 0. A denser reading such as
        // 3.0 gives solid ≈ 1.07, whose negative result is clamped to 0.
        return Math.max(0D, (1D - solid) * Constants.MAX_VAL);
    }
}
