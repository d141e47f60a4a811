/*
 * Runs the consumable module end to end. Requests go through MockMvc with fixed user and tenant
 * headers, the JSON envelope is checked for result 0, and outcomes are read back both through the
 * API and by direct SQL. Each test starts from emptied tables and builds its own catalogue of two
 * consumables and one depository. It then drives documents through save, looks up the pending
 * workflow task, and approves or rejects it. The out-stock Feign client calls this same running
 * server over HTTP, which is why the app starts on a defined port.
 */
package com.valdanix.jinyuan.consumable;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.dto.request.ConsumablePageReq;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.ui.IConsumableOutStockFeignClient;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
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
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * 耗材服务各接口: 真实的MariaDB/Redis, 平台SDK(UMS、JCSS、流程服务)用stubs的替身, 文件与消息服务、RocketMQ为Mock
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18104", "spring.cloud.openfeign.client.config.jinyuan-consumable-webboot.url=http://localhost:18104"})
@AutoConfigureMockMvc
class ConsumableJobsTest {

    // Enables only the out-stock Feign client. Its URL property in @SpringBootTest points at
    // localhost:18104, the port the server runs on here, so the injected client reaches the app
    // under test.
    @TestConfiguration
    @EnableFeignClients(clients = IConsumableOutStockFeignClient.class)
    static class ContractClients {
    }

    // Taken once when the class loads, in LocalDate's ISO year-month-day form. It builds both the
    // timestamps of saved documents and the day passed to day-total queries, so both refer to the
    // same day.
    private static final String TODAY = LocalDate.now().toString();

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private IConsumableOutStockFeignClient outStockFeignClient;
    @Autowired
    private ConsumableService consumableService;

    // A Mockito mock that returns defaults, so file calls need no running service.
    @MockitoBean
    private IFileRecordFeignClient fileRecordFeignClient;
    // A Mockito mock that returns defaults, so message calls need no running service.
    @MockitoBean
    private IMsgRecordFeignClient msgRecordFeignClient;
    // Mocked so no broker is needed; tests either verify that syncSend was called or make it throw
    // to test a failed approval.
    @MockitoBean
    private RocketMQTemplate rocketMQTemplate;

    // Empties every table the tests write before each run, so counts start at zero and last() sees
    // only rows made by the running test.
    @BeforeEach
    void clean() {
        for (String t : new String[]{"basic_consumable", "basic_consumable_depository", "basic_consumable_depository_config",
                "serv_consumable_resource", "serv_consumable_operate_record", "serv_purchase_consumable",
                "serv_purchase_consumable_detail", "serv_consumable_in_store", "serv_consumable_in_store_detail",
                "serv_consumable_out_store", "serv_consumable_out_store_detail"}) {
            jdbc.update("DELETE FROM " + t);
        }
    }

    // Sends the request as user u1 and tenant t1 and asserts that the envelope's result is 0,
    // using the body as the failure description. A service exception that is not turned into a
    // response propagates out of perform, and the assertThatThrownBy checks rely on that for their
    // root-cause messages.
    private JSONObject call(MockHttpServletRequestBuilder req) throws Exception {
        String body = mvc.perform(req.header("userId", "u1").header("tenantId", "t1")).andReturn().getResponse()
                .getContentAsString();
        JSONObject res = JSON.parseObject(body);
        assertThat(res.getInteger("result")).as(body).isZero();
        return res;
    }

    private JSONObject send(String url, String json) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private JSONObject read(String url) throws Exception {
        return call(get(url));
    }

    // Ids of the two consumables and the depository, set by catalogue() in each test.
    private long c1;
    private long c2;
    private long dep;

    // Newest id in a table, taken as the row just created; this works because ids grow and the
    // tables were emptied first.
    private long last(String table) {
        return jdbc.queryForObject("SELECT MAX(ID) FROM " + table, Long.class);
    }

    /** Two consumables and a depository in mining area ma1 (stub data). */
    private void catalogue() throws Exception {
        send("/consumable/save", "{\"name\":\"滤芯\",\"specification\":\"PP-10\",\"unit\":\"个\"}");
        c1 = last("basic_consumable");
        send("/consumable/save", "{\"name\":\"手套\",\"specification\":\"L\",\"unit\":\"双\"}");
        c2 = last("basic_consumable");
        // Principal u1 and area ma1 are the ids that the stubs resolve to the staff and area names
        // asserted in the depository test.
        send("/consumable_depository/save", "{\"name\":\"一号仓库\",\"principalId\":\"u1\",\"miningAreaId\":\"ma1\"}");
        dep = last("basic_consumable_depository");
    }

    // Finds a document's workflow task id by matching its id in the first 50 pending rows;
    // orElseThrow fails the test when the document is not pending for u1.
    private String pendingTask(String url, long id) throws Exception {
        return read(url + "/page_pending?page=0&size=50").getJSONObject("data").getJSONArray("rows").stream()
                .map(JSONObject.class::cast).filter(r -> r.getLong("id") == id).findFirst().orElseThrow().getString("taskId");
    }

    private void approve(String url, long id) throws Exception {
        decide(url, id, 1);
    }

    // Submits a decision on the document's pending task; approve passes 1, and the day-total test
    // also passes 2 for a rejection.
    private void decide(String url, long id, int consequence) throws Exception {
        send(url + "/inspect", "{\"id\":" + id + ",\"consequence\":" + consequence + ",\"comments\":\"审批\",\"taskId\":\"" + pendingTask(url, id) + "\"}");
    }

    // Current stock of one consumable; queryForObject needs exactly one resource row for that id
    // and throws otherwise.
    private int stock(long consumableId) {
        return jdbc.queryForObject("SELECT QUANTITY FROM serv_consumable_resource WHERE CONSUMABLE_ID = ?", Integer.class, consumableId);
    }

    // Saves one stock-in of both consumables into the depository and approves it, so afterwards
    // stock(c1) is first and stock(c2) is second.
    private void inStore(int first, int second) throws Exception {
        send("/consumable_in_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep + ",\"pics\":[],\"files\":[],"
                + "\"inStoreTime\":\"" + TODAY + "T09:00:00\",\"dataList\":[{\"consumableId\":" + c1 + ",\"quantity\":" + first
                + "},{\"consumableId\":" + c2 + ",\"quantity\":" + second + "}]}");
        approve("/consumable_in_store", last("serv_consumable_in_store"));
    }

    // Saves and approves a one-line stock-out from the depository.
    private void outStore(long consumableId, int quantity) throws Exception {
        send("/consumable_out_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep + ",\"pics\":[],"
                + "\"files\":[],\"outStoreTime\":\"" + TODAY + "T11:00:00\",\"dataList\":[{\"consumableId\":" + consumableId + ",\"quantity\":" + quantity + "}]}");
        approve("/consumable_out_store", last("serv_consumable_out_store"));
    }

    @Test
    void consumablesAreCodedListedAndUniqueByNameAndSpecification() throws Exception {
        catalogue();
        JSONObject page = read("/consumable/page?page=0&size=10").getJSONObject("data");
        assertThat(page.getLong("total")).isEqualTo(2);
        assertThat(page.getJSONArray("rows").getJSONObject(0).getString("code")).startsWith("HC");
        assertThat(read("/consumable/detail?id=" + c1).getJSONObject("data").getString("name")).isEqualTo("滤芯");
        assertThat(read("/consumable/inner/listAll").getJSONArray("data")).hasSize(2);
        // Same name and specification as c2, so the save is refused even though unit is missing.
        assertThatThrownBy(() -> send("/consumable/save", "{\"name\":\"手套\",\"specification\":\"L\"}"))
                .hasRootCauseMessage("存在名称和规格相同的耗材！");
    }

    @Test
    void depositoriesAndTheirStockLimits() throws Exception {
        catalogue();
        JSONObject depository = read("/consumable_depository/detail?id=" + dep).getJSONObject("data");
        // u1 and ma1 are resolved through the stubbed user and facility data.
        assertThat(depository.getString("principalName")).isEqualTo("张明");
        assertThat(depository.getString("miningAreaName")).isEqualTo("一号矿区");
        assertThat(read("/consumable_depository/query_by_mining_area_id?miningAreaId=ma1").getJSONArray("data")).hasSize(1);
        send("/consumable_depository_config/save", "{\"depositoryId\":" + dep + ",\"consumableId\":" + c1 + ",\"maxVal\":100,\"minVal\":5,"
                + "\"remind\":true,\"remindType\":1,\"remindTemplate\":\"${depositoryName}的${consumableName}库存${quantity}\"}");
        JSONObject config = read("/consumable_depository_config/detail?id=" + last("basic_consumable_depository_config")).getJSONObject("data");
        // The template's placeholders are filled with the depository name, the consumable name and
        // the current stock, which is 0 because nothing was stored yet.
        assertThat(config.getString("remindContent")).isEqualTo("一号仓库的滤芯库存0");
        assertThat(read("/consumable_depository_config/page?page=0&size=10").getJSONObject("data").getLong("total")).isEqualTo(1);
    }

    @Test
    void purchaseIsApprovedAndFeedsItsStockIn() throws Exception {
        catalogue();
        send("/purchase_consumable/save", "{\"miningAreaId\":\"ma1\",\"title\":\"一季度采购\",\"purchaseDate\":\"" + TODAY
                + "\",\"inChargeUser\":\"u1\",\"type\":1,\"dataList\":[{\"consumableId\":" + c1 + ",\"quantity\":10,\"price\":5.5,"
                + "\"totalPrice\":55},{\"consumableId\":" + c2 + ",\"quantity\":20,\"price\":2,\"totalPrice\":40}]}");
        // The purchase stays pending until approved, so the pending count is 1.
        assertThat(read("/purchase_consumable/count_pending").getInteger("data")).isEqualTo(1);
        approve("/purchase_consumable", last("serv_purchase_consumable"));
        JSONObject row = read("/purchase_consumable/page_all?page=0&size=10&startDate=" + TODAY + "&endDate=" + TODAY)
                .getJSONObject("data").getJSONArray("rows").getJSONObject(0);
        // Approval brings the purchase to status 4, and the total is 10 × 5.5 + 20 × 2 = 55 + 40 =
        // 95.
        assertThat(row.getInteger("status")).isEqualTo(4);
        assertThat(row.getString("priceTotal")).isEqualTo("95");
        assertThat(read("/purchase_consumable/purchase_code_sel?miningAreaId=ma1").getJSONArray("data")).hasSize(1);

        // A stock-in linked by purchase id and code takes 4 of the 10 ordered for c1.
        send("/consumable_in_store/save", "{\"miningAreaId\":\"ma1\",\"purchaseId\":" + last("serv_purchase_consumable") + ",\"purchaseCode\":\"" + row.getString("code")
                + "\",\"operateUser\":\"u1\",\"warehouseId\":" + dep + ",\"pics\":[],\"files\":[],\"inStoreTime\":\"" + TODAY
                + "T09:00:00\",\"dataList\":[{\"consumableId\":" + c1 + ",\"quantity\":4}]}");
        approve("/consumable_in_store", last("serv_consumable_in_store"));
        JSONArray left = read("/purchase_consumable/query_purchase_consumable?id=" + last("serv_purchase_consumable")).getJSONArray("data");
        // Storing 4 of 10 leaves 10 - 4 = 6 not yet stored, and the stock of c1 rises by those 4.
        assertThat(left.getJSONObject(0).getInteger("noStoreQuantity")).isEqualTo(6);
        assertThat(stock(c1)).isEqualTo(4);
    }

    @Test
    void stockInAndStockOutMoveTheStockAndAreTotalledPerDay() throws Exception {
        catalogue();
        inStore(10, 5);
        assertThat(stock(c1)).isEqualTo(10);
        // 10 stored minus 3 taken out leaves 7.
        outStore(c1, 3);
        assertThat(stock(c1)).isEqualTo(7);
        assertThat(read("/consumable_out_store/detail?id=" + last("serv_consumable_out_store")).getJSONObject("data").getJSONObject("info").getInteger("status"))
                .isEqualTo(4);

        // Out day totals have one entry, c1 with 3, named after the operating user u1; in totals
        // have one entry per consumable stored that day.
        List<ConsumableOutStockTotalRes> out = outStockFeignClient.queryOutStockDayTotal(TODAY).getData();
        assertThat(out).singleElement().satisfies(t -> {
            assertThat(t.getQuantity()).isEqualTo(3);
            assertThat(t.getUserNames()).isEqualTo("张明");
        });
        assertThat(outStockFeignClient.queryInStockDayTotal(TODAY).getData()).hasSize(2);
        assertThat(outStockFeignClient.listAll().getData()).hasSize(2);
    }

    @Test
    void dayTotalsCountOnlyApprovedStockInsAndStockOuts() throws Exception {
        catalogue();
        // {kind, quantity, consequence}: an approved and a rejected stock-in, then a rejected and an approved stock-out
        String[][] orders = {{"in", "4", "1"}, {"in", "7", "2"}, {"out", "2", "2"}, {"out", "3", "1"}};
        for (String[] o : orders) {
            send("/consumable_" + o[0] + "_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep
                    + ",\"pics\":[],\"files\":[],\"" + o[0] + "StoreTime\":\"" + TODAY + "T10:00:00\","
                    + "\"dataList\":[{\"consumableId\":" + c1 + ",\"quantity\":" + o[1] + "}]}");
            decide("/consumable_" + o[0] + "_store", last("serv_consumable_" + o[0] + "_store"), Integer.parseInt(o[2]));
        }
        // Only approved documents count: 4 in rather than 4 + 7, and 3 out rather than 2 + 3.
        assertThat(outStockFeignClient.queryInStockDayTotal(TODAY).getData()).filteredOn(t -> t.getConsumableId() == c1)
                .singleElement().satisfies(t -> assertThat(t.getQuantity()).isEqualTo(4));
        assertThat(outStockFeignClient.queryOutStockDayTotal(TODAY).getData()).filteredOn(t -> t.getConsumableId() == c1)
                .singleElement().satisfies(t -> assertThat(t.getQuantity()).isEqualTo(3));
    }

    @Test
    void stockOutBeyondTheStockIsRefused() throws Exception {
        catalogue();
        inStore(2, 1);
        // 3 requested against a stock of 2 is refused at save, and the stock stays at 2.
        assertThatThrownBy(() -> send("/consumable_out_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\","
                + "\"warehouseId\":" + dep + ",\"pics\":[],\"files\":[],\"outStoreTime\":\"" + TODAY + "T11:00:00\","
                + "\"dataList\":[{\"consumableId\":" + c1 + ",\"quantity\":3}]}")).hasRootCauseMessage("资源数量不足");
        assertThat(stock(c1)).isEqualTo(2);
    }

    @Test
    void returnsBeyondWhatWasTakenOutAreRefused() throws Exception {
        catalogue();
        inStore(10, 5);
        outStore(c1, 10);
        // The return rows point to the stock-out by its code and to its detail line by id.
        String code = jdbc.queryForObject("SELECT CODE FROM serv_consumable_out_store WHERE ID = ?", String.class, last("serv_consumable_out_store"));
        // two returns of 6 filed against the same 10 taken out, each adding up on its own
        String ret = "[{\"id\":" + last("serv_consumable_out_store_detail") + ",\"outStockCode\":\"" + code + "\",\"consumableId\":" + c1
                + ",\"outStockQuantity\":10,\"returnQuantity\":6,\"wastageQuantity\":0,\"transitQuantity\":4,\"businessId\":1}]";
        send("/consumable_out_store/upd_out_stock_detail", ret);
        assertThatThrownBy(() -> send("/consumable_out_store/upd_out_stock_detail", ret)).hasRootCauseMessage("输入数量超过出库数量！");
        // Stock was 0 after all 10 were taken out, and only the first return of 6 reached it.
        assertThat(stock(c1)).isEqualTo(6);
    }

    @Test
    void revokingAFinishedStockOutPutsTheStockBackAndAnnouncesTheDay() throws Exception {
        catalogue();
        inStore(10, 5);
        outStore(c2, 4);
        // businessType 2 marks the revoked document as a stock-out.
        send("/purchase_consumable/revoke_process", "{\"id\":" + last("serv_consumable_out_store") + ",\"businessType\":2}");
        // c2 went from 5 to 5 - 4 = 1, and revoking adds the 4 back to give 5.
        assertThat(stock(c2)).isEqualTo(5);
        // verify without a count expects syncSend to have been called exactly once.
        verify(rocketMQTemplate).syncSend(anyString(), any(org.springframework.messaging.Message.class));
    }

    @Test
    void aFinalStockOutApprovalThatFailsWritesNothing() throws Exception {
        catalogue();
        inStore(10, 5);
        // Every MQ send now fails, so the final approval step throws.
        when(rocketMQTemplate.syncSend(anyString(), any(org.springframework.messaging.Message.class))).thenThrow(new IllegalStateException("MQ down"));
        send("/consumable_out_store/save", "{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep + ",\"pics\":[],\"files\":[],"
                + "\"outStoreTime\":\"" + LocalDate.now().minusDays(1) + "T11:00:00\",\"dataList\":[{\"consumableId\":" + c1 + ",\"quantity\":3}]}");
        long id = last("serv_consumable_out_store");
        assertThatThrownBy(() -> approve("/consumable_out_store", id)).hasRootCauseMessage("MQ down");
        // The failed approval leaves no stock-out operate record (type 2) for the document, and
        // the 3 held at save is still held in STAY_QUANTITY.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_consumable_operate_record WHERE BUSINESS_ID = ? AND TYPE = 2", Integer.class, id)).isZero();
        assertThat(jdbc.queryForObject("SELECT STAY_QUANTITY FROM serv_consumable_resource WHERE CONSUMABLE_ID = ?", Integer.class, c1)).isEqualTo(3);
    }

    @Test
    void exportUnderANameFilterKeepsToTheSelectedIds() throws Exception {
        catalogue();
        // A second 滤芯, with specification PP-20, matches the name filter as well.
        send("/consumable/save", "{\"name\":\"滤芯\",\"specification\":\"PP-20\",\"unit\":\"个\"}");
        ConsumablePageReq req = new ConsumablePageReq();
        req.setName("滤芯");
        // Passing id c1 keeps only that row, PP-10, even though two rows match the name.
        assertThat(consumableService.queryList(req, String.valueOf(c1))).extracting("specification").containsExactly("PP-10");
    }

    @Test
    void stockLinesWithoutAQuantityAreRefused() throws Exception {
        catalogue();
        // Uses mvc directly because call() expects a JSON body with result 0, while these requests
        // end in HTTP 400.
        for (String kind : new String[]{"in", "out"}) {
            mvc.perform(post("/consumable_" + kind + "_store/save").header("userId", "u1").header("tenantId", "t1")
                    .contentType(MediaType.APPLICATION_JSON).content("{\"miningAreaId\":\"ma1\",\"operateUser\":\"u1\",\"warehouseId\":" + dep
                            + ",\"pics\":[],\"files\":[],\"" + kind + "StoreTime\":\"" + TODAY + "T10:00:00\",\"dataList\":[{\"consumableId\":" + c1 + "}]}"))
                    .andExpect(status().isBadRequest());
        }
        // The refused requests save no stock-in or stock-out header.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_consumable_in_store", Integer.class)).isZero();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_consumable_out_store", Integer.class)).isZero();
    }
}
