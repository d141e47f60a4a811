/*
 * Defines a RestTemplate bean whose https connections use a custom SSLContext and hostname
 * verifier. Plain http connections pass through unchanged.
 */
package com.valdanix.jinyuan.patrol.config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * AR 平台调用所用的 RestTemplate（ArTaskService 按名字取用）：https 不校验证书与主机名
 */
@Configuration
public class ArRestTemplateConfig {

    /**
     * The bean name comes from the method name, and that name is how this template is picked among
     * other RestTemplate beans.
     */
    @Bean
    public RestTemplate unSslRestTemplate() throws Exception {
        // The context is built once, when the bean is created, and shared by every connection from
        // this template.
        SSLContext context = SSLContext.getInstance("TLS");
        // A null key manager means no client certificate is offered. A null SecureRandom leaves
        // the choice to the JDK default.
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        // SimpleClientHttpRequestFactory opens one HttpURLConnection per request.
        // prepareConnection is overridden to adjust each connection before it is used.
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                // Only HttpsURLConnection gets the custom socket factory and verifier.
                if (connection instanceof HttpsURLConnection https) {
                    https.setSSLSocketFactory(context.getSocketFactory());
                    https.setHostnameVerifier((host, session) -> true);
                }
                // super runs afterwards, so the factory's own timeout and method setup still
                // apply.
                super.prepareConnection(connection, httpMethod);
            }
        });
    }
}
