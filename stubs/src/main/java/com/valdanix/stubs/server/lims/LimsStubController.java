// Stand-in for the lab's LIMS server: lists its sample points, the analysis projects of a sample point and
// the released plans (with their sample points and analysis results) of a date range, one page at a time,
// as {total, rows}. Answers from a data file (setting stubs.lims-data-file, default the bundled
// lims-data.json; sections samplePoints, analysisProjects, plans), read again when it changes. Used by the
// lab service.
package com.valdanix.stubs.server.lims;

import com.valdanix.stubs.sdk.StubData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/prod-api/wql")
public class LimsStubController {

    private final StubData data;

    public LimsStubController(@Value("${stubs.lims-data-file:classpath:lims-data.json}") String dataFile) {
        this.data = new StubData(dataFile);
    }

    @GetMapping("/samplePoint/selectSamplePointList")
    public Map<String, Object> samplePoints(@RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                            @RequestParam(value = "pageSize", defaultValue = "100") int pageSize) {
        return page(data.list("samplePoints"), pageNum, pageSize);
    }

    @GetMapping("/analysisProject/selectAnalysisProjectList")
    public Map<String, Object> analysisProjects(@RequestParam(value = "samplePointId", required = false) String samplePointId,
                                                @RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                                @RequestParam(value = "pageSize", defaultValue = "10") int pageSize) {
        List<Map<String, Object>> rows = data.list("analysisProjects").stream()
                .filter(p -> samplePointId == null || Objects.equals(String.valueOf(p.get("samplePointId")), samplePointId))
                .collect(Collectors.toList());
        return page(rows, pageNum, pageSize);
    }

    /** Plans whose release day (yyyy-MM-dd of planInfoVo.releaseTime) lies in [beginReleaseTime, endReleaseTime]. */
    @GetMapping("/plan/selectPlanList")
    @SuppressWarnings("unchecked")
    public Map<String, Object> plans(@RequestParam(value = "beginReleaseTime", required = false) String begin,
                                     @RequestParam(value = "endReleaseTime", required = false) String end,
                                     @RequestParam(value = "pageNum", defaultValue = "1") int pageNum,
                                     @RequestParam(value = "pageSize", defaultValue = "10") int pageSize) {
        List<Map<String, Object>> rows = data.list("plans").stream().filter(p -> {
            Object info = p.get("planInfoVo");
            String time = info == null ? null : (String) ((Map<String, Object>) info).get("releaseTime");
            String day = time == null || time.length() < 10 ? null : time.substring(0, 10);
            return day != null && (begin == null || day.compareTo(begin) >= 0) && (end == null || day.compareTo(end) <= 0);
        }).collect(Collectors.toList());
        return page(rows, pageNum, pageSize);
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, int pageNum, int pageSize) {
        int from = Math.min(rows.size(), Math.max(0, (pageNum - 1) * pageSize));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("code", 200);
        res.put("msg", "查询成功");
        res.put("total", rows.size());
        res.put("rows", rows.subList(from, Math.min(rows.size(), from + Math.max(0, pageSize))));
        return res;
    }
}
