/*
 * Builds the access credential from two injected properties and an HTTP client bean that signs
 * requests with it. The client receives the credential bean as a parameter, so both share one key
 * pair. Neither @Value placeholder has a default, so the properties must resolve before these
 * beans can be created.
 */
package com.valdanix.jinyuan.blockchain.config;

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
        // Pairs the injected credential with a VtxV1Signer and uses Protocol.HTTP for requests.
        return new VtxHttpClient(vtxCredential, new VtxV1Signer(), Protocol.HTTP);
    }
}
