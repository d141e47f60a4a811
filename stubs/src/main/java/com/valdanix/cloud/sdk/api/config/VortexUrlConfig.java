package com.valdanix.cloud.sdk.api.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/** Stand-in for the platform SDK's server address settings; defaults point at the local stub server. */
@Data
@ConfigurationProperties(prefix = "vortex.env.url")
public class VortexUrlConfig {
    private String fileUrl = "http://localhost:8118";
    private String umsUrl = "http://localhost:8118/";
}
