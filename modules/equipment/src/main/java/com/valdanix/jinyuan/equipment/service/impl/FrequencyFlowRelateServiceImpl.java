/*
 * Keeps a table of flow-to-frequency points for each product line and dosage pump, and uses it to
 * work out pump frequencies. Single saves and updates go through checkData, which rejects a
 * repeated flow or frequency and a point whose rank by flow differs from its rank by frequency.
 * Updates write a dosing log row first and change the point only if that save succeeds. Excel
 * import checks the file for repeats, then upserts rows keyed by flow. queryFrequencyByFlow
 * interpolates between neighbouring points, and queryFrequencyThreshold adds the pump's live
 * status to its frequency range.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.enmus.ExcelType;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;
import com.valdanix.jinyuan.equipment.domain.DosingLog;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.FrequencyFlowRelate;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowImportReq;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowPageReq;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.FrequencyFlowExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.FrequencyFlowPageRes;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentTemplateExcelDTO;
import com.valdanix.jinyuan.equipment.enums.DosingOperateEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.mapper.FrequencyFlowRelateMapper;
import com.valdanix.jinyuan.equipment.service.DosingLogService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.FrequencyFlowRelateService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.IterableUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends MyBatis-Plus ServiceImpl, so save(entity), getById, list, page, removeByIds and
 * saveOrUpdateBatch are the inherited CRUD methods on FrequencyFlowRelate.
 */
@Service
public class FrequencyFlowRelateServiceImpl extends ServiceImpl<FrequencyFlowRelateMapper, FrequencyFlowRelate>
		implements FrequencyFlowRelateService {
	
	/**
	 * Read only by queryFrequencyThreshold, which looks up the pump's live frequency and status by
	 * its code.
	 */
	@Resource
	private EquipmentRealStatusService equipmentRealStatusService;
	
	/**
	 * Gets one audit row for each successful call to update.
	 */
	@Resource
	private DosingLogService dosingLogService;
	
	@Override
	public Boolean save(FrequencyFlowSaveReq frequencyFlowSaveReq) {
		
		//检查数据
		checkData(frequencyFlowSaveReq,OperateEnum.ADD);
		FrequencyFlowRelate dto = new FrequencyFlowRelate();
		BeanUtils.copyProperties(frequencyFlowSaveReq, dto);
		// Calls the inherited save(FrequencyFlowRelate), not this method again, because the
		// argument is the entity type.
		return save(dto);
	}
	
	/**
	 * rollbackFor Exception also rolls back on checked exceptions, so the log row and the point
	 * update commit or fail together.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public Boolean update(FrequencyFlowSaveReq frequencyFlowSaveReq,String userName) {		
		//校验
		if(StringUtils.isBlank(frequencyFlowSaveReq.getExecutionReason())) throw new UnifiedException(UnifiedExceptionEnum.REASON_NOT_NULL);
		// The row is loaded before checkData, so an unknown id fails with DATA_EMPTY before any
		// duplicate or ordering check runs.
		FrequencyFlowRelate dto = this.getById(frequencyFlowSaveReq.getId());
		if(Objects.isNull(dto)) throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
		checkData(frequencyFlowSaveReq,OperateEnum.UPDATE);
		// Spring's copyProperties copies null request values too, so any property left null in the
		// request overwrites the stored value.
		BeanUtils.copyProperties(frequencyFlowSaveReq, dto);
		// Nanoseconds are dropped so the logged time has whole-second precision. The pump code is
		// recorded as the execution object.
		boolean log = dosingLogService.save(DosingLog.builder()
				.miningAreaId(frequencyFlowSaveReq.getMiningAreaId())
				.productLineId(frequencyFlowSaveReq.getProductLineId())
				.executionTime(LocalDateTime.now().withNano(0))
				.executionReason(frequencyFlowSaveReq.getExecutionReason())
				.executionObj(frequencyFlowSaveReq.getDosagePumpCode())
				.executionUser(userName)
				.executionOperate(DosingOperateEnum.DOSING_PUMP_FREQUENCY.getType())
				.build()
				);
		// If the log insert reports false, the point is left unchanged and false is returned.
		if(log) {			
			return this.updateById(dto);
		}else {
			return false;
		}
	}
	@Override
	public DataStoreDTO<FrequencyFlowPageRes> frequencyFlowPage(Pageable pageable, FrequencyFlowPageReq frequencyFlowPageReq) {
		// Spring Pageable counts pages from zero and MyBatis-Plus Page counts from one, so page 0
		// of size 10 becomes current page 1.
		Page<FrequencyFlowRelate> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
		QueryWrapper<FrequencyFlowRelate> queryWrapper = new QueryWrapper<>();
		List<FrequencyFlowPageRes> dataList = new ArrayList<>();
		
		queryWrapper.lambda().eq(FrequencyFlowRelate::getDosagePumpCode, frequencyFlowPageReq.getDosagePumpCode());
		queryWrapper.lambda().eq(FrequencyFlowRelate::getProductLineId, frequencyFlowPageReq.getProductLineId());
		
		// Rows come back in ascending flow, the same order used for interpolation.
		queryWrapper.lambda().orderByAsc(FrequencyFlowRelate::getFlow);
		
		// page() fills the records and the total of the same Page object, and both are read below.
		this.page(page, queryWrapper);
		if (CollUtil.isNotEmpty(page.getRecords())) {
			page.getRecords().forEach(i -> {				
				FrequencyFlowPageRes res = new FrequencyFlowPageRes();
				BeanUtils.copyProperties(i, res);
				dataList.add(res);
			});
		}
		
		
		// The total counts matching rows across all pages, not just the rows in dataList.
		return new DataStoreDTO<FrequencyFlowPageRes>(page.getTotal(), dataList);
	}
	@Override
	public Boolean deleteByIds(Set<Long> ids) {
		
		return this.removeByIds(ids);
	}
	@Override
	public void exportTemplate(String productLineId, String dosagePumpCode, String dosagePumpName,
			HttpServletResponse response) {
		// Easypoi multi-sheet export takes one map per sheet, with the keys title (ExportParams),
		// entity (header class) and data (rows).
		List<Map<String,Object>> dataList = new ArrayList<>();
		//导出sheet配置
        Map<String,Object> map =new HashMap<>(16);
        ExportParams exportParams = new ExportParams();
        exportParams.setTitle(dosagePumpName + "流量与频率关系维护数据导入模板");
        exportParams.setSheetName(dosagePumpName + "流量与频率关系维护数据导入模板");
        map.put("title",exportParams);
        map.put("entity", FrequencyFlowExcelVo.class);

        // The data list stays empty, so the sheet holds only the title and the column headers
        // taken from FrequencyFlowExcelVo.
        List<InstrumentTemplateExcelDTO> data = new ArrayList<>();

        map.put("data",data);
        dataList.add(map);
        //生成器生成
        Workbook workbook = ExcelExportUtil.exportExcel(dataList, ExcelType.HSSF);

        try {
            //下载处理
            response.setHeader("Content-Type", "application/vnd.ms-excel");
            // Spaces are removed and the name is URL-encoded as UTF-8, so non-ASCII pump names
            // survive in the header.
            response.setHeader("Content-Disposition",
                    "attachment;filename=" + URLEncoder.encode((dosagePumpName + "流量与频率关系维护数据导入模板").replaceAll(" ", ""), "UTF-8")
                            + ".xls");
            response.setCharacterEncoding("UTF-8");
			workbook.write(response.getOutputStream());
		} catch (IOException e) {
			// Any write failure on the response stream becomes EXCEL_DOWNLOAD_FAIL.
			throw new UnifiedException(UnifiedExceptionEnum.EXCEL_DOWNLOAD_FAIL);
		}
	}
	@Override
	public List<FrequencyFlowExcelVo> queryFrequencyFlowExcelList(String productLineId, String dosagePumpCode, List<Long> ids) {
		List<FrequencyFlowExcelVo> list = new ArrayList<>();

		QueryWrapper<FrequencyFlowRelate> queryWrapper = new QueryWrapper<>();
		
		queryWrapper.lambda().eq(FrequencyFlowRelate::getDosagePumpCode, dosagePumpCode);
		queryWrapper.lambda().eq(FrequencyFlowRelate::getProductLineId, productLineId);
		// With null or empty ids, every row for the line and pump is exported. Otherwise only the
		// listed ids are exported, still scoped to that line and pump.
		if (CollectionUtil.isNotEmpty(ids)) {

			queryWrapper.lambda().in(FrequencyFlowRelate::getId, ids);
		}
		queryWrapper.lambda().orderByAsc(FrequencyFlowRelate::getFlow);
		List<FrequencyFlowRelate> dataList = this.list(queryWrapper);
		if (CollUtil.isNotEmpty(dataList)) {
			dataList.forEach(i -> {
				FrequencyFlowExcelVo vo = new FrequencyFlowExcelVo();
				BeanUtils.copyProperties(i, vo);
				list.add(vo);
			});
		}
		
		return list;
	}
	/**
	 * Runs in one transaction, so the upsert of all rows in the file commits or rolls back as a
	 * unit.
	 */
	@Transactional(rollbackFor = Exception.class)
	@Override
	public void importExcel(FrequencyFlowImportReq req, List<FrequencyFlowExcelVo> list) {
		List<FrequencyFlowRelate> saveOrUpdList = new ArrayList<>();
		
		//检查Excel数据
		this.checkImportData(list);
		
		//查询原来的数据
		Map<Double,FrequencyFlowRelate> dataMap = new HashMap<>(16);
		// Collectors.toMap throws IllegalStateException on a repeated key, so stored rows that
		// share a flow make the import fail here.
		List<FrequencyFlowRelate> dataList = this.list(Wrappers.<FrequencyFlowRelate>lambdaQuery()
				.eq(FrequencyFlowRelate::getProductLineId, req.getProductLineId())
				.eq(FrequencyFlowRelate::getDosagePumpCode, req.getDosagePumpCode()));
		if(CollUtil.isNotEmpty(dataList)) {
			dataMap.putAll(dataList.stream().collect(Collectors.toMap(FrequencyFlowRelate::getFlow, Function.identity())));
		}
		
		list.forEach(i -> {
			if(Objects.isNull(i.getFlow())) {
				throw new UnifiedException(UnifiedExceptionEnum.FLOW_NULL);
			}
			if(Objects.isNull(i.getFrequency())) {
				throw new UnifiedException(UnifiedExceptionEnum.FREQUENCY_NULL);
			}
			FrequencyFlowRelate dto = new FrequencyFlowRelate();
			// Rows are matched on flow as a Double. A stored row with the same flow keeps its id
			// and fields and gets only the new frequency. Otherwise a new row is scoped to the
			// request's area, line and pump. Stored rows whose flow is absent from the file are
			// left as they are.
			if(dataMap.containsKey(i.getFlow())) {
				dto = dataMap.get(i.getFlow());
			}else {				
				dto.setFlow(i.getFlow());
				dto.setMiningAreaId(req.getMiningAreaId());
				dto.setProductLineId(req.getProductLineId());
				dto.setDosagePumpCode(req.getDosagePumpCode());
			}
			dto.setFrequency(i.getFrequency());
			saveOrUpdList.add(dto);
		});
		
		//批量保存
		this.saveOrUpdateBatch(saveOrUpdList);
	}
	
	@Override
	public Integer queryFrequencyByFlow(String productLineId, String dosagePumpCode, Double flow) {
		//根据产线id和加药泵编码查询流量与频率维护表
		List<FrequencyFlowRelate> list = this.list(Wrappers.<FrequencyFlowRelate>lambdaQuery()
				.eq(FrequencyFlowRelate::getProductLineId, productLineId)
				.eq(FrequencyFlowRelate::getDosagePumpCode, dosagePumpCode));
		
		if(CollUtil.isEmpty(list)) {
			throw new UnifiedException(UnifiedExceptionEnum.CONF_NOT_EXIST);
		}
		// comparingDouble unboxes each flow, so every stored row needs a non-null flow here.
		list.sort(Comparator.comparingDouble(FrequencyFlowRelate::getFlow));
		FrequencyFlowRelate preRelate = null;
        FrequencyFlowRelate curRelate = null;
        for (FrequencyFlowRelate relate : list) {
            // curRelate becomes the first point whose flow is at or above the target, and
            // preRelate the last point below it. So whenever both are set, pre.flow < flow <=
            // cur.flow, and the divisor below is positive.
            if (flow <= relate.getFlow()) {
            	curRelate = relate;
                break;
            }
            preRelate = relate;
        }
        // The target exceeds every stored flow, so the largest-flow point's frequency is returned
        // without extrapolating.
        if (curRelate == null) {
            return list.get(list.size() - 1).getFrequency();
        }
        // The target is at or below the smallest flow, so there is no lower neighbour to
        // interpolate from.
        if (preRelate == null) {
            return curRelate.getFrequency();
        }
        // 直线插值计算频率
        return (int) Math.ceil(preRelate.getFrequency() + ((flow - preRelate.getFlow()) * (curRelate.getFrequency() - preRelate.getFrequency())) / (curRelate.getFlow() - preRelate.getFlow()));
	}
	@Override
	public DosagePumpDetailRes queryFrequencyThreshold(String productLineId, String dosagePumpCode) {
		DosagePumpDetailRes dto = new DosagePumpDetailRes();
		//根据产线id和加药泵编码查询流量与频率维护表
		QueryWrapper<FrequencyFlowRelate> queryWrapper = new QueryWrapper<>();

		queryWrapper.lambda().eq(FrequencyFlowRelate::getProductLineId, productLineId);
		queryWrapper.lambda().eq(FrequencyFlowRelate::getDosagePumpCode, dosagePumpCode);
		queryWrapper.lambda().isNotNull(FrequencyFlowRelate::getFrequency);
		List<FrequencyFlowRelate> list = this.list(queryWrapper);
		if (CollUtil.isNotEmpty(list)) {
			List<Integer> frequencyList = list.stream().map(FrequencyFlowRelate::getFrequency)
					.sorted(Comparator.naturalOrder())
					.collect(Collectors.toList());
			dto.setMinFrequency(IterableUtils.first(frequencyList));
			// The list is sorted ascending, so its first element is the minimum and the element at
			// size minus Constants.ONE is the maximum.
			dto.setMaxFrequency(frequencyList.get(frequencyList.size() - Constants.ONE));
		}
		// Status is matched on pump code alone, without the product line.
		EquipmentRealStatus realStatus = equipmentRealStatusService.getOne(
				Wrappers.<EquipmentRealStatus>lambdaQuery()
				.eq(EquipmentRealStatus::getCode, dosagePumpCode));
		if (Objects.nonNull(realStatus)) {
			dto.setFrequency(realStatus.getFrequency());
			dto.setStatus(realStatus.getStatus());
		}
		
		return dto;
	}
	@Override
	public List<List<FrequencyFlowPageRes>> frequencyFlowList(FrequencyFlowPageReq frequencyFlowPageReq) {
		QueryWrapper<FrequencyFlowRelate> queryWrapper = new QueryWrapper<>();
		List<List<FrequencyFlowPageRes>> dataList = new ArrayList<>();
		if (StrUtil.isNotBlank(frequencyFlowPageReq.getDosagePumpCode())) {
			// The comma-separated codes are not trimmed, so "A, B" filters on "A" and " B". A
			// blank code selects every pump on the product line.
			List<String> dosagePumpCodes = Arrays.stream(frequencyFlowPageReq.getDosagePumpCode().split(","))
					.collect(Collectors.toList());
			queryWrapper.lambda().in(FrequencyFlowRelate::getDosagePumpCode, dosagePumpCodes);
		}
		queryWrapper.lambda().eq(FrequencyFlowRelate::getProductLineId, frequencyFlowPageReq.getProductLineId());
		queryWrapper.lambda().orderByAsc(FrequencyFlowRelate::getFlow);
		List<FrequencyFlowRelate> list = this.list(queryWrapper);
		// Starts as an empty map, so when no rows match the result is an empty outer list.
		Map<String, List<FrequencyFlowRelate>> dataMap = Maps.newHashMap();
		if (CollUtil.isNotEmpty(list)) {
			dataMap = list.stream().collect(Collectors.groupingBy(FrequencyFlowRelate::getDosagePumpCode));
		}
		for (Map.Entry<String, List<FrequencyFlowRelate>> entry: dataMap.entrySet()) {
			dataList.add(entry.getValue().stream().map(i -> {
				FrequencyFlowPageRes res = new FrequencyFlowPageRes();
				BeanUtils.copyProperties(i, res);
				return res;
			}).collect(Collectors.toList()));
		}
		
		return dataList;
	}
	
	//校验导入数据
	private void checkImportData(List<FrequencyFlowExcelVo> list) {
		List<Double> flowList = new ArrayList<>();
		List<Integer> frequencyList = new ArrayList<>();
		Set<Double> flowSet = new HashSet<>();
		Set<Integer> frequencySet = new HashSet<>();
		list.forEach(i -> {
			if(Objects.isNull(i.getFlow())) {
				throw new UnifiedException(UnifiedExceptionEnum.FLOW_NULL);
			}
			if(Objects.isNull(i.getFrequency())) {
				throw new UnifiedException(UnifiedExceptionEnum.FREQUENCY_NULL);
			}
			flowList.add(i.getFlow());
			frequencyList.add(i.getFrequency());
			flowSet.add(i.getFlow());
			frequencySet.add(i.getFrequency());
		});
		//判断excel中的数据是否有重复
		if(flowList.size() != flowSet.size()) throw new UnifiedException(UnifiedExceptionEnum.FLOW_REPEAT);
		if(frequencyList.size() != frequencySet.size()) throw new UnifiedException(UnifiedExceptionEnum.FREQUENCY_REPEAT);
		
		
	}
	
	//检查数据
	private void checkData(FrequencyFlowSaveReq frequencyFlowSaveReq,OperateEnum operateEnum) {
		//查询流量和频率关系表，查询流量，频率是否重复
		QueryWrapper<FrequencyFlowRelate> queryWrapper = new QueryWrapper<>();
		queryWrapper.lambda().eq(FrequencyFlowRelate::getProductLineId, frequencyFlowSaveReq.getProductLineId()).eq(FrequencyFlowRelate::getDosagePumpCode, frequencyFlowSaveReq.getDosagePumpCode());
		// For an update, the row being edited is left out, so keeping its own flow or frequency
		// does not count as a repeat.
		if(operateEnum.equals(OperateEnum.UPDATE)) queryWrapper.lambda().ne(FrequencyFlowRelate::getId, frequencyFlowSaveReq.getId());
		List<FrequencyFlowRelate> list = this.list(queryWrapper);
		// With no other points for the line and pump, any flow and frequency are accepted.
		if(CollUtil.isNotEmpty(list)) {
			//校验新增的流量和频率是否存在
			List<Double> flowList = new ArrayList<>();
			List<Integer> frequencyList = new ArrayList<>();
			if(operateEnum.equals(OperateEnum.UPDATE)) {
				flowList.addAll(list.stream().filter(e -> !e.getId().equals(frequencyFlowSaveReq.getId())).map(FrequencyFlowRelate::getFlow).collect(Collectors.toList())) ;
				frequencyList.addAll(list.stream().filter(e -> !e.getId().equals(frequencyFlowSaveReq.getId())).map(FrequencyFlowRelate::getFrequency).collect(Collectors.toList()));
			}else {				
				flowList.addAll(list.stream().map(FrequencyFlowRelate::getFlow).collect(Collectors.toList())) ;
				frequencyList.addAll(list.stream().map(FrequencyFlowRelate::getFrequency).collect(Collectors.toList()));
			}
			if(flowList.contains(frequencyFlowSaveReq.getFlow())) throw new UnifiedException(UnifiedExceptionEnum.FLOW_HAD_EXIST);
			if(frequencyList.contains(frequencyFlowSaveReq.getFrequency())) throw new UnifiedException(UnifiedExceptionEnum.FREQUENCY_HAD_EXIST);
			
			flowList.add(frequencyFlowSaveReq.getFlow());
			frequencyList.add(frequencyFlowSaveReq.getFrequency());
			flowList.sort(Comparator.naturalOrder());
			frequencyList.sort(Comparator.naturalOrder());
			//判断index一致的流量和频率是否正确
			int indexOpt = flowList.indexOf(frequencyFlowSaveReq.getFlow());
			if(!frequencyList.get(indexOpt).equals(frequencyFlowSaveReq.getFrequency())) {
				throw new UnifiedException(UnifiedExceptionEnum.FREQUENCY_FLOW_RELATE_ERROR);
			}
		}
	}
}
