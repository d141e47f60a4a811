/*
 * Pulls monitoring records for a time window from a remote block-chain HTTP service, turns them
 * into per-instrument data objects and pushes factor values to SDS through SdsHelper.
 * dealBlockChainList and dealDtuDataList follow one path: list the registered instruments, fetch
 * raw JSON through getBlockchainData on the proxied self so retries apply, split the records in
 * transferData, then write them with saveSdsFactor. For block-chain data, records flagged as
 * changed also drive a cumulative-flow update, modify-log rows, and asynchronous recalculation and
 * modify notices whose time sections come from the load*Section helpers. queryBlockchainData only
 * fetches and filters records and returns them. Remote calls and their outcomes are recorded
 * through BlockChainLogService.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.domain.BlockChainModifyLog;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.ModifyDataNoticeReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsAcsReceiveDataReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.ReceiveUpChainDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.blockchain.UpChainDataDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.Result;
import com.valdanix.jinyuan.blockchain.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.blockchain.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.LogTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.OperateTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.TimeSectionEnum;
import com.valdanix.jinyuan.blockchain.manager.SdsHelper;
import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;
import com.valdanix.jinyuan.blockchain.service.BlockChainLogService;
import com.valdanix.jinyuan.blockchain.service.BlockChainModifyLogService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.message.DataOutputHandler;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Recover;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;

/**
 * Holds no per-call state in fields: each call builds its own lists and maps, so concurrent runs
 * share only the injected services and constants.
 */
@Service
@Slf4j
public class BlockChainDataServiceImpl implements BlockChainDataService {
    @Resource
    private InstrumentService instrumentService;
    @Resource
    private BlockChainInstrumentService blockChainInstrumentService;
    @Resource
    private CumulativeFlowService cumulativeFlowService;
    @Resource
    private BlockChainLogService blockChainLogService;
    @Resource
    private DataOutputHandler dataOutputHandler;
    @Resource
    private SdsHelper sdsHelper;
    /**
     * Runs the notice sending of dealBlockChainList off the calling thread.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    /**
     * Base address of the block-chain service; getBlockchainData appends a path and the
     * startTime/endTime query to it.
     */
    @Value("${BLOCK_CHAIN_URL_PREFIX}")
    private String blockChainUrlPrefix;
    /**
     * Active Spring profile; saveSdsFactor pushes the full batch only when it equals ENV_PRD.
     */
    @Value("${spring.profiles.active}")
    private String active;
    @Resource
    private BlockChainModifyLogService blockChainModifyLogService;
    /**
     * This bean through its proxy, so that @Retryable applies to the calls made from this class.
     */
    @Resource
    @Lazy
    private BlockChainDataServiceImpl self;

    /**
     * Last minute of the first half hour: minutes 0 to 29 fall in the section starting at :00,
     * minutes 30 to 59 in the one starting at :30.
     */
    private final static Integer BEFORE_HALF_HOUR = 29;
    private static final String DEVICE_TYPE = "WEIGH";
    /**
     * Appended to a factor code to name the point that holds the rounded value; used for SDS
     * writes in update mode and in the factor codes of modify notices.
     */
    private static final String UPD_FACTOR_SUFFIX = "_ROUNDING_OFF";
    /**
     * Keys of the JSON object the block-chain service returns: the record count and the array of
     * records.
     */
    private static final String RECEIVE_FIELD_RECORD_COUNT = "totalCnt";
    private static final String RECEIVE_FIELD_DATA = "data";
    private static final String GET_CHAIN_DATA_URL = "/block/getChainData";
    private static final String GET_DTU_DATA_URL = "/block/getDTUData";
    private static final String ENV_PRD = "prd";

    /**
     * Fetches the window of block-chain records for all registered instruments and applies those
     * flagged as modified. Nothing happens when no instrument is registered or the fetch yields
     * null, which covers no data, a bad response and exhausted retries.
     */
    @Override
    public void dealBlockChainList(String startTime, String endTime) {
        List<UpChainDataDTO> dataValModifyList = new ArrayList<>();
        List<UpChainDataDTO> cumulativeFlowList = new ArrayList<>();
        List<ModifyDataNoticeReq> modifyDataList = new ArrayList<>();

        // Lists every registered instrument regardless of operate type, unlike dealDtuDataList.
        List<BlockChainInstrument> instruments = blockChainInstrumentService.list();
        if (CollUtil.isNotEmpty(instruments)) {
            // Called through self so the @Retryable advice and its recover method apply.
            JSONArray jsonArray = self.getBlockchainData(GET_CHAIN_DATA_URL, startTime, endTime, LogTypeEnum.GET_CHAIN_DATA.getType());
            if (Objects.nonNull(jsonArray)) {
                List<BlockChainModifyLog> modifyValList = new ArrayList<>();
                List<String> codes = instruments.stream().map(BlockChainInstrument::getInstrumentCode).collect(Collectors.toList());
                // Fills dataValModifyList, cumulativeFlowList, modifyDataList and modifyValList;
                // the DTU list is null because ifBlockChainData is true.
                transferData(jsonArray, dataValModifyList, cumulativeFlowList, codes, modifyDataList, null, true, modifyValList);

                //数据库保存累计流量
                if (CollUtil.isNotEmpty(cumulativeFlowList)) {
                    // Any failure here, including from the factor lookup, is logged and does not
                    // stop the monitored-value step below.
                    try {
                        //过滤掉累计流量计仪表数据
                        List<UpChainDataDTO> cumulativeFlowListFilter = new ArrayList<>();
                        Map<String, List<DeviceFactorRelateDTO>> deviceFactorMap = instrumentService.queryInstrumentFactorMap(codes);
                        // Grouping by instrument lets the LJ_LL check run once per instrument; an
                        // instrument with at least one LJ_LL factor drops all its records.
                        // Example: records for A, with default-type factors only, and B, with one
                        // LJ_LL factor, leave only A's records for updBatchFlow.
                        Map<String, List<UpChainDataDTO>> finalCumulativeFlowList = cumulativeFlowList.stream()
                                .collect(Collectors.groupingBy(UpChainDataDTO::getInstrumentCode));
                        finalCumulativeFlowList.forEach((k, v) -> {
                            List<DeviceFactorRelateDTO> deviceFactorRelateDTOS = deviceFactorMap.get(k);
                            long ljllNum = deviceFactorRelateDTOS.stream().filter(t -> (t.getType() != null && t.getType().equals(InstrumentFactorTypeEnum.LJ_LL.getType()))).count();
                            if (ljllNum == 0) {
                                //非累计流量计仪表
                                cumulativeFlowListFilter.addAll(v);
                            }
                        });
                        // endTime must match Constants.DF, or parse throws and the catch skips the
                        // update.
                        cumulativeFlowService.updBatchFlow(cumulativeFlowListFilter, LocalDateTime.parse(endTime, Constants.DF));
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                }

                log.info("开始实时监测值修改");
                //实时监测值站点
                if (CollUtil.isNotEmpty(dataValModifyList)) {
                    log.info("实时监测值修改,数据量为：" + dataValModifyList.size());

                    // Each section map is keyed by formatted start time with the end time as
                    // value, so several records in one half hour, hour or day give one entry.
                    Map<String, Map<String, String>> timeMap = new HashMap<>(16);
                    Map<String, String> updHalfHourSectionMap = new HashMap<>(16);
                    Map<String, String> updHourSectionMap = new HashMap<>(16);
                    Map<String, String> updDaySectionMap = new HashMap<>(16);

                    //dataValModifyList 是仪表纬度
                    log.info("开始保存修约点位到SDS");
                    // Called on this rather than self, so the retry advice is not applied here;
                    // true selects the rounding-off factor codes and fills the three section maps.
                    saveSdsFactor(dataValModifyList, updHalfHourSectionMap, updHourSectionMap, updDaySectionMap, true);
                    log.info("结束保存修约点位到SDS");

                    timeMap.put(TimeSectionEnum.HALF_HOUR.getType(), updHalfHourSectionMap);
                    timeMap.put(TimeSectionEnum.HOUR.getType(), updHourSectionMap);
                    timeMap.put(TimeSectionEnum.DAY.getType(), updDaySectionMap);

                    // The modify log list also holds cumulative-flow entries, but it is saved only
                    // inside this branch, that is when at least one monitored value changed.
                    if (CollUtil.isNotEmpty(modifyValList)) {
                        blockChainModifyLogService.saveBatch(modifyValList);
                    }

                    // Notices go out on the task executor, so this method returns before they are
                    // sent; the window times are set on each notice inside the task, just before
                    // it is sent.
                    executor.execute(() -> {
                        dataOutputHandler.outputReCalculateNotice().send(MessageBuilder.withPayload(timeMap).build());
                        modifyDataList.forEach(i -> {
                            i.setStartTime(startTime);
                            i.setEndTime(endTime);
                            dataOutputHandler.outputModifyDataNotice().send(MessageBuilder.withPayload(i).build());
                        });
                    });
                }
                log.info("结束实时监测值修改");
            }
        }
    }

    /**
     * Fetches DTU data for instruments whose operate type is DTU and writes their raw values to
     * SDS under the plain factor codes, without section maps, modify logs or notices.
     */
    @Override
    public void dealDtuDataList(String startTime, String endTime) {
        List<BlockChainInstrument> instruments = blockChainInstrumentService.list(Wrappers.<BlockChainInstrument>lambdaQuery().eq(BlockChainInstrument::getOperateType, OperateTypeEnum.DTU.getType()));
        if (CollUtil.isNotEmpty(instruments)) {
            List<String> instrumentCodes = instruments.stream().map(BlockChainInstrument::getInstrumentCode).collect(Collectors.toList());
            log.info("获取dtu数据开始");
            JSONArray jsonArray = self.getBlockchainData(GET_DTU_DATA_URL, startTime, endTime, LogTypeEnum.GET_DTU_DATA.getType());
            if (jsonArray != null) {
                log.info("获取dtu数据结束，数据量为：" + jsonArray.size());
            } else {
                // A null result means no data, a failed parse or exhausted retries; nothing is
                // written.
                return;
            }
            if (Objects.nonNull(jsonArray)) {
                List<UpChainDataDTO> dataList = new ArrayList<>();
                log.info("数据转换dtu数据");
                // ifBlockChainData false routes every known record into dataList, plus an extra
                // cumulative-flow record where the instrument has an LJ_LL factor.
                transferData(jsonArray, null, null, instrumentCodes, null, dataList, false, null);
                if (CollUtil.isNotEmpty(dataList)) {
                    log.info("dtu数据，保存点位到SDS");
                    saveSdsFactor(dataList, null, null, null, false);
                }
            }
        }
    }

    /**
     * 查询区块链数据
     *
     * @param startTime
     * @param endTime
     */
    @Override
    public List<ReceiveUpChainDataDTO> queryBlockchainData(String startTime, String endTime) {
        List<ReceiveUpChainDataDTO> dataList = new ArrayList<>();
        // Unlike the deal methods, records are not matched against registered instruments.
        JSONArray jsonArray = self.getBlockchainData(GET_CHAIN_DATA_URL, startTime, endTime, LogTypeEnum.GET_CHAIN_DATA.getType());
        if (Objects.nonNull(jsonArray)) {
            //翻译数据登记
            jsonArray.forEach(i -> {
                // Each element is serialized back to a string and parsed into the DTO, so field
                // mapping follows fastjson's rules for ReceiveUpChainDataDTO.
                ReceiveUpChainDataDTO receive = JSONObject.parseObject(JSON.toJSONString(i), ReceiveUpChainDataDTO.class);
                boolean isAdd = true;
                // A record is dropped when its instantaneous or cumulative flow has an absolute
                // value above 100000000; blank values pass. Example: a cumulative flow of
                // "-250000000" gives 2.5E8 and the record is dropped, while "99999999" is kept.
                try {
                    if (StringUtils.isNotBlank(receive.getInstantaneousFlow()) && Math.abs(Double.parseDouble(receive.getInstantaneousFlow())) > 100000000) {
                        isAdd = false;
                    }
                    if (StringUtils.isNotBlank(receive.getCumulativeFlow()) && Math.abs(Double.parseDouble(receive.getCumulativeFlow())) > 100000000) {
                        isAdd = false;
                    }
                } catch (Exception e) {
                    // A non-numeric value lands here and only that record is dropped; the rest of
                    // the list is still built.
                    log.error(e.getMessage(), e);
                    isAdd = false;
                }

                if (isAdd) {
                    dataList.add(receive);
                }
            });
        }
        // Empty, never null, when nothing was fetched.
        return dataList;
    }

    /**
     * 翻译数据
     *
     * @param array
     * @param dataValModifyList
     * @param cumulativeFlowList
     * @param instrumentCodes
     */
    public void transferData(JSONArray array, List<UpChainDataDTO> dataValModifyList, List<UpChainDataDTO> cumulativeFlowList,
                             List<String> instrumentCodes, List<ModifyDataNoticeReq> modifyDataList,
                             List<UpChainDataDTO> transferDataList, boolean ifBlockChainData, List<BlockChainModifyLog> modifyValList) {
        // Factor relations are fetched only for the given codes, while instrument info is fetched
        // with all three arguments null and used only for the device code.
        Map<String, List<DeviceFactorRelateDTO>> deviceFactorMap = instrumentService.queryInstrumentFactorMap(instrumentCodes);
        Map<String, InstrumentInfoRes> instrumentMap = instrumentService.getInstrumentInfoMap(null, null, null);
        // Instrument codes that already got a modify notice in this call; keeps one notice per
        // instrument even when it has several changed records.
        Set<String> modifySet = new HashSet<>();
        //翻译数据登记
        array.forEach(i -> {
            UpChainDataDTO transferDto = new UpChainDataDTO();
            ReceiveUpChainDataDTO receiveData = JSONObject.parseObject(JSON.toJSONString(i), ReceiveUpChainDataDTO.class);
            BeanUtils.copyProperties(receiveData, transferDto);
            // Records whose instrument code has no factor relations are dropped entirely, in both
            // modes.
            if (deviceFactorMap.containsKey(receiveData.getInstrumentCode())) {
                List<DeviceFactorRelateDTO> deviceFactorRelateDTOS = deviceFactorMap.get(receiveData.getInstrumentCode());
                // Times must match Constants.DF; a malformed one throws out of forEach and aborts
                // the remaining records.
                transferDto.setDataTime(StringUtils.isNotBlank(receiveData.getDataTime()) ? LocalDateTime.parse(receiveData.getDataTime(), Constants.DF) : null);
                transferDto.setUploadTime(StringUtils.isNotBlank(receiveData.getUploadTime()) ? LocalDateTime.parse(receiveData.getUploadTime(), Constants.DF) : null);
                // The instantaneous flow becomes the generic data value that saveSdsFactor writes.
                transferDto.setDataVal(receiveData.getInstantaneousFlow());
                DeviceFactorRelateDTO deviceFactorRelateDTO = null;
                if (!CollectionUtils.isEmpty(deviceFactorRelateDTOS)) {
                    for (DeviceFactorRelateDTO factorRelateDTO : deviceFactorRelateDTOS) {
                        // The first relation whose type is among the default factor types wins; if
                        // none matches, no factor code is set here.
                        if (InstrumentTypeEnum.getDefaultFactorTypes().contains(factorRelateDTO.getType())) {
                            deviceFactorRelateDTO = factorRelateDTO;
                            break;
                        }
                    }
                }
                //一个仪表可能对应多个点位，取第一个默认类型的点位
                if (deviceFactorRelateDTO != null) {
                    transferDto.setFactorCode(deviceFactorRelateDTO.getFactorCode());
                }

                if (ifBlockChainData) {
                    // Status strings are parsed as integers and blank means 0; a non-numeric
                    // status throws out of the loop. Both are compared with CommonJudgeEnum.YES
                    // below.
                    transferDto.setIfChangeData(StringUtils.isNotBlank(receiveData.getIFlowStatus()) ? Integer.parseInt(receiveData.getIFlowStatus()) : 0);
                    transferDto.setIfChangeCumulativeFlow(StringUtils.isNotBlank(receiveData.getCFlowStatus()) ? Integer.parseInt(receiveData.getCFlowStatus()) : 0);
                }
                if (instrumentMap.containsKey(receiveData.getInstrumentCode())) {
                    transferDto.setDeviceCode(instrumentMap.get(receiveData.getInstrumentCode()).getDeviceCode());
                }

                if (ifBlockChainData) {
                    //组装实时监测值修改实体
                    if (transferDto.getIfChangeData().equals(CommonJudgeEnum.YES.getType())) {
                        dataValModifyList.add(transferDto);

                        //重计算参数
                        if (!modifySet.contains(transferDto.getInstrumentCode())) {
                            modifyDataList.add(ModifyDataNoticeReq.builder()
                                    .instrumentCode(transferDto.getInstrumentCode())
                                    .deviceCode(transferDto.getDeviceCode())
                                    .factorCodes(Arrays.asList(transferDto.getFactorCode(), transferDto.getFactorCode() + UPD_FACTOR_SUFFIX))
                                    .build());
                        }
                        modifySet.add(transferDto.getInstrumentCode());

                        //保存修改日志
                        modifyValList.add(BlockChainModifyLog.builder()
                                .msg(String.format("在数据上传时间为%s时，区块链中物联编码为%s,仪表编码为%s,监测时间为%s的数据监测值修约为%s%s",
                                        String.valueOf(transferDto.getUploadTime()), transferDto.getDeviceCode(), transferDto.getInstrumentCode(), transferDto.getDataTime(),
                                        transferDto.getDataVal(), transferDto.getInstrumentUnit()))
                                .type(1)
                                .build());
                        log.info(String.format("在数据上传时间为%s时，区块链中物联编码为%s,仪表编码为%s,监测时间为%s的数据监测值修约为%s%s",
                                String.valueOf(transferDto.getUploadTime()), transferDto.getDeviceCode(), transferDto.getInstrumentCode(), transferDto.getDataTime(),
                                transferDto.getDataVal(), transferDto.getInstrumentUnit()));
                    }

                    //组装累计流量修改实体
                    if (transferDto.getIfChangeCumulativeFlow().equals(CommonJudgeEnum.YES.getType())) {
                        // Cumulative flow is set from the raw record before the object is queued
                        // for updBatchFlow.
                        transferDto.setCumulativeFlow(receiveData.getCumulativeFlow());
                        cumulativeFlowList.add(transferDto);
                        modifyValList.add(BlockChainModifyLog.builder()
                                .msg(String.format("在数据上传时间为%s时，区块链中物联编码为%s,仪表编码为%s,监测时间为%s的累计流量值修约为%s%s",
                                        String.valueOf(transferDto.getUploadTime()), transferDto.getDeviceCode(), transferDto.getInstrumentCode(), transferDto.getDataTime(),
                                        transferDto.getCumulativeFlow(), transferDto.getInstrumentUnit()))
                                .type(2)
                                .build());
                        log.info(String.format("在数据上传时间为%s时，区块链中物联编码为%s,仪表编码为%s,监测时间为%s的累计流量值修约为%s%s",
                                String.valueOf(transferDto.getUploadTime()), transferDto.getDeviceCode(), transferDto.getInstrumentCode(), transferDto.getDataTime(),
                                transferDto.getCumulativeFlow(), transferDto.getInstrumentUnit()));
                    }
                } else {
                    // DTU mode: every known record is forwarded with the instantaneous flow as its
                    // value.
                    transferDataList.add(transferDto);
                    //处理流量计的累计流量
                    if (!StringUtils.isBlank(receiveData.getCumulativeFlow())) {
                        UpChainDataDTO cumulativeFlow = new UpChainDataDTO();
                        // Only an instrument with an LJ_LL factor gets a second record, built from
                        // a fresh copy of the raw record with the cumulative flow as value and the
                        // LJ_LL factor code.
                        DeviceFactorRelateDTO cumulativeFlowFactor = null;
                        if (!CollectionUtils.isEmpty(deviceFactorRelateDTOS)) {
                            for (DeviceFactorRelateDTO factorRelateDTO : deviceFactorRelateDTOS) {
                                if (factorRelateDTO.getType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) {
                                    cumulativeFlowFactor = factorRelateDTO;
                                    break;
                                }
                            }
                        }
                        //存值
                        if (cumulativeFlowFactor != null) {
                            BeanUtils.copyProperties(receiveData, cumulativeFlow);
                            cumulativeFlow.setDataTime(StringUtils.isNotBlank(receiveData.getDataTime()) ? LocalDateTime.parse(receiveData.getDataTime(), Constants.DF) : null);
                            cumulativeFlow.setUploadTime(StringUtils.isNotBlank(receiveData.getUploadTime()) ? LocalDateTime.parse(receiveData.getUploadTime(), Constants.DF) : null);
                            cumulativeFlow.setDataVal(receiveData.getCumulativeFlow());
                            cumulativeFlow.setFactorCode(cumulativeFlowFactor.getFactorCode());
                            if (instrumentMap.containsKey(receiveData.getInstrumentCode())) {
                                cumulativeFlow.setDeviceCode(instrumentMap.get(receiveData.getInstrumentCode()).getDeviceCode());
                            }
                            transferDataList.add(cumulativeFlow);
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求获取区块链数据
     *
     * @param url
     * @param startTime
     * @param endTime
     * @return
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public JSONArray getBlockchainData(String url, String startTime, String endTime, Integer operateType) {
        Map<String, String> headers = new HashMap<>(16);
        String result = null;
        String blockChainUrl = blockChainUrlPrefix + url + "?startTime=" + startTime + "&endTime=" + endTime;
        // Only spaces are encoded, the case of time strings with a space between date and clock;
        // other reserved characters pass unchanged.
        blockChainUrl = blockChainUrl.replaceAll(" ", "%20");
        try {
            log.info("获取数据url为：" + blockChainUrl);
            // Timeout is in milliseconds, so 200 seconds.
            result = HttpRequest.get(blockChainUrl).timeout(200000).addHeaders(headers).execute().body();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // YES is passed for failure entries and NO for the success entry below.
            blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), operateType, String.format("调用url为%s失败，错误信息为：%s", blockChainUrl, e.getMessage()));
            // Rethrown so the retry advice sees the failure; after the last attempt
            // recoverBlockchainData supplies null.
            throw e;
        }
        if (StrUtil.isNotBlank(result)) {
            try {
                // The body must be a JSON object; an array or other value fails the cast and ends
                // in the catch below, returning null with no retry and no log entry.
                JSONObject object = (JSONObject) JSONArray.parse(result);
                if (Objects.nonNull(object) && object.containsKey(RECEIVE_FIELD_RECORD_COUNT)) {
                    int recordCount = Integer.parseInt(object.get(RECEIVE_FIELD_RECORD_COUNT).toString());
                    // Data is returned only when totalCnt is positive and a data key exists; a
                    // zero count is logged as a failure and yields null.
                    if (recordCount > 0 && object.containsKey(RECEIVE_FIELD_DATA)) {
                        blockChainLogService.saveLog(CommonJudgeEnum.NO.getType(), operateType, String.format("调用url为%s成功，获取到%s条数据", blockChainUrl, recordCount));
                        // The data value must be a JSON array, otherwise the cast fails into the
                        // catch.
                        return (JSONArray) object.get(RECEIVE_FIELD_DATA);
                    }
                    blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), operateType, String.format("调用url为%s结果中未获取到条数或条数为0，返回结果为：%s", blockChainUrl, result));
                    return null;
                }
                blockChainLogService.saveLog(CommonJudgeEnum.YES.getType(), operateType, String.format("调用url为%s结果中未获取到条数，返回结果为：%s", blockChainUrl, result));
                return null;
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * After the last failed call of getBlockchainData, the caller gets null, as for a window with no data.
     */
    @Recover
    public JSONArray recoverBlockchainData(Exception e, String url, String startTime, String endTime, Integer operateType) {
        return null;
    }

    /**
     * 保存点位到sds
     *
     * @param dataList
     * @param updHalfHourSectionMap
     * @param updHourSectionMap
     * @param updDaySectionMap
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public void saveSdsFactor(List<UpChainDataDTO> dataList, Map<String, String> updHalfHourSectionMap, Map<String, String> updHourSectionMap, Map<String, String> updDaySectionMap, boolean ifUpd) {
        // Writes one SDS record per item that has both a device code and a factor code; other
        // items are skipped without a log. With ifUpd true the code gets UPD_FACTOR_SUFFIX and
        // each item's time also feeds the three section maps, which must then be non-null.
        StringBuilder stringBuilder = new StringBuilder();
        List<SdsAcsReceiveDataReq> deviceFactorDataList = new ArrayList<>();
        SdsAcsReceiveListReq upsertFactorReq = new SdsAcsReceiveListReq();
        //保存修约数据
        dataList.stream()
            .filter(e -> StringUtils.isNotBlank(e.getDeviceCode()))
            .collect(Collectors.groupingBy(UpChainDataDTO::getDeviceCode))
            .forEach((k, v) -> {
                v.forEach(i -> {
                    // Per-item try: in update mode a null data time throws in loadHalfHourSection
                    // before the record is added, so that item is dropped and logged while the
                    // rest continue.
                    try {
                        if (StringUtils.isNotBlank(i.getFactorCode())) {
                            if (ifUpd) {
                                //加载半小时区间
                                loadHalfHourSection(updHalfHourSectionMap, i);
                                //加载小时区间
                                loadHourSection(updHourSectionMap, i);
                                //加载天区间
                                loadDaySection(updDaySectionMap, i);
                            }

                            deviceFactorDataList.add(SdsAcsReceiveDataReq.builder()
                                    .deviceId(k)
                                    .code(ifUpd ? i.getFactorCode() + UPD_FACTOR_SUFFIX : i.getFactorCode())
                                    .value(StringUtils.isNotBlank(i.getDataVal()) ? i.getDataVal() : null)
                                    .time(Objects.nonNull(i.getDataTime()) ? Timestamp.valueOf(i.getDataTime()).getTime() : null)
                                    .build());
                            // The same fields go into a text summary, stored as the SDS log
                            // message when the push returns no error text.
                            stringBuilder.append(String.format("deviceId:%s,deviceFactorCode:%s,deviceFactorValue:%s,acquisitionDatetime:%s;",
                                    k, ifUpd ? i.getFactorCode() + UPD_FACTOR_SUFFIX : i.getFactorCode(), StringUtils.isNotBlank(i.getDataVal()) ? i.getDataVal() : null, i.getDataTime()));
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                });
            });
        upsertFactorReq.setDeviceFactorDataList(deviceFactorDataList);
        // Stays a success result when the prd branch has nothing to push, so the log then records
        // success.
        Result<?> result = Result.newSuccess();
        // Outside the prd profile only records whose code contains TEST_CODE are pushed, and the
        // push happens even when that filtered list is empty.
        if (active.equals(ENV_PRD)) {
            if (CollUtil.isNotEmpty(deviceFactorDataList)) {
                result = sdsHelper.pushDataToSdsAcsReceiveUrl(upsertFactorReq);
                log.info("推送修约后的数据到sds，结果为：" + result.toString());
            }
        } else {
            SdsAcsReceiveListReq reqTest = new SdsAcsReceiveListReq();
            reqTest.setDeviceFactorDataList(deviceFactorDataList.stream().filter(t -> t.getCode().contains("TEST_CODE")).collect(Collectors.toList()));
            result = sdsHelper.pushDataToSdsAcsReceiveUrl(reqTest);
        }
        // The push result's rc is stored as the log's judge value, and its error text replaces the
        // summary when present.
        boolean flag = blockChainLogService.saveLog(result.getRc(), LogTypeEnum.SDS.getType(),
                StringUtils.isNotBlank(result.getErr()) ? result.getErr() : stringBuilder.toString());
        if (!flag) {
            log.error("save block chain log happened error");
        }
    }

    /**
     * Example: a data time of 10:47:12 gives 10:30:00 to 10:59:59, and 10:05:00 gives 10:00:00 to
     * 10:29:59. Needs a non-null data time.
     */
    private void loadHalfHourSection(Map<String, String> updHalfHourSectionMap, UpChainDataDTO i) {
        //计算半小时区间
        LocalDateTime startTime, endTime;
        if (i.getDataTime().getMinute() <= BEFORE_HALF_HOUR) {
            startTime = i.getDataTime().withMinute(0).withSecond(0);
            endTime = i.getDataTime().withMinute(BEFORE_HALF_HOUR).withSecond(59);
        } else {
            startTime = i.getDataTime().withMinute(30).withSecond(0);
            endTime = i.getDataTime().withMinute(59).withSecond(59);
        }
        updHalfHourSectionMap.put(Constants.DF.format(startTime), Constants.DF.format(endTime));
    }

    /**
     * Example: 10:47:12 maps to 10:00:00 to 10:59:59, so all records in that hour share one key.
     */
    private void loadHourSection(Map<String, String> updHourSectionMap, UpChainDataDTO i) {
        //计算小时区间
        LocalDateTime startTime = i.getDataTime().withMinute(0).withSecond(0);
        LocalDateTime endTime = i.getDataTime().withMinute(59).withSecond(59);
        updHourSectionMap.put(Constants.DF.format(startTime), Constants.DF.format(endTime));
    }

    /**
     * Any time of a day maps to 00:00:00 to 23:59:59 of that day, so records on the same day
     * collapse into one key.
     */
    private void loadDaySection(Map<String, String> updDaySectionMap, UpChainDataDTO i) {
        //计算天区间
        LocalDateTime startTime = i.getDataTime().withHour(0).withMinute(0).withSecond(0);
        LocalDateTime endTime = i.getDataTime().withHour(23).withMinute(59).withSecond(59);
        updDaySectionMap.put(Constants.DF.format(startTime), Constants.DF.format(endTime));
    }
}
