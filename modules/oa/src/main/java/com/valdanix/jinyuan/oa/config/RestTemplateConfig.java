/*
 * Builds the application's RestTemplate bean with 3-second connect and read timeouts and an extra
 * Jackson converter that accepts every media type, so JSON bodies labelled with an unexpected
 * content type can still be mapped to objects.
 */
package com.valdanix.jinyuan.oa.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder){

        // 注意JSON转换转换为一行显示
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        // A new ObjectMapper with default settings, which writes JSON without indentation.
        converter.setObjectMapper(new ObjectMapper());

        List<MediaType> supportedMediaTypes = new ArrayList<>();
        // MediaType.ALL lets this converter claim responses such as text/plain that carry JSON.
        supportedMediaTypes.add(MediaType.ALL);
        converter.setSupportedMediaTypes(supportedMediaTypes);

        // Connections or reads exceeding 3000 ms fail with an exception.
        return builder.connectTimeout(Duration.ofMillis(3000L))
                .readTimeout(Duration.ofMillis(3000L))
                .additionalMessageConverters(new HttpMessageConverter[]{converter})
                .build();
    }
}
