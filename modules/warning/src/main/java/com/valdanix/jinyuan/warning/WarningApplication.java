/*
 * Starts the warning service. The class turns on async execution, retry and scheduling, scans the
 * MyBatis mappers, and enables the Feign clients of the config, dfs, equipment and message
 * modules. It also declares the beans those parts use: the pagination plugin, the handler that
 * fills audit columns, a thread pool and a RestTemplate. The entities' columns marked for filling,
 * such as createTime, updateTime and deleted, get their values from the handler declared here.
 */
package com.valdanix.jinyuan.warning;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

/**
 * Warning service (jinyuan-warning-webboot): alarm settings, warning records and their pushes.
 */
@EnableAsync
@EnableRetry
@EnableScheduling
@SpringBootApplication
@MapperScan("com.valdanix.jinyuan.warning.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.config.ui", "com.valdanix.jinyuan.dfs.ui",
        "com.valdanix.jinyuan.equipment.ui", "com.valdanix.jinyuan.message.ui"})
public class WarningApplication {

    public static void main(String[] args) {
        SpringApplication.run(WarningApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // The MariaDB dialect lets paged queries get their LIMIT clause and a count query added by
        // the plugin.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MARIADB));
        return interceptor;
    }

    /**
     * Fills the columns marked for filling: create and update times, and the not-deleted flag.
     */
    @Bean
    public MetaObjectHandler metaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                // A strict insert fill sets a property only when it is still null, so a value the
                // caller sets before inserting is kept.
                strictInsertFill(metaObject, "createTime", LocalDateTime.class, LocalDateTime.now());
                strictInsertFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
                // Inserts new rows with the deleted flag false, which is the value the
                // logical-delete fields treat as not deleted.
                strictInsertFill(metaObject, "deleted", Boolean.class, false);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // Unlike the insert fill, this overwrites updateTime on every update, even if the
                // caller set it.
                setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
            }
        };
    }

    /**
     * Executor of the @Async listeners and of the background DSS updates.
     */
    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Only the core size is set, so Spring's default unbounded queue applies: at most 8 tasks
        // run at once and the rest wait in the queue, with threads named "warning-task-1",
        // "warning-task-2" and so on.
        executor.setCorePoolSize(8);
        executor.setThreadNamePrefix("warning-task-");
        return executor;
    }

    /**
     * RestTemplate for the AR platform, which is reached over https without checking its certificate.
     */
    @Bean
    public RestTemplate unSslRestTemplate() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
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
        }}, new SecureRandom());
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws java.io.IOException {
                if (connection instanceof HttpsURLConnection https) {
                    https.setSSLSocketFactory(context.getSocketFactory());
                    https.setHostnameVerifier((host, session) -> true);
                }
                super.prepareConnection(connection, httpMethod);
            }
        });
    }
}
