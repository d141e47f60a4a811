// Stand-in for the maker's SDK HTTP helper: real calls through Spring's RestTemplate.
package com.valdanix.cloud.vfs.cmmon.web.component;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.net.URI;
import java.util.Map;

public class RestTemplateComponent {

    private final RestTemplate restTemplate;

    public RestTemplateComponent(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /** GET with the map as query parameters; returns the body. */
    public <T> T get(String url, Map<String, ?> params, Class<T> type, HttpHeaders headers) {
        return getResponse(url, params, type, headers).getBody();
    }

    public <T> ResponseEntity<T> getResponse(String url, Map<String, ?> params, Class<T> type, HttpHeaders headers) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(url);
        if (params != null) {
            params.forEach((k, v) -> builder.queryParam(k, v));
        }
        URI uri = builder.build().encode().toUri();
        return restTemplate.exchange(uri, HttpMethod.GET, new HttpEntity<>(headers(headers, null)), type);
    }

    /** POST as application/x-www-form-urlencoded. */
    public <T> ResponseEntity<T> postFormResponse(String url, Map<String, ?> params, Class<T> type, HttpHeaders headers) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        if (params != null) {
            params.forEach((k, v) -> form.add(k, v == null ? null : String.valueOf(v)));
        }
        HttpEntity<MultiValueMap<String, Object>> entity =
                new HttpEntity<>(form, headers(headers, MediaType.APPLICATION_FORM_URLENCODED));
        return restTemplate.exchange(url, HttpMethod.POST, entity, type);
    }

    /** POST the object as a JSON body; returns the body. */
    public <T> T postJson(String url, Object body, Class<T> type, HttpHeaders headers) {
        return postJsonResponse(url, body, type, headers).getBody();
    }

    public <T> ResponseEntity<T> postJsonResponse(String url, Object body, Class<T> type, HttpHeaders headers) {
        HttpEntity<Object> entity = new HttpEntity<>(body, headers(headers, MediaType.APPLICATION_JSON));
        return restTemplate.exchange(url, HttpMethod.POST, entity, type);
    }

    private static HttpHeaders headers(HttpHeaders given, MediaType contentType) {
        HttpHeaders headers = new HttpHeaders();
        if (given != null) {
            headers.putAll(given);
        }
        if (contentType != null && headers.getContentType() == null) {
            headers.setContentType(contentType);
        }
        return headers;
    }
}
