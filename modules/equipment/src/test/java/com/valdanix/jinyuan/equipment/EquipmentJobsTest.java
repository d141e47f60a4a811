/*
 * Starts the whole equipment service on a fixed port and drives its endpoints, listeners and
 * scheduled jobs end to end. Requests go through MockMvc, through the autowired Feign clients that
 * call back into this same running service, through direct calls on listener and task beans, and
 * through Kafka sends. Results are checked through the API, JdbcTemplate, MongoTemplate and
 * SdsHelper. Each test builds its codes from System.nanoTime(), so repeated runs against one
 * database do not collide. The helpers at the end supply the shared request headers and the
 * default equipment and instrument bodies.
 */
package com.valdanix.jinyuan.equipment;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsAcsReceiveDataReq;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.equipment.dto.plcData.InstrumentPushDataDTO;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRunningData;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentTemplateExcelDTO;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.scheduler.kafka.DataAddendumListener;
import com.valdanix.jinyuan.equipment.scheduler.message.ConsumeInstrumentRealData;
import com.valdanix.jinyuan.equipment.scheduler.message.EquipmentRunningTask;
import com.valdanix.jinyuan.equipment.scheduler.task.ArEquipmentService;
import com.valdanix.jinyuan.equipment.scheduler.task.DataAnalysisTask;
import com.valdanix.jinyuan.equipment.scheduler.task.OffLineTask;
import com.valdanix.jinyuan.equipment.scheduler.task.VideoBindInfoSyncScheduler;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.SdsDataService;
import com.valdanix.jinyuan.equipment.service.TaskService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.ui.IDosingAbnormalRecordFeignClient;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentRealDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.ISamplingValueSetRecordFeignClient;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import jakarta.servlet.ServletException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * 设备服务各接口: 真实的MariaDB/Redis, 用户与设施来自stubs的替身数据(租户t1, 用户u1, 矿区ma1, 产线pl1, 工艺单元pu1),
 * 告警服务由Mock给出; equipment.ui的Feign客户端经本服务端口调用.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18107", "spring.cloud.openfeign.client.config.jinyuan-equipment-webboot.url=http://localhost:18107",
                // 运行中的设备服务不会分走测试发出的SDS消息
                "spring.cloud.stream.bindings.inputPastSdsDatal-in-0.group=jinyuan-equipment-test",
                "spring.cloud.stream.bindings.inputSdsData-in-0.group=jinyuan-equipment-test"})
@AutoConfigureMockMvc
class EquipmentJobsTest {

    // Makes the five listed client interfaces into beans for this test context, so they can be
    // injected below; the Feign URL property in the test properties points them at this service's
    // own port.
    @TestConfiguration
    @EnableFeignClients(clients = {IInstrumentFeignClient.class, IEquipmentFeignClient.class, IInstrumentRealDataFeignClient.class,
            ISamplingValueSetRecordFeignClient.class, IDosingAbnormalRecordFeignClient.class})
    static class ContractClients {
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private IInstrumentFeignClient instrumentClient;
    @Autowired
    private IEquipmentFeignClient equipmentClient;
    @Autowired
    private IInstrumentRealDataFeignClient realDataClient;
    @Autowired
    private ISamplingValueSetRecordFeignClient samplingRecordClient;
    @Autowired
    private IDosingAbnormalRecordFeignClient abnormalRecordClient;
    // The listener and task beans below are called directly in the tests, so their entry points
    // run on the test thread instead of waiting for a broker or a schedule.
    @Autowired
    private ConsumeInstrumentRealData consumeInstrumentRealData;
    @Autowired
    private EquipmentRunningTask equipmentRunningTask;
    @Autowired
    private VideoBindInfoSyncScheduler videoBindInfoSyncScheduler;
    @Autowired
    private MongoTemplate mongoTemplate;
    @Autowired
    private ArEquipmentService arEquipmentService;
    @Autowired
    private OffLineTask offLineTask;
    @Autowired
    private DataAnalysisTask dataAnalysisTask;
    @Autowired
    private SdsHelper sdsHelper;
    @Autowired
    private InstrumentService instrumentService;
    // Sends raw JSON bytes, exactly as the test writes them, to the SDS topics in sdsKafkaInputs.
    @Autowired
    private KafkaTemplate<byte[], byte[]> kafkaTemplate;
    @Autowired
    private ControlLogService controlLogService;
    @Autowired
    private DataAddendumListener dataAddendumListener;
    @Autowired
    private TaskService taskService;
    @Autowired
    private SdsDataService sdsDataService;
    @Autowired
    private DirectRecordService directRecordService;

    // Replaces the bean registered under the interface's fully qualified name with a Mockito mock,
    // so warning calls return Mockito defaults and never leave the process.
    @MockitoBean(name = "com.valdanix.jinyuan.warning.ui.WarningFeignClient")
    private WarningFeignClient warningFeignClient;

    @Test
    void instrumentLedger() throws Exception {
        // Both instruments share this prefix, so the page's code filter and the Feign query match
        // exactly these two rows.
        String s = "FT" + System.nanoTime();
        saveInstrument(s + "1");
        saveInstrument(s + "2");
        // A total of 2 shows that other runs' rows are filtered out. The second instrument saved
        // is expected as row 0, so the page is expected to list the newer row first.
        call(get("/instrument/page").param("page", "0").param("size", "10").param("code", s))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.rows[0].name").value("进水流量计" + s + "2"));
        List<InstrumentInfoRes> list = instrumentClient.queryInstrumentList(null, null, s).getData();
        // The two nulls leave the other filters unset; the mining area name is resolved from ma1,
        // which saveInstrument sends.
        assertThat(list).extracting(InstrumentInfoRes::getMiningAreaName).containsExactly("一号矿区", "一号矿区");
        // 缺少仪表编号
        mvc.perform(post("/instrument/save").headers(h()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"流量计\",\"type\":2,\"miningAreaId\":\"ma1\"}")).andExpect(status().isBadRequest());
    }

    @Test
    void equipmentLedger() throws Exception {
        String s = "P" + System.nanoTime();
        saveEquipment(s + "1");
        saveEquipment(s + "2");
        // queryList returns all equipment, so the stream keeps only this run's codes by prefix
        // before they are compared in any order.
        List<EquipmentInfoDTO> list = equipmentClient.queryList().getData().stream().filter(e -> e.getCode().startsWith(s)).toList();
        assertThat(list).extracting(EquipmentInfoDTO::getCode).containsExactlyInAnyOrder(s + "1", s + "2");
        // locationName is resolved from the location pu1 that saveEquipment sends.
        call(get("/equipment/detail").param("id", String.valueOf(list.get(0).getId())))
                .andExpect(jsonPath("$.data.info.locationName").value("调节池"));
        // mvc.perform is used directly because call() would demand 200. This body lacks the
        // classify, production line, location and enable fields that saveEquipment sends, and it
        // is expected to get 400.
        mvc.perform(post("/equipment/save").headers(h()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"code\":\"P003\",\"name\":\"泵\",\"type\":1,\"miningAreaId\":\"ma1\"}")).andExpect(status().isBadRequest());
    }

    @Test
    void realTimeDataFromListener() throws Exception {
        String code = "FT" + System.nanoTime();
        saveInstrument(code);
        // Relates the instrument to factor w01, the factor code that push() always sends, so the
        // listener can match the reading to this instrument.
        relateFactor(2, code, "w01", 2);
        // The reading is stamped one minute in the past; the running-data query below expects the
        // instrument to be reported online with it.
        consumeInstrumentRealData.onMessage(push(code, "12.5", System.currentTimeMillis() - 60000));
        assertThat(realDataClient.queryRealDataByCode(code).getData()).isEqualTo("12.5");
        call(get("/instrumentRunningData/query_running_data_by_code").param("code", code))
                .andExpect(jsonPath("$.data.statusName").value("在线"));
        // 仪表因子的类型名取自仪表因子类型
        call(get("/device_factor_relate/query_data_list").param("code", code).param("businessType", "2"))
                .andExpect(jsonPath("$.data[0].typeName").value("流量"));
        // 非数值的读数被丢弃, 实时值不变
        consumeInstrumentRealData.onMessage(push(code, "abc", System.currentTimeMillis()));
        assertThat(realDataClient.queryRealDataByCode(code).getData()).isEqualTo("12.5");
    }

    @Test
    void equipmentRunningFromListener() throws Exception {
        String code = "P" + System.nanoTime();
        // isIot 1 is appended so that the offline task below includes this pump.
        saveEquipment(code, ",\"isIot\":1");
        // 离线判断为新的物联设备建立实时状态(离线)
        offLineTask.equipmentOffLine();
        // The message time is one second ahead of now, so it is newer than the state the offline
        // task has just written.
        equipmentRunningTask.onMessage(running(code, 1, 35D, LocalDateTime.now().plusSeconds(1)));
        // Status 1 from the message has replaced the offline state.
        assertThat(equipmentClient.queryEquipmentStatusList(code).getData()).extracting(EquipmentInfoDTO::getStatus).containsExactly(1);
        // The threshold query carries the pump's live frequency, 35 from the message above.
        call(get("/frequencyFlowRelate/query_frequency_threshold").param("productLineId", "pl1").param("dosagePumpCode", code))
                .andExpect(jsonPath("$.data.frequency").value(35.0));
        // 没有实时状态的泵: 阈值照常返回, 频率为空
        call(get("/frequencyFlowRelate/query_frequency_threshold").param("productLineId", "pl1").param("dosagePumpCode", code + "X"))
                .andExpect(jsonPath("$.data.frequency").isEmpty());
        // 较旧的数据不覆盖实时状态
        equipmentRunningTask.onMessage(running(code, 0, 35D, LocalDateTime.now().minusMinutes(30)));
        // Still 1, because the status-0 message is half an hour older than the stored state.
        assertThat(equipmentClient.queryEquipmentStatusList(code).getData()).extracting(EquipmentInfoDTO::getStatus).containsExactly(1);
    }

    @Test
    void manualFaultsInMongo() throws Exception {
        String code = "P" + System.nanoTime();
        saveEquipment(code);
        // The fault runs from 08:00 to 09:30; the page below expects a duration of 5400, which is
        // 90 minutes times 60 seconds.
        call(post("/equipment_fault/save").contentType(MediaType.APPLICATION_JSON).content(
                "{\"code\":\"" + code + "\",\"startTime\":\"2026-12-01T08:00:00\",\"endTime\":\"2026-12-01T09:30:00\",\"faultReason\":\"过热\"}"));
        // The name filter takes the code, which matches because saveEquipment names the pump after
        // its code.
        call(get("/equipment_fault/page").param("page", "0").param("size", "10").param("name", code))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.rows[0].duration").value(5400))
                .andExpect(jsonPath("$.data.rows[0].name").value("加药泵" + code));
        // 结束早于开始
        org.assertj.core.api.Assertions.assertThatThrownBy(() -> mvc.perform(post("/equipment_fault/save").headers(h())
                .contentType(MediaType.APPLICATION_JSON).content(
                        "{\"code\":\"" + code + "\",\"startTime\":\"2026-12-01T09:00:00\",\"endTime\":\"2026-12-01T08:00:00\"}")))
                .isInstanceOf(ServletException.class);
    }

    @Test
    void videoSyncTimer() throws Exception {
        // The sync runs twice in a row, and the list must still hold one entry, so a second sync
        // must not add a duplicate binding.
        videoBindInfoSyncScheduler.sync();
        videoBindInfoSyncScheduler.sync();
        // The channel number is compared as a string, not as a number.
        call(get("/video_bind_info/list")).andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].channelNum").value("34020000001320000001"));
    }

    @Test
    void arUploadTimer() throws Exception {
        String s = "P" + System.nanoTime();
        saveEquipment(s + "1");
        saveEquipment(s + "2");
        // AR平台(替身)以设备的数据库ID为编码: 新库配旧的替身状态时ID会重复, 故CI先重启替身
        Object[] ids = equipmentClient.queryList().getData().stream().filter(e -> e.getCode().startsWith(s)).map(e -> e.getId().toString()).toArray();
        // upload() is called directly instead of on its schedule.
        arEquipmentService.upload();
        // The upload records appear asynchronously, so the count is polled for up to ten seconds;
        // the two ids fill the two placeholders of the IN clause in array order.
        await().atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForObject("SELECT COUNT(*) FROM serv_upload_record"
                + " WHERE type = 'AR_EQUIPMENT_UPLOAD_TYPE' AND RECORD_ID IN (?, ?)", Integer.class, ids) == 2);
    }

    @Test
    void supplierLevels() throws Exception {
        // s is digits only; it goes into the org codes and supplier names and is later used as a
        // partial orgCode filter.
        String s = String.valueOf(System.nanoTime());
        for (String n : new String[]{"1", "2"}) {
            // Creates ORG<s>1 and ORG<s>2, with names built the same way.
            call(post("/supplier_manage/save").contentType(MediaType.APPLICATION_JSON).content("{\"orgCode\":\"ORG" + s + n
                    + "\",\"supplierName\":\"供应商" + s + n + "\",\"principal\":\"王\",\"contactPhone\":\"139\",\"address\":\"金源路\"}"));
        }
        // Id of the first supplier, read straight from the table.
        Long id = jdbc.queryForObject("SELECT ID FROM serv_supplier_manage WHERE ORG_CODE = ?", Long.class, "ORG" + s + "1");
        call(post("/supplier_manage/set_level").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + ",\"supplierLevel\":3}"));
        // Only the supplier set to level 3 comes back, although both org codes contain s.
        call(get("/supplier_manage/query_supplier_sel").param("supplierLevels", "3").param("orgCode", s))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.data[0].code").value("ORG" + s + "1"));
        // The name filter with the shared prefix returns both suppliers, whatever their level.
        call(get("/supplier_manage/page").param("page", "0").param("size", "10").param("supplierName", "供应商" + s))
                .andExpect(jsonPath("$.data.total").value(2));
        // Level 4 is rejected with 400.
        mvc.perform(post("/supplier_manage/set_level").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + id + ",\"supplierLevel\":4}")).andExpect(status().isBadRequest());
        // A missing id fails inside the controller, so MockMvc throws it as ServletException
        // instead of returning a response.
        org.assertj.core.api.Assertions.assertThatThrownBy(() -> mvc.perform(get("/supplier_manage/detail").param("id", "-1")))
                .isInstanceOf(ServletException.class).hasMessageContaining("数据不存在");
    }

    @Test
    void samplingValueRecords() throws Exception {
        String code = "FT" + System.nanoTime();
        // JSON template with one %s slot, left empty on save and filled with the id field on
        // update.
        String body = "{\"miningAreaId\":\"ma1\",\"productLineId\":\"pl1\",\"instrumentCode\":\"" + code + "\",\"instrumentType\":2,"
                + "\"samplingValue\":15.5,\"applicationTime\":30,\"status\":true%s}";
        // Saves an active setting of 15.5 for this instrument code with instrument type 2.
        call(post("/sampling_value_setting/save").contentType(MediaType.APPLICATION_JSON).content(String.format(body, "")));
        // The setting valid now for pl1 and this code is the one just saved.
        call(get("/sampling_value_setting/query_valid_sampling_value_set").param("productLineId", "pl1").param("instrumentCode", code))
                .andExpect(jsonPath("$.data.samplingValue").value(15.5));
        // The update below switches status off with replace, which works because the status flag
        // holds the only true in the template.
        Long id = jdbc.queryForObject("SELECT ID FROM serv_sampling_value_setting WHERE INSTRUMENT_CODE = ?", Long.class, code);
        // 关闭仍有效的设置: 记录的实际结束时间被写入
        call(post("/sampling_value_setting/update").contentType(MediaType.APPLICATION_JSON)
                .content(String.format(body, ",\"id\":" + id).replace("true", "false")));
        // The request filters by instrument code only; its other two arguments are null.
        List<SamplingValueSetRecordDTO> records = samplingRecordClient.querySamplingSetRecordList(
                new SamplingValueSetRecordReq(null, code, null)).getData();
        // One record for the one setting, carrying the saved value and an actual end time written
        // by the update.
        assertThat(records).hasSize(1);
        assertThat(records.get(0).getSamplingValue()).isEqualTo(15.5);
        assertThat(records.get(0).getFactEndTime()).isNotNull();
    }

    @Test
    void dosingAbnormalRecords() {
        String s = "P" + System.nanoTime();
        for (String code : new String[]{s + "1", s + "2"}) {
            // The two records differ only in device code; they are saved through the Feign client,
            // and each save must return non-null data.
            DosingAbnormalRecordSaveReq req = new DosingAbnormalRecordSaveReq();
            req.setMiningAreaId("ma1");
            req.setProductLineId("pl1");
            req.setWarningType(1);
            req.setDeviceCode(code);
            req.setOccurTime("2026-12-01 08:00:00");
            req.setOccurLocation("调节池");
            req.setExceptionMessage("加药量偏低");
            req.setStatus(0);
            assertThat(abnormalRecordClient.saveOrUpdate(req).getData()).isNotNull();
        }
        // The query is by production line only, so other runs' records come back too and are
        // filtered by this run's prefix.
        DosingAbnormalRecordReq query = new DosingAbnormalRecordReq();
        query.setProductLineId("pl1");
        // containsExactly also requires exactly two matches, one for each saved record.
        assertThat(abnormalRecordClient.queryAbnormalRecordList(query).getData()).filteredOn(r -> r.getDeviceCode().startsWith(s))
                .extracting(DosingAbnormalRecordListRes::getOccurLocation).containsExactly("调节池", "调节池");
    }

    @Test
    void flowResetRecords() {
        String code = "FT" + System.nanoTime();
        // initFlow 3400 and endFlow 10 are sent as given; the lookup below checks only initFlow.
        InstrumentResetDTO reset = new InstrumentResetDTO();
        reset.setCode(code);
        reset.setInitFlow(3400D);
        reset.setEndFlow(10D);
        reset.setType(1);
        reset.setUseTime(LocalDateTime.of(2026, 12, 1, 8, 0));
        assertThat(instrumentClient.addRecord(reset).getData()).isTrue();
        // The window reaches from one day before the use time to one day after it, with both ends
        // written as yyyy-MM-dd HH:mm:ss text.
        assertThat(instrumentClient.getByCodeAndTime(code, "2026-11-30 00:00:00", "2026-12-02 00:00:00").getData())
                .extracting(InstrumentResetDTO::getInitFlow).containsExactly(3400D);
    }

    @Test
    void purchaseThroughProcessServer() throws Exception {
        // Two lines priced 3000 and 800 give a total of 3800.
        call(post("/purchaseEquipment/save").contentType(MediaType.APPLICATION_JSON).content("{\"miningAreaId\":\"ma1\",\"title\":\"采购\","
                + "\"dataList\":[{\"equipmentName\":\"计量泵\",\"totalPrice\":3000},{\"equipmentName\":\"流量计\",\"totalPrice\":800}]}"));
        // The pending total is text with six decimal places; row 0 is taken to be this purchase.
        String page = call(get("/purchaseEquipment/page_pending").param("page", "0").param("size", "10"))
                .andExpect(jsonPath("$.data.rows[0].priceTotal").value("3800.000000")).andReturn().getResponse().getContentAsString();
        // The pending task id is read with fastjson and the purchase id with JsonPath, both from
        // the same response body.
        String taskId = com.alibaba.fastjson.JSON.parseObject(page).getJSONObject("data").getJSONArray("rows").getJSONObject(0).getString("taskId");
        Long id = com.jayway.jsonpath.JsonPath.parse(page).read("$.data.rows[0].id", Long.class);
        // Consequence 2 with an approving comment completes the review task.
        call(post("/purchaseEquipment/inspect").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + id + ",\"taskId\":\"" + taskId + "\",\"consequence\":2,\"comments\":\"同意\"}"));
        // After this one review the pending count must be 0, so the test expects nothing else to
        // be pending for u1.
        call(get("/purchaseEquipment/count_pending")).andExpect(jsonPath("$.data").value(0));
        // The detail total is checked as the number 3800, not as the six-decimal text of the page.
        call(get("/purchaseEquipment/detail").param("id", String.valueOf(id))).andExpect(jsonPath("$.data.info.equipmentPriceTotal").value(3800));
        // 流程图: 节点取自流程服务的模型 (cloud/flowable/model/...)
        call(get("/purchaseEquipment/process_diagram").param("id", String.valueOf(id))).andExpect(jsonPath("$.data[*].linkName", contains("提交申请", "审核")));
        // A purchase with an empty item list is rejected with 400.
        mvc.perform(post("/purchaseEquipment/save").headers(h()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"miningAreaId\":\"ma1\",\"dataList\":[]}")).andExpect(status().isBadRequest());
    }

    @Test
    void dosingPumpRecordPage() throws Exception {
        // One nanoTime value names both the pump P<n> and the meter F<n>. n % 1000000000 stays
        // below 1,000,000,000, inside the int range, for the serial number.
        long n = System.nanoTime();
        saveEquipment("P" + n, ",\"isIot\":1");
        // As in equipmentRunningFromListener, the offline task runs before the message, so the
        // pump has live state that the message can update.
        offLineTask.equipmentOffLine();
        equipmentRunningTask.onMessage(running("P" + n, 1, 30D, LocalDateTime.now().plusSeconds(1)));
        saveInstrument("F" + n);
        relateFactor(2, "F" + n, "w01", 2);
        // A flow of 0 one minute ago; factor w01 matches what push() sends.
        consumeInstrumentRealData.onMessage(push("F" + n, "0", System.currentTimeMillis() - 60000));
        // 频率在20~40hz时流量应在5~10之间: 30hz时流量为0, 自检产生一条记录
        call(post("/dosing_pump_condition/save_or_update").contentType(MediaType.APPLICATION_JSON).content("{\"dataList\":[{\"miningAreaId\":\"ma1\","
                + "\"productLineId\":\"pl1\",\"processUnitId\":\"pu1\",\"equipmentCode\":\"P" + n + "\",\"instrumentCode\":\"F" + n + "\",\"serialNo\":"
                + n % 1000000000 + ",\"precondition\":\"{\\\"startRange\\\":20,\\\"endRange\\\":40}\",\"postCondition\":\"{\\\"startRange\\\":5,\\\"endRange\\\":10}\"}]}"));
        // The check runs directly instead of on its schedule, so the record exists when the page
        // is read.
        dataAnalysisTask.checkDosingPump();
        // Filtered by the pump's saved name; there must be exactly one record, and its mining area
        // name must be resolved.
        call(get("/dosing_pump_condition/record_page").param("page", "0").param("size", "10").param("productLineId", "pl1")
                .param("equipmentName", "加药泵P" + n)).andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].equipmentName").value("加药泵P" + n))
                .andExpect(jsonPath("$.data.rows[0].miningAreaName").value("一号矿区"));
    }

    @Test
    void faultEditAndOneOpenRunningRecord() throws Exception {
        String code = "P" + System.nanoTime();
        saveEquipment(code, ",\"isIot\":1");
        // A closed fault from 08:00 to 09:00.
        call(post("/equipment_fault/save").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"" + code
                + "\",\"startTime\":\"2026-12-01T08:00:00\",\"endTime\":\"2026-12-01T09:00:00\",\"faultReason\":\"过热\"}"));
        // The fault id is a string, read back from the page because the save response is not
        // inspected.
        String id = com.jayway.jsonpath.JsonPath.read(call(get("/equipment_fault/page").param("page", "0").param("size", "10").param("name", code))
                .andReturn().getResponse().getContentAsString(), "$.data.rows[0].id");
        // The update sends only the id and the reason; the page below must then show the new
        // reason.
        call(post("/equipment_fault/update").contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"" + id + "\",\"faultReason\":\"轴承磨损\"}"))
                .andExpect(jsonPath("$.data").value(true));
        call(get("/equipment_fault/page").param("page", "0").param("size", "10").param("name", code)).andExpect(jsonPath("$.data.rows[0].faultReason").value("轴承磨损"));
        // 离线后恢复运行: 离线记录被结束, 只留一条未结束的运行记录
        offLineTask.equipmentOffLine();
        // The query counts only records without endTime, so the closed fault above does not count,
        // and neither does a closed offline record.
        equipmentRunningTask.onMessage(running(code, 1, null, LocalDateTime.now().plusSeconds(1)));
        assertThat(mongoTemplate.find(Query.query(Criteria.where("code").is(code).and("endTime").is(null)), RunningRecordData.class))
                .extracting(RunningRecordData::getStatus).containsExactly(1);
    }

    @Test
    void flowResetsOfAllInstruments() {
        // Two instruments with the distinct prefixes FA and FB.
        String suffix = String.valueOf(System.nanoTime());
        for (String code : new String[]{"FA" + suffix, "FB" + suffix}) {
            InstrumentResetDTO reset = new InstrumentResetDTO();
            reset.setCode(code);
            reset.setInitFlow(3400D);
            reset.setEndFlow(10D);
            reset.setType(1);
            reset.setUseTime(LocalDateTime.of(2026, 12, 1, 8, 0));
            assertThat(instrumentClient.addRecord(reset).getData()).isTrue();
        }
        // A null code asks for the resets of every instrument in the window, so other runs' rows
        // may appear; contains is used instead of containsExactly for that reason.
        assertThat(instrumentClient.getByCodeAndTime(null, "2026-11-30 00:00:00", "2026-12-02 00:00:00").getData())
                .extracting(InstrumentResetDTO::getCode).contains("FA" + suffix, "FB" + suffix);
    }

    @Test
    void sdsKafkaInputs() throws Exception {
        // Every code in this test carries s: equipment P<s>, SDS device D<s>, factor OPEN<s>,
        // instrument I<s> and device ID<s>.
        String s = String.valueOf(System.nanoTime());
        // 历史补数: 窗口内的人工故障记录被SDS历史开关数据重算为运行、停止记录
        saveEquipment("P" + s, ",\"deviceCode\":\"D" + s + "\"");
        // Ties the pump to the factor OPEN<s>, which carries its on/off readings.
        relateFactor(1, "P" + s, "OPEN" + s, 1);
        // A manual fault from 08:00 to 09:00, inside the replay window, which the replay is
        // expected to rework.
        call(post("/equipment_fault/save").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"P" + s
                + "\",\"startTime\":\"2026-11-02T08:00:00\",\"endTime\":\"2026-11-02T09:00:00\"}"));
        // Open state 1 at 07:30 and 08:00, then 0 at 08:30 and 09:00, all on the fixed day used by
        // millis().
        SdsAcsReceiveListReq history = new SdsAcsReceiveListReq();
        history.setDeviceFactorDataList(List.of(sds("D" + s, "OPEN" + s, "1", 7, 30), sds("D" + s, "OPEN" + s, "1", 8, 0),
                sds("D" + s, "OPEN" + s, "0", 8, 30), sds("D" + s, "OPEN" + s, "0", 9, 0)));
        // The readings are pushed into SDS first, so they exist when the replay reads history.
        sdsHelper.pushDataToSdsAcsReceiveUrl(history);
        // 带齐 MessageContent 各字段的消息, 整条记入补数日志
        kafkaTemplate.send("sds.past-data", ("{\"occurTime\":" + millis(10, 0) + ",\"sourceDeviceId\":\"D" + s
                + "\",\"sourceDeviceType\":\"PLC\",\"tag\":\"pastData\",\"topic\":\"sds.past-data\",\"params\":{\"deviceId\":\"D" + s
                + "\",\"beginTimestamp\":" + millis(7, 0) + ",\"endTimestamp\":" + millis(10, 0) + "}}").getBytes());
        // The Kafka consumer runs asynchronously, so up to 30 seconds are allowed for the records
        // to become one running record and one stop record.
        await().atMost(Duration.ofSeconds(30)).untilAsserted(() -> assertThat(mongoTemplate.find(Query.query(Criteria.where("code").is("P" + s)),
                RunningRecordData.class)).extracting(RunningRecordData::getStatus).containsExactlyInAnyOrder(1, 0));
        // 启停记录: 窗口前开始、窗口内结束的运行记录也在内
        call(get("/equipment_running_record/query_start_stop_record").param("startTime", "2026-11-02 07:45:00")
                .param("endTime", "2026-11-02 08:45:00").param("code", "P" + s)).andExpect(jsonPath("$.data[1].dataList[*].status", hasItem(1)));
        // Exactly one addendum log row holds this run's source device id.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_data_addendum_log WHERE MESSAGE_CONTENT LIKE ?", Integer.class,
                "%sourceDeviceId%D" + s + "%")).isEqualTo(1);
        // 实时数据: 开启固定值的仪表, 其固定值以 因子编码_ROUNDING_OFF 推回SDS
        saveInstrument("I" + s, ",\"deviceCode\":\"ID" + s + "\"");
        // Relates the instrument to factor LL<s>, the factor whose fixed value is expected to be
        // pushed back.
        relateFactor(2, "I" + s, "LL" + s, 2);
        Long id = jdbc.queryForObject("SELECT ID FROM basic_instrument WHERE CODE = ?", Long.class, "I" + s);
        // Fixed value 8 with the fixed-value switch on.
        call(post("/instrument/saveFixData").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + ",\"fixData\":8,\"fixDataOpen\":true}"));
        // The fixed-data list may update after the save returns, so the test waits, with
        // Awaitility's default timeout, until this factor appears before sending real data.
        await().until(() -> instrumentService.queryFixedDataList().stream().anyMatch(f -> ("LL" + s).equals(f.getFactorCode())));
        // The live reading of 5 differs from the fixed value, so the value pushed back below shows
        // which one was used.
        kafkaTemplate.send("sds.real-data", ("{\"params\":{\"deviceId\":\"ID" + s + "\",\"dataList\":[{\"code\":\"LL" + s
                + "\",\"value\":\"5\",\"time\":" + millis(8, 0) + "}]}}").getBytes());
        // The value pushed back is 8, written as 8.0.
        await().atMost(Duration.ofSeconds(30)).until(() -> sdsHelper.getRealData("ID" + s).stream()
                .anyMatch(f -> f.getCode().equals("LL" + s + "_ROUNDING_OFF") && f.getValue().equals("8.0")));
    }

    @Test
    void pastDataOfTwoEquipmentOnOneDevice() throws Exception {
        String s = String.valueOf(System.nanoTime());
        // 同一SDS设备下两台设备, 窗口内尚无运行记录; B的故障因子以1表示故障, 其后的停止段与故障不重叠
        saveEquipment("PA" + s, ",\"deviceCode\":\"D" + s + "\"");
        // Both pumps report through the same SDS device D<s>.
        saveEquipment("PB" + s, ",\"deviceCode\":\"D" + s + "\"");
        // PA has only its open factor OA.
        relateFactor(1, "PA" + s, "OA" + s, 1);
        // PB has open factor OB with type 1 and fault factor EB with type 2.
        relateFactor(1, "PB" + s, "OB" + s, 1);
        relateFactor(1, "PB" + s, "EB" + s, 2);
        SdsAcsReceiveListReq history = new SdsAcsReceiveListReq();
        // PA is open at 07:30 and 08:00 and closed at 08:30 and 09:00. PB is open at 07:30 and
        // 08:50 and closed at 09:00 and 09:30; its fault factor is 1 at 08:00 and 08:30 and 0 at
        // 08:45.
        history.setDeviceFactorDataList(List.of(sds("D" + s, "OA" + s, "1", 7, 30), sds("D" + s, "OA" + s, "1", 8, 0),
                sds("D" + s, "OA" + s, "0", 8, 30), sds("D" + s, "OA" + s, "0", 9, 0),
                sds("D" + s, "OB" + s, "1", 7, 30), sds("D" + s, "OB" + s, "1", 8, 50), sds("D" + s, "OB" + s, "0", 9, 0),
                sds("D" + s, "OB" + s, "0", 9, 30), sds("D" + s, "EB" + s, "1", 8, 0), sds("D" + s, "EB" + s, "1", 8, 30),
                sds("D" + s, "EB" + s, "0", 8, 45)));
        // Puts the readings into SDS before the recount reads them.
        sdsHelper.pushDataToSdsAcsReceiveUrl(history);
        // Calls the recount directly, without Kafka, for a 07:00 to 10:00 window formatted with
        // Constants.DF.
        dataAddendumListener.reTotalRunningRecord("D" + s, Constants.DF.format(LocalDateTime.of(2026, 11, 2, 7, 0)),
                Constants.DF.format(LocalDateTime.of(2026, 11, 2, 10, 0)));
        // PA ends with one running record and one stop record.
        assertThat(mongoTemplate.find(Query.query(Criteria.where("code").is("PA" + s)), RunningRecordData.class))
                .extracting(RunningRecordData::getStatus).containsExactlyInAnyOrder(1, 0);
        // PB's records are sorted by start time and written as status@HH:mm:ss; substring(11)
        // drops the date and separator in front of the time.
        assertThat(mongoTemplate.find(Query.query(Criteria.where("code").is("PB" + s)), RunningRecordData.class).stream()
                .sorted(Comparator.comparing(RunningRecordData::getStartTime)).map(r -> r.getStatus() + "@" + r.getStartTime().substring(11)))
                .containsExactly("1@07:30:00", "2@08:00:00", "1@08:30:00", "0@09:00:00");
    }

    @Test
    void durationsSplitAtStatusChange() throws Exception {
        String code = "P" + System.nanoTime();
        saveEquipment(code, ",\"isIot\":1");
        offLineTask.equipmentOffLine();
        // Truncated to whole seconds and set one second ahead, so all four messages are newer than
        // the offline state and the second counts come out exact.
        LocalDateTime t = LocalDateTime.now().withNano(0).plusSeconds(1);
        equipmentRunningTask.onMessage(running(code, 1, null, t));
        // A second running message a minute later extends the same running period instead of
        // starting a new one.
        equipmentRunningTask.onMessage(running(code, 1, null, t.plusSeconds(60)));
        // The change to 0 at 120 s closes the running period, and the change back at 180 s closes
        // the stop period.
        equipmentRunningTask.onMessage(running(code, 0, null, t.plusSeconds(120)));
        equipmentRunningTask.onMessage(running(code, 1, null, t.plusSeconds(180)));
        // 运行 0~120s, 停止 120~180s
        Map<Integer, Long> durations = jdbc.queryForList("SELECT STATUS, DURATION FROM serv_equipment_duration WHERE CODE = ?", code).stream()
                .collect(Collectors.toMap(r -> ((Number) r.get("STATUS")).intValue(), r -> ((Number) r.get("DURATION")).longValue()));
        // toMap throws on a second row with the same status, so the test also requires exactly one
        // duration row per status.
        assertThat(durations).containsEntry(1, 120L).containsEntry(0, 60L);
    }

    @Test
    void equipmentCodeChangeKeepsAkDevice() throws Exception {
        String s = String.valueOf(System.nanoTime());
        // Pump P<s> with one mating device AK<s> of type 5.
        saveEquipment("P" + s, ",\"matingEquipmentList\":[{\"code\":\"AK" + s + "\",\"type\":5}]");
        Long id = jdbc.queryForObject("SELECT ID FROM basic_equipment WHERE CODE = ?", Long.class, "P" + s);
        // 改编码并保留原安康设备: 不被当作他人的安康编码, 旧编码下的配套设备不残留
        call(post("/equipment/update").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + ",\"code\":\"Q" + s + "\",\"name\":\"加药泵P" + s
                + "\",\"type\":1,\"classify\":1,\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\",\"location\":\"pu1\",\"enable\":1,"
                + "\"matingEquipmentList\":[{\"code\":\"AK" + s + "\",\"type\":5}]}"));
        // containsExactly fails on any leftover row for the old code and on a missing row for the
        // new code.
        assertThat(jdbc.queryForList("SELECT EQUIPMENT_CODE FROM serv_mating_equipment WHERE CODE = ?", String.class, "AK" + s)).containsExactly("Q" + s);
    }

    @Test
    void samplingValueDeleteKeepsOtherTypeRecords() throws Exception {
        String code = "FT" + System.nanoTime();
        // Two settings for the same instrument code, types 2 and 6, each expected to leave its own
        // set record.
        for (int type : new int[]{2, 6}) {
            call(post("/sampling_value_setting/save").contentType(MediaType.APPLICATION_JSON).content("{\"miningAreaId\":\"ma1\",\"productLineId\":\"pl1\","
                    + "\"instrumentCode\":\"" + code + "\",\"instrumentType\":" + type + ",\"samplingValue\":15.5,\"applicationTime\":30,\"status\":true}"));
        }
        // Id of the type-2 setting only.
        Long id = jdbc.queryForObject("SELECT ID FROM serv_sampling_value_setting WHERE INSTRUMENT_CODE = ? AND INSTRUMENT_TYPE = 2", Long.class, code);
        call(post("/sampling_value_setting/delete_by_ids").contentType(MediaType.APPLICATION_JSON).content("[" + id + "]"));
        // Only the type-6 record must remain after the type-2 setting is deleted.
        assertThat(jdbc.queryForList("SELECT INSTRUMENT_TYPE FROM serv_sampling_value_set_record WHERE INSTRUMENT_CODE = ?", Integer.class, code))
                .containsExactly(6);
    }

    @Test
    void warnObjConfIgnoreList() throws Exception {
        String code = "WO" + System.nanoTime();
        // The object code list and the warning source are filled in for each save.
        String body = "{\"primaryType\":1,\"minorType\":1,\"objectCodes\":[%s],\"warnSource\":%d,\"isEnable\":1}";
        // Source 1 covers code and code+B; source 2 below covers code alone, so the same code ends
        // up in two configurations.
        call(post("/warn_obj_conf/save").contentType(MediaType.APPLICATION_JSON).content(String.format(body, "\"" + code + "\",\"" + code + "B\"", 1)));
        call(post("/warn_obj_conf/save").contentType(MediaType.APPLICATION_JSON).content(String.format(body, "\"" + code + "\"", 2)));
        // Every row whose object code starts with this run's code, in id order; ids.get(0) is
        // taken to be from the first save.
        List<Long> ids = jdbc.queryForList("SELECT ID FROM serv_warn_obj_conf WHERE OBJECT_CODE LIKE ? ORDER BY ID", Long.class, code + "%");
        // 停用其中一条, 同一编码另一条仍启用: 编码留在忽略列表中
        call(post("/warn_obj_conf/conf_enable").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + ids.get(0) + ",\"isEnable\":0}"));
        // Asks for the ignore list of device type 1.
        call(get("/warn_obj_conf/get_redis_codes").param("deviceType", "1")).andExpect(jsonPath("$.data", hasItem(code)));
        // 没有匹配的设备或仪表时为空页
        call(get("/warn_obj_conf/page").param("page", "0").param("size", "10").param("keywords", code)).andExpect(jsonPath("$.data.total").value(0));
        // Cleanup; ids.toString() prints [a, b, ...], which is a valid JSON array of numbers.
        call(post("/warn_obj_conf/delete_by_ids").contentType(MediaType.APPLICATION_JSON).content(ids.toString()));
    }

    @Test
    void conditionAndLogPages() throws Exception {
        String code = "FT" + System.nanoTime();
        // 后决条件为空串的工艺单元条件: 分页照常返回
        call(post("/processUnitWaterRecord/save_or_update").contentType(MediaType.APPLICATION_JSON).content("{\"dataList\":[{\"miningAreaId\":\"ma1\","
                + "\"productLineId\":\"pl1\",\"processUnitId\":\"pu1\",\"instrumentCode\":\"" + code + "\",\"precondition\":\"{}\",\"postCondition\":\"\",\"serialNo\":1}]}"));
        Long id = jdbc.queryForObject("SELECT ID FROM serv_process_unit_water_condition WHERE INSTRUMENT_CODE = ?", Long.class, code);
        call(get("/processUnitWaterRecord/condition_page").param("page", "0").param("size", "10"));
        // Deleting goes through the same save_or_update endpoint, with only deleteIds in the body.
        call(post("/processUnitWaterRecord/save_or_update").contentType(MediaType.APPLICATION_JSON).content("{\"deleteIds\":[" + id + "]}"));
        // 不带时间的控制日志分页
        ControlLog log = ControlLog.builder().code(code).name("阀门").businessType(1).createTime(LocalDateTime.now()).build();
        // Saved through the service, which fills in the id used for the removal at the end.
        controlLogService.save(log);
        // keywords matches the code, so the total is 1.
        call(get("/controlLog/page").param("page", "0").param("size", "10").param("keywords", code)).andExpect(jsonPath("$.data.total").value(1));
        // Removes the log so it does not show up in later keyword pages.
        controlLogService.removeById(log.getId());
    }

    @Test
    void dosingPumpDuplicateSerialInOneRequest() throws Exception {
        long n = System.nanoTime() % 1000000000;
        // The request holds this same string twice, so both rows share serial number n.
        String row = "{\"miningAreaId\":\"ma1\",\"productLineId\":\"pl1\",\"processUnitId\":\"pu1\",\"equipmentCode\":\"P" + n + "\",\"instrumentCode\":\"F" + n
                + "\",\"serialNo\":" + n + ",\"precondition\":\"{\\\"startRange\\\":20,\\\"endRange\\\":40}\",\"postCondition\":\"{\\\"startRange\\\":5,\\\"endRange\\\":10}\"}";
        // The duplicate is rejected inside the controller and surfaces as ServletException.
        org.assertj.core.api.Assertions.assertThatThrownBy(() -> mvc.perform(post("/dosing_pump_condition/save_or_update").headers(h())
                .contentType(MediaType.APPLICATION_JSON).content("{\"dataList\":[" + row + "," + row + "]}"))).isInstanceOf(ServletException.class);
        // No row with serial n is written, so the first copy is not kept either.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_dosing_pump_condition WHERE SERIAL_NO = ?", Integer.class, n)).isZero();
    }

    @Test
    void dosingConfigFirstUnits() throws Exception {
        String s = String.valueOf(System.nanoTime());
        // Product line PL<s> belongs to this run only, so the config and its units can be counted
        // and deleted by it.
        String base = "\"miningAreaId\":\"ma1\",\"productLineId\":\"PL" + s + "\",\"waterRemainTime\":10,\"modelStatus\":0,\"intelligentControl\":0,\"scene\":1";
        // The starting config has no water processing units.
        call(post("/dosingConfig/save").contentType(MediaType.APPLICATION_JSON).content("{" + base + ",\"waterProcessingUnitData\":[]}"));
        Long id = jdbc.queryForObject("SELECT ID FROM serv_dosing_config WHERE PRODUCT_LINE_ID = ?", Long.class, "PL" + s);
        // Unit template in which the type-2 instrument list is the only %s slot; the other four
        // types get one code each, and all five error types have the model on.
        String unit = "{\"processingUnitName\":\"单元" + s + "\",\"miningAreaId\":\"ma1\",\"productLineId\":\"PL" + s + "\",\"dosageForecast\":1,\"waterQualityForecast\":1,"
                + "\"instrumentConfList\":[{\"type\":1,\"instrumentCodes\":[\"P" + s + "\"]},{\"type\":2,\"instrumentCodes\":%s},{\"type\":3,\"instrumentCodes\":[\"I" + s
                + "\"]},{\"type\":4,\"instrumentCodes\":[\"S" + s + "\"]},{\"type\":5,\"instrumentCodes\":[\"O" + s + "\"]}],\"errorStatusConfList\":[{\"type\":1,\"ifOpenModel\":1},"
                + "{\"type\":2,\"ifOpenModel\":1},{\"type\":3,\"ifOpenModel\":1},{\"type\":4,\"ifOpenModel\":1},{\"type\":5,\"ifOpenModel\":1}]}";
        // 加药流量仪表为空时拒绝
        org.assertj.core.api.Assertions.assertThatThrownBy(() -> mvc.perform(post("/dosingConfig/update").headers(h()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + id + "," + base + ",\"waterProcessingUnitData\":[" + String.format(unit, "[]") + "]}"))).isInstanceOf(ServletException.class);
        // 原先没有水处理单元的组态: 新单元被保存
        call(post("/dosingConfig/update").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + id + "," + base + ",\"waterProcessingUnitData\":[" + String.format(unit, "[\"L" + s + "\"]") + "]}"));
        // One live unit (IS_DELETED = 0) for the line after the update.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_water_processing_unit WHERE PRODUCT_LINE_ID = ? AND IS_DELETED = 0", Integer.class, "PL" + s)).isEqualTo(1);
        // Cleanup of the config by product line.
        call(post("/dosingConfig/delete_by_product_line").contentType(MediaType.APPLICATION_JSON).content("[\"PL" + s + "\"]"));
    }

    @Test
    void countsOutsideUserLines() throws Exception {
        String s = String.valueOf(System.nanoTime());
        // 产线为空的设备: 驾驶舱统计照常返回
        call(post("/equipment/save").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"N" + s + "\",\"name\":\"泵N" + s
                + "\",\"type\":1,\"classify\":1,\"miningAreaId\":\"ma1\",\"enable\":1}"));
        // Row 0 of the cockpit data is expected to be the user's line pl1.
        call(get("/cockpit/getCockpitBaseInfo")).andExpect(jsonPath("$.data[0].processLineId").value("pl1"));
        // 用户产线之外的仪表不计入运行数据的总数
        saveInstrument("X" + s, ",\"miningAreaId\":\"ma2\",\"productionLineId\":\"pl9\"");
        // keywords matches only X<s>, which sits in ma2 and pl9, so the total is 0.
        call(get("/instrumentRunningData/query_running_data").param("page", "0").param("size", "10").param("type", "2").param("keywords", "X" + s))
                .andExpect(jsonPath("$.data.total").value(0));
        // Cleanup of both records by id lists printed as JSON arrays.
        call(post("/equipment/delete_by_ids").contentType(MediaType.APPLICATION_JSON)
                .content(jdbc.queryForList("SELECT ID FROM basic_equipment WHERE CODE = ?", Long.class, "N" + s).toString()));
        call(post("/instrument/delete_by_ids").contentType(MediaType.APPLICATION_JSON)
                .content(jdbc.queryForList("SELECT ID FROM basic_instrument WHERE CODE = ?", Long.class, "X" + s).toString()));
    }

    @Test
    void akHistoryExportFromSecondPage() throws Exception {
        String d = "E" + System.nanoTime();
        SdsAcsReceiveListReq history = new SdsAcsReceiveListReq();
        // Five readings, rv1 to rv5, on device AKANG<d> with factor F_result, at 08:01 through
        // 08:05.
        history.setDeviceFactorDataList(IntStream.rangeClosed(1, 5).mapToObj(i -> sds("AKANG" + d, "F_result", "rv" + i, 8, i)).toList());
        sdsHelper.pushDataToSdsAcsReceiveUrl(history);
        // Page 1 with size 2 is the second page. The request names the device as d and the factor
        // as F, and the test expects these to find the readings stored under AKANG<d> and
        // F_result.
        byte[] file = mvc.perform(get("/ak_data/export_excel").headers(h()).param("page", "1").param("size", "2").param("deviceId", d)
                        .param("factorCode", "F").param("startTime", "2026-11-02 00:00:00").param("endTime", "2026-11-03T00:00:00"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // 在第2页导出, 仍导出全部5条, 不缺第1页也不重复
        assertThat(StreamSupport.stream(WorkbookFactory.create(new ByteArrayInputStream(file)).getSheetAt(0).spliterator(), false)
                .flatMap(r -> StreamSupport.stream(r.spliterator(), false)).map(Cell::toString).filter(v -> v.startsWith("rv")))
                .containsExactly("rv5", "rv4", "rv3", "rv2", "rv1");
    }

    @Test
    void filterPressTimerJobs() throws Exception {
        String code = "P" + System.nanoTime();
        saveEquipment(code, ",\"isIot\":1");
        // The pump stays offline when the rule fires.
        offLineTask.equipmentOffLine();
        // 固定周期规则到点: 设备离线, 不发指令, 记下异常日志
        call(post("/equipment_manager/save").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"" + code + "\",\"name\":\"压滤" + code
                + "\",\"controlScene\":2,\"miningAreaId\":\"ma1\",\"productLineId\":\"pl1\",\"isEnable\":1,\"ruleList\":[{\"triggerType\":2,\"equipmentCode\":\""
                + code + "\",\"openDuration\":5,\"openInterval\":1,\"openTime\":\"" + LocalDateTime.now().plusSeconds(2).format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "\"}]}"));
        // Id of the rule created from ruleList.
        Long ruleId = jdbc.queryForObject("SELECT ID FROM serv_control_rule WHERE EQUIPMENT_CODE = ?", Long.class, code);
        // The rule's open time is two seconds from now, so the abnormal log is polled for up to
        // ten seconds.
        await().atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForObject("SELECT COUNT(*) FROM serv_direct_abnormal_log WHERE CONTROL_RULE_ID = ?",
                Integer.class, ruleId) == 1);
        // 结束触发到点: 离线设备的停止指令记为失败
        jdbc.update("INSERT INTO serv_rule_record (LOT_NO, MAIN_CONTROL_RULE_ID) VALUES (?, ?)", code, ruleId);
        // End trigger one second from now for that rule; the lot number is the pump code, matching
        // the rule record inserted just before.
        taskService.createEndTrigger(ruleId, LocalDateTime.now().plusSeconds(1), code);
        // One direct record for the lot shows that the stop command was issued and recorded.
        await().atMost(Duration.ofSeconds(10)).until(() -> jdbc.queryForObject("SELECT COUNT(*) FROM serv_direct_record WHERE LOT_NO = ?",
                Integer.class, code) == 1);
    }

    // A product line built from nanoTime has no settings, so batch_save must reject it with the
    // business message checked below.
    @Test
    void dosingWarnConfLineWithoutSetting() {
        // 没有加药异常规则的产线: 批量保存以业务错误拒绝
        org.assertj.core.api.Assertions.assertThatThrownBy(() -> mvc.perform(post("/dosing_warn_conf/batch_save").headers(h()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"productLineIds\":[\"PL" + System.nanoTime() + "\"],\"warningType\":1,\"warningConf\":\"{}\"}")))
                .isInstanceOf(ServletException.class).hasMessageContaining("该类型没有配置异常规则");
    }

    @Test
    void factorImportWithUnknownDevice() throws Exception {
        // Builds an .xls sheet with a title in row 0, headers in row 1 and one data row in row 2.
        HSSFWorkbook workbook = new HSSFWorkbook();
        workbook.createSheet().createRow(0).createCell(0).setCellValue("设备因子");
        // The name ends in a nanoTime value, so no saved equipment can match it.
        String[][] rows = {{"业务类型(必填)", "名称(必填)", "因子编码(必填)", "因子类型(必填)"}, {"设备", "泵" + System.nanoTime(), "F1", "状态"}};
        for (int i = 0; i < rows.length; i++) {
            Row row = workbook.getSheetAt(0).createRow(i + 1);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        // The workbook is written to memory and uploaded as factor.xls with no content type.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        // 名称对不上设备的行: 导入报错, 不以成功返回
        org.assertj.core.api.Assertions.assertThatThrownBy(() -> mvc.perform(multipart("/import_data_test/import_excel")
                .file(new MockMultipartFile("file", "factor.xls", null, out.toByteArray())).headers(h())))
                .isInstanceOf(ServletException.class).hasMessageContaining("未获取到设备");
    }

    // Checks every enum constant, so adding a constant that reuses a code makes this test fail.
    @Test
    void errorCodesAreDistinct() {
        // 按编码查找错误: 每个编码只对应一个错误
        assertThat(Arrays.stream(UnifiedExceptionEnum.values()).map(UnifiedExceptionEnum::getCode)).doesNotHaveDuplicates();
    }

    @Test
    void equipmentTemplateTypesByName() throws Exception {
        // One row with type 1 and classify "1", exported with default export parameters.
        EquipmentTemplateExcelDTO row = new EquipmentTemplateExcelDTO();
        row.setType(1);
        row.setClassify("1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExcelExportUtil.exportExcel(new ExportParams(), EquipmentTemplateExcelDTO.class, new ArrayList<>(List.of(row))).write(out);
        // 模板中类型与小类写作名称, 读回时映射为编码
        assertThat(WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0).getRow(1).getCell(3).toString()).isEqualTo("泵类设备");
        // Reads the same bytes back with default import parameters.
        List<EquipmentTemplateExcelDTO> back = ExcelImportUtil.importExcel(new ByteArrayInputStream(out.toByteArray()), EquipmentTemplateExcelDTO.class, new ImportParams());
        // The name written in the file must map back to type 1 and classify "1".
        assertThat(back).extracting(EquipmentTemplateExcelDTO::getType, EquipmentTemplateExcelDTO::getClassify).containsExactly(org.assertj.core.groups.Tuple.tuple(1, "1"));
    }

    @Test
    void sdsHistoryOfSeveralDevices() throws Exception {
        String s = String.valueOf(System.nanoTime());
        // 设备按HashMap(容量16)的顺序查询: 取编码使查询失败的设备(物联编码为空)排在前面
        ToIntFunction<String> bucket = c -> (c.hashCode() ^ c.hashCode() >>> 16) & 15;
        // bucket mirrors HashMap's hash spreading (h ^ h >>> 16) and slot index for a 16-slot
        // table; good is the first candidate that does not fall in slot 0.
        String good = IntStream.range(0, 99).mapToObj(i -> "G" + i + s).filter(c -> bucket.applyAsInt(c) > 0).findFirst().get();
        // bad is the first candidate in a lower slot than good, so bad comes first in iteration
        // and its task is submitted first.
        String bad = IntStream.range(0, 99).mapToObj(i -> "B" + i + s).filter(c -> bucket.applyAsInt(c) < bucket.applyAsInt(good)).findFirst().get();
        // Both codes need relation rows, because only related equipment gets a task.
        relateFactor(2, good, "F" + s, 2);
        relateFactor(2, bad, "F" + s, 2);
        // bad maps to an empty code, which makes checkEmpty throw inside its task; good maps to
        // D<good>.
        Map<String, String> codes = new HashMap<>(Map.of(good, "D" + good, bad, ""));
        // Only good's entry comes back: the earlier future fails and is logged, and the later one
        // is still merged.
        assertThat(sdsDataService.getHisDataByDeviceCodes("2026-11-02 00:00:00", "2026-11-03 00:00:00", null, codes)).containsOnlyKeys(good);
    }

    @Test
    void lotWithDeletedSettingEnds() {
        String s = "LOT" + System.nanoTime();
        // 规则设置已删除的批次: 结束指令后批次记为已执行、失败
        jdbc.update("INSERT INTO serv_direct_record (AUTO_RULE_SETTING_ID, CONTROL_RULE_ID, TRIGGER_TIME, EXECUTE_ACTION, EXECUTE_STATUS, OPERATE_SIGN, EQUIPMENT_CODE, LOT_NO)"
                + " VALUES (-1, -2, NOW(), 1, 1, 1, ?, ?)", s, s);
        // Matching rule record for the lot, with overall status 1 and the same ids.
        jdbc.update("INSERT INTO serv_rule_record (AUTO_RULE_SETTING_ID, LOT_NO, MAIN_CONTROL_RULE_ID, OVERALL_STATUS) VALUES (-1, ?, -2, 1)", s);
        // Ends the lot's direct records, loaded by lot number through the service.
        taskService.endDirectors(directRecordService.list(Wrappers.<DirectRecord>lambdaQuery().eq(DirectRecord::getLotNo, s)), 1);
        // Status 2 and consequence 0 are the overall values expected after ending.
        assertThat(jdbc.queryForMap("SELECT OVERALL_STATUS, OVERALL_CONSEQUENCE FROM serv_rule_record WHERE LOT_NO = ?", s))
                .containsEntry("OVERALL_STATUS", 2).containsEntry("OVERALL_CONSEQUENCE", 0);
    }

    @Test
    void inoutWaterPredictedLevel() throws Exception {
        String s = String.valueOf(System.nanoTime());
        for (String k : new String[]{"L", "I", "O"}) {
            saveInstrument(k + s, ",\"deviceCode\":\"D" + k + s + "\"");
            relateFactor(2, k + s, "F" + k + s, 2);
        }
        // 调节池底面积120m²: 入水72m³/h、出水0, 10分钟进水12m³, 液位应升0.1m; 实测液位未变
        long now = System.currentTimeMillis();
        // Level 2.0 twelve minutes ago and one minute ago; inflow 72 and outflow 0 five minutes
        // ago.
        SdsAcsReceiveListReq history = new SdsAcsReceiveListReq();
        history.setDeviceFactorDataList(List.of(SdsAcsReceiveDataReq.builder().deviceId("DL" + s).code("FL" + s).value("2.0").time(now - 720000).build(),
                SdsAcsReceiveDataReq.builder().deviceId("DL" + s).code("FL" + s).value("2.0").time(now - 60000).build(),
                SdsAcsReceiveDataReq.builder().deviceId("DI" + s).code("FI" + s).value("72").time(now - 300000).build(),
                SdsAcsReceiveDataReq.builder().deviceId("DO" + s).code("FO" + s).value("0").time(now - 300000).build()));
        // The readings exist in SDS before the condition is checked.
        sdsHelper.pushDataToSdsAcsReceiveUrl(history);
        call(post("/inoutWaterRecord/save_or_update").contentType(MediaType.APPLICATION_JSON).content("{\"dataList\":[{\"miningAreaId\":\"ma1\",\"productLineId\":\"pl1\","
                + "\"processUnitId\":\"pu1\",\"precondition\":\"{\\\"conditionVal\\\":10}\",\"predictiveLiquidLevel\":\"{\\\"liquidCode\\\":\\\"L" + s + "\\\",\\\"inFlowCode\\\":\\\"I" + s
                + "\\\",\\\"outFlowCode\\\":\\\"O" + s + "\\\"}\",\"postCondition\":\"{\\\"operation\\\":1,\\\"conditionVal\\\":0.05}\",\"serialNo\":1}]}"));
        // The condition id is found through the level code inside the stored JSON.
        Long id = jdbc.queryForObject("SELECT ID FROM serv_inout_water_condition WHERE PREDICTIVE_LIQUID_LEVEL LIKE ?", Long.class, "%L" + s + "%");
        // Runs the check directly instead of on its schedule.
        dataAnalysisTask.checkInoutWater();
        // Exactly one record, whose predicted value is the measured 2.0 plus the 0.1 rise, that is
        // 2.1, compared within 1e-9.
        assertThat(jdbc.queryForList("SELECT PRE_VAL FROM serv_inout_water_record WHERE CONDITION_ID = ?", String.class, id))
                .singleElement().satisfies(v -> assertThat(Double.parseDouble(v)).isCloseTo(2.1, org.assertj.core.data.Offset.offset(1e-9)));
    }

    // Posts a relation with deviceCode D<code>; every test that needs factor data sets it up
    // through here.
    private void relateFactor(int businessType, String code, String factorCode, int type) throws Exception {
        call(post("/device_factor_relate/relate_device_factor").contentType(MediaType.APPLICATION_JSON).content("{\"businessType\":" + businessType
                + ",\"equipmentCode\":\"" + code + "\",\"factorCode\":\"" + factorCode + "\",\"type\":" + type + ",\"deviceCode\":\"D" + code + "\"}"));
    }

    // Epoch milliseconds for the given hour and minute on one fixed day in the JVM's default zone,
    // so wall-clock times in assertions match only when the service and the test share that zone.
    private static long millis(int hour, int minute) {
        return LocalDateTime.of(2026, 11, 2, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    // One SDS reading stamped through millis().
    private static SdsAcsReceiveDataReq sds(String device, String code, String value, int hour, int minute) {
        return SdsAcsReceiveDataReq.builder().deviceId(device).code(code).value(value).time(millis(hour, minute)).build();
    }

    private void saveInstrument(String code) throws Exception {
        saveInstrument(code, "");
    }

    // more is spliced in before the closing brace, so it must start with a comma; the name is the
    // code behind a fixed label, and pl1 and pu1 are the user's default line and unit.
    private void saveInstrument(String code, String more) throws Exception {
        call(post("/instrument/save").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"" + code + "\",\"name\":\"进水流量计" + code
                + "\",\"type\":2,\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\",\"location\":\"pu1\",\"factorName\":\"流量\",\"instrumentUnit\":\"m³/h\"" + more + "}"));
    }

    private void saveEquipment(String code) throws Exception {
        saveEquipment(code, "");
    }

    // Same splicing rule as saveInstrument; other tests filter by the name built here from the
    // code.
    private void saveEquipment(String code, String more) throws Exception {
        call(post("/equipment/save").contentType(MediaType.APPLICATION_JSON).content("{\"code\":\"" + code + "\",\"name\":\"加药泵" + code
                + "\",\"type\":1,\"classify\":1,\"miningAreaId\":\"ma1\",\"productionLineId\":\"pl1\",\"location\":\"pu1\",\"enable\":1" + more + "}"));
    }

    // Running message with enable 1; the frequency may be null.
    private static EquipmentRunningData running(String code, int status, Double frequency, LocalDateTime time) {
        EquipmentRunningData data = new EquipmentRunningData();
        data.setCode(code);
        data.setName("加药泵" + code);
        data.setStatus(status);
        data.setEnable(1);
        data.setFrequency(frequency);
        data.setDataTime(time);
        return data;
    }

    // Always factor w01, factor type 2 and no warning; only the code, value and time vary.
    private static InstrumentPushDataDTO push(String code, String value, long time) {
        InstrumentPushDataDTO push = new InstrumentPushDataDTO();
        push.setCode(code);
        push.setName("进水流量计");
        push.setType(2);
        push.setFactorType(2);
        push.setIfWarn(false);
        push.setFactorDataDTO(FactorDataDTO.builder().code("w01").value(value).time(time).build());
        return push;
    }

    // Adds the headers and requires HTTP 200 with result 0, so it is used only where success is
    // expected; failure cases call mvc.perform directly.
    private ResultActions call(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request.headers(h())).andExpect(status().isOk()).andExpect(jsonPath("$.result").value(0));
    }

    // The same user and tenant go on every request, whether it is sent through call() or through
    // mvc.perform.
    private static org.springframework.http.HttpHeaders h() {
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.add("userId", "u1");
        headers.add("tenantId", "t1");
        return headers;
    }
}
