// Registers the stand-ins for the platform servers behind the SDK service interfaces (user centre,
// sign-in, facility registry, process server, file store, SMS, video) in every service that has the
// stubs jar; a service may replace any of them with its own bean. Settings: stubs.data-file (the
// JSON data file, default the bundled stubs-data.json) and stubs.file-dir (file store folder).
package com.valdanix.stubs.sdk;

import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.sdk.api.service.IFlowableService;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.sdk.api.service.IMcsService;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.sdk.api.service.IVideoService;
import java.nio.file.Path;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties(VortexUrlConfig.class)
public class SdkStubAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public StubData stubData(@Value("${stubs.data-file:classpath:stubs-data.json}") String location) {
        return new StubData(location);
    }

    @Bean
    @ConditionalOnMissingBean(IUmsService.class)
    public UmsStub stubUmsService(StubData data) {
        return new UmsStub(data);
    }

    @Bean
    @ConditionalOnMissingBean(ICasServerFeignClient.class)
    public CasStub stubCasServerFeignClient(StubData data) {
        return new CasStub(data);
    }

    @Bean
    @ConditionalOnMissingBean(IJcssService.class)
    public JcssStub stubJcssService(StubData data) {
        return new JcssStub(data);
    }

    @Bean
    @ConditionalOnMissingBean(IFlowableService.class)
    public FlowableStub stubFlowableService(StubData data) {
        return new FlowableStub(data);
    }

    @Bean
    @ConditionalOnMissingBean(IFileSdkService.class)
    public FileSdkStub stubFileSdkService(@Value("${stubs.file-dir:${java.io.tmpdir}/stubs-files}") String folder) {
        return new FileSdkStub(Path.of(folder));
    }

    @Bean
    @ConditionalOnMissingBean(IMcsService.class)
    public McsStub stubMcsService() {
        return new McsStub();
    }

    @Bean
    @ConditionalOnMissingBean(IVideoService.class)
    public VideoStub stubVideoService(StubData data) {
        return new VideoStub(data);
    }
}
