/*
 * Builds the latest reading of each requested instrument for its configured factor, in one of two
 * ways. The first reads the stored real-time table and keeps only rows whose factor is the
 * instrument's default factor. The second narrows the equipment service's instrument list to the
 * requested codes and runs one sdsHelper fetch per device code on the task executor. It joins
 * those results on the calling thread, then turns each value that matches an instrument-type
 * factor relation into an InstrumentDataReal.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.data.domain.InstrumentDataReal;
import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.data.manager.SdsHelper;
import com.valdanix.jinyuan.data.mapper.InstrumentDataRealMapper;
import com.valdanix.jinyuan.data.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.data.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.compress.utils.Lists;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class InstrumentDataRealServiceImpl extends ServiceImpl<InstrumentDataRealMapper, InstrumentDataReal> implements InstrumentDataRealService {

	/**
	 * Runs the per-device fetches of getInstrumentRealWithDefaultFactorBySds.
	 */
	@Resource
	private ThreadPoolTaskExecutor taskExecutor;
	@Resource
	private SdsHelper sdsHelper;
	@Resource
	private DeviceFactorRelateService deviceFactorRelateService;
	@Resource
	private IInstrumentFeignClient iInstrumentFeignClient;
	
	@Override
	public List<InstrumentDataReal> getInstrumentRealWithDefaultFactor(List<String> instrumentCodes) {
		// Empty or null input returns a new empty list without any query.
		if (CollectionUtil.isEmpty(instrumentCodes)) {
			return new ArrayList<>();
		}
		// The HashSet drops duplicate codes before the relation lookup. If an instrument has more
		// than one default relation, the toMap merge keeps the first one returned.
		List<DeviceFactorRelate> deviceFactorRelates = deviceFactorRelateService.queryDefaultByEquipmentCodes(new HashSet<>(instrumentCodes));
		Map<String, DeviceFactorRelate> deviceFactorRelateMap = new HashMap<>();
		/**仪表默认因子*/
		if(!CollectionUtil.isEmpty(deviceFactorRelates)) {
			deviceFactorRelateMap.putAll(deviceFactorRelates.stream().collect(Collectors.toMap(DeviceFactorRelate::getEquipmentCode,t -> t,(t1,t2) -> t1)));
		}
		// Loads every stored row for the requested codes. The loop keeps a row only when its
		// factor code equals the instrument's default factor code, so rows of instruments without
		// a default relation, and rows with a null factor code, are dropped. For example,
		// instrument A with default factor F and rows for F and G yields only the F row.
		List<InstrumentDataReal> realList = this.list(Wrappers.<InstrumentDataReal>lambdaQuery().in(InstrumentDataReal::getCode,instrumentCodes));
		List<InstrumentDataReal> realListFilter = new ArrayList<>();
		/**仪表最新数据，关联默认因子*/
		if(CollectionUtil.isNotEmpty(realList)) {
			realList.stream().forEach(t -> {
				DeviceFactorRelate deviceFactorRelate = deviceFactorRelateMap.get(t.getCode());
				if(deviceFactorRelate != null && t.getCode().equals(deviceFactorRelate.getEquipmentCode()) && t.getFactorCode() != null && t.getFactorCode().equals(deviceFactorRelate.getFactorCode())) {
					realListFilter.add(t);
				}
			});
		}
		return realListFilter;
	}

	@Override
	public List<InstrumentDataReal> getInstrumentRealWithDefaultFactorBySds(ArrayList<String> instrumentCodes) throws ExecutionException, InterruptedException, TimeoutException {
		List<InstrumentDataReal> realDatas = Lists.newArrayList();;
		if (CollUtil.isNotEmpty(instrumentCodes)){
			// Fetches the full instrument list with no filters, then keeps only the instruments
			// whose code was requested.
			List<InstrumentInfoRes> instrumentInfos = iInstrumentFeignClient.queryInstrumentList(null,null,null).getData();
			if (CollUtil.isNotEmpty(instrumentInfos)){
				instrumentInfos = instrumentInfos.stream().filter(e -> instrumentCodes.contains(e.getCode())).collect(Collectors.toList());
			}
			if (CollUtil.isNotEmpty(instrumentInfos)){
			Map<String, List<FactorDataDTO>> deviceFactorMap = new HashMap<>(16);
			List<Future<Map<String, List<FactorDataDTO>>>> futures = new ArrayList<>();
			// Device codes follow instrument order. Two instruments on one device produce two
			// tasks for it, and in the merge the later result overwrites the earlier.
			List<String> deviceCodes = instrumentInfos.stream().map(e -> e.getDeviceCode()).collect(Collectors.toList());
			// The relations are looked up below by instrument code, not by device code.
			Map<String, List<DeviceFactorRelate>> factorMap = deviceFactorRelateService.getDataMapByBusinessType(DeviceTypeEnum.INSTRUMENT.getType());

			// One task per device code; every task fills its own map and returns it, and the
			// results are merged into the shared map on this thread only.
			deviceCodes.forEach(i -> {
				Future<Map<String, List<FactorDataDTO>>> future = taskExecutor.submit(() -> {
					Map<String, List<FactorDataDTO>> taskResult = new HashMap<>(2);
					List<FactorDataDTO> factorDataList = sdsHelper.getRealData(i);
					if (CollUtil.isNotEmpty(factorDataList)) {
						taskResult.put(i, factorDataList);
					}
					return taskResult;
				});
				futures.add(future);
			});

			for (Future<Map<String, List<FactorDataDTO>>> future : futures) {
				// Futures are awaited one after another in submission order, each for up to 10
				// seconds, so the total wait grows with the device count. A timeout or a failed
				// task leaves the method through TimeoutException or ExecutionException, and
				// nothing is returned.
				if (future.get(10, TimeUnit.SECONDS) != null) {
					if (CollUtil.isNotEmpty(future.get())) {
						deviceFactorMap.putAll(future.get());
					}
				}
			}

			instrumentInfos.forEach(i -> {
				try {
					// An instrument yields rows only if it has relations and its device returned
					// data. Each relation adds at most one row, taken from the first data item
					// whose code equals the relation's factor code, and only if that item has a
					// time.
					if (factorMap.containsKey(i.getCode()) && deviceFactorMap.containsKey(i.getDeviceCode())) {
						List<DeviceFactorRelate> relate = factorMap.get(i.getCode());
						if (!CollUtil.isEmpty(relate)) {
							relate.forEach(t -> {
								List<FactorDataDTO> factorDataList = deviceFactorMap.get(i.getDeviceCode()).stream().filter(e -> e.getCode().equals(t.getFactorCode())).collect(Collectors.toList());
								if (CollUtil.isNotEmpty(factorDataList)) {
									FactorDataDTO factorDataDTO = IterableUtils.first(factorDataList);
									if (factorDataDTO.getTime() != null) {
										InstrumentDataReal dataReal = new InstrumentDataReal();
										dataReal.setCode(i.getCode());
										// The time is epoch milliseconds, converted in the JVM's
										// default zone. The value is parsed from text, so a
										// non-numeric value throws and is logged below. That skips
										// the instrument's remaining relations but keeps rows
										// already added.
										dataReal.setDataTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(factorDataDTO.getTime()), ZoneId.systemDefault()));
										dataReal.setDataVal(Double.parseDouble(factorDataDTO.getValue()));
										dataReal.setFactorCode(factorDataDTO.getCode());
										realDatas.add(dataReal);
									}
								}
							});
						}
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			});

		}
		}
		return realDatas;
	}
}
