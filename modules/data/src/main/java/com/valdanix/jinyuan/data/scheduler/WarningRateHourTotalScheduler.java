/*
 * Every hour it stores, for each process unit returned by JcssManagerService, the number of
 * devices in the unit, the number of distinct devices that warned in the previous hour, and their
 * ratio as a percentage, as WarningRateHourTotal documents. queryEquipment fills three collections
 * owned by createWarningHourData: the set of all device codes, the codes grouped per location, and
 * a mining area and production line pair per location. createWarningHourData then counts warnings
 * from warning_record_data and builds one row per process unit. It deletes the rows already stored
 * for that hour and bulk inserts the new ones.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.WarningRateHourTotal;
import com.valdanix.jinyuan.data.dto.response.warning.WarningDetailDTO;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class WarningRateHourTotalScheduler {

    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private IEquipmentFeignClient equipmentFeignClient;
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    @Resource
    private IVideoBindInfoFeignClient videoBindInfoFeignClient;
    @Resource
    private JcssManagerService jcssManagerService;
    /**
     * Tenant passed to getProcessUnit to select which process units get a row.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 每个小时统计上个小时的设备预警率数据
     */
    @Scheduled(cron = "0 9 0/1 * * ? ")
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    public void warningHourTotal() {
        log.info("start the total of warningHour");
        // The window is the previous clock hour, counted back Constants.ONE_NUM hours from now,
        // running from minute 0 second 0 to minute 59 second 59.
        LocalDateTime startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(59).withSecond(59);
        createWarningHourData(startTime, endTime);
        log.info("end the total of warningHour");
    }


    /**
     * Accepts any hour window. startTime, formatted with Constants.DF, becomes the dataTime of
     * every row and the key for deleting older rows; the Constants.DTF date string is only logged.
     */
    public void createWarningHourData(LocalDateTime sTime, LocalDateTime eTime) {
        long start = System.currentTimeMillis();
        Set<String> codes = new HashSet<>();
        List<WarningRateHourTotal> saveList = new ArrayList<>();
        // processUnitMap maps a location or process unit id to its device codes. warnMap maps a
        // process unit id to its count of distinct warned devices. miningAreaMap maps those ids to
        // a mining area id and a production line id joined by an underscore.
        Map<String, Set<String>> processUnitMap = new HashMap<>(16);
        Map<String, Integer> warnMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = new HashMap<>(16);
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
        String dataTime = Constants.DTF.format(sTime.toLocalDate());
        log.info("开始执行{}的设备报警率小时统计", dataTime);
        // When this returns no process units, no devices are queried and no rows are built, but
        // the delete below still runs, so the stored rows for that hour are cleared.
        Collection<FacilityDTO> list = jcssManagerService.getProcessUnit(tenantId);
        if (CollUtil.isNotEmpty(list)) {

            // 查询相关设备的编码，便于查询后续基础数据
            queryEquipment(codes, processUnitMap, miningAreaMap);

            // 查询所有的预警数据
            if (CollUtil.isNotEmpty(codes)) {
                Query query = new Query();
                // The range compares formatted strings, so it matches only if warning_record_data
                // stores startTime in the same Constants.DF format.
                query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
                query.addCriteria(Criteria.where("code").in(codes));
                // Null process unit ids are excluded here because Collectors.groupingBy throws a
                // NullPointerException on a null key.
                query.addCriteria(Criteria.where("processUnitId").ne(null));
                List<WarningDetailDTO> dataList = mongoTemplate.find(query, WarningDetailDTO.class, "warning_record_data");
                if (CollectionUtil.isNotEmpty(dataList)) {
                    // Counts distinct codes, not records: warnings from codes A, A and B in unit P
                    // give warnMap P = 2.
                    dataList.stream()
                            .collect(Collectors.groupingBy(WarningDetailDTO::getProcessUnitId))
                            .forEach((k, v) -> warnMap.put(k, v.stream()
                                    .map(WarningDetailDTO::getCode)
                                    .collect(Collectors.toSet()).size()));
                }
            }

            list.forEach(i -> {
                WarningRateHourTotal dto = new WarningRateHourTotal();
                dto.setProcessUnitId(i.getId());
                dto.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                dto.setDataTime(startTime);

                // The pair is split at its first underscore, so M1_L2 gives mining area M1 and
                // product line L2. Units with no devices leave both fields unset.
                if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getId())) {
                    String ids = miningAreaMap.get(i.getId());
                    dto.setMiningAreaId(ids.substring(0, ids.indexOf("_")));
                    dto.setProductLineId(ids.substring(ids.indexOf("_") + 1));
                }

                // Devices belong to a unit only where their location, or for AI devices their
                // process unit id, equals the facility id from getProcessUnit.
                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(i.getId())) {
                    dto.setEquipmentNum(processUnitMap.get(i.getId()).size());
                } else {
                    dto.setEquipmentNum(Constants.ZERO);
                }

                if (!warnMap.isEmpty() && warnMap.containsKey(i.getId())) {
                    dto.setWarningNum(warnMap.get(i.getId()));
                } else {
                    dto.setWarningNum(Constants.ZERO);
                }

                // 计算设备预警率
                if (dto.getWarningNum().equals(Constants.ZERO) || dto.getEquipmentNum().equals(Constants.ZERO)) {
                    dto.setWarnRate(Constants.ZERO.doubleValue());
                } else {
                    dto.setWarnRate(((double) dto.getWarningNum() / dto.getEquipmentNum()) * 100);
                }
                saveList.add(dto);
            });
        }

        // 删除数据
        DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)), WarningRateHourTotal.class);
        log.info("删除{}预警率小时统计条数：{}", startTime, delResult.getDeletedCount());

        // 新增数据
        if (CollUtil.isNotEmpty(saveList)) {
            // An ordered bulk write stops at the first failing insert, so the rows after it are
            // not written.
            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, WarningRateHourTotal.class);
            saveList.forEach(ops::insert);
            BulkWriteResult result = ops.execute();
            log.info("新增{}预警率小时统计条数：{}，耗时{}", startTime, result.getInsertedCount(), System.currentTimeMillis() - start);
        }
    }


    public void queryEquipment(Set<String> codes, Map<String, Set<String>> processUnitMap, Map<String, String> miningAreaMap) {
        // 首先查询普通设备的编码
        RestResultDTO<List<EquipmentInfoDTO>> res = equipmentFeignClient.queryList();
        // A result code equal to Constants.ZERO counts as success. Any other code throws at the
        // end of this method without calling the remaining sources.
        if (res.getResult().equals(Constants.ZERO)) {
            res.getData().stream()
                    .filter(e -> StringUtils.isNotBlank(e.getLocation()))
                    .collect(Collectors.groupingBy(EquipmentInfoDTO::getLocation))
                    .forEach((k, v) -> {
                        Set<String> equipmentCodes = v.stream().map(EquipmentInfoDTO::getCode).collect(Collectors.toSet());
                        processUnitMap.put(k, equipmentCodes);
                        codes.addAll(equipmentCodes);
                        // Ordinary equipment always creates the entry for its location, taking the
                        // mining area and production line from the first device in the group.
                        miningAreaMap.put(k, v.get(0).getMiningAreaId() + "_" + v.get(0).getProductionLineId());
                    });

            // 查询仪表设备的编码
            RestResultDTO<List<InstrumentInfoRes>> insRes = instrumentFeignClient.queryInstrumentList(null, null, null);
            if (insRes.getResult().equals(Constants.ZERO)) {
                insRes.getData().stream()
                        .filter(e -> StringUtils.isNotBlank(e.getLocation()))
                        .collect(Collectors.groupingBy(InstrumentInfoRes::getLocation))
                        .forEach((k, v) -> {
                            Set<String> instrumentCodes = v.stream().map(InstrumentInfoRes::getCode).collect(Collectors.toSet());
                            // Instrument codes are added to the set of a location already present.
                            // Only a location not seen before takes its mining area pair from an
                            // instrument, so a pair set from equipment is never overwritten.
                            if (!processUnitMap.isEmpty() && processUnitMap.containsKey(k)) {
                                processUnitMap.get(k).addAll(instrumentCodes);
                            } else {
                                processUnitMap.put(k, instrumentCodes);
                                miningAreaMap.put(k, v.get(0).getMiningAreaId() + "_" + v.get(0).getProductionLineId());
                            }
                            codes.addAll(instrumentCodes);
                        });

                // 查询ai设备
                RestResultDTO<List<VideoBindInfoRes>> aiRes = videoBindInfoFeignClient.list(null, null, null, null, null);
                // AI devices are grouped by their process unit id rather than by a location, and
                // their pair is built from getProductLineId.
                if (aiRes.getResult().equals(Constants.ZERO)) {
                    aiRes.getData().stream()
                            .filter(e -> StringUtils.isNotBlank(e.getProcessUnitId()))
                            .collect(Collectors.groupingBy(VideoBindInfoRes::getProcessUnitId))
                            .forEach((k, v) -> {
                                Set<String> aiCodes = v.stream().map(VideoBindInfoRes::getCode).collect(Collectors.toSet());
                                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(k)) {
                                    processUnitMap.get(k).addAll(aiCodes);
                                } else {
                                    processUnitMap.put(k, aiCodes);
                                    miningAreaMap.put(k, v.get(0).getMiningAreaId() + "_" + v.get(0).getProductLineId());
                                }
                                codes.addAll(aiCodes);
                            });
                } else {
                    log.error("调用AIRpc出错，错误信息为{}", aiRes.getMsg());
                }

                // 查询安康设备
                RestResultDTO<List<AkEquipmentInfoDTO>> akRes = equipmentFeignClient.queryAkEquipment(null, null, null, null, null);
                if (akRes.getResult().equals(Constants.ZERO)) {
                    // Only Ak devices that have a location add codes, the same rule the grouping
                    // below applies.
                    codes.addAll(akRes.getData().stream()
                            .filter(e -> StringUtils.isNotBlank(e.getLocation()))
                            .map(AkEquipmentInfoDTO::getCode)
                            .collect(Collectors.toSet()));
                    akRes.getData().stream()
                            .filter(e -> StringUtils.isNotBlank(e.getLocation()))
                            .collect(Collectors.groupingBy(AkEquipmentInfoDTO::getLocation))
                            .forEach((k, v) -> {
                                Set<String> akCodes = v.stream().map(AkEquipmentInfoDTO::getCode).collect(Collectors.toSet());
                                if (!processUnitMap.isEmpty() && processUnitMap.containsKey(k)) {
                                    processUnitMap.get(k).addAll(akCodes);
                                } else {
                                    processUnitMap.put(k, akCodes);
                                    miningAreaMap.put(k, v.get(0).getMiningAreaId() + "_" + v.get(0).getProductionLineId());
                                }
                                codes.addAll(akCodes);
                            });
                } else {
                    log.error("调用安康rpc出错，错误信息为{}", akRes.getMsg());
                }
            } else {
                // By the time this throws, the equipment codes have already been added to the
                // caller's collections.
                throw new UnifiedException("调用仪表rpc出错，错误信息为{}" + insRes.getMsg());
            }
        } else {
            throw new UnifiedException("调用设备rpc出错，错误信息为{}" + res.getMsg());
        }
    }
}
