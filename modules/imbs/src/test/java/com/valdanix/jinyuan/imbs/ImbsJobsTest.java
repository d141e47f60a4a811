/*
 * Runs the dosing service end to end in a server started on a fixed port, with real SQL and Mongo
 * stores, the IMMS model stub imported into the same server, and every equipment-service Feign
 * client replaced by a Mockito bean. Before each test, data() clears the pl1 and ma1 rows and
 * stubs one processing unit with four instruments and a line config. It also makes each history
 * query return four readings a minute apart and registers two model formulas. Tests then call the
 * scheduled tasks directly, in the order prediction, feedback, adjustment. They read results back
 * through MockMvc, JDBC, Mongo or the service's own Feign contract.
 */
package com.valdanix.jinyuan.imbs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfDetailRes;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;
import com.valdanix.jinyuan.equipment.api.InstrumentConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.ui.IAntiControlFeignClient;
import com.valdanix.jinyuan.equipment.ui.IDosingAbnormalRecordFeignClient;
import com.valdanix.jinyuan.equipment.ui.IDosingWarnConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.ISamplingValueSetRecordFeignClient;
import com.valdanix.jinyuan.equipment.ui.IDosingConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.IFrequencyFlowRelateFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IOffsetDirectionFeignClient;
import com.valdanix.jinyuan.equipment.ui.ISamplingValueSettingFeignClient;
import com.valdanix.jinyuan.equipment.ui.IWaterProcessingUnitFeignClient;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.scheduler.task.DosageFeedbackTask;
import com.valdanix.jinyuan.imbs.scheduler.task.DosingAbnormalRecordTask;
import com.valdanix.jinyuan.imbs.scheduler.task.DosagePredictionTask;
import com.valdanix.jinyuan.imbs.scheduler.task.DosingAdjustLogViewDetailTask;
import com.valdanix.jinyuan.imbs.scheduler.task.DosingAdjustTask;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationDataOpenFeign;
import com.valdanix.stubs.server.imms.ImmsStubController;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 智能加药服务各接口与任务：真实的 MariaDB、MongoDB（替身）、设施与用户（stubs 数据：矿区 ma1、产线 pl1），
 * IMMS 模型服务用 stubs 中的替身（随测试启动），设备服务由 Mock 给出。
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18109",
        "spring.cloud.openfeign.client.config.jinyuan-imms-webboot.url=http://localhost:18109/imms",
        "spring.cloud.openfeign.client.config.jinyuan-imbs-webboot.url=http://localhost:18109"})
@AutoConfigureMockMvc
@Import(ImmsStubController.class)
class ImbsJobsTest {

    /** The service's own Feign contract (imbs.ui), as other services use it. */
    @TestConfiguration
    @EnableFeignClients(clients = {IMedicateConcentrationConfigOpenFeign.class, IMedicateConcentrationDataOpenFeign.class})
    static class ContractClients {
    }

    // Prefix for bean names: each @MockitoBean below names the bean it replaces by the full
    // interface name, so prefix plus simple name must match how those Feign clients are registered
    // for the mock to take the real client's place.
    private static final String EQ = "com.valdanix.jinyuan.equipment.ui.";

    // Requests in the tests go through MockMvc, not the open port; the fixed port serves the Feign
    // calls that come back into this same server.
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private MongoTemplate mongo;
    // Built by ContractClients; their calls travel over HTTP to this server at the configured
    // jinyuan-imbs-webboot url, so they test the contract as an outside caller would.
    @Autowired
    private IMedicateConcentrationConfigOpenFeign configContract;
    @Autowired
    private IMedicateConcentrationDataOpenFeign dataContract;
    // Scheduled tasks are called directly, so each test decides when each runs and in which order;
    // the adjust step needs a stored prediction, so prediction always runs first.
    @Autowired
    private DosagePredictionTask predictionTask;
    @Autowired
    private DosageFeedbackTask feedbackTask;
    @Autowired
    private DosingAdjustTask adjustTask;
    @Autowired
    private DosingAdjustLogViewDetailTask viewDetailTask;
    @Autowired
    private DosingAbnormalRecordTask abnormalTask;

    // Stubbed in data() to answer for pl1 only; a call for any other line gets Mockito's default
    // null.
    @MockitoBean(name = EQ + "IDosingConfFeignClient")
    private IDosingConfFeignClient dosingConf;
    // Answered for any instrument code in data(); effluentAnalysisSkipsAnEmptyReading restubs it
    // for OSS1 alone.
    @MockitoBean(name = EQ + "IInstrumentDataFeignClient")
    private IInstrumentDataFeignClient instrumentData;
    @MockitoBean(name = EQ + "IInstrumentFeignClient")
    private IInstrumentFeignClient instrument;
    @MockitoBean(name = EQ + "ISamplingValueSettingFeignClient")
    private ISamplingValueSettingFeignClient samplingValue;
    @MockitoBean(name = EQ + "IWaterProcessingUnitFeignClient")
    private IWaterProcessingUnitFeignClient waterUnits;
    @MockitoBean(name = EQ + "IOffsetDirectionFeignClient")
    private IOffsetDirectionFeignClient offsetDirection;
    @MockitoBean(name = EQ + "IFrequencyFlowRelateFeignClient")
    private IFrequencyFlowRelateFeignClient frequencyFlow;
    // Stubbed in adjust() to report success for the frequency command, which the log's resultState
    // then shows as true.
    @MockitoBean(name = EQ + "IAntiControlFeignClient")
    private IAntiControlFeignClient antiControl;
    @MockitoBean(name = EQ + "IDosingWarnConfFeignClient")
    private IDosingWarnConfFeignClient warnConf;
    // The abnormal-record tests check what the task hands to saveOrUpdate here instead of reading
    // a table.
    @MockitoBean(name = EQ + "IDosingAbnormalRecordFeignClient")
    private IDosingAbnormalRecordFeignClient abnormalRecords;
    @MockitoBean(name = EQ + "ISamplingValueSetRecordFeignClient")
    private ISamplingValueSetRecordFeignClient samplingRecords;

    /** Instrument readings by code: in SS 100, in flow 20, dosing flow 10, out SS 40. */
    private final Map<String, Double> readings = Map.of("SS1", 100D, "LL1", 20D, "JY1", 10D, "OSS1", 40D);

    /** Only the rows of this test's line pl1 (area ma1) go, before each test and after it, so the running service's timers never see them. */
    @AfterEach
    void removeRows() {
        // Deletes are scoped by line id rather than truncating, so rows of other lines in the
        // shared database stay untouched.
        for (String t : new String[]{"serv_medicate_concentration_config", "serv_medicate_concentration_config_history",
                "serv_medicate_feedback_config", "serv_medicate_feedback", "serv_dosing_adjust_log"}) {
            jdbc.update("DELETE FROM " + t + " WHERE PRODUCT_LINE_ID = 'pl1'");
        }
        jdbc.update("DELETE FROM serv_dosing_adjust_log_view_detail WHERE MINING_AREA_ID = 'ma1'");
        // Prediction and adjust records live in Mongo and are removed by the same line id.
        mongo.remove(new Query(Criteria.where("productLineId").is("pl1")), "dosing_prediction_record");
        mongo.remove(new Query(Criteria.where("productLineId").is("pl1")), "dosing_adjust_record");
    }

    @BeforeEach
    void data() throws Exception {
        // Clearing first also removes rows left by an earlier run that stopped before its
        // @AfterEach could run.
        removeRows();
        // Unit 11 of pl1 with pump P1; the same object is returned both inside the line config and
        // by processingUnitById, so both lookups agree.
        WaterProcessingUnitDetailDTO unit = new WaterProcessingUnitDetailDTO();
        unit.setId(11L);
        unit.setProcessingUnitName("一号沉淀池");
        unit.setProductLineId("pl1");
        unit.setMiningAreaId("ma1");
        unit.setDosagePumpCode("P1");
        // IMMS tasks: 1 doses x1 * x2 / 1000 (in flow, in SS), 2 predicts the out SS as x2 - x3
        unit.setDosageForecast(1L);
        unit.setWaterQualityForecast(2L);
        // Instrument codes equal the keys of readings; the history answer below picks each value
        // by the code passed as its first argument.
        unit.setInstrumentConfList(List.of(conf(4, "SS1"), conf(3, "LL1"), conf(2, "JY1"), conf(5, "OSS1")));
        DosingConfDetailDTO conf = new DosingConfDetailDTO();
        conf.setProductLineId("pl1");
        conf.setModelStatus(1);
        conf.setIntelligentControl(1);
        conf.setWaterRemainTime(30);
        conf.setWaterProcessingUnitData(List.of(unit));
        // The line config is returned for pl1 only and holds this single unit, so one prediction
        // run yields one record for the line, as predictionWithoutFeedbackConfig counts.
        when(dosingConf.queryConfByProductLine("pl1")).thenReturn(RestResultDTO.newSuccess(conf));
        // Success with null data: no valid sampling value is set for any instrument, and the unit
        // list is empty.
        when(waterUnits.idAndNameList()).thenReturn(RestResultDTO.newSuccess(new ArrayList<>()));
        when(waterUnits.processingUnitById(11L)).thenReturn(RestResultDTO.newSuccess(unit));
        when(samplingValue.queryValidSamplingValueSet(anyString(), anyString())).thenReturn(RestResultDTO.newSuccess(null));
        // Builds four readings at now minus 4, 3, 2 and 1 minutes with nanos cut, each with the
        // value of the requested code; a code missing from readings gives null values. The list is
        // built per call, so its times follow the current clock.
        when(instrumentData.getHistoryData(anyString(), anyString(), anyString(), any())).thenAnswer(i -> {
            List<InstrumentDataDTO> list = new ArrayList<>();
            for (int m = 4; m > 0; m--) {
                InstrumentDataDTO d = new InstrumentDataDTO();
                d.setDataVal(readings.get(i.<String>getArgument(0)));
                d.setDataTime(LocalDateTime.now().withNano(0).minusMinutes(m));
                list.add(d);
            }
            return RestResultDTO.newSuccess(list);
        });
        // Registers both formulas in the IMMS stub served by this server; removeRows does not
        // touch the stub, so these saves repeat in every test.
        postJson("/imms/task/save", Map.of("name", "加药量预测", "customFormula", "x1 * x2 / 1000"));
        postJson("/imms/task/save", Map.of("name", "出水SS预测", "customFormula", "x2 - x3"));
    }

    // Instrument config of one type holding exactly one code.
    private static InstrumentConfDetailDTO conf(int type, String code) {
        InstrumentConfDetailDTO c = new InstrumentConfDetailDTO();
        c.setType(type);
        c.setInstrumentCodes(List.of(code));
        return c;
    }

    // Sends the userId and tenantId headers and parses the body as JSON whatever the status, so a
    // refused call still yields an object to read.
    private JSONObject call(MockHttpServletRequestBuilder req) throws Exception {
        return JSON.parseObject(mvc.perform(req.header("userId", "u1").header("tenantId", "t1")).andReturn().getResponse().getContentAsString());
    }

    private JSONObject postJson(String url, Object body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** The status of a refused request (400), or the message of the exception the request ended in. */
    private String failure(MockHttpServletRequestBuilder req) {
        try {
            // Sends userId only. A request refused by the framework returns its status as text,
            // while an exception thrown in the controller surfaces from perform and is reduced to
            // its innermost cause's message, so a business message can be compared directly.
            return String.valueOf(mvc.perform(req.header("userId", "u1")).andReturn().getResponse().getStatus());
        } catch (Exception e) {
            return NestedExceptionUtils.getMostSpecificCause(e).getMessage();
        }
    }

    // Normal range 10 to 15 plus three bands: -1000 to 10 gives -1, 15 to 30 gives 1, 30 to 1000
    // gives 3, together spanning -1000 to 1000 without a gap. An out SS of 40 lands in the band
    // worth 3.
    private void feedbackConfig() throws Exception {
        postJson("/medicate_feedback_config/range/save_or_reset", Map.of("productLineId", "pl1", "rangeUpper", 15, "rangeLower", 10,
                "rangeConfigList", List.of(Map.of("rangeMin", 30, "rangeMax", 1000, "value", 3), Map.of("rangeMin", 15, "rangeMax", 30, "value", 1),
                        Map.of("rangeMin", -1000, "rangeMax", 10, "value", -1))));
    }

    @Test
    void concentrationConfigKeepsItsHistory() throws Exception {
        // Before any update the list reports a PAC concentration of 50 for the line.
        assertThat(call(get("/medicate_concentration_config/list-config")).getJSONArray("data").getJSONObject(0).getDouble("pacConcentration"))
                .isEqualTo(50.0);
        // Two valid updates; each one moves the value it replaces into history, so history gets 50
        // and then 30 while the current value ends at 40.
        postJson("/medicate_concentration_config/update", Map.of("miningAreaId", "ma1", "productLineId", "pl1", "concentration", 30, "pamConcentration", 20));
        postJson("/medicate_concentration_config/update", Map.of("miningAreaId", "ma1", "productLineId", "pl1", "concentration", 40, "pamConcentration", 20));
        // A concentration of 130 without pamConcentration is refused with 400 and adds no history
        // row.
        assertThat(failure(post("/medicate_concentration_config/update").contentType(MediaType.APPLICATION_JSON)
                .content("{\"miningAreaId\":\"ma1\",\"productLineId\":\"pl1\",\"concentration\":130}"))).isEqualTo("400");
        assertThat(jdbc.queryForList("SELECT CONCENTRATION FROM serv_medicate_concentration_config_history WHERE PRODUCT_LINE_ID = 'pl1' ORDER BY ID", Double.class))
                .containsExactly(50.0, 30.0);
        // Read over HTTP through the contract: the update's concentration field appears under the
        // PAC key of pl1.
        assertThat(configContract.getAllConcentration().getData().get("pl1").get("PAC")).isEqualTo(40.0);

        InstrumentInfoRes info = new InstrumentInfoRes();
        info.setProductionLineId("pl1");
        // Dosing meter JY1 is reported on pl1, and its history comes from the shared answer, so a
        // ten-minute window holds all four readings.
        when(instrument.queryInstrumentList(eq("JY1"), isNull(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of(info)));
        long now = System.currentTimeMillis();
        List<TimeValueDTO> history = dataContract.getInstrumentHistory("JY1", now - 600000, now).getData();
        assertThat(history).hasSize(4);
        assertThat(history.get(0).getValue()).isNotNull();
    }

    @Test
    void feedbackConfigChecksLineAndRanges() throws Exception {
        // Peak limits are saved after the ranges; the config read back carries feedbackMax 4 and
        // area ma1 although neither save request sent an area.
        feedbackConfig();
        postJson("/medicate_feedback_config/peak/save", Map.of("productLineId", "pl1", "feedbackMax", 4, "feedbackMin", 3));
        JSONObject conf = call(get("/medicate_feedback_config/config/get_by_ProductLineId").param("productLineId", "pl1")).getJSONObject("data");
        assertThat(conf.getIntValue("feedbackMax")).isEqualTo(4);
        assertThat(conf.getString("miningAreaId")).isEqualTo("ma1");
        // An unknown line pl9 is refused with the no-such-line message, even with an empty range
        // list.
        assertThat(failure(post("/medicate_feedback_config/range/save_or_reset").contentType(MediaType.APPLICATION_JSON)
                .content("{\"productLineId\":\"pl9\",\"rangeUpper\":15,\"rangeLower\":10,\"rangeConfigList\":[]}"))).isEqualTo("不存在该产线信息！");
        // A single band from 40 to 50 leaves most of the span uncovered and is refused with the
        // incomplete-coverage message.
        assertThat(failure(post("/medicate_feedback_config/range/save_or_reset").contentType(MediaType.APPLICATION_JSON)
                .content("{\"productLineId\":\"pl1\",\"rangeUpper\":15,\"rangeLower\":10,\"rangeConfigList\":[{\"rangeMin\":40,\"rangeMax\":50,\"value\":1}]}")))
                .isEqualTo("数据范围覆盖不全！");
    }

    /** The pump adjustment of the line from its latest prediction (30 Hz for the flow, offset +2 Hz): the adjust task logs it. */
    private void adjust() {
        // Offset direction 1 with 2 Hz supplies the +2 in the expected frequency; the
        // flow-to-frequency lookup is stubbed only for flow 4.0, the prediction's flowProposal, so
        // any other flow would get null.
        OffsetDirectRes offset = new OffsetDirectRes();
        offset.setOffsetDirection(1);
        offset.setFrequency(2);
        when(offsetDirection.queryOffsetDirectionConf("pl1", "P1")).thenReturn(RestResultDTO.newSuccess(offset));
        when(frequencyFlow.queryFrequencyByFlow("pl1", "P1", 4.0)).thenReturn(RestResultDTO.newSuccess(30));
        // Pump running at 28 Hz with limits 10 to 45; the expected frequency, for example 30 + 3 +
        // 2 = 35 when the sum is 3, lies inside them.
        DosagePumpDetailRes pump = new DosagePumpDetailRes();
        pump.setStatus(1);
        pump.setFrequency(28.0);
        pump.setMaxFrequency(45);
        pump.setMinFrequency(10);
        when(frequencyFlow.queryFrequencyThreshold("pl1", "P1")).thenReturn(RestResultDTO.newSuccess(pump));
        when(antiControl.sendDirect(any())).thenReturn(RestResultDTO.newSuccess(true));
        // Runs only after all stubs above are set, and needs a prediction already stored for pl1.
        adjustTask.doJob();
    }

    /** Prediction through the IMMS model, feedback on the out SS, then the pump adjustment and its log. */
    @Test
    void predictFeedbackAndAdjust() throws Exception {
        feedbackConfig();
        predictionTask.doJob();
        JSONObject record = call(get("/dosing_prediction_record/page").param("productLineId", "pl1")).getJSONObject("data")
                .getJSONArray("rows").getJSONObject(0);
        // Readings give in flow 20 and in SS 100, so the dose formula yields 20 * 100 / 1000 =
        // 2.0.
        assertThat(record.getDouble("doseProposal")).isEqualTo(2.0);
        assertThat(record.getDouble("flowProposal")).isEqualTo(4.0);
        assertThat(record.getDouble("outSsProposal")).isEqualTo(95.0);
        // Area name is resolved from the stubs' facility data for ma1.
        assertThat(record.getString("miningAreaName")).isEqualTo("一号矿区");

        // Out SS reading 40 is above the normal 10 to 15 and falls in the 30 to 1000 band, so the
        // regulated value is 3.
        feedbackTask.genFeedBack();
        Map<String, Object> feedback = jdbc.queryForMap("SELECT * FROM serv_medicate_feedback WHERE PRODUCT_LINE_ID = 'pl1'");
        assertThat(((Number) feedback.get("REGULATED_VALUE")).doubleValue()).isEqualTo(3.0);

        // The sum is read after adjustment, so the expected frequency uses whatever the adjust
        // step accumulated.
        adjust();
        double sum = ((Number) jdbc.queryForObject("SELECT REGULATED_SUM FROM serv_medicate_feedback WHERE PRODUCT_LINE_ID = 'pl1'", Double.class)).doubleValue();
        JSONObject log = call(get("/dosingAdjustLog/list").param("miningAreaId", "ma1")
                .param("startTime", "2000-01-01T00:00:00").param("endTime", "2100-01-01T00:00:00")).getJSONArray("data").getJSONObject(0);
        // Expected frequency: 30 Hz looked up for flow 4.0, plus the regulated sum, plus the 2 Hz
        // offset.
        assertThat(log.getDouble("adjustedHz")).isEqualTo(30 + sum + 2);
        assertThat(log.getBoolean("resultState")).isTrue();
        JSONObject control = call(get("/dosing_prediction_adjust/latest_prediction_record").param("productLineId", "pl1"))
                .getJSONArray("data").getJSONObject(0);
        assertThat(control.getDouble("adjustedHz")).isEqualTo(30 + sum + 2);
        // A page query with neither miningAreaId nor a time range is refused with 400.
        assertThat(failure(get("/dosingAdjustLog/page").param("productLineId", "pl1"))).isEqualTo("400");
        // With area, line and a wide time window, only the one log written by adjust() is counted.
        assertThat(call(get("/dosingAdjustLog/page").param("miningAreaId", "ma1").param("productLineId", "pl1")
                .param("startTime", "2000-01-01T00:00:00").param("endTime", "2100-01-01T00:00:00")).getJSONObject("data").getIntValue("total"))
                .isEqualTo(1);
    }

    /** A line without a feedback config still gets its prediction record. */
    @Test
    void predictionWithoutFeedbackConfig() {
        predictionTask.doJob();
        // No feedback config exists for pl1 in this test, yet exactly one prediction document is
        // stored.
        assertThat(mongo.count(new Query(Criteria.where("productLineId").is("pl1")), "dosing_prediction_record")).isEqualTo(1);
    }

    @Test
    void hourlyViewDetailOfAdjustLogs() throws Exception {
        feedbackConfig();
        predictionTask.doJob();
        adjust();
        // An hour later the hourly task takes the areas with adjust logs in the hour before
        LocalDateTime nextHour = LocalDateTime.now().plusHours(1);
        // Mocks only LocalDateTime.now() and keeps other static methods real, and only on this
        // thread. nextHour is computed before the mock opens, so it is a real time an hour ahead.
        // The task runs on this thread inside the block and sees that time.
        try (MockedStatic<LocalDateTime> clock = mockStatic(LocalDateTime.class, CALLS_REAL_METHODS)) {
            clock.when(LocalDateTime::now).thenReturn(nextHour);
            viewDetailTask.genFeedBack();
        }
        JSONArray details = call(get("/dosingAdjustLogViewDetail/list").param("miningAreaId", "ma1")).getJSONArray("data");
        assertThat(details).hasSize(1);
        // A new detail starts unviewed; updateViewState by area then marks it viewed, as the
        // column read back shows.
        assertThat(details.getJSONObject(0).getBoolean("viewState")).isFalse();
        postJson("/dosingAdjustLogViewDetail/updateViewState", Map.of("miningAreaId", "ma1"));
        assertThat(jdbc.queryForObject("SELECT VIEW_STATE FROM serv_dosing_adjust_log_view_detail WHERE MINING_AREA_ID = 'ma1'", Boolean.class)).isTrue();
    }

    /** The feedback config and the line's out SS warning (type 3) after 3 minutes out of range. */
    private void outSsWarnConfig() throws Exception {
        feedbackConfig();
        DosingWarnConfDetailRes detail = new DosingWarnConfDetailRes();
        // Precondition 3 matches the 3 min quoted in the expected exception message.
        detail.setPrecondition(3);
        DosingWarnConfListRes warn = new DosingWarnConfListRes();
        warn.setWarningType(3);
        warn.setDataConf(detail);
        // The warning config is stubbed for a null first argument and line pl1; other arguments
        // get no answer.
        when(warnConf.queryDosingWarnConf(null, "pl1")).thenReturn(RestResultDTO.newSuccess(List.of(warn)));
    }

    /** Out SS above the normal range for the configured minutes raises a water quality abnormal record. */
    @Test
    void outSsAboveRangeRaisesAnAbnormalRecord() throws Exception {
        outSsWarnConfig();
        // No sampling records, no existing abnormal records and no instrument info, so the task
        // judges only the OSS1 history: four minutes of readings at 40, above the upper bound 15.
        when(samplingRecords.querySamplingSetRecordList(any())).thenReturn(RestResultDTO.newSuccess(List.of()));
        when(abnormalRecords.queryAbnormalRecordList(any())).thenReturn(RestResultDTO.newSuccess(List.of()));
        when(instrument.queryInstrumentList(eq("OSS1"), isNull(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of()));
        when(abnormalRecords.saveOrUpdate(any())).thenReturn(RestResultDTO.newSuccess(1L));
        abnormalTask.doOutSsAbnormalJob();
        ArgumentCaptor<DosingAbnormalRecordSaveReq> saved = ArgumentCaptor.forClass(DosingAbnormalRecordSaveReq.class);
        // verify expects exactly one save call; the captor keeps the request the task built.
        verify(abnormalRecords).saveOrUpdate(saved.capture());
        assertThat(saved.getValue().getWarningType()).isEqualTo(3);
        assertThat(saved.getValue().getExceptionMessage()).isEqualTo("当前出水SS已持续3min不达标，请进行人工处理！");
    }

    /** A manual sampling record that ended before the window leaves the out SS readings in use. */
    @Test
    void outSsReadingsCountBesideAnEndedSamplingRecord() throws Exception {
        outSsWarnConfig();
        // The record ran from two hours ago to one hour ago, so it ended before the minutes the
        // task checks.
        SamplingValueSetRecordDTO ended = new SamplingValueSetRecordDTO();
        ended.setValidStartTime(LocalDateTime.now().minusHours(2));
        ended.setFactEndTime(LocalDateTime.now().minusHours(1));
        ended.setSamplingValue(1D);
        when(samplingRecords.querySamplingSetRecordList(any())).thenReturn(RestResultDTO.newSuccess(List.of(ended)));
        when(abnormalRecords.queryAbnormalRecordList(any())).thenReturn(RestResultDTO.newSuccess(List.of()));
        when(instrument.queryInstrumentList(eq("OSS1"), isNull(), isNull())).thenReturn(RestResultDTO.newSuccess(List.of()));
        when(abnormalRecords.saveOrUpdate(any())).thenReturn(RestResultDTO.newSuccess(1L));
        abnormalTask.doOutSsAbnormalJob();
        // A save still happens, so the readings of 40 were judged despite the record's sampling
        // value of 1.
        verify(abnormalRecords).saveOrUpdate(any());
    }

    /** An out SS reading without time or value is left out of the minute series. */
    @Test
    void effluentAnalysisSkipsAnEmptyReading() throws Exception {
        InstrumentDataDTO reading = new InstrumentDataDTO();
        reading.setDataVal(40D);
        reading.setDataTime(LocalDateTime.now().withNano(0).minusMinutes(3));
        // Restubbed for OSS1 only: one reading of 40 three minutes ago and one reading with
        // neither time nor value.
        when(instrumentData.getHistoryData(eq("OSS1"), anyString(), anyString(), any())).thenReturn(RestResultDTO.newSuccess(List.of(reading, new InstrumentDataDTO())));
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Window of the last ten minutes, formatted as the endpoint parses it; unit 11 resolves
        // through processingUnitById.
        JSONObject data = call(get("/medicate_analysis/effluent_quality_analysis").param("processingUnitId", "11")
                .param("startTime", LocalDateTime.now().minusMinutes(10).format(f)).param("endTime", LocalDateTime.now().format(f))).getJSONObject("data");
        assertThat(data.getJSONArray("realDataList")).hasSize(1);
        assertThat(data.getJSONArray("realDataList").getJSONObject(0).getDouble("value")).isEqualTo(40.0);
    }

    @Test
    void analysisRejectsAReversedTimeRange() {
        // A start after the end is refused with the start-after-end message.
        assertThat(failure(get("/medicate_analysis/effluent_quality_analysis").param("processingUnitId", "11")
                .param("startTime", "2026-01-02 00:00:00").param("endTime", "2026-01-01 00:00:00"))).isEqualTo("开始时间不能在结束时间之后！");
    }
}
