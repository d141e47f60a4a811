/*
 * Builds one credential from the access key and secret properties, and a client that signs each
 * request with that credential through VtxV1Signer over plain HTTP.
 */
package com.valdanix.jinyuan.equipment.config;

import com.valdanix.tool.httpclient.Protocol;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.sign.VtxV1Signer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Signed HTTP client of the SDS sensor data server (SdsHelper).
 */
@Configuration
public class SdsConfig {

    @Value("${VORTEX_SDS_ACCESS_KEY}")
    private String accessKey;
    @Value("${VORTEX_SDS_ACCESS_SECRET}")
    private String accessSecret;

    @Bean
    public VtxCredential vtxCredential() {
        return new VtxDefaultCredential(accessKey, accessSecret);
    }

    @Bean
    public VtxHttpClient vtxHttpClient(VtxCredential vtxCredential) {
        return new VtxHttpClient(vtxCredential, new VtxV1Signer(), Protocol.HTTP);
    }
}
