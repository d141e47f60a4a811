// Stand-in for the maker's HTTP client tool: method, URI, query parameters, headers and body of one call.
package com.valdanix.tool.httpclient.request;

import com.valdanix.tool.httpclient.HttpMethodName;
import lombok.Getter;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Getter
public class VtxHttpRequest {

    private HttpMethodName httpMethod = HttpMethodName.GET;
    private URI uri;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] content;

    public VtxHttpRequest withHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public VtxHttpRequest withUri(URI uri) {
        this.uri = uri;
        return this;
    }

    public VtxHttpRequest withParam(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        return this;
    }

    public VtxHttpRequest withParams(String name, String... values) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).addAll(Arrays.asList(values));
        return this;
    }

    public VtxHttpRequest withHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public VtxHttpRequest withContent(byte[] content) {
        this.content = content;
        return this;
    }
}
