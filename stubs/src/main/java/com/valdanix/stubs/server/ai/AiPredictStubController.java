// Stand-in for the ai prediction server (ai.predict.url) that the ai service's AiIdentityTask calls:
// POST /AI/ai_predict {"image": base64} answers {"label": category}. It classifies with the model that the
// training stand-in (stubs/ai/train.py) produced and stubs/ai/deploy_model.sh put in service (setting
// stubs.ai.model-file): an image seen in training gets its category, any other the category whose mean byte
// value is nearest. With no model deployed the answer has no label.
package com.valdanix.stubs.server.ai;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AiPredictStubController {

    @Value("${stubs.ai.model-file:/tmp/jinyuan-ai/program/current/weights.json}")
    private String modelFile;

    @PostMapping("/AI/ai_predict")
    public Map<String, Object> predict(@RequestBody Map<String, String> req) throws Exception {
        Map<String, Object> res = new HashMap<>();
        File file = new File(modelFile);
        String image = req.get("image");
        if (!file.isFile() || image == null) {
            return res;
        }
        JSONObject model = JSON.parseObject(Files.readString(file.toPath()));
        byte[] data = Base64.getMimeDecoder().decode(image);
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        String label = model.getJSONObject("hashes").getString(sha);
        if (label == null) {
            double sum = 0;
            for (byte b : data) {
                sum += b & 0xff;
            }
            double mean = data.length == 0 ? 0 : sum / data.length;
            double best = Double.MAX_VALUE;
            for (Map.Entry<String, Object> c : model.getJSONObject("centroids").entrySet()) {
                double d = Math.abs(((Number) c.getValue()).doubleValue() - mean);
                if (d < best) {
                    best = d;
                    label = c.getKey();
                }
            }
        }
        res.put("label", label);
        return res;
    }
}
