// Stand-in data for the platform's user centre, facility registry, video platform and process
// server: one JSON file (setting stubs.data-file, default the bundled stubs-data.json), read again
// whenever the file changes, so a run may edit it.
package com.valdanix.stubs.sdk;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class StubData {

    static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Resource resource;
    private long loadedAt = -1;
    private Map<String, Object> data = Collections.emptyMap();

    public StubData(String location) {
        // "classpath:..." / "file:..." locations, or a plain file path
        this.resource = location.matches("^[a-z]+:.*") ? new DefaultResourceLoader().getResource(location) : new FileSystemResource(location);
    }

    private synchronized Map<String, Object> data() {
        long modified = lastModified();
        if (modified != loadedAt) {
            try (InputStream in = resource.getInputStream()) {
                data = MAPPER.readValue(in, new TypeReference<Map<String, Object>>() { });
                loadedAt = modified;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read stub data " + resource, e);
            }
        }
        return data;
    }

    private long lastModified() {
        try {
            File file = resource.getFile();
            return file.lastModified();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The records of one section of the file. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String section) {
        return (List<Map<String, Object>>) data().getOrDefault(section, Collections.emptyList());
    }

    /** The records of one section that belong to a tenant. */
    public List<Map<String, Object>> list(String section, String tenantId) {
        return list(section).stream().filter(r -> Objects.equals(str(r.get("tenantId")), tenantId)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String section) {
        return (Map<String, Object>) data().getOrDefault(section, Collections.emptyMap());
    }

    public Map<String, Object> find(String section, String key, Object value) {
        return list(section).stream().filter(r -> value != null && Objects.equals(str(r.get(key)), str(value))).findFirst().orElse(null);
    }

    public static <T> T as(Object record, Class<T> type) {
        return record == null ? null : MAPPER.convertValue(record, type);
    }

    public static String toJson(Object value) {
        try {
            return value == null ? null : MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String str(Object value) {
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public static List<String> strings(Object value) {
        return value instanceof Collection ? ((Collection<Object>) value).stream().map(StubData::str).collect(Collectors.toList()) : Collections.emptyList();
    }

    /** Condition check shared by the facility and process searches: eq, ne, like, in, gt, ge, lt, le. */
    public static boolean matches(Object actual, String operator, Object expected) {
        String op = operator == null ? "eq" : operator.toLowerCase();
        if ("in".equals(op)) {
            return expected instanceof Collection ? strings(expected).contains(str(actual)) : Objects.equals(str(actual), str(expected));
        }
        if (actual == null) {
            return expected == null && !"ne".equals(op);
        }
        String a = dateText(str(actual));
        String b = dateText(str(expected));
        switch (op) {
            case "ne":
                return !Objects.equals(a, b);
            case "like":
                return b == null || a.contains(b.replace("%", ""));
            case "gt":
                return compare(a, b) > 0;
            case "ge":
                return compare(a, b) >= 0;
            case "lt":
                return compare(a, b) < 0;
            case "le":
                return compare(a, b) <= 0;
            default:
                return Objects.equals(a, b);
        }
    }

    private static String dateText(String value) {
        return value != null && value.matches("\\d{4}-\\d{2}-\\d{2}T.*") ? value.replace('T', ' ') : value;
    }

    private static int compare(String a, String b) {
        if (b == null) {
            return 1;
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
