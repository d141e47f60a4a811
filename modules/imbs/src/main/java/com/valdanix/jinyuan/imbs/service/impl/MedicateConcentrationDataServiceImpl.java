/*
 * Turns a device's raw instrument readings over a time range into concentration values. The
 * device's first listed instrument supplies the production line, whose settings timeline comes
 * from the history service. Readings are fetched from the instrument data client, in one-day
 * slices when the range exceeds a day. Each positive reading is then scaled by the PAC actual
 * concentration that was in force at its timestamp. Any missing link (no instrument, no line, no
 * data) yields an empty list rather than an error.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.imbs.dto.HistoryConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigHistoryService;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationDataService;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Slf4j
public class MedicateConcentrationDataServiceImpl implements MedicateConcentrationDataService {
	@Resource
	private IInstrumentDataFeignClient instrumentDataFeignClient;
	@Resource
	private IInstrumentFeignClient instrumentFeignClient;
	@Resource
	private MedicateConcentrationConfigHistoryService medicateConcentrationConfigHistoryService;

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
	 */
	private static Long ONE_DAY_MILLISECOND=24*60*60*1000L;

	/**
	 * SimpleDateFormat is not thread-safe, and this single static instance is shared by all
	 * requests, which is why formatTime locks on it.
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static String formatTime(long millis){
		synchronized (sdf){
			return sdf.format(new Date(millis));
		}
	}
	@Override
	public List<TimeValueDTO>  getInstrumentHistory(String deviceCode, Long startTime,Long endTime) {
		List<TimeValueDTO> timeValueDTOS =new ArrayList<>();
		RestResultDTO<List<InstrumentInfoRes>> instrumentR = instrumentFeignClient.queryInstrumentList(deviceCode, null, null);
		if(!CollectionUtils.isEmpty(instrumentR.getData())){
			InstrumentInfoRes res = instrumentR.getData().get(0);
			if(res.getProductionLineId()!=null){
				List<HistoryConcentrationConfigDTO> histories = medicateConcentrationConfigHistoryService.deduceHistoryConfig(res.getProductionLineId());
				// deduceHistoryConfig always appends a current entry, so this list is non-empty
				// whenever that call returns.
				if(!CollectionUtils.isEmpty(histories)){
					//时间跨度大于1天就按天来分片请求
					long duration=endTime-startTime;
					List<InstrumentDataDTO> instrumentDataDTOS=new ArrayList<>();
					// Example: a 2.5-day range is fetched as [0,1d], [1d,2d] and [2d,2.5d]. After
					// each call the window advances by a day and its end is clipped to endTime,
					// and the loop stops once startTime reaches endTime.
					if(duration>ONE_DAY_MILLISECOND){
						Long endTimePath=startTime+ONE_DAY_MILLISECOND;
						while (startTime < endTime){
							log.info("startTime:"+startTime+", endTime:"+endTimePath);
							RestResultDTO<List<InstrumentDataDTO>> dataR = instrumentDataFeignClient.getHistoryData(deviceCode, formatTime(startTime), formatTime(endTimePath), null);
							if(!CollectionUtils.isEmpty(dataR.getData())){
								instrumentDataDTOS.addAll(dataR.getData());
							}
							startTime=endTimePath;
							endTimePath=startTime+ONE_DAY_MILLISECOND;
							if(endTimePath>endTime){
								endTimePath=endTime;
							}
						}
					}else{
						RestResultDTO<List<InstrumentDataDTO>> instrumentDataR=instrumentDataFeignClient.getHistoryData(deviceCode,formatTime(startTime), formatTime(endTime), null);
						if(!CollectionUtils.isEmpty(instrumentDataR.getData())){
							instrumentDataDTOS.addAll(instrumentDataR.getData());
						}
					}
					if(!CollectionUtils.isEmpty(instrumentDataDTOS)){
						instrumentDataDTOS.forEach(t->{
							// Readings without a timestamp are dropped; null, zero or negative
							// values are kept unconverted.
							if(t.getDataTime()!=null) {
								TimeValueDTO item = new TimeValueDTO();
								item.setTime(t.getDataTime());
								if (t.getDataVal() != null && t.getDataVal()>0) {
									//转换为浓度值
									item.setValue(calculateInstrumentConcentration(t.getDataVal(), t.getDataTime(), histories));
								} else {
									item.setValue(t.getDataVal());
								}
								timeValueDTOS.add(item);
							}
						});
					}
				}
			}
		}
		return timeValueDTOS;
	}

	@Override
	public Double calculateInstrumentConcentration(Double realValue, LocalDateTime time, List<HistoryConcentrationConfigDTO> histories) {
		BigDecimal rs=null;
		for(HistoryConcentrationConfigDTO history:histories){
			//history的前后数据为null的情况
			if(history.getStartTime()!=null){
				if(history.getStartTime().isBefore(time)){
					if(history.getEndTime()==null||history.getEndTime().isAfter(time)){
						rs=history.getPacActualConcentration();
						break;
					}
				}
			}else{
				if(history.getEndTime()!=null&&history.getEndTime().isAfter(time)){
					rs=history.getPacActualConcentration();
					break;
				}
			}
		}
		if(rs!=null){
			// RoundingMode.DOWN truncates to two decimals toward zero, e.g. 10.237 becomes 10.23.
			rs=rs.multiply(new BigDecimal(0.01)).multiply(new BigDecimal(realValue)).setScale(2, RoundingMode.DOWN);
		}
		return rs!=null?rs.doubleValue():null;
	}

}
