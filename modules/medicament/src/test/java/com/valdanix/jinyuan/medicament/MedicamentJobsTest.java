/*
 * Drives the medicament service end to end through MockMvc, with every request carrying fixed user
 * and tenant headers. Before each test, the listed tables are emptied and a small catalogue of two
 * medicaments, one supplier and one depository is created through the API. New row ids are then
 * read back with MAX(ID). Approval is done by finding the pending task for a record and posting an
 * inspection for it. Some totals are read through a Feign client that calls back into this same
 * server, which runs on the fixed port the client URL points to.
 */
package com.valdanix.jinyuan.medicament;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.ui.IMedicamentOutStockFeignClient;
import com.valdanix.jinyuan.message.ui.IMsgRecordFeignClient;

import java.time.LocalDate;
import java.util.List;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.messaging.Message;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 药剂服务各接口: 真实的MariaDB/Redis, 平台SDK(UMS、JCSS、流程服务)用stubs的替身, 文件与消息服务、RocketMQ为Mock
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18111", "spring.cloud.openfeign.client.config.jinyuan-medicament-webboot.url=http://localhost:18111"})
@AutoConfigureMockMvc
class MedicamentJobsTest {

    // Registers only the out-stock Feign client, which reaches the running server through the URL
    // set in the test properties.
    @TestConfiguration
    @EnableFeignClients(clients = IMedicamentOutStockFeignClient.class)
    static class ContractClients {
    }

    // LocalDate prints as yyyy-MM-dd, so appending "T09:00:00" yields the ISO date-time the save
    // endpoints receive.
    private static final String TODAY = LocalDate.now().toString();

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private IMedicamentOutStockFeignClient outStockFeignClient;
    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    // The file and message clients and RocketMQ are replaced by mocks; the RocketMQ mock is also
    // checked for sends in the stock test.
    @MockitoBean
    private IFileRecordFeignClient fileRecordFeignClient;
    @MockitoBean
    private IMsgRecordFeignClient msgRecordFeignClient;
    @MockitoBean
    private RocketMQTemplate rocketMQTemplate;
    // A spy keeps the real component, and only the model lookup is stubbed, in the diagram test.
    @MockitoSpyBean
    private RestTemplateComponent restTemplateComponent;

    // Ids of the catalogue rows created anew for each test by catalogue().
    private long pac;
    private long pam;
    private long supplier;
    private long dep;

    // The tables are cleared first, so MAX(ID), page totals and day totals see only rows made by
    // the current test.
    @BeforeEach
    void catalogue() throws Exception {
        for (String t : new String[]{"basic_medicament", "basic_supplier", "basic_supplier_medicament", "basic_medicament_depository",
                "basic_medicament_depository_config", "serv_medicament_resource", "serv_medicament_operate_record",
                "serv_purchase_medicament", "serv_purchase_medicament_detail", "serv_medicament_in_store",
                "serv_medicament_in_store_detail", "serv_medicament_out_store", "serv_medicament_out_store_detail"}) {
            jdbc.update("DELETE FROM " + t);
        }
        ok(send("/medicament/save", "{\"name\":\"PAC\",\"type\":2,\"specification\":\"30%\",\"unit\":\"吨\",\"concentrationRatio\":30}"));
        pac = last("basic_medicament");
        ok(send("/medicament/save", "{\"name\":\"PAM\",\"type\":1,\"specification\":\"阴离子\",\"unit\":\"千克\",\"concentrationRatio\":0.1}"));
        pam = last("basic_medicament");
        ok(send("/supplier/save", "{\"name\":\"供应商甲\",\"principal\":\"王五\",\"medicamentIds\":[" + pac + "," + pam + "]}"));
        supplier = last("basic_supplier");
        ok(send("/medicament_depository/save", "{\"name\":\"药剂一号库\",\"principalId\":\"u1\",\"miningAreaId\":\"ma1\"}"));
        dep = last("basic_medicament_depository");
    }

    // This holds only because each test starts from empty tables and inserts in order, so the
    // highest id is the row just saved.
    private long last(String table) {
        return jdbc.queryForObject("SELECT MAX(ID) FROM " + table, Long.class);
    }

    // The body is parsed whatever the HTTP status, so a refusal can be checked through its "msg"
    // field.
    private JSONObject call(MockHttpServletRequestBuilder req) throws Exception {
        return JSON.parseObject(mvc.perform(req.header("userId", "u1").header("tenantId", "t1")).andReturn().getResponse()
                .getContentAsString());
    }

    private JSONObject send(String url, String json) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    // GETs are always expected to succeed; POSTs go through send, whose callers choose between
    // ok(...) and checking the message.
    private JSONObject read(String url) throws Exception {
        return ok(call(get(url)));
    }

    // A result of 0 means success, and the whole response is attached as the failure description.
    private static JSONObject ok(JSONObject res) {
        assertThat(res.getInteger("result")).as(res.toJSONString()).isZero();
        return res;
    }

    private void approve(String url, long id) throws Exception {
        decide(url, id, 1);
    }

    // The record must appear among the first 50 pending rows, or orElseThrow fails the test. The
    // taskId found there is sent back with the decision: 1 approves, and the day-total test uses 2
    // for a rejected one.
    private void decide(String url, long id, int consequence) throws Exception {
        String task = read(url + "/page_pending?page=0&size=50").getJSONObject("data").getJSONArray("rows").stream()
                .map(JSONObject.class::cast).filter(r -> r.getLong("id") == id).findFirst().orElseThrow().getString("taskId");
        ok(send(url + "/inspect", "{\"id\":" + id + ",\"consequence\":" + consequence + ",\"comments\":\"审批\",\"taskId\":\"" + task + "\"}"));
    }

    // queryForObject needs exactly one resource row per medicament; none or several throws.
    private double stock(long medicamentId) {
        return jdbc.queryForObject("SELECT QUANTITY FROM serv_medicament_resource WHERE MEDICAMENT_ID = ?", Double.class, medicamentId);
    }

    private String item(long medicamentId, double quantity) {
        return "{\"medicamentId\":" + medicamentId + ",\"supplierId\":" + supplier + ",\"quantity\":" + quantity + "}";
    }

    // Saves a stock-in of 2.5 PAC and 1 PAM and approves it, after which stock(pac) reads 2.5.
    private void inStore() throws Exception {
        ok(send("/medicament_in_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep
                + ",\"pics\":[],\"files\":[],\"inStoreTime\":\"" + TODAY + "T09:00:00\",\"dataList\":[" + item(pac, 2.5) + ","
                + item(pam, 1) + "]}"));
        approve("/medicament_in_store", last("serv_medicament_in_store"));
    }

    // The response is returned unchecked so a test can assert a refusal message.
    private JSONObject outStore(double quantity) throws Exception {
        return send("/medicament_out_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep
                + ",\"pics\":[],\"files\":[],\"outStoreTime\":\"" + TODAY + "T11:00:00\",\"dataList\":[" + item(pac, quantity) + "]}");
    }

    @Test
    void medicamentsAndSuppliers() throws Exception {
        JSONObject page = read("/medicament/page?page=0&size=10").getJSONObject("data");
        assertThat(page.getLong("total")).isEqualTo(2);
        assertThat(page.getJSONArray("rows").getJSONObject(0).getString("code")).startsWith("YJ");
        assertThat(read("/medicament/detail?id=" + pac).getJSONObject("data").getDouble("concentrationRatio")).isEqualTo(30.0);
        assertThat(read("/supplier/detail?id=" + supplier).getJSONObject("data").getJSONArray("medicamentList")).hasSize(2);
        assertThat(read("/supplier_medicament/query_supplier?medicamentId=" + pam).getJSONArray("data")).hasSize(1);
        assertThat(read("/supplier_medicament/query_medicament_data").getJSONArray("data")).hasSize(2);
        // A second supplier with an existing name is refused with a message rather than saved.
        assertThat(send("/supplier/save", "{\"name\":\"供应商甲\",\"medicamentIds\":[]}").getString("msg")).isEqualTo("名称已存在");
    }

    @Test
    void depositoryWithItsStockLimit() throws Exception {
        // The principal name comes from the stubbed user data for id u1.
        assertThat(read("/medicament_depository/detail?id=" + dep).getJSONObject("data").getString("principalName")).isEqualTo("张明");
        ok(send("/medicament_depository_config/save", "{\"depositoryId\":" + dep + ",\"medicamentId\":" + pac + ",\"maxVal\":100,"
                + "\"minVal\":5,\"remind\":true,\"remindType\":1,\"remindTemplate\":\"${medicamentName}库存${quantity}\"}"));
        JSONObject config = read("/medicament_depository_config/detail?id=" + last("basic_medicament_depository_config"))
                .getJSONObject("data");
        // Both placeholders are filled in: the name with PAC and the quantity with 0, because
        // nothing has been stocked yet. startsWith allows for the format of the number.
        assertThat(config.getString("remindContent")).startsWith("PAC库存0");
    }

    @Test
    void purchaseIsApproved() throws Exception {
        ok(send("/purchase_medicament/save", "{\"miningAreaId\":\"ma1\",\"title\":\"药剂采购\",\"purchaseDate\":\"" + TODAY
                + "\",\"inChargeUser\":\"u1\",\"type\":1,\"dataList\":[{\"medicamentId\":" + pac + ",\"supplierId\":" + supplier
                + ",\"quantity\":2.5,\"price\":4,\"totalPrice\":10}]}"));
        long id = last("serv_purchase_medicament");
        approve("/purchase_medicament", id);
        // An approved purchase ends with status 4.
        assertThat(jdbc.queryForObject("SELECT STATUS FROM serv_purchase_medicament WHERE ID = ?", Integer.class, id)).isEqualTo(4);
        assertThat(read("/purchase_medicament/purchase_code_sel?miningAreaId=ma1").getJSONArray("data").getJSONObject(0)
                .getString("title")).isEqualTo("药剂采购");
    }

    @Test
    void processDiagramReadsAModelWithNamespacePrefixes() throws Exception {
        ok(send("/purchase_medicament/save", "{\"miningAreaId\":\"ma1\",\"title\":\"药剂采购\",\"purchaseDate\":\"" + TODAY
                + "\",\"inChargeUser\":\"u1\",\"type\":1,\"dataList\":[{\"medicamentId\":" + pac + ",\"supplierId\":" + supplier
                + ",\"quantity\":2.5,\"price\":4,\"totalPrice\":10}]}"));
        // Single-quoted attributes let the XML sit inside the JSON string below without escaping.
        String xml = "<bpmn:definitions xmlns:bpmn='http://www.omg.org/spec/BPMN/20100524/MODEL'><bpmn:process id='p'>"
                + "<bpmn:userTask id='apply' name='提交申请'/><bpmn:userTask id='approve' name='审核'/></bpmn:process></bpmn:definitions>";
        // The stub matches only URLs containing "model/get"; other calls through the component
        // stay real.
        doReturn(ResponseEntity.ok("{\"result\":0,\"data\":{\"xml\":\"" + xml + "\"}}"))
                .when(restTemplateComponent).getResponse(contains("model/get"), any(), eq(String.class), any());
        // The link names must come out in the order the two prefixed userTask elements appear in
        // the model.
        assertThat(read("/purchase_medicament/process_diagram?id=" + last("serv_purchase_medicament")).getJSONArray("data")
                .stream().map(r -> ((JSONObject) r).getString("linkName"))).containsExactly("提交申请", "审核");
    }

    // Worked numbers: 2.5 in, then 1 out, leaves 1.5. The history shows 2 records for the day, one
    // in and one out. Out totals hold one PAC row of "1", and in totals have rows for PAC and PAM.
    // The business total reports the stock with two decimals.
    @Test
    void stockInAndStockOutMoveTheStockAndAreTotalledPerDay() throws Exception {
        inStore();
        assertThat(stock(pac)).isEqualTo(2.5);
        ok(outStore(1));
        assertThat(stock(pac)).isEqualTo(1.5);
        assertThat(read("/medicament_resource/query_his_record?page=0&size=10&medicamentResourceId="
                + jdbc.queryForObject("SELECT ID FROM serv_medicament_resource WHERE MEDICAMENT_ID = ?", Long.class, pac)
                + "&startTime=" + TODAY + "T00:00:00&endTime=" + TODAY + "T23:59:59").getJSONObject("data").getLong("total"))
                .isEqualTo(2);
        List<MedicamentOutStockTotalRes> out = outStockFeignClient.queryOutStockDayTotal(TODAY).getData();
        assertThat(out).singleElement().satisfies(t -> assertThat(t.getQuantity()).isEqualTo("1"));
        assertThat(outStockFeignClient.queryInStockDayTotal(TODAY).getData()).hasSize(2);
        verify(rocketMQTemplate, atLeastOnce()).syncSend(anyString(), any(Message.class));
        JSONObject totals = read("/total_analysis/query_business_data?miningAreaIds=ma1").getJSONObject("data");
        assertThat(totals.getString("pacStoreNum")).isEqualTo("1.50");
    }

    @Test
    void inStockDayTotalCountsOnlyApprovedStockIns() throws Exception {
        // an approved stock-in of 100 and a rejected one of 7; stock-outs take effect on save (no approval flow)
        for (int consequence : new int[]{1, 2}) {
            ok(send("/medicament_in_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep
                    + ",\"pics\":[],\"files\":[],\"inStoreTime\":\"" + TODAY + "T10:00:00\",\"dataList\":["
                    + item(pam, consequence == 1 ? 100 : 7) + "]}"));
            decide("/medicament_in_store", last("serv_medicament_in_store"), consequence);
        }
        assertThat(outStockFeignClient.queryInStockDayTotal(TODAY).getData()).filteredOn(t -> t.getMedicamentId() == pam)
                .singleElement().satisfies(t -> assertThat(Double.parseDouble(t.getQuantity())).isEqualTo(100.0));
    }

    @Test
    void stockOutBeyondTheStockIsRefused() throws Exception {
        inStore();
        // 3 exceeds the 2.5 in stock, so the save is refused and the stock is left unchanged.
        assertThat(outStore(3).getString("msg")).isEqualTo("资源数量不足");
        assertThat(stock(pac)).isEqualTo(2.5);
    }

    @Test
    void codesContinueFromTodaysOrdersWhenTheRedisCountersAreGone() throws Exception {
        inStore();
        ok(outStore(1));
        // Removing both code counters makes the next codes be derived again, and they must not
        // repeat today's existing codes.
        redisTemplate.delete(List.of("IN_STORE_CODE", "MEDICAMENT_OUT_STORE_CODE"));
        inStore();
        ok(outStore(0.5));
        assertThat(jdbc.queryForList("SELECT CODE FROM serv_medicament_in_store", String.class)).hasSize(2).doesNotHaveDuplicates();
        assertThat(jdbc.queryForList("SELECT CODE FROM serv_medicament_out_store", String.class)).hasSize(2).doesNotHaveDuplicates();
    }

    @Test
    void returnBeyondTheStockOutIsRefused() throws Exception {
        inStore();
        ok(outStore(1));
        String code = jdbc.queryForObject("SELECT CODE FROM serv_medicament_out_store", String.class);
        // Returning 3 from a stock-out of 1 is refused, and the stock stays at 1.5.
        assertThat(send("/medicament_out_store/upd_out_stock_detail", "[{\"id\":" + last("serv_medicament_out_store_detail")
                + ",\"outStockCode\":\"" + code + "\",\"medicamentId\":" + pac + ",\"returnQuantity\":3,\"wastageQuantity\":0}]")
                .getString("msg")).isEqualTo("输入数量超过出库数量！");
        assertThat(stock(pac)).isEqualTo(1.5);
    }

    @Test
    void outStockPageFiltersOnTheWholeWarehouseId() throws Exception {
        inStore();
        ok(outStore(1));
        // The extra row's warehouse id is dep with a 1 appended, for example 7 becoming 71. A
        // filter that matched by prefix would count it, so a total of 1 shows the whole id is
        // compared.
        jdbc.update("INSERT INTO serv_medicament_out_store (CODE, WAREHOUSE_ID, USER_ID, OUT_STORE_TIME) VALUES (?, ?, ?, NOW())",
                "SQYJ-other", Long.parseLong(dep + "1"), "u1");
        assertThat(read("/medicament_out_store/query_out_stock_page?page=0&size=10&warehouseId=" + dep).getJSONObject("data")
                .getLong("total")).isEqualTo(1);
    }

    @Test
    void facilitiesTicketAndPermissions() throws Exception {
        // Mining area, ticket and permission values come from the stubbed platform services.
        assertThat(read("/jcss/mining_area_by_user").getJSONArray("data").getJSONObject(0).getString("name")).isEqualTo("一号矿区");
        assertThat(read("/action/getTicket").getString("data")).isNotBlank();
        assertThat(read("/test/getFunctionsByUsreIdAndSystem").getJSONObject("data").getString("permissionScope")).isEqualTo("ALL");
    }
}
