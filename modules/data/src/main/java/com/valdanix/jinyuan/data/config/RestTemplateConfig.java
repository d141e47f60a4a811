/*
 * Builds the shared RestTemplate bean from Spring Boot's injected builder, adding one extra
 * Jackson converter to whatever converters the builder already carries.
 */
package com.valdanix.jinyuan.data.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate 配置：JSON 转换器接受任意媒体类型，连接与读取超时均为 3 秒
 *
 */
@Configuration
public class RestTemplateConfig {
    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder restTemplateBuilder){
        final MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        // A new ObjectMapper is used here, so this converter applies plain Jackson defaults rather
        // than any Jackson settings configured elsewhere in Spring.
        converter.setObjectMapper(new ObjectMapper());
        List<MediaType> supportedMediaTypes = new ArrayList<>();
        // With MediaType.ALL, the converter will parse bodies as JSON even when the server labels
        // them with a non-JSON content type.
        supportedMediaTypes.add(MediaType.ALL);
        converter.setSupportedMediaTypes(supportedMediaTypes);
        // The converter is appended to the builder's existing converters instead of replacing
        // them.
        return restTemplateBuilder
                .connectTimeout(Duration.ofMillis(3000))
                .readTimeout(Duration.ofMillis(3000))
                .additionalMessageConverters(converter)
                .build();

    }
}
