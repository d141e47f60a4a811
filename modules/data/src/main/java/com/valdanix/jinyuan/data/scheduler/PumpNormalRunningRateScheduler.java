/*
 * Computes an hourly normal-running rate for pump equipment per production line and stores it in
 * MongoDB. Each hour the scheduled job picks the previous hour and hands it to
 * createRunningRateData. That method loads pumps from the equipment service and keeps the enabled
 * ones. It then reads that hour's EQUIPMENT, EQUIPMENT_AK and OFFLINE warnings from
 * warning_record_data and counts, per line, how many distinct pumps had a warning. The hour's
 * earlier results are deleted before the new ones are bulk-inserted, so rerunning an hour replaces
 * its data.
 */
package com.valdanix.jinyuan.data.scheduler;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.PumpNormalRunningRateHour;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarningRecordDTO;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.data.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @desc：泵类正常运行率统计定时任务
 */
@Component
@Slf4j
public class PumpNormalRunningRateScheduler {
	
	@Resource
    private MongoTemplate mongoTemplate;

	@Resource
	private IEquipmentFeignClient equipmentFeignClient;

	@Value("${UMS_TENANT_ID}")
	private String tenantId;


    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 6 0/1 * * ? ")
    public void runningRateTotal() {
        log.info("start the total of runningRate");
        // Runs at minute 6 of every hour. The window is the hour ONE_NUM hours back, from minute 0
        // second 0 to minute 59 second 59. Any exception, including a failed pump lookup, is
        // retried with a 2 s backoff growing 1.5x.
        LocalDateTime startTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusHours(Constants.ONE_NUM).withMinute(59).withSecond(59);
        createRunningRateData(startTime, endTime);
        log.info("end the total of runningRate");
    }

 	public void createRunningRateData(LocalDateTime sTime,LocalDateTime eTime) {
        long start = System.currentTimeMillis();
        // Times are formatted with Constants.DF, and the warning query compares these strings, so
        // it matches only records whose startTime uses the same format. The start string also
        // becomes the dataTime key of the stored results.
        String startTime = Constants.DF.format(sTime);
        String endTime = Constants.DF.format(eTime);
 		log.info("开始执行{}的泵类设备小时正常运行率统计",startTime);
		RestResultDTO<List<EquipmentInfoDTO>> res = equipmentFeignClient.queryEquipmentInfoList(null, null, EquipmentTypeEnum.PUMP.getType(), null,tenantId);
		// A result code other than ZERO from the equipment service aborts the run before anything
		// is deleted.
		if (!res.getResult().equals(Constants.ZERO)) {
			throw new UnifiedException("获取泵类设备发生错误，错误信息为{}" + res.getMsg());
		}
		// With no pumps, or none enabled, nothing is deleted or written, and any earlier results
		// for the hour stay.
		if(CollectionUtil.isNotEmpty(res.getData())){
			//去除停用设备
			List<EquipmentInfoDTO> enableEquipList = res.getData().stream().filter(e -> e.getEnable().equals(CommonJudgeEnum.YES.getType())).collect(Collectors.toList());
			if(CollectionUtil.isNotEmpty(enableEquipList)){
				List<PumpNormalRunningRateHour> saveList = new ArrayList<>();
				Map<String, List<WarningRecordDTO>> warnMap = new HashMap<>(16);
				//查询条件设备code
				Set<String> codes = enableEquipList.stream().filter(e->StringUtils.isNotBlank(e.getProductionLineId())).map(EquipmentInfoDTO::getCode).collect(Collectors.toSet());
				//查询条件产线
				Map<String, List<EquipmentInfoDTO>> equipmentMap = enableEquipList.stream().filter(e->StringUtils.isNotBlank(e.getProductionLineId())).collect(Collectors.groupingBy(EquipmentInfoDTO::getProductionLineId));
				Set<String> productLineIds = enableEquipList.stream().filter(e->StringUtils.isNotBlank(e.getProductionLineId())).map(EquipmentInfoDTO::getProductionLineId).collect(Collectors.toSet());
				Set<Integer> types = new HashSet<>();
				types.add(WarningSourceEnum.EQUIPMENT.getType());
				types.add(WarningSourceEnum.EQUIPMENT_AK.getType());
				types.add(WarningSourceEnum.OFFLINE.getType());

				//查询条件
				Query query = new Query();
				query.addCriteria(Criteria.where("code").in(codes));
				query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
				query.addCriteria(Criteria.where("source").in(types));
				query.addCriteria(Criteria.where("productLineId").in(productLineIds));

				//查询小时时间内告警数据
				List<WarningRecordDTO> warnRecordList = mongoTemplate.find(query,WarningRecordDTO.class, "warning_record_data");

				if(CollectionUtil.isNotEmpty(warnRecordList)){
					//小时时间内按产线分组告警
					warnMap.putAll(warnRecordList.stream().collect(Collectors.groupingBy(WarningRecordDTO::getProductLineId)));
				}
				equipmentMap.forEach((k,v)->{
					PumpNormalRunningRateHour dto = new PumpNormalRunningRateHour();
					// A line with no matching warnings gets a warning count of zero.
					if(warnMap.isEmpty() || !warnMap.containsKey(k)){
						dto.setWarningNum(Constants.ZERO);
					}else{
						//故障设备数量统计-按code维度统计
						dto.setWarningNum(warnMap.get(k).stream().map(WarningRecordDTO::getCode).collect(Collectors.toSet()).size());
					}
					// Counts are of distinct codes, so several warnings from one pump count once.
					// Each group holds at least one pump, so totalNum is at least 1 and the
					// division is defined. For example, 8 pumps with 2 warned gives normalNum 6
					// and a rate of 75.0.
					dto.setTotalNum(v.stream().map(EquipmentInfoDTO::getCode).collect(Collectors.toSet()).size());
					dto.setNormalNum(dto.getTotalNum()-dto.getWarningNum());
					dto.setNormalRunningRate((double)dto.getNormalNum()/(double)dto.getTotalNum() * 100);
					dto.setProductLineId(k);
					dto.setDataTime(startTime);
					// The line's mining area is taken from its first pump.
					dto.setMiningAreaId(v.get(0).getMiningAreaId());
					dto.setCreateTime(Constants.DF.format(LocalDateTime.now()));
					saveList.add(dto);
				});
				//删除该小时已有的统计数据
                DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)),PumpNormalRunningRateHour.class);
                log.info("删除{}泵类设备正常运行率小时统计条数：{}",startTime,delResult.getDeletedCount());

				// Ordered bulk insert: MongoDB stops at the first document that fails to insert.
				BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, PumpNormalRunningRateHour.class);
				saveList.forEach(ops::insert);
				BulkWriteResult result =ops.execute();
				log.info("新增{}泵类设备正常运行率小时统计条数：{}",startTime,result.getInsertedCount());
			}
		}
        log.info("结束{}泵类设备正常运行率小时统计,耗时：{}",startTime,System.currentTimeMillis() - start);
	}
}
