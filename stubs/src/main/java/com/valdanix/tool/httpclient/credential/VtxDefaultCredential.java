// Stand-in for the maker's HTTP client tool: a fixed key pair.
package com.valdanix.tool.httpclient.credential;

public class VtxDefaultCredential implements VtxCredential {

    private final String accessKey;
    private final String accessSecret;

    public VtxDefaultCredential(String accessKey, String accessSecret) {
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getAccessSecret() {
        return accessSecret;
    }
}
