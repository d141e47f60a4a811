// Stand-in for the maker's HTTP client tool: signs each request and sends it with the JDK HTTP client,
// reading the JSON answer into the caller's type.
package com.valdanix.tool.httpclient;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;
import com.valdanix.tool.httpclient.sign.VtxV1Signer;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.stream.Collectors;

public class VtxHttpClient {

    private final VtxCredential credential;
    private final VtxV1Signer signer;
    private final Protocol protocol;
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public VtxHttpClient(VtxCredential credential, VtxV1Signer signer, Protocol protocol) {
        this.credential = credential;
        this.signer = signer;
        this.protocol = protocol;
    }

    public <T> T execute(VtxHttpRequest request, ParameterizedTypeReference<T> type) {
        String scheme = request.getUri().getScheme();
        if (scheme == null || !scheme.toLowerCase().startsWith("http")) {
            request.withUri(URI.create(protocol.getScheme() + "://" + request.getUri()));
        }
        signer.sign(request, credential);
        String query = request.getParams().entrySet().stream()
                .flatMap(e -> e.getValue().stream().map(v -> encode(e.getKey()) + "=" + encode(v)))
                .collect(Collectors.joining("&"));
        URI uri = URI.create(request.getUri() + (query.isEmpty() ? "" : "?" + query));
        byte[] body = request.getContent() == null ? new byte[0] : request.getContent();
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30))
                .method(request.getHttpMethod().name(), request.getContent() == null
                        ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
        if (request.getContent() != null) {
            builder.header("Content-Type", "application/json;charset=UTF-8");
        }
        request.getHeaders().forEach(builder::header);
        try {
            HttpResponse<byte[]> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() >= 400) {
                throw new IllegalStateException("HTTP " + response.statusCode() + " from " + uri);
            }
            return mapper.readValue(response.body(), mapper.constructType(type.getType()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
