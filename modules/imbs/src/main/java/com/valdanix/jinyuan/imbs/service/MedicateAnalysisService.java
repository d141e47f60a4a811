/*
 * Builds three chart data sets for one water processing unit over a time window: actual versus
 * predicted effluent SS per minute; hourly inlet SS, outlet SS and dosing concentration; and raw
 * dosing concentration against dose proposals. Each public method picks the instruments it needs
 * from the unit's instrument configuration by function type. It then fetches their history through
 * the instrument data Feign client and lays the values onto a time grid from DataGenerateUtils.
 * Hourly series group readings by hour into lists and average them per grid point. Flow readings
 * become concentrations through the concentration data service, using the configuration history
 * deduced for the unit's product line.
 */
package com.valdanix.jinyuan.imbs.service;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.imbs.domain.DosingPredictionRecord;
import com.valdanix.jinyuan.imbs.dto.HistoryConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.dto.response.EffluentQualityDiagramDataResDTO;
import com.valdanix.jinyuan.imbs.dto.response.MedicateContrastResDTO;
import com.valdanix.jinyuan.imbs.dto.response.MedicateWaterQualityAnalysisResDTO;
import com.valdanix.jinyuan.imms.util.DataGenerateUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class MedicateAnalysisService {

	/**
	 * Source of raw instrument history. Every reader here calls getHistoryData with the window
	 * start and end formatted by TimeUtils and a null last argument.
	 */
	@Resource
	private IInstrumentDataFeignClient instrumentDataFeignClient;
	/**
	 * Supplies the dosing prediction records of a processing unit within a time window. Both the
	 * predicted effluent series and the dose proposal series read from it.
	 */
	@Resource
	private DosingPredictionRecordService dosingPredictionRecordService;
    /**
     * Gives the concentration configuration history of a product line. That history is passed with
     * each flow reading when it is turned into a concentration.
     */
    @Resource
    private MedicateConcentrationConfigHistoryService medicateConcentrationConfigHistoryService;
    /**
     * Turns a flow reading and its time into a concentration. A null result makes every caller
     * here drop that reading.
     */
    @Resource
    private MedicateConcentrationDataService medicateConcentrationDataService;

	/**
	 * Returns actual effluent SS next to predicted effluent SS over the same minute grid. The
	 * start is cut to the whole minute first, so grid points can match the minute keys both
	 * readers build.
	 */
	public EffluentQualityDiagramDataResDTO effluentQualityAnalysis(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO,
			LocalDateTime startTime, LocalDateTime endTime) {
		startTime = startTime.withSecond(0);
		EffluentQualityDiagramDataResDTO dto = new EffluentQualityDiagramDataResDTO();
		
		// Minute grid shared by both series. In either list, only grid times that have data get an
		// entry.
		List<LocalDateTime> timeValues = DataGenerateUtils
				.generateTime(startTime, endTime, TimeUnit.MINUTES);

		// The two queries run one after the other, and the time each one takes is logged.
		long time = System.currentTimeMillis();
		dto.setRealDataList(getInstrumentRealData(waterProcessingUnitDetailDTO, timeValues, startTime, endTime));
		log.info("实际数据查询时间:" + (System.currentTimeMillis() - time) + "ms");
		long time1 = System.currentTimeMillis();
		dto.setPredictDataList(getPredictData(waterProcessingUnitDetailDTO, timeValues, startTime, endTime));
		log.info("预测数据查询时间:" + (System.currentTimeMillis() - time1) + "ms");
		return dto;
	}

	/**
	 * Returns hourly inlet SS, outlet SS and dosing concentration for the window.
	 */
	public MedicateWaterQualityAnalysisResDTO medicateWaterQualityAnalysis(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO,
																		   LocalDateTime startTime, LocalDateTime endTime) {
		startTime = startTime.withSecond(0);
		MedicateWaterQualityAnalysisResDTO dto = new MedicateWaterQualityAnalysisResDTO();
		
		// The grid starts at the hour mark, the same cut the hourly readers apply to reading
		// times, so exact-time map lookups can hit.
		List<LocalDateTime> timeValues = DataGenerateUtils.generateTime(startTime.withMinute(0).withSecond(0), endTime,
				TimeUnit.HOURS);
		
		// If several configurations share a function type, the loop keeps the last one of each
		// type. Configurations without a type are skipped.
		InstrumentConfDetailDTO inSSInstrument = null;
		InstrumentConfDetailDTO outSSInstrument = null;
		InstrumentConfDetailDTO medicateFlowIns = null;
		if (!CollectionUtils.isEmpty(waterProcessingUnitDetailDTO.getInstrumentConfList())) {
			for (InstrumentConfDetailDTO instrumentConfDetailDTO : waterProcessingUnitDetailDTO.getInstrumentConfList()) {
				if (instrumentConfDetailDTO.getType() != null) {
					if (instrumentConfDetailDTO.getType().equals(FunctionTypeEnum.IN_SS.getType())) {
						inSSInstrument = instrumentConfDetailDTO;
					}
					if (instrumentConfDetailDTO.getType().equals(FunctionTypeEnum.OUT_SS.getType())) {
						outSSInstrument = instrumentConfDetailDTO;
					}
					if (instrumentConfDetailDTO.getType().equals(FunctionTypeEnum.DOSAGE_LS.getType())) {
						medicateFlowIns = instrumentConfDetailDTO;
					}
				}
			}
		}

		// Each series is empty when its instrument is absent or has no codes. Otherwise it has one
		// entry per grid hour.
		long time = System.currentTimeMillis();
		dto.setInSsDataList(getInSSInstrument(inSSInstrument, timeValues, startTime, endTime));
		log.info("进水数据查询和处理时间:" + (System.currentTimeMillis() - time) + "ms");
		long time1 = System.currentTimeMillis();
		dto.setOutSsDataList(getOutSSInstrument(outSSInstrument, timeValues, startTime, endTime));
		log.info("出水数据查询和处理时间:" + (System.currentTimeMillis() - time1) + "ms");
		long time2 = System.currentTimeMillis();
		dto.setDosageDataList(getMedicateFlowInstrument(waterProcessingUnitDetailDTO, medicateFlowIns, timeValues, startTime, endTime));
		log.info("加药流量计数据查询和处理时间:" + (System.currentTimeMillis() - time2) + "ms");
		return dto;
	}

	/**
	 * Compares measured dosing concentration with the dose proposals of prediction records. Each
	 * raw reading gives its own point, with no hourly grouping, and both lists come back sorted by
	 * time.
	 */
	public MedicateContrastResDTO medicamentContrast(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO,
													 LocalDateTime startTime, LocalDateTime endTime)
	 {
		startTime = startTime.withSecond(0);
		MedicateContrastResDTO dto = new MedicateContrastResDTO();
		List<TimeValueDTO> realDataList = new ArrayList<>();
		List<TimeValueDTO> proposeDataList = new ArrayList<>();
		// The lists are attached before they are filled, so the dto always carries two non-null
		// lists, possibly empty.
		dto.setRealDataList(realDataList);
		dto.setProposeDataList(proposeDataList);

		InstrumentConfDetailDTO medicateFlowIns = null;
		if (!CollectionUtils.isEmpty(waterProcessingUnitDetailDTO.getInstrumentConfList())) {
			for (InstrumentConfDetailDTO instrumentConfDetailDTO : waterProcessingUnitDetailDTO.getInstrumentConfList()) {
				if (instrumentConfDetailDTO.getType() != null) {
					if (instrumentConfDetailDTO.getType().equals(FunctionTypeEnum.DOSAGE_LS.getType())) {
						medicateFlowIns = instrumentConfDetailDTO;
					}
				}
			}
		}
        // This is deduced before the code knows whether a flow instrument exists, so it is fetched
        // on every call.
        List<HistoryConcentrationConfigDTO> histories =
                medicateConcentrationConfigHistoryService.deduceHistoryConfig(waterProcessingUnitDetailDTO.getProductLineId());
		// Only the first instrument code of the dosing flow configuration is queried.
		if (medicateFlowIns != null && !CollectionUtils.isEmpty(medicateFlowIns.getInstrumentCodes())) {
			long time = System.currentTimeMillis();
			RestResultDTO<List<InstrumentDataDTO>> listRestResponse =
                    instrumentDataFeignClient.getHistoryData(medicateFlowIns.getInstrumentCodes().get(0), TimeUtils.format(startTime), TimeUtils.format(endTime), null);
			log.info("实际数据接口查询时间:" + (System.currentTimeMillis() - time) + "ms");
			if (listRestResponse != null && !CollectionUtils.isEmpty(listRestResponse.getData())) {
				listRestResponse.getData().stream().forEach(t -> {
					if (t.getDataTime() != null && t.getDataVal() != null) {
                        // Readings whose concentration comes back null are dropped, so
                        // realDataList can be shorter than the raw history.
                        Double value = medicateConcentrationDataService.calculateInstrumentConcentration(t.getDataVal(),
                                t.getDataTime(), histories);
                        if(value != null) {
                            TimeValueDTO timeValueDTO = new TimeValueDTO();
                            timeValueDTO.setValue(value);
                            timeValueDTO.setTime(t.getDataTime());
                            realDataList.add(timeValueDTO);
                        }
					}
				});
			}
		}

		List<DosingPredictionRecord> dosingPredictionRecords =
                dosingPredictionRecordService.listPredictionRecordByProcessingUnitId(
                waterProcessingUnitDetailDTO.getId(), TimeUtils.format(startTime), TimeUtils.format(endTime));

		if (!CollectionUtils.isEmpty(dosingPredictionRecords)) {
			dosingPredictionRecords.forEach(t -> {
				// Records that lack a time or a proposal are skipped. An unparsable prediction
				// time is logged, and only that record is dropped.
				if (t.getPredictionTime() != null && t.getDoseProposal() != null) {
				    try {
                        TimeValueDTO timeValueDTO = new TimeValueDTO();
                        // The entry is added only after its fields are set, so a parse failure
                        // leaves no entry without a time for the sort by time below.
                        timeValueDTO.setTime(LocalDateTimeUtil.parse(t.getPredictionTime(), DatePattern.NORM_DATETIME_FORMATTER));
                        timeValueDTO.setValue(t.getDoseProposal());
                        proposeDataList.add(timeValueDTO);
                    } catch (Exception e) {
				        log.error(e.getMessage(), e);
                    }
				}
			});
		}


		// Both series are sorted ascending by time, because entries were added in the order the
		// calls returned them.
		if (!CollectionUtils.isEmpty(dto.getRealDataList())) {
			dto.getRealDataList().sort(Comparator.comparing(TimeValueDTO::getTime));
		}
		if (!CollectionUtils.isEmpty(dto.getProposeDataList())) {
			dto.getProposeDataList().sort(Comparator.comparing(TimeValueDTO::getTime));
		}
		return dto;
	}
	
	/**
	 * Hourly inlet SS from the first instrument code only. Readings are grouped by hour, and each
	 * grid hour gets their average, or null if it has none.
	 */
	private List<TimeValueDTO> getInSSInstrument(InstrumentConfDetailDTO inSSInstrument, List<LocalDateTime> timeValues, LocalDateTime startTime, LocalDateTime endTime) {
		List<TimeValueDTO> inSsDataList = new ArrayList<>();
		if (inSSInstrument != null && inSSInstrument.getInstrumentCodes() != null && inSSInstrument.getInstrumentCodes().size() > 0) {
			RestResultDTO<List<InstrumentDataDTO>> listRestResponse = instrumentDataFeignClient.getHistoryData(inSSInstrument.getInstrumentCodes().get(0), TimeUtils.format(startTime), TimeUtils.format(endTime), null);
			Map<LocalDateTime, List<Double>> timeDataList = new HashMap<>();
			if (listRestResponse != null && !CollectionUtils.isEmpty(listRestResponse.getData())) {
				listRestResponse.getData().stream().forEach(t -> {
					if (t.getDataTime() != null && t.getDataVal() != null) {
						// Hour bucket key: a reading at 08:47:12 goes under 08:00:00, which
						// matches the hour grid.
						LocalDateTime timeTmp = t.getDataTime().withMinute(0).withSecond(0);
						List<Double> valList = timeDataList.get(timeTmp);
						// The first reading of an hour creates its list, and later readings of
						// that hour append to it.
						if (CollectionUtils.isEmpty(valList)) {
							valList = new ArrayList<>();
							timeDataList.put(timeTmp, valList);
						}
						valList.add(t.getDataVal());
					}
				});
			}
			List<TimeValueDTO> rs = convertToHourTimeValue(timeDataList, timeValues);
			if (!CollectionUtils.isEmpty(rs)) {
				inSsDataList.addAll(rs);
			}
		}
		return inSsDataList;
	}
	
	/**
	 * Produces one entry per grid time, in grid order, even for hours without readings; those
	 * entries carry a null value. The lookup is by exact LocalDateTime, so bucket keys and grid
	 * times must be cut the same way.
	 */
	private List<TimeValueDTO> convertToHourTimeValue(Map<LocalDateTime, List<Double>> timeDataList, List<LocalDateTime> timeValues) {
		List<TimeValueDTO> timeValueDTOS = new ArrayList<>();
		for (LocalDateTime timeValue : timeValues) {
			TimeValueDTO item = new TimeValueDTO();
			item.setTime(timeValue);
			List<Double> valList = timeDataList.get(timeValue);
			// Example: readings 10.0, 11.0 and 12.5 average to 11.1666…, which the next line
			// rounds to 11.17.
			Double value = !CollectionUtils.isEmpty(valList) ? valList.stream().collect(Collectors.averagingDouble(t -> t)) : null;
			// HALF_DOWN rounds down only on an exact tie. The BigDecimal holds the exact binary
			// value of the double, so a value shown as x.xx5 may not be a tie.
			item.setValue(value != null ? new BigDecimal(value).setScale(2, RoundingMode.HALF_DOWN).doubleValue() : null);
			timeValueDTOS.add(item);
		}
		return timeValueDTOS;
	}
	
	/**
	 * Unlike the inlet reader, this queries every outlet SS code and pools all readings into the
	 * same hour buckets. For example, instrument A gives 4 and 6 in an hour and B gives 8, so that
	 * hour becomes (4 + 6 + 8) / 3 = 6.00.
	 */
	private List<TimeValueDTO> getOutSSInstrument(InstrumentConfDetailDTO outSSInstrument, List<LocalDateTime> timeValues, LocalDateTime startTime, LocalDateTime endTime) {
		List<TimeValueDTO> outSsDataList = new ArrayList<>();
		if (outSSInstrument != null && outSSInstrument.getInstrumentCodes() != null && outSSInstrument.getInstrumentCodes().size() > 0) {
			Map<LocalDateTime, List<Double>> timeDataList = new HashMap<>();
			for (String instrumentCode : outSSInstrument.getInstrumentCodes()) {
				RestResultDTO<List<InstrumentDataDTO>> listRestResponse = instrumentDataFeignClient.getHistoryData(instrumentCode, TimeUtils.format(startTime), TimeUtils.format(endTime), null); 
				if (listRestResponse != null && !CollectionUtils.isEmpty(listRestResponse.getData())) {
					listRestResponse.getData().stream().forEach(t -> {
						if (t.getDataTime() != null && t.getDataVal() != null) {
							LocalDateTime timeTmp = t.getDataTime().withMinute(0).withSecond(0);
							List<Double> valList = timeDataList.get(timeTmp);
							if (CollectionUtils.isEmpty(valList)) {
								valList = new ArrayList<>();
								timeDataList.put(timeTmp, valList);
							}
							valList.add(t.getDataVal());
						}
					});
				}
			}
			List<TimeValueDTO> rs = convertToHourTimeValue(timeDataList, timeValues);
			if (!CollectionUtils.isEmpty(rs)) {
				outSsDataList.addAll(rs);
			}
		}
		return outSsDataList;
	}

	/**
	 * Hourly dosing concentration from the first flow instrument code. Each reading is converted
	 * before it is bucketed, so an hour's value is the average of the converted values.
	 */
	private List<TimeValueDTO> getMedicateFlowInstrument(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO,
                                                         InstrumentConfDetailDTO medicateFlowIns, List<LocalDateTime> timeValues, LocalDateTime startTime, LocalDateTime endTime)
	{
		List<TimeValueDTO> medicateFlowDataList = new ArrayList<>();
        List<HistoryConcentrationConfigDTO> histories =
                medicateConcentrationConfigHistoryService.deduceHistoryConfig(waterProcessingUnitDetailDTO.getProductLineId());
		if (medicateFlowIns != null && !CollectionUtils.isEmpty(medicateFlowIns.getInstrumentCodes())) {
			RestResultDTO<List<InstrumentDataDTO>> listRestResponse =
                    instrumentDataFeignClient.getHistoryData(medicateFlowIns.getInstrumentCodes().get(0),
                    TimeUtils.format(startTime), TimeUtils.format(endTime), null);
			Map<LocalDateTime, List<Double>> timeDataList = new HashMap<>();
			if (listRestResponse != null && !CollectionUtils.isEmpty(listRestResponse.getData())) {
				listRestResponse.getData().stream().forEach(t -> {
					if (t.getDataTime() != null && t.getDataVal() != null) {
						LocalDateTime timeTmp = t.getDataTime().withMinute(0).withSecond(0);
						List<Double> valList = timeDataList.get(timeTmp);
						// The bucket is created before the conversion. An hour whose conversions
						// all return null therefore keeps an empty list and ends up with a null
						// value.
						if (CollectionUtils.isEmpty(valList)) {
							valList = new ArrayList<>();
							timeDataList.put(timeTmp, valList);
						}
                        Double value = medicateConcentrationDataService.calculateInstrumentConcentration(t.getDataVal(),
                                t.getDataTime(), histories);
                        if(value != null) {
                            valList.add(value);
                        }
					}
				});
			}
			List<TimeValueDTO> rs = convertToHourTimeValue(timeDataList, timeValues);
			if (!CollectionUtils.isEmpty(rs)) {
				medicateFlowDataList.addAll(rs);
			}
		}
		return medicateFlowDataList;
	}

	/**
	 * Actual effluent SS per minute across all outlet SS configurations and their non-empty codes.
	 * Readings are first merged per instrument and minute, then averaged across instruments at
	 * each grid minute. Minutes with no reading from any instrument are left out.
	 */
	private List<TimeValueDTO> getInstrumentRealData(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO, List<LocalDateTime> timeValues, LocalDateTime startTime, LocalDateTime endTime) {
		List<InstrumentConfDetailDTO> instrumentConfDetailDTOS = new ArrayList<>();
		if (!CollectionUtils.isEmpty(waterProcessingUnitDetailDTO.getInstrumentConfList())) {
			List<InstrumentConfDetailDTO> tmp = waterProcessingUnitDetailDTO.getInstrumentConfList()
					.stream()
					.filter(t -> t.getType() != null && t.getType().equals(FunctionTypeEnum.OUT_SS.getType()))
					.collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(tmp)) {
				instrumentConfDetailDTOS.addAll(tmp);
			}
		}
		List<TimeValueDTO> realDataList = new ArrayList<>();
		Map<String, List<InstrumentDataDTO>> instrumentCodeDataMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(instrumentConfDetailDTOS)) {

			// If a code appears in more than one configuration, it is fetched again and its map
			// entry overwritten, so each code counts once.
			instrumentConfDetailDTOS.stream().forEach(t -> {
				for (String instrumentCode : t.getInstrumentCodes()) {
					if (!StringUtils.isEmpty(instrumentCode)) {
						long time = System.currentTimeMillis();
						RestResultDTO<List<InstrumentDataDTO>> listRestResponse =
                                instrumentDataFeignClient.getHistoryData(instrumentCode,
                                TimeUtils.format(startTime), TimeUtils.format(endTime), null);
						log.info("实际数据接口查询时间:" + (System.currentTimeMillis() - time) + "ms");
						// An empty data list is still stored; it just gives no minute values.
						if (listRestResponse != null && listRestResponse.getData() != null) {
							instrumentCodeDataMap.put(instrumentCode, listRestResponse.getData());
						}
					}
				}
			});

			// 同一仪表同一分钟内的采样值合并取均值
			Map<String, Map<LocalDateTime, Double>> dataTimeValueArr = new HashMap<>();
			instrumentCodeDataMap.keySet().forEach(t -> {
				dataTimeValueArr.put(t, new ConcurrentHashMap());
				instrumentCodeDataMap.get(t).stream().forEach(p -> {
					// Like the other readers, readings with a null time or value are skipped.
					if (p.getDataTime() == null || p.getDataVal() == null) {
						return;
					}
					// Minute key: 09:15:42 becomes 09:15:00, which matches the minute grid.
					LocalDateTime standardTime = p.getDataTime().withSecond(0);
					Double value = dataTimeValueArr.get(t).get(standardTime);
					// A repeated minute replaces the stored value with half the sum, cut down to
					// two decimals. Readings 4 then 6 give 5.00, and a third reading of 8 then
					// gives (5.00 + 8) / 2 = 6.50.
					if (value == null) {
						value = p.getDataVal();
					} else {
						// 求重复元素的均值
						value = new BigDecimal(value + p.getDataVal()).divide(new BigDecimal(2)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
					}
					dataTimeValueArr.get(t).put(standardTime, value);
				});
			});

			// For each grid minute, the values of every instrument that has one are summed and
			// counted.
			timeValues.forEach(t -> {
				int num = 0;
				Double d = null;
				for (String s : dataTimeValueArr.keySet()) {
					Double t1 = dataTimeValueArr.get(s).get(t);
					if (t1 != null) {
						num++;
						d = d == null ? t1.doubleValue() : d + t1;
					}
				}
				if (num > 0) {
					TimeValueDTO timeValueDTO = new TimeValueDTO();
					timeValueDTO.setTime(t);
					realDataList.add(timeValueDTO);
					// A value from a single instrument passes through unrounded. Several values
					// are averaged and cut down to two decimals: 10.0 and 10.25 give 20.25 / 2 =
					// 10.125, which is stored as 10.12.
					if (num == 1) {
						timeValueDTO.setValue(d);
					} else {
						timeValueDTO.setValue(
								new BigDecimal(d)
										.divide(new BigDecimal(num), 2, RoundingMode.DOWN)
										.setScale(2, BigDecimal.ROUND_DOWN)
										.doubleValue()
						);
					}
				}
			});
		}
		return realDataList;
	}

	/**
	 * Predicted effluent SS, taken from the outlet SS proposal of each record in the window and
	 * placed on the minute grid. Grid minutes that no record covers are left out.
	 */
	private List<TimeValueDTO> getPredictData(WaterProcessingUnitDetailDTO waterProcessingUnitDetailDTO, List<LocalDateTime> timeValues, LocalDateTime startTime, LocalDateTime endTime) {
		List<TimeValueDTO> predictDataList = new ArrayList<>();
		List<DosingPredictionRecord> dosingPredictionRecords =
                dosingPredictionRecordService.listPredictionRecordByProcessingUnitId(
                waterProcessingUnitDetailDTO.getId(), TimeUtils.format(startTime),
                TimeUtils.format(endTime));
		if (!CollectionUtils.isEmpty(dosingPredictionRecords)) {
			// ConcurrentHashMap rejects null keys and values; the null checks below keep them out.
			Map<LocalDateTime, Double> predictDataMap = new ConcurrentHashMap<>();
			dosingPredictionRecords.stream().forEach(t -> {
				try {
					if (t.getOutSsProposal() != null && t.getPredictionTime() != null) {
						// A string that does not match the pattern throws here. The catch below
						// logs it, and only that record is dropped.
						LocalDateTime time = LocalDateTime.parse(t.getPredictionTime(), DatePattern.NORM_DATETIME_FORMATTER);
						// Each proposal fills its own minute and the next: a record at 10:05:30
						// fills 10:05 and 10:06. Where records overlap, the value written last
						// wins.
						LocalDateTime time1 = time.withSecond(0);
						LocalDateTime time2 = time1.plusMinutes(1);
						predictDataMap.put(time1, t.getOutSsProposal());
						predictDataMap.put(time2, t.getOutSsProposal());
					}
				} catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
			});

			timeValues.stream().forEach(t -> {
				Double v = predictDataMap.get(t);
				if (v != null) {
					TimeValueDTO timeValueDTO = new TimeValueDTO();
					timeValueDTO.setTime(t);
					timeValueDTO.setValue(v);
					predictDataList.add(timeValueDTO);
				}
			});
		}
		return predictDataList;
	}
}
