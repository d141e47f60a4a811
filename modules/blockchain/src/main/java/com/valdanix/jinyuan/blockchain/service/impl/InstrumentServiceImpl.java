/*
 * Gathers instrument metadata and factor bindings from the equipment clients and turns historical
 * factor readings into records to push on chain. The lookup helpers wrap remote calls and fall
 * back to an empty map or list when the call fails or returns no data. queryUpChainPushData
 * resolves the factors bound to the given instruments and fetches each device's history in
 * parallel on the task executor. It then fills the caller's cumulativeFlowMap through the
 * cumulative flow service and has assemblyData build the push records. Only the last record of
 * each instrument keeps its cumulative flow.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.UpChainPushDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.blockchain.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.blockchain.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.SdsDataService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFactorClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class InstrumentServiceImpl implements InstrumentService {

	@Resource
	private IInstrumentFeignClient instrumentFeignClient;

	@Resource
	private IEquipmentFactorClient equipmentFactorClient;

	/**
	 * Container-injected reference to this service; queryUpChainPushData calls
	 * getInstrumentInfoMap through it.
	 */
	@Resource
	private InstrumentService instrumentService;

	@Resource
	private CumulativeFlowService cumulativeFlowService;

	@Resource
	private BlockChainInstrumentService blockChainInstrumentService;

	@Resource
	private ThreadPoolTaskExecutor taskExecutor;

	@Resource
	private SdsDataService sdsDataService;

	@Override
	public Map<String, InstrumentInfoRes> getInstrumentInfoMap(String code, Integer type, String name) {
		Map<String, InstrumentInfoRes> dataMap = new HashMap<>(16);
		RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(code, type, name);
		if (res.getResult().equals(0) && CollUtil.isNotEmpty(res.getData())) {
			// When two entries share an instrument code, the first one is kept.
			dataMap.putAll(res.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity(), (e1, e2) -> e1)));
		}
		return dataMap;
	}

	@Override
	public Map<String, List<DeviceFactorRelateDTO>> queryInstrumentFactorMap(List<String> instrumentCodes) {
		Map<String, List<DeviceFactorRelateDTO>> dataMap = new HashMap<>(16);
		RestResultDTO<List<DeviceFactorRelateDTO>> res = equipmentFactorClient.queryDeviceFactorList(DeviceTypeEnum.INSTRUMENT.getType(),
				instrumentCodes);
		if (res.getResult().equals(0) && CollUtil.isNotEmpty(res.getData())) {
			// Bindings are grouped by equipment code, and the collector's new map is returned;
			// dataMap is only the empty fallback.
			return res.getData().stream().collect(Collectors.groupingBy(DeviceFactorRelateDTO::getEquipmentCode));
		}
		return dataMap;
	}

	@Override
	public List<InstrumentResetDTO> getInstrumentReset(String code, LocalDateTime startTime, LocalDateTime endTime) {
		List<InstrumentResetDTO> dtos = new ArrayList<>();
		// Both times are formatted with Constants.DF before the remote call.
		RestResultDTO<List<InstrumentResetDTO>> res = instrumentFeignClient.getByCodeAndTime(code, Constants.DF.format(startTime), Constants.DF.format(endTime));
		if (res.getResult().equals(0) && CollUtil.isNotEmpty(res.getData())) {
			return res.getData();
		}
		return dtos;
	}

	@Override
	public Map<String, InstrumentInfoRes> queryInstrumentCodeMap(List<String> instrumentCodes) {
		Map<String, InstrumentInfoRes> dataMap = new HashMap<>(16);
		Map<String, List<DeviceFactorRelateDTO>> factorMap = queryInstrumentFactorMap(instrumentCodes);
		Map<String, InstrumentInfoRes> instrumentMap = getInstrumentInfoMap(null, null, null);
		// Maps each factor code to its instrument. An instrument is included only if it has
		// bindings and appears in the full instrument list. If two instruments share a factor
		// code, the one visited later wins.
		factorMap.forEach((k, v) ->
				v.forEach(p -> {
					if (instrumentMap.containsKey(k)) {
						dataMap.put(p.getFactorCode(), instrumentMap.get(k));
					}
				}));
		return dataMap;
	}

	@Override
	public List<UpChainPushDTO> queryUpChainPushData(String startTime, String endTime, Long uploadTime, Map<String, String> cumulativeFlowMap, List<BlockChainInstrument> instruments) {
		List<UpChainPushDTO> pushDataList = new ArrayList<>();
		if (CollUtil.isNotEmpty(instruments)) {
			List<String> codes = instruments.stream()
					.map(BlockChainInstrument::getInstrumentCode)
					.collect(Collectors.toList());
			// When the input repeats an instrument code, the last entry is kept.
			Map<String, BlockChainInstrument> blockChainInstrumentMap = instruments.stream().collect(Collectors.toMap(BlockChainInstrument::getInstrumentCode, Function.identity(), (e1, e2) -> e2));
			RestResultDTO<List<DeviceFactorRelateDTO>> deviceFactorRes = equipmentFactorClient.queryDeviceFactorList(DeviceTypeEnum.INSTRUMENT.getType(), codes);
			if (deviceFactorRes.getResult().equals(0) && CollUtil.isNotEmpty(deviceFactorRes.getData())) {
				RestResultDTO<List<InstrumentInfoRes>> restResponse = instrumentFeignClient.queryInstrumentList(null, null, null);
				// The method goes on only when the full-list call's result equals
				// CommonJudgeEnum.NO's type and data is present; otherwise it returns an empty
				// list.
				if (restResponse.getResult().equals(CommonJudgeEnum.NO.getType()) && CollUtil.isNotEmpty(restResponse.getData())) {
					Map<String, InstrumentInfoRes> instrumentMap = instrumentService.getInstrumentInfoMap(null, null, null);
					// Groups the requested instruments by the device they sit on. Instruments with
					// no device code are dropped.
					Map<String, List<InstrumentInfoRes>> deviceCodeMap = restResponse.getData().stream()
							.filter(e -> Objects.nonNull(e.getDeviceCode()) && codes.contains(e.getCode()))
							.collect(Collectors.groupingBy(InstrumentInfoRes::getDeviceCode));
					// Builds a nested lookup from instrument code to factor code to binding. A
					// factor repeated for one instrument keeps its first binding.
					Map<String, Map<String, DeviceFactorRelateDTO>> equipmentFactorMap = deviceFactorRes.getData()
							.stream()
							.collect(Collectors.groupingBy(DeviceFactorRelateDTO::getEquipmentCode,
									Collectors.toMap(DeviceFactorRelateDTO::getFactorCode, t -> t, (t1, t2) -> t1)));
					Map<String, List<FactorDataDTO>> factorDataListMap = new HashMap<>();
					Map<String, Future<List<FactorDataDTO>>> futuresMap = new HashMap<>();
					// Submits one task per device to fetch history for every factor bound to any
					// of that device's instruments. A device with no such factors gets no task and
					// therefore no data.
					deviceCodeMap.forEach((k, v) -> {
						List<String> instrumentCodes = v.stream().map(InstrumentInfoRes::getCode).collect(Collectors.toList());
						List<String> factorCodes = deviceFactorRes.getData().stream().filter(e -> instrumentCodes.contains(e.getEquipmentCode())).map(DeviceFactorRelateDTO::getFactorCode).collect(Collectors.toList());
						if (CollUtil.isNotEmpty(factorCodes)) {
							Future<List<FactorDataDTO>> future = taskExecutor.submit(() -> sdsDataService.getHisDataByDeviceCode(k, factorCodes, startTime, endTime, null));
							futuresMap.put(k, future);
						}
					});

					// Each future is awaited for at most 30 seconds. A timeout or failure is only
					// logged, and that device is left out of factorDataListMap, so it produces no
					// push records.
					for (String deviceCode : futuresMap.keySet()) {
						try {
							Future<List<FactorDataDTO>> future = futuresMap.get(deviceCode);
							factorDataListMap.put(deviceCode, future.get(30, TimeUnit.SECONDS));
						} catch (Exception e) {
							log.error(e.getMessage());
						}
					}

					// This mutates the caller's map: existing entries with matching instrument
					// codes are overwritten, and the results stay visible to the caller
					// afterwards.
					cumulativeFlowMap.putAll(cumulativeFlowService.queryCumulativeFlowMap(factorDataListMap, equipmentFactorMap, instrumentMap, endTime));
					// 装载数据
					assemblyData(factorDataListMap, equipmentFactorMap, cumulativeFlowMap, instrumentMap, blockChainInstrumentMap, pushDataList, uploadTime);
					return pushDataList;
				}
			}
		}
		// Any failed or empty step ends here with a fresh empty list.
		return new ArrayList<>();
	}


	/**
	 * 装载数据
	 */
	public void assemblyData(Map<String, List<FactorDataDTO>> factorDataListMap,
							 Map<String, Map<String, DeviceFactorRelateDTO>> equipmentFactorMap,
							 Map<String, String> cumulativeFlowMap,
							 Map<String, InstrumentInfoRes> instrumentMap,
							 Map<String, BlockChainInstrument> blockChainInstrumentMap,
							 List<UpChainPushDTO> pushDataList,
							 Long uploadTime) {
		// For each device, readings are grouped by factor code and sorted by time. Each reading
		// adds one record for every instrument of that device whose binding for the factor has a
		// default factor type. A reading matched by two instruments therefore yields two records.
		factorDataListMap.forEach((deviceCode, v) -> {
			// 该设备下的仪表
			List<InstrumentInfoRes> instruments = instrumentMap.values().stream().filter(t -> t.getDeviceCode() != null && t.getDeviceCode().equals(deviceCode)).collect(Collectors.toList());
			v.stream().collect(Collectors.groupingBy(FactorDataDTO::getCode)).forEach((factorCode, factorDataList) -> {
				factorDataList.sort(Comparator.comparing(FactorDataDTO::getTime));
				factorDataList.stream().forEach(f -> {
					// flowSum resets for each reading but is declared outside the instrument loop.
					// A value set for one instrument is still held when later instruments of the
					// same reading are handled.
					String flowSum = null;
					for (InstrumentInfoRes instrument : instruments) {
						String instrumentCode = instrument.getCode();
						Map<String, DeviceFactorRelateDTO> deviceFactorRelateDTOMap = equipmentFactorMap.get(instrumentCode);
						if (deviceFactorRelateDTOMap != null) {
							DeviceFactorRelateDTO deviceFactorRelateDTO = deviceFactorRelateDTOMap.get(factorCode);
							if (deviceFactorRelateDTO != null) {

								// 累计流量赋值
								if (deviceFactorRelateDTO.getType().equals(InstrumentTypeEnum.LL.getType()) && cumulativeFlowMap.containsKey(instrumentCode)) {
									flowSum = cumulativeFlowMap.get(instrumentCode);
								}

								if (InstrumentTypeEnum.getDefaultFactorTypes().contains(deviceFactorRelateDTO.getType())) {
									// functionType comes from the requested instrument's chain
									// record, looked up by instrument code.
									BlockChainInstrument blockChainInstrument = blockChainInstrumentMap.get(instrumentCode);
									pushDataList.add(
											UpChainPushDTO.builder()
													.instrumentCode(instrumentCode)
													.instrumentUnit(instrument.getInstrumentUnit())
													.miningCode(instrument.getMiningAreaCode())
													.productLineCode(instrument.getProductLineCode())
													.instrumentType(instrument.getType())
													.functionType(blockChainInstrument.getType())
													.CFlowStatus("0")
													.IFlowStatus("0")
													.InstantaneousFlow(f.getValue())
													.dataTime(f.getTime())
													.uploadTime(uploadTime)
													.build()
									);
									// The cumulative flow is set on the record just added, with a
									// null flowSum turned into an empty string.
									pushDataList.get(pushDataList.size() - 1).setCumulativeFlow(Objects.isNull(flowSum) ? "" : flowSum);
								}
							}
						}
					}
				});
			});
		});

		if (!CollectionUtil.isEmpty(pushDataList)) {
			// Within each instrument's records, every record except the last in list order has its
			// cumulative flow cleared. With three records r1, r2 and r3, r1 and r2 get "" and r3
			// keeps its value.
			pushDataList.stream().collect(Collectors.groupingBy(UpChainPushDTO::getInstrumentCode)).forEach((k, v) -> {

				int i = 1;
				int max = v.size();
				for (UpChainPushDTO upChainPushDTO : v) {
					if (i < max) {
						upChainPushDTO.setCumulativeFlow("");
						i++;
					} else {
						log.info("最后一条数据为：" + upChainPushDTO.toString());
					}
				}
				log.info("仪表" + k + "处理完毕！");
			});
		}
	}
}
