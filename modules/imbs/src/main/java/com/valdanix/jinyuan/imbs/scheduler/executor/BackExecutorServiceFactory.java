/*
 * Spring component that fixes the abstract executor factory's key type to BackExecutorType;
 * ExecutorServiceConfig is bound from configuration properties and registered as a bean.
 */
package com.valdanix.jinyuan.imbs.scheduler.executor;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@EnableConfigurationProperties(ExecutorServiceConfig.class)
public class BackExecutorServiceFactory extends AbstractExecutorServiceFactory<BackExecutorType> {

    /**
     * Spring injects the bound ExecutorServiceConfig and passes it to the superclass.
     */
    public BackExecutorServiceFactory(ExecutorServiceConfig executorServiceConfig) {
        super(executorServiceConfig);
    }
}
