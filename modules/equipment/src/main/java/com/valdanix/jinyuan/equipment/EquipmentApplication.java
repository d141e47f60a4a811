/*
 * Starts the equipment service and defines its shared beans: MyBatis-Plus paging for MariaDB,
 * automatic filling of audit columns on insert and update, the thread pool for async and
 * background work, and a RestTemplate for outbound https calls. Mapper interfaces are scanned from
 * the mapper package. Components and Feign clients are also picked up from the config, dfs and
 * warning ui packages.
 */
package com.valdanix.jinyuan.equipment;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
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
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;

/**
 * Equipment service (jinyuan-equipment-webboot): equipment and instrument ledger, real-time data,
 * dosing, remote control, upkeep and purchasing.
 */
@EnableAsync
@EnableScheduling
@SpringBootApplication(scanBasePackages = {"com.valdanix.jinyuan.equipment", "com.valdanix.jinyuan.config.ui",
        "com.valdanix.jinyuan.dfs.ui", "com.valdanix.jinyuan.warning.ui"})
@MapperScan("com.valdanix.jinyuan.equipment.mapper")
@EnableFeignClients(basePackages = {"com.valdanix.jinyuan.config.ui", "com.valdanix.jinyuan.dfs.ui",
        "com.valdanix.jinyuan.warning.ui"})
public class EquipmentApplication {

    public static void main(String[] args) {
        SpringApplication.run(EquipmentApplication.class, args);
    }

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Without this inner interceptor, MyBatis-Plus page queries get no limit clause and no
        // count query. DbType.MARIADB picks the SQL dialect it writes.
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
                // strictInsertFill sets a property only when the entity declares it with an INSERT
                // fill and the value is still null, so an explicitly set value is kept.
                // LocalDateTime.now() is evaluated separately for each column, so createTime and
                // updateTime can differ slightly.
                strictInsertFill(metaObject, "createTime", LocalDateTime.class, LocalDateTime.now());
                strictInsertFill(metaObject, "updateTime", LocalDateTime.class, LocalDateTime.now());
                // DosingConfig maps this to IS_DELETED with @TableLogic, so its new rows start as
                // not deleted.
                strictInsertFill(metaObject, "deleted", Boolean.class, false);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // setFieldValByName writes updateTime on every update, whether or not a value was
                // already set, unlike the strict insert fill.
                setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
            }
        };
    }

    /**
     * Executor of the listeners, timers and background work ("taskExecutor" in the code).
     */
    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // Eight core threads. The default queue capacity of ThreadPoolTaskExecutor is unbounded,
        // so the pool stays at eight threads and extra tasks wait in the queue. The bean name
        // taskExecutor lets @Async methods use it by default.
        executor.setCorePoolSize(8);
        executor.setThreadNamePrefix("equipment-task-");
        return executor;
    }

    /**
     * RestTemplate of the AR platform calls (ArEquipmentService): https without checking the certificate
     * or the host name.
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
        }}, null);
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                if (connection instanceof HttpsURLConnection https) {
                    https.setSSLSocketFactory(context.getSocketFactory());
                    https.setHostnameVerifier((host, session) -> true);
                }
                super.prepareConnection(connection, httpMethod);
            }
        });
    }
}
