// Stand-in wiring for the maker's SDK: gives every service with stubs on its classpath the beans the
// SDK's own auto-configuration would (HTTP helper, no-repeat-submit, export log, import error files).
package com.valdanix.stubs.sdk;

import com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration;
import com.valdanix.cloud.sdk.api.service.IFileSdkService;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.cloud.vfs.lite.base.excel.ExcelReader;
import com.valdanix.cloud.vfs.lite.export.mapper.ExportLogMapper;
import com.valdanix.cloud.vfs.lite.export.service.ExportLogService;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.support.ActionTicketAspect;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.support.ActionTicketStore;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.client.RestTemplate;

@AutoConfiguration(after = {MybatisPlusAutoConfiguration.class, RedisAutoConfiguration.class})
public class VfsStubAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public RestTemplateComponent restTemplateComponent() {
        return new RestTemplateComponent(new RestTemplate());
    }

    @Bean
    @ConditionalOnMissingBean
    public ActionTicketStore actionTicketStore(ObjectProvider<StringRedisTemplate> redis) {
        return new ActionTicketStore(redis.getIfAvailable());
    }

    @Bean
    public ActionTicketAspect actionTicketAspect(ActionTicketStore store) {
        return new ActionTicketAspect(store);
    }

    /** Import error files go to the file store when the service has one. */
    @Bean
    public SmartInitializingSingleton excelReaderErrorFileStore(ObjectProvider<IFileSdkService> fileSdkService) {
        return () -> fileSdkService.ifAvailable(files -> ExcelReader.setErrorFileStore(files::uploadFile));
    }

    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass(SqlSessionTemplate.class)
    @ConditionalOnBean(SqlSessionTemplate.class)
    static class ExportLogConfiguration {

        @Bean
        @ConditionalOnMissingBean
        public ExportLogMapper exportLogMapper(SqlSessionTemplate sqlSessionTemplate) {
            if (!sqlSessionTemplate.getConfiguration().hasMapper(ExportLogMapper.class)) {
                sqlSessionTemplate.getConfiguration().addMapper(ExportLogMapper.class);
            }
            return sqlSessionTemplate.getMapper(ExportLogMapper.class);
        }

        @Bean
        @ConditionalOnMissingBean
        public ExportLogService exportLogService(ExportLogMapper exportLogMapper,
                @Value("${vfs.export.path:${java.io.tmpdir}/export}") String folder) {
            return new ExportLogService(exportLogMapper, folder);
        }
    }
}
