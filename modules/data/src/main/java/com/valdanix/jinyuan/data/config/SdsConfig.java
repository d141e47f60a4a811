/*
 * Sets up a signing HTTP client for the SDS service. An access key and secret are read from
 * properties and wrapped in a credential bean. That bean is injected into the client, which signs
 * requests with the V1 signer over plain HTTP.
 */
package com.valdanix.jinyuan.data.config;

import com.valdanix.tool.httpclient.Protocol;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.sign.VtxV1Signer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SdsConfig {

    /**
     * Neither placeholder has a default, so startup fails if either property cannot be resolved.
     */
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
        // The credential is a method parameter, so Spring creates the vtxCredential bean before
        // this client.
        return new VtxHttpClient(vtxCredential, new VtxV1Signer(), Protocol.HTTP);
    }
}
