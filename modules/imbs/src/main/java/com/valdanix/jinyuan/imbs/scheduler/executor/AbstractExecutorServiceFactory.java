/*
 * Builds one thread pool for each configured key when constructed, and stores it under the
 * lowercased key. `get` turns an enum constant's name to lowercase and looks it up, so config keys
 * and enum names match without regard to case. A task the pool rejects is logged and dropped
 * instead of throwing. On bean destruction every pool is shut down.
 */
package com.valdanix.jinyuan.imbs.scheduler.executor;

import com.google.common.collect.Maps;

import jakarta.annotation.PreDestroy;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.concurrent.CustomizableThreadFactory;

@Slf4j
public class AbstractExecutorServiceFactory<T extends Enum<T>> implements ExecutorServiceFactory<T> {

    /**
     * Filled only in the constructor; after that, `get` and `destroy` only read it.
     */
    protected final Map<String, ExecutorService> executorServiceMap = Maps.newHashMap();

    public AbstractExecutorServiceFactory(ExecutorServiceConfig executorServiceConfig) {

        Map<String, ExecutorServiceProperties> config = executorServiceConfig.getConfig();

        // With no config the map stays empty, so every later `get` throws.
        if (Objects.isNull(config)) {
            return;
        }

        // Keys that differ only in case collapse to one entry, and the pool built last replaces
        // the earlier one.
        config.forEach((key, properties) ->
                executorServiceMap.put(key.toLowerCase(), createExecutorService(properties)));
    }

    private ExecutorService createExecutorService(ExecutorServiceProperties properties) {
        // The rejection handler only logs, so a task submitted to a saturated pool is silently not
        // run and the caller gets no exception.
        return new ThreadPoolExecutor(
                properties.getCoreSize(), properties.getMaxSize(), properties.getKeepAliveTime().toMillis(), TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(properties.getQueueSize()),
                new CustomizableThreadFactory(properties.getThreadNamePrefix()),
                (task, executor) -> log.error("thread pool {} queue size reach limit:{}, discard task:{}",
                        properties.getThreadNamePrefix(), properties.getQueueSize(), task));
    }

    @PreDestroy
    public void destroy() {
        // `shutdown` lets queued tasks finish but does not wait for them, and it accepts no new
        // work.
        executorServiceMap.values().forEach(ExecutorService::shutdown);
    }

    @Override
    public ExecutorService get(T type) {
        // Example: the constant `FEEDBACK` finds the pool configured under the key "Feedback".
        ExecutorService executorService = executorServiceMap.get(type.name().toLowerCase());

        if (Objects.isNull(executorService)) {
            throw new UnsupportedOperationException(String.format("can not find executor service for type:%s", type));
        }

        return executorService;
    }
}
