/*
 * Drives the ai service end to end through MockMvc against a live database, an object store at
 * localhost:9090 and Kafka, with the file-record Feign client replaced by a Mockito bean. Before
 * each test, clean() empties the ai tables, deletes the run directory, creates the bucket and
 * points the mocked detail and details calls at the files map. image() fills both the bucket and
 * that map, so every picture id a test posts can be resolved. Tests then create scenes and labels,
 * import and sign datasets, call the training and identification tasks directly, and check the
 * rows and files left behind.
 */
package com.valdanix.jinyuan.ai;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.ai.scheduler.task.AiIdentityTask;
import com.valdanix.jinyuan.ai.scheduler.task.AiTrainTask;
import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient;
import com.valdanix.stubs.server.ai.AiPredictStubController;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Import;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * ai 服务各接口与任务：真实的 MariaDB、对象存储（s3mock）、Kafka，训练程序与预测服务用 stubs 中的替身
 * （预测替身随测试启动），文件服务由 Mock 给出。训练程序向 AI_SERVICE_URL（pom 中设为本测试端口）上报。
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {"server.port=18101",
        "minio.url=http://localhost:9090/" + AiJobsTest.BUCKET, "ai.predict.url=http://localhost:18101",
        "ai.train.script.file=../../stubs/ai/train.py", "ai.model.script.file=../../stubs/ai/deploy_model.sh",
        "ai.train.executor.dir=" + AiJobsTest.DIR + "/executor", "ai.train.model.dir=" + AiJobsTest.DIR + "/model",
        "ai.train.program.dir=" + AiJobsTest.DIR + "/program",
        "stubs.ai.model-file=" + AiJobsTest.DIR + "/program/current/weights.json"})
@AutoConfigureMockMvc
@Import(AiPredictStubController.class)
@ExtendWith(OutputCaptureExtension.class)
class AiJobsTest {

    // Must stay a compile-time constant because it is concatenated into the @SpringBootTest
    // properties above, which only accept constant expressions; the same name is used for the
    // direct PUTs to the object store.
    static final String BUCKET = "jinyuan-ai-test";
    // Relative to the working directory; every executor, model, program and upload directory of
    // the run lives under it, so deleting it in clean() resets them all.
    static final String DIR = "target/ai-run";

    static {
        // Puts the files copied on signing under the run directory, where clean() removes them and
        // trainThenIdentify counts them in upload/dark.
        System.setProperty("ai.file.root", DIR + "/upload");
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private AiTrainTask trainTask;
    @Autowired
    private AiIdentityTask identityTask;
    // Replaces the bean registered under this name with a mock; its detail and details answers are
    // set in clean().
    @MockitoBean(name = "com.valdanix.jinyuan.dfs.ui.IFileRecordFeignClient")
    private IFileRecordFeignClient fileRecordFeignClient;

    // Filled by image() and read by the mocked file client; with JUnit's default per-method
    // lifecycle each test starts with an empty map.
    private final Map<String, FileBusinessDTO> files = new java.util.HashMap<>();

    @BeforeEach
    void clean() throws Exception {
        // Emptying every ai table lets later checks rely on exact counts and single rows, e.g.
        // COUNT(*) = 3 and queryForMap on the train log.
        for (String t : new String[]{"serv_ai_business_scene", "serv_ai_label", "serv_ai_train_dataset", "serv_ai_identify_dataset",
                "serv_ai_identify_log", "serv_ai_train_log", "serv_ai_train_process", "serv_ai_train_result", "serv_ai_train_valid_accuracy"}) {
            jdbc.update("DELETE FROM " + t);
        }
        // Removes signed copies and trained model files left by a previous test, so file counts
        // start at zero.
        FileUtils.deleteDirectory(new File(DIR));
        // Creates the bucket; the response is not checked, so a bucket that already exists does
        // not stop the test.
        HttpRequest.put("http://localhost:9090/" + BUCKET).execute();
        // An id that image() never registered yields a success response with null data.
        when(fileRecordFeignClient.detail(anyString())).thenAnswer(i -> RestResponse.newSuccess(files.get(i.<String>getArgument(0))));
        // Keeps the order of the requested ids; unknown ids become null entries in the list.
        when(fileRecordFeignClient.details(anyList())).thenAnswer(i -> RestResponse.newSuccess(
                i.<List<String>>getArgument(0).stream().map(files::get).collect(Collectors.toList())));
    }

    /** An image in the object store: bytes around a brightness level, listed by the mocked file service. */
    private String image(String id, int level) {
        // Seeding with the id's hash gives the same bytes for the same id on every run.
        Random random = new Random(id.hashCode());
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            // Each byte falls in level..level+39, so the dark images at levels 0, 10 and 20 span
            // 0..59 and the bright ones at 190..210 span 190..249; values above 127 wrap to
            // negative bytes but keep their unsigned value.
            data[i] = (byte) (level + random.nextInt(40));
        }
        // The object key id.png at the bucket root matches the curPath "/id.png" given to the file
        // service.
        HttpRequest.put("http://localhost:9090/" + BUCKET + "/" + id + ".png").body(data).execute();
        FileBusinessDTO file = new FileBusinessDTO();
        file.setId(id);
        file.setFileName(id + ".png");
        file.setCurPath("/" + id + ".png");
        files.put(id, file);
        // Returning the id lets callers build picIds lists inline.
        return id;
    }

    private JSONObject call(MockHttpServletRequestBuilder req) throws Exception {
        // Parses the body whatever the HTTP status, so callers read the service's result and data
        // fields directly.
        return JSON.parseObject(mvc.perform(req).andReturn().getResponse().getContentAsString());
    }

    private JSONObject postJson(String url, Object body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /** The status of a refused request (400), or the message of the exception the request ended in. */
    private String failure(String url, Object body) {
        try {
            // A request refused by validation returns its status as text, e.g. "400" for missing
            // fields.
            return String.valueOf(mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)))
                    .andReturn().getResponse().getStatus());
        } catch (Exception e) {
            // Exceptions thrown by a handler reach the test wrapped, so the innermost cause is
            // taken to get the service's own message, e.g. "业务场景名称已存在！".
            return NestedExceptionUtils.getMostSpecificCause(e).getMessage();
        }
    }

    private long id(String table, String where) {
        // queryForObject needs exactly one matching row; none or several throw instead of
        // returning an id.
        return jdbc.queryForObject("SELECT ID FROM " + table + " WHERE " + where, Long.class);
    }

    @Test
    void scenesAndLabelsAreUniqueByNameAndCode() throws Exception {
        assertThat(postJson("/ai_business_scene/create", Map.of("name", "烟雾", "code", "smoke")).getBoolean("data")).isTrue();
        // Same scene name with a different code is refused, showing names are checked on their
        // own.
        assertThat(failure("/ai_business_scene/create", Map.of("name", "烟雾", "code", "s2"))).isEqualTo("业务场景名称已存在！");
        long scene = id("serv_ai_business_scene", "CODE = 'smoke'");
        // Only the dark label gets a picture, so it is the one expected to carry picDetail.
        postJson("/ai_label/create", Map.of("name", "dark", "code", "D", "pic", image("p0", 0), "businessSceneId", scene));
        postJson("/ai_label/create", Map.of("name", "bright", "code", "B", "businessSceneId", scene));
        // A new label reusing code B is refused even with a different name.
        assertThat(failure("/ai_label/create", Map.of("name", "x", "code", "B", "businessSceneId", scene)))
                .isEqualTo("标签编码已存在！");
        JSONObject page = call(get("/ai_label/page").param("size", "10")).getJSONObject("data");
        assertThat(page.getIntValue("total")).isEqualTo(2);
        // Row 0 is expected to be the dark label, the one with picture p0, as the next check
        // shows.
        assertThat(page.getJSONArray("rows").getJSONObject(0).getString("businessSceneName")).isEqualTo("烟雾");
        assertThat(page.getJSONArray("rows").getJSONObject(0).getJSONObject("picDetail").getString("fileName")).isEqualTo("p0.png");
        long label = id("serv_ai_label", "CODE = 'B'");
        // Renaming label B to the name already used by D is refused on update as well as on
        // create.
        assertThat(failure("/ai_label/update", Map.of("id", label, "name", "dark", "code", "B", "businessSceneId", scene))).isEqualTo("标签名称已存在！");
        assertThat(postJson("/ai_label/batch_delete", Map.of("ids", List.of(label))).getBoolean("data")).isTrue();
        // One of the two labels remains after deleting B.
        assertThat(call(get("/ai_label/list")).getJSONArray("data")).hasSize(1);
    }

    /** Sign training images, train on them (the trainer reports back), deploy, then recognise new images. */
    @Test
    void trainThenIdentify() throws Exception {
        postJson("/ai_business_scene/create", Map.of("name", "亮度", "code", "light"));
        long scene = id("serv_ai_business_scene", "CODE = 'light'");
        postJson("/ai_label/create", Map.of("name", "dark", "code", "D", "businessSceneId", scene));
        postJson("/ai_label/create", Map.of("name", "bright", "code", "B", "businessSceneId", scene));
        long dark = id("serv_ai_label", "CODE = 'D'");
        long bright = id("serv_ai_label", "CODE = 'B'");
        // Three dark images at levels 0, 10 and 20 under label D; the bright set below uses levels
        // 190 to 210.
        postJson("/ai_train_dataset/import_data", Map.of("businessSceneId", scene, "labelId", dark,
                "picIds", List.of(image("d1", 0), image("d2", 10), image("d3", 20))));
        postJson("/ai_train_dataset/import_data", Map.of("businessSceneId", scene, "labelId", bright,
                "picIds", List.of(image("b1", 200), image("b2", 210), image("b3", 190))));
        // Without businessSceneId and picIds the import is refused by validation with status 400.
        assertThat(failure("/ai_train_dataset/import_data", Map.of("labelId", dark))).isEqualTo("400");
        for (Long id : jdbc.queryForList("SELECT ID FROM serv_ai_train_dataset", Long.class)) {
            assertThat(postJson("/ai_train_dataset/sign_data", Map.of("id", id, "result", true)).getBoolean("data")).isTrue();
        }
        // Every dataset row was signed by the loop above, so any row serves to test signing twice.
        long first = jdbc.queryForList("SELECT ID FROM serv_ai_train_dataset", Long.class).get(0);
        assertThat(failure("/ai_train_dataset/sign_data", Map.of("id", first, "result", true))).isEqualTo("数据已标记！");
        // The three signed dark images were copied into a folder named after the label's name
        // (dark), not its code (D).
        assertThat(new File(DIR + "/upload/dark").list()).hasSize(3);

        // Runs the trainer directly instead of waiting for the schedule; the log, process,
        // accuracy and result rows checked next come from the trainer's reports back to this
        // test's port.
        trainTask.doJob();
        Map<String, Object> log = jdbc.queryForMap("SELECT * FROM serv_ai_train_log");
        assertThat(log.get("RESULT")).isEqualTo(true);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_ai_train_process", Integer.class)).isEqualTo(3);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM serv_ai_train_valid_accuracy", Integer.class)).isEqualTo(3);
        assertThat(jdbc.queryForObject("SELECT BEST_ACCURACY FROM serv_ai_train_result", Double.class)).isEqualTo(1.0);
        // Polls up to 50 × 100 ms = 5 s for the model file named by stubs.ai.model-file, which can
        // appear after doJob returns; identification needs it.
        for (int i = 0; i < 50 && !new File(DIR + "/program/current/weights.json").isFile(); i++) {
            Thread.sleep(100);
        }

        // u1 at level 5 lies in the dark range, u2 at level 205 in the bright range.
        postJson("/aiIdentifyDataset/import_data", Map.of("picIds", List.of(image("u1", 5), image("u2", 205))));
        identityTask.identitySchedule();
        // A window from 2000 to 2100 covers every row, and signState false selects the unsigned
        // ones just identified.
        JSONObject page = call(get("/aiIdentifyDataset/page").param("startTime", "2000-01-01T00:00:00")
                .param("endTime", "2100-01-01T00:00:00").param("signState", "false")).getJSONObject("data");
        Map<String, Long> labels = page.getJSONArray("rows").stream().map(JSONObject.class::cast)
                .collect(Collectors.toMap(r -> r.getString("picId"), r -> r.getLong("labelId")));
        assertThat(labels).isEqualTo(Map.of("u1", dark, "u2", bright));
        // Every identification is logged as a success.
        assertThat(jdbc.queryForList("SELECT CONTENT FROM serv_ai_identify_log", String.class)).containsOnly("识别成功");
        long u1 = id("serv_ai_identify_dataset", "PIC_ID = 'u1'");
        assertThat(postJson("/aiIdentifyDataset/sign_data", Map.of("id", u1, "result", true)).getBoolean("data")).isTrue();
        // Signing u1 copies it into upload/dark too, raising the three training images to four.
        assertThat(new File(DIR + "/upload/dark").list()).hasSize(4);
    }

    /** A trainer that prints and then ends with an error status fails the run, and its log is closed. */
    @Test
    void failedTrainingClosesItsLogAsFailed() throws Exception {
        postJson("/ai_business_scene/create", Map.of("name", "亮度", "code", "light"));
        long scene = id("serv_ai_business_scene", "CODE = 'light'");
        postJson("/ai_label/create", Map.of("name", "dark", "code", "D", "businessSceneId", scene));
        postJson("/ai_train_dataset/import_data", Map.of("businessSceneId", scene, "labelId", id("serv_ai_label", "CODE = 'D'"),
                "picIds", List.of(image("d1", 0), image("d2", 10))));
        for (Long id : jdbc.queryForList("SELECT ID FROM serv_ai_train_dataset", Long.class)) {
            postJson("/ai_train_dataset/sign_data", Map.of("id", id, "result", true));
        }
        // Kept so the finally block can put the real script back.
        Object script = ReflectionTestUtils.getField(trainTask, "aiTrainScriptFile");
        // ls lists the existing directories and exits with status 2 for the missing ones
        ReflectionTestUtils.setField(trainTask, "aiTrainScriptFile", "ls");
        // Restoring in finally keeps a failed run from leaving ls in place for later tests that
        // share this cached context.
        try {
            trainTask.doJob();
        } finally {
            ReflectionTestUtils.setField(trainTask, "aiTrainScriptFile", script);
        }
        Map<String, Object> log = jdbc.queryForMap("SELECT * FROM serv_ai_train_log");
        // The failing exit status marks the run as failed, and END_TIME shows the log was still
        // closed.
        assertThat(log.get("RESULT")).isEqualTo(false);
        assertThat(log.get("END_TIME")).isNotNull();
    }

    /** The test endpoint's fixed training script is not on this host, so the trainer exits with an error status. */
    @Test
    void failedTestTrainingAnswersFailure() throws Exception {
        // result 1 is the service's failure answer.
        assertThat(call(post("/ai_train_log/test_python")).getIntValue("result")).isEqualTo(1);
    }

    @Test
    void trainerReportWithoutDataIsRejected() throws Exception {
        // A process report without a data field is answered with result 1.
        assertThat(postJson("/ai_train_process/accept_data", Map.of("result", 0)).getIntValue("result")).isEqualTo(1);
        // A result report for a train log id that does not exist is answered with data false.
        assertThat(postJson("/ai_train_result/accept_data", Map.of("result", 0, "data", Map.of("id", 999))).getBoolean("data")).isFalse();
    }

    @Test
    void kafkaListenerReceivesSampleTopics(CapturedOutput output) throws Exception {
        // A plain String producer to the local broker; no producer settings beyond the serializers
        // are given.
        Map<String, Object> props = Map.of("bootstrap.servers", "localhost:9092",
                "key.serializer", "org.apache.kafka.common.serialization.StringSerializer",
                "value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        // nanoTime makes the value unique, so messages left in the topic by earlier runs cannot
        // satisfy the check.
        String value = "event-" + System.nanoTime();
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(props)) {
            // get() waits for the broker to acknowledge the record before polling the output.
            producer.send(new ProducerRecord<>("jinyuan-ai-sample.test", value)).get();
        }
        // Polls the captured output up to 300 × 100 ms = 30 s for the listener's line.
        for (int i = 0; i < 300 && !output.getOut().contains(value); i++) {
            Thread.sleep(100);
        }
        assertThat(output.getOut()).contains("topic:jinyuan-ai-sample.test, value:" + value);
    }
}
