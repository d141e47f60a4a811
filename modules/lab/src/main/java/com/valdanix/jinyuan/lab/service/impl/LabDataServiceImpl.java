/*
 * Copies data from a LIMS HTTP API into local tables: sampling points, their analysis projects,
 * and plan results turned into assay results and per-index results. Every remote read goes through
 * queryData, which sends a GET and unwraps a JSON object holding "total" and "rows". Sampling
 * points must be synced before analysis projects, because the project sync loops over the stored
 * points. dealData can only match plan entries once points, projects and bindings exist locally.
 * Points and projects each upsert the returned rows and delete local rows absent from a non-empty
 * response, and are fetched remotely only under the prd profile.
 */
package com.valdanix.jinyuan.lab.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.lab.domain.AssayIndexResult;
import com.valdanix.jinyuan.lab.domain.AssayResult;
import com.valdanix.jinyuan.lab.domain.LabAnalysisProject;
import com.valdanix.jinyuan.lab.domain.LabProjectBinding;
import com.valdanix.jinyuan.lab.domain.LabSamplePoint;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;
import com.valdanix.jinyuan.lab.dto.response.AnalysisProjectDTO;
import com.valdanix.jinyuan.lab.dto.response.LabAbutmentDataVo;
import com.valdanix.jinyuan.lab.dto.response.PlanAnalysisProjectInfoVo;
import com.valdanix.jinyuan.lab.dto.response.PlanSamplePointInfoVo;
import com.valdanix.jinyuan.lab.dto.response.SamplePointDTO;
import com.valdanix.jinyuan.lab.enums.AssayResultAuditStateEnum;
import com.valdanix.jinyuan.lab.enums.DataSourceEnum;
import com.valdanix.jinyuan.lab.service.AssayIndexResultService;
import com.valdanix.jinyuan.lab.service.AssayResultService;
import com.valdanix.jinyuan.lab.service.LabAnalysisProjectService;
import com.valdanix.jinyuan.lab.service.LabDataService;
import com.valdanix.jinyuan.lab.service.LabProjectBindingService;
import com.valdanix.jinyuan.lab.service.LabSamplePointService;
import com.valdanix.jinyuan.lab.service.SamplingPointService;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 实验室数据同步
 */
@Slf4j
@Service
public class LabDataServiceImpl implements LabDataService {

    /**
     * Holds the locally configured sampling points; in dealData a non-empty result is the
     * condition for building the LIMS sample point lookup.
     */
    @Resource
    private SamplingPointService samplingPointService;
    @Resource
    private AssayResultService assayResultService;
    @Resource
    private AssayIndexResultService assayIndexResultService;
    @Resource
    private LabSamplePointService labSamplePointService;
    @Resource
    private LabAnalysisProjectService labAnalysisProjectService;

    @Resource
    private LabProjectBindingService labProjectBindingService;


    /**
     * Active Spring profile; compared case-insensitively with PROFILE_PRD to decide whether the
     * point and project syncs call the LIMS at all.
     */
    @Value("${spring.profiles.active}")
    private String env;

    /** 实验室(LIMS)服务地址 */
    @Value("${lab.lims-url:http://lab.example:8050}")
    private String limsUrl;

    /**
     * Relative API paths, appended to limsUrl to build each request URL.
     */
    private static final String URL;
    private static final String SAMPLE_POINT_URL;
    private static final String ANALYSIS_PROJECT_URL;
    /**
     * Keys of the response envelope read by queryData: "total" is the record count and "rows" is
     * the array of records.
     */
    private static final String DATA_TOTAL = "total";
    private static final String DATA_ROW = "rows";
    private static final String PROFILE_PRD = "prd";

    /**
     * Parses plan release times, which must be in the form yyyy-MM-dd HH:mm:ss.
     */
    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static {
        URL = "/prod-api/wql/plan/selectPlanList";
        SAMPLE_POINT_URL = "/prod-api/wql/samplePoint/selectSamplePointList";
        ANALYSIS_PROJECT_URL = "/prod-api/wql/analysisProject/selectAnalysisProjectList";
    }


    /**
     * Runs in one transaction, so an exception that escapes dealData rolls back the assay results
     * already saved; errors caught per plan inside dealData do not trigger rollback.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void pullLabData(LocalDate startDate, LocalDate endDate) {
        long startTime = System.currentTimeMillis();
        log.info("开始拉取实验室计划查询数据");
        Map<String, String> headers = new HashMap<>(16);
        // Only page 1 is requested, with at most 100 plans, filtered by release date between
        // startDate and endDate.
        String queryUrl = limsUrl + URL + "?beginReleaseTime=" + startDate.toString() + "&endReleaseTime=" + endDate.toString() + "&pageNum=1&pageSize=100";
        // 从第三方获取数据
        JSONArray result = queryData(queryUrl, headers);
        // 处理拉取到的数据
        if (Objects.nonNull(result)){
            // A null result means an empty, failed or zero-total response, so nothing is written.
            dealData(result);
        }
        log.info("结束拉取实验室计划查询数据,耗时：{}", System.currentTimeMillis() - startTime);
    }

    /**
     * Syncs sampling points, then analysis projects for every stored point, and returns true
     * unless an exception escapes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updSamplePointData(LocalDate startDate, LocalDate endDate) {
        long startTime = System.currentTimeMillis();
        // Outside prd no request is sent and the local point table is left as it is, but the
        // project step below still runs.
        if (env.equalsIgnoreCase(PROFILE_PRD)){
            log.info("开始同步实验室采样点数据");
            Map<String, String> headers = new HashMap<>(16);
            String queryUrl = limsUrl + SAMPLE_POINT_URL;
            // 从第三方获取数据
            JSONArray result = queryData(queryUrl, headers);
            // 处理拉取到的数据
            if (Objects.nonNull(result)){
                updSamplePointData(result);
            }
        }
        log.info("结束同步实验室采样点数据，耗时{}", System.currentTimeMillis() - startTime);

        startTime = System.currentTimeMillis();
        log.info("开始同步实验室项目数据");
        // Reads the points after the upsert above, so newly inserted points also get their
        // projects synced.
        List<LabSamplePoint> labSamplePoints = labSamplePointService.list();
        // The set removes repeated sample point ids, so each LIMS point is requested once. Because
        // this is a direct call rather than a call through the Spring proxy, each project sync
        // runs inside this method's transaction.
        labSamplePoints.stream()
                .map(LabSamplePoint::getSamplePointId)
                .collect(Collectors.toSet())
                .forEach(this::updAnalysisProjectData);
        log.info("结束同步实验室项目数据，耗时{}", System.currentTimeMillis() - startTime);

        return true;
    }

    /**
     * Returns the batch save result when rows were fetched; otherwise, or outside prd, it returns
     * true without changes.
     */
    @Override
    public boolean updAnalysisProjectData(Integer samplePointId) {
        long startTime = System.currentTimeMillis();
        if (env.equalsIgnoreCase(PROFILE_PRD)){
            log.info("开始同步实验室分析项目数据");
            Map<String, String> headers = new HashMap<>(16);
            // Requests the first page of up to 1000 projects for one LIMS sample point.
            String queryUrl = limsUrl + ANALYSIS_PROJECT_URL + "?samplePointId=" + samplePointId +"&pageNum=1&pageSize=1000";
            // 从第三方获取数据
            JSONArray result = queryData(queryUrl, headers);
            // 处理拉取到的数据
            if (Objects.nonNull(result)){
                return updAnalysisProjectData(result, samplePointId);
            }
        }
        log.info("结束同步实验室分析项目数据，耗时{}", System.currentTimeMillis() - startTime);
        return true;
    }

    /**
     * Reconciles one point's projects with the response by remote analysisProjectId. For example,
     * local ids {1,2,3} and response ids {2,3,4} delete 1, update 2 and 3, and insert 4.
     */
    private boolean updAnalysisProjectData(JSONArray jsonArray, Integer samplePointId) {
        List<LabAnalysisProject> saveOrUpdList = new ArrayList<>();
        Map<Integer, LabAnalysisProject> dataMap = new HashMap<>(16);
        List<LabAnalysisProject> analysisProjects = labAnalysisProjectService.list(
                new LambdaQueryWrapper<LabAnalysisProject>()
                        .eq(LabAnalysisProject::getSamplePointId, samplePointId)
        );
        if(CollUtil.isNotEmpty(analysisProjects)){
            // toMap has no merge function, so two stored rows with the same analysisProjectId
            // under this point throw here, outside the per-row catch.
            dataMap.putAll(analysisProjects.stream().collect(Collectors.toMap(LabAnalysisProject::getAnalysisProjectId, Function.identity())));
        }
        Set<Integer> projects = new HashSet<>();
        LocalDateTime now = LocalDateTime.now();
        for (Object json : jsonArray) {
            try {
                // Each row is converted to the DTO through a JSON string round trip. A row that
                // fails here or in the date parse below is logged and skipped, and its id is not
                // recorded.
                AnalysisProjectDTO vo = JSONObject.parseObject(JSON.toJSONString(json), AnalysisProjectDTO.class);
                LabAnalysisProject project = new LabAnalysisProject();
                // Reusing the stored entity keeps its primary key, so saveOrUpdateBatch updates it
                // instead of inserting a duplicate.
                if (dataMap.containsKey(vo.getId())) {
                    project = dataMap.get(vo.getId());
                } else {
                    project.setAnalysisProjectId(vo.getId());
                }
                project.setName(vo.getName());
                project.setUnit(vo.getUnit());
                project.setStandardVal(vo.getStandardVal());
                project.setAnalysisWay(vo.getAnalysisWay());
                project.setAnalysisFrequency(vo.getAnalysisFrequency());
                // The sample point id is taken from the response row, not from the samplePointId
                // argument.
                project.setSamplePointId(vo.getSamplePointId());
                // updateTime must be in the form yyyy-MM-dd HH:mm:ss; otherwise the row goes to
                // the catch.
                project.setUpdateTime(LocalDateTime.parse(vo.getUpdateTime(), DatePattern.NORM_DATETIME_FORMATTER));
                // Every row in this run gets the same sync timestamp.
                project.setLastSynchronizeTime(now);
                saveOrUpdList.add(project);
                projects.add(vo.getId());
            } catch (Exception e) {
                log.error("deal lab analysis project data happened error,the error msg is {}",e.getMessage(),e);
            }
        }
        // When no row parsed successfully, nothing is deleted, so one bad response cannot wipe the
        // stored projects.
        if(CollUtil.isNotEmpty(projects)){
            // Local rows whose remote id is absent from the response are deleted by their local
            // primary key.
            Set<Long> delIds = dataMap.values().stream().filter(e -> !projects.contains(e.getAnalysisProjectId()))
                    .map(LabAnalysisProject::getId)
                    .collect(Collectors.toSet());
            if (delIds != null) {
                labAnalysisProjectService.removeByIds(delIds);
            }
        }
        return labAnalysisProjectService.saveOrUpdateBatch(saveOrUpdList);
    }
    /**
     * Same reconcile-by-remote-id logic as the project sync, applied to the whole sampling point
     * table.
     */
    private boolean updSamplePointData(JSONArray jsonArray) {
        List<LabSamplePoint> saveOrUpdList = new ArrayList<>();
        Map<Integer, LabSamplePoint> dataMap = new HashMap<>(16);
        List<LabSamplePoint> samplingPoints = labSamplePointService.list();
        if(CollUtil.isNotEmpty(samplingPoints)){
            // A repeated samplePointId among stored rows makes toMap throw, and the exception
            // leaves this method.
            dataMap.putAll(samplingPoints.stream().collect(Collectors.toMap(LabSamplePoint::getSamplePointId, Function.identity())));
        }
        Set<Integer> points = new HashSet<>();
        LocalDateTime now = LocalDateTime.now();
        for (Object json : jsonArray) {
            try {
                SamplePointDTO vo = JSONObject.parseObject(JSON.toJSONString(json), SamplePointDTO.class);
                LabSamplePoint point = new LabSamplePoint();
                if (dataMap.containsKey(vo.getId())) {
                    point = dataMap.get(vo.getId());
                } else {
                    point.setSamplePointId(vo.getId());
                }
                point.setName(vo.getName());
                point.setSampleName(vo.getSampleName());
                point.setUpdateTime(LocalDateTime.parse(vo.getUpdateTime(), DatePattern.NORM_DATETIME_FORMATTER));
                point.setLastSynchronizeTime(now);
                saveOrUpdList.add(point);
                points.add(vo.getId());
            } catch (Exception e) {
                log.error("deal lab sample point data happened error,the error msg is {}",e.getMessage(),e);
            }

        }
        // Deletion happens only when at least one response row parsed, so an all-failing response
        // leaves the table unchanged.
        if(CollUtil.isNotEmpty(points)){
            Set<Long> delIds = dataMap.values().stream().filter(e -> !points.contains(e.getSamplePointId()))
                    .map(LabSamplePoint::getId)
                    .collect(Collectors.toSet());
            labSamplePointService.removeByIds(delIds);
        }
        return labSamplePointService.saveOrUpdateBatch(saveOrUpdList);
    }

    // 查询数据
    private JSONArray queryData(String queryUrl, Map<String, String> headers) {
        // Any failure, including a network error, a non-numeric total or a body that is not a JSON
        // object, is logged and turned into null.
        try {
            log.info("获取数据url为：" + queryUrl);
            // The timeout of 200000 ms lets slow LIMS queries finish before the request is
            // abandoned.
            String result = HttpRequest.get(queryUrl).timeout(200000).addHeaders(headers).execute().body();
            if (!StrUtil.isNotBlank(result)) {
                return null;
            }
            // The body must parse to a JSON object. A top-level array fails the cast and is caught
            // below.
            JSONObject object = (JSONObject) JSONArray.parse(result);
            if (!Objects.nonNull(object)) {
                return null;
            }
            if (!object.containsKey(DATA_TOTAL)) {
                return null;
            }
            // For example, {"total":0,"rows":[]} passes the key check but returns null at the
            // count test below.
            int recordCount = Integer.parseInt(object.get(DATA_TOTAL).toString());
            log.info("拉取实验室数据{}条", recordCount);
            if (recordCount <= 0 || !object.containsKey(DATA_ROW)) {
               return null;
            }
            JSONArray jsonArray = (JSONArray) object.get(DATA_ROW);
            log.info("jsonArray为{}", jsonArray);
            return jsonArray;
        } catch (Exception e) {
            log.error("拉取实验室数据失败，失败信息为：" + e.getMessage(),e);
            return null;
        }
    }

    // 处理数据
    public void dealData(JSONArray jsonArray) {
        // Turns plans into one AssayResult per matched sample entry plus its AssayIndexResults.
        // The index results are gathered and saved in one batch at the end, after their parent ids
        // are known.
        List<AssayIndexResult> assayIndexResultList = new ArrayList<>();
        log.info("开始拉取到的实验室处理数据");
        List<SamplingPoint> samplingPoints = samplingPointService.list();
        // Maps a LIMS sample point id to a sample name and then to the local point; when names
        // repeat, the first row wins.
        Map<Integer, Map<String, LabSamplePoint>> samplePointMap = new HashMap<>(16);
        List<LabSamplePoint> samplePoints = labSamplePointService.list(Wrappers.<LabSamplePoint>lambdaQuery()
                .isNotNull(LabSamplePoint::getSamplePointId));
        if (CollUtil.isNotEmpty(samplingPoints)) {
            samplePoints.stream()
                    .collect(Collectors.groupingBy(LabSamplePoint::getSamplePointId))
                    .forEach((k, v) -> {
                        samplePointMap.put(k, v.stream().collect(Collectors.toMap(LabSamplePoint::getSampleName, t -> t, (t1, t2) -> t1)));
                    });

        }

        // Maps a LIMS sample point id to a project name and then to the local project. Plan
        // entries are matched by project name, not by id.
        Map<Integer, Map<String, LabAnalysisProject>> analysisProjectMap = new HashMap<>(16);
        List<LabAnalysisProject> analysisProjects = labAnalysisProjectService.list();
        if (CollUtil.isNotEmpty(analysisProjects)) {
            analysisProjects.stream()
                    .collect(Collectors.groupingBy(LabAnalysisProject::getSamplePointId))
                    .forEach((k, v) -> {
                        Map<String, LabAnalysisProject> labAnalysisProjectMap1 = v.stream().collect(Collectors.toMap(LabAnalysisProject::getName, t -> t, (t1, t2) -> t1));

                        analysisProjectMap.put(k, labAnalysisProjectMap1);
                    });
        }
        List<LabProjectBinding> bindings = labProjectBindingService.list();
        // K - labSamplePointId, V - Map( labAnalysisProjectId, bings)
        Map<Long, Map<Long, LabProjectBinding>> bindsMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(bindings)) {
            bindings.stream()
                    .collect(Collectors.groupingBy(LabProjectBinding::getLabSamplePointId))
                    .forEach((k, v) -> {
                        bindsMap.put(k, v.stream().collect(Collectors.toMap(LabProjectBinding::getLabProjectId, t -> t, (t1, t2) -> t1)));
                    });
        }
        // Each plan is handled in its own try block. An error skips the rest of that plan, but the
        // results already saved and the index results already queued are kept.
        for (Object json : jsonArray) {
            try {
                LabAbutmentDataVo vo = JSONObject.parseObject(JSON.toJSONString(json), LabAbutmentDataVo.class);
                if (Objects.isNull(vo) || CollUtil.isEmpty(vo.getPlanSamplePointInfoVoList())) {
                    continue;
                }
                for (PlanSamplePointInfoVo samplePointInfoVo : vo.getPlanSamplePointInfoVoList()) {
                    log.info("samplePointInfoVo为{}", samplePointInfoVo);
                    if (CollUtil.isEmpty(samplePointInfoVo.getPlanAnalysisProjectInfoVoList())) {
                        continue;
                    }
                    // A sample entry carries no point id of its own, so the LIMS point is read
                    // from its first analysis project.
                    PlanAnalysisProjectInfoVo planAnalysisProjectInfoVo = samplePointInfoVo.getPlanAnalysisProjectInfoVoList().get(0);
                    Integer labSamplePointId = planAnalysisProjectInfoVo.getSamplePointId();

                    Map<String, LabSamplePoint> labSamplePointMap = samplePointMap.get(labSamplePointId);
                    if (labSamplePointMap == null) {
                        // 如果不存在匹配的采样点，则需要跳过
                        log.info("如果不存在匹配的采样点，则需要跳过");
                        continue;
                    }
                    // The point must match on both LIMS id and sample name, so one LIMS id can map
                    // to several local points.
                    LabSamplePoint labSamplePoint = labSamplePointMap.get(samplePointInfoVo.getSampleName());
                    // 采样名称未匹配时跳过
                    if (labSamplePoint == null) {
                        continue;
                    }
                    Map<String, LabAnalysisProject> labAnalysisProjectMap = analysisProjectMap.get(labSamplePointId);
                    if (labAnalysisProjectMap == null) {
                        log.info("如果当前采样点监测项目为空，则跳过");
                        continue;
                    }

                    Map<Long, LabProjectBinding> labProjectBindingMap = bindsMap.get(labSamplePoint.getId());
                    if (labProjectBindingMap == null) {
                        // 如果没有绑定的参数，则跳过
                        log.info("如果没有绑定的参数，则直接返回");
                        continue;
                    }
                    // The assay result is stored against the locally bound sampling point, not the
                    // LIMS id.
                    Long samplePointId = labSamplePoint.getBindingSamplePointId();
                    // An entry is imported once. A SYSTEM-sourced result with the same thirdPartId
                    // marks it as already synced, so repeated pulls over overlapping dates create
                    // no duplicates.
                    AssayResult existAssayResult = assayResultService.getOne(new LambdaQueryWrapper<AssayResult>()
                            .eq(AssayResult::getDataSource, DataSourceEnum.SYSTEM.getType())
                            .eq(AssayResult::getThirdPartId, samplePointInfoVo.getId()));
                    if (existAssayResult != null) {
                        log.info("已经同步过，id：" + samplePointInfoVo.getId());
                        continue;
                    }
                    AssayResult assayResult = new AssayResult();
                    assayResult.setThirdPartId(samplePointInfoVo.getId().toString());
                    assayResult.setSamplePointId(samplePointId);
                    // A blank release time leaves both times null. Otherwise the same release time
                    // is used as both the sample time and the assay time.
                    assayResult.setSampleTime(StringUtils.isNotBlank(vo.getPlanInfoVo().getReleaseTime()) ?
                            LocalDateTime.parse(vo.getPlanInfoVo().getReleaseTime(), DF) : null);
                    assayResult.setAssayTime(StringUtils.isNotBlank(vo.getPlanInfoVo().getReleaseTime()) ?
                            LocalDateTime.parse(vo.getPlanInfoVo().getReleaseTime(), DF) : null);
                    assayResult.setDataSource(DataSourceEnum.SYSTEM.getType());
                    // Imported results are stored directly in the archived audit state.
                    assayResult.setAuditState(AssayResultAuditStateEnum.ARCHIVED.getType());
                    // The save fills in the generated id that the index results below point to. If
                    // the save fails, the entry gets no index results.
                    boolean flag = assayResultService.save(assayResult);
                    log.info("新增一条化验结果{}", assayResult);
                    // 保存完化验结果后，开始保存列表结果
                    if (!flag) {
                        continue;
                    }
                    // Projects without a name match, or without a binding to an assay index, are
                    // skipped silently, so a saved AssayResult can end up with no index rows.
                    for (PlanAnalysisProjectInfoVo analysisProjectInfoVo : samplePointInfoVo.getPlanAnalysisProjectInfoVoList()) {
                        LabAnalysisProject labAnalysisProject = labAnalysisProjectMap.get(analysisProjectInfoVo.getName());
                        if (labAnalysisProject == null) {
                            continue;
                        }
                        LabProjectBinding labProjectBinding = labProjectBindingMap.get(labAnalysisProject.getId());
                        if(labProjectBinding == null || labProjectBinding.getAssayIndexId() == null)
                            continue;

                        // The object is added to the list before its fields are set; the list
                        // holds the reference, so the values set below are the ones saved.
                        AssayIndexResult assayIndexResult = new AssayIndexResult();
                        // 拉到的实验室数据进行拆分保存
                        assayIndexResultList.add(assayIndexResult);

                        assayIndexResult.setAssayResultId(assayResult.getId());
                        // A blank or non-numeric analysis result (e.g. 未检出) is kept with no
                        // concentration, so the rest of this plan entry is still saved.
                        assayIndexResult.setMonitorConcentration(NumberUtils.isCreatable(analysisProjectInfoVo.getAnalysisResult()) ? Double.parseDouble(analysisProjectInfoVo.getAnalysisResult()) : null);

                        assayIndexResult.setIndexId(labProjectBinding.getAssayIndexId());
                    }

                }


            } catch (Exception e) {
                log.error("deal lab data happened error,the error msg is {}", e.getMessage(), e);
            }
        }

        // Nothing is written when no project matched a binding. A failure in this batch save
        // escapes dealData and rolls back the calling transaction.
        if (CollUtil.isNotEmpty(assayIndexResultList)) {
            assayIndexResultService.saveBatch(assayIndexResultList);
            log.info("新增化验指标结果{}条", assayIndexResultList.size());
        }

    }
}
