/*
 * Contract for obtaining an ExecutorService selected by a constant of enum type T.
 */
package com.valdanix.jinyuan.imbs.scheduler.executor;

import java.util.concurrent.ExecutorService;

public interface ExecutorServiceFactory<T extends Enum<T>> {

    ExecutorService get(T type);
    
}
