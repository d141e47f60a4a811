package com.valdanix.stubs.server;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.data.mongo.MongoRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Stub server (port 8118, and https on 8119 when a keystore is given: StubHttpsConnector): hosts the stand-ins for third-party HTTP servers that the services call
 * (IMMS, SDS, blockchain platform, DingTalk, ...), each under com.valdanix.stubs.server.&lt;svc&gt;.
 * Started by stubs/infra. It reads only stub-server.yml/properties, never a service's application.yml.
 */
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class, MongoAutoConfiguration.class,
        MongoDataAutoConfiguration.class, MongoRepositoriesAutoConfiguration.class, RedisAutoConfiguration.class,
        RedisRepositoriesAutoConfiguration.class})
public class StubServerApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(StubServerApplication.class)
                .properties("spring.config.name=stub-server", "server.port=8118",
                        "spring.application.name=jinyuan-stub-server")
                .run(args);
    }
}
