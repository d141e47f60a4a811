/*
 * Shows how the choice of work queue changes a ThreadPoolExecutor, through four demos that
 * createPool builds with core size 1, maximum 2 and AbortPolicy. Each demo calls shutdown, which
 * does not wait, so one demo's output can print after the next demo's header.
 */
package com.valdanix.jinyuan.ai.service;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public class ThreadPoolDemoService {

    public static void main(String[] args) {
        System.out.println("直接提交队列...................");
        testSynchronousQueue();

        System.out.println("有界的任务队列...................");
        testArrayBlockingQueue();

        System.out.println("无界的任务队列...................");
        testLinkedBlockingQueue();

        System.out.println("优先任务队列...................");
        testPriorityBlockingQueue();
    }

    /**
     * A SynchronousQueue stores nothing, so task 1 starts the core thread. A later task is handed
     * over only if a worker is idle and waiting; otherwise it starts the second thread. Once two
     * threads exist, AbortPolicy rejects the task, and the loop ends in the catch.
     */
    public static void testSynchronousQueue() {
        ExecutorService pool = createPool(1, 2, 1000L,
                TimeUnit.MILLISECONDS, new SynchronousQueue<>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        try {
            for (int i = 0; i < 3; i++) {
                pool.execute(new ThreadTask1());
            }
        } catch (RejectedExecutionException e) {
            System.out.println(e);
        } finally {
            pool.shutdown();
        }
    }

    /**
     * The queue holds up to 10 tasks, so tasks 2 and 3 wait there and only the core thread runs. A
     * second thread would start only once 10 tasks are waiting.
     */
    public static void testArrayBlockingQueue() {
        ExecutorService pool = createPool(1, 2, 1000L,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(10),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        for (int i = 0; i < 3; i++) {
            pool.execute(new ThreadTask1());
        }
        pool.shutdown();
    }

    /**
     * An unbounded queue is never full, so the maximum of 2 and the abort policy never take
     * effect.
     */
    public static void testLinkedBlockingQueue() {
        ExecutorService pool = createPool(1, 2, 1000L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        for (int i = 0; i < 3; i++) {
            pool.execute(new ThreadTask1());
        }
        pool.shutdown();
    }

    /**
     * Task 0 goes straight to the core thread and sleeps for a second, so tasks 1 to 19 pile up in
     * the queue and then run as 19, 18 and so on down to 1. execute keeps them as ThreadTask2,
     * whereas submit would wrap them in FutureTask, which the priority queue cannot compare.
     */
    public static void testPriorityBlockingQueue() {
        ExecutorService pool = createPool(1, 2, 1000L,
                TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        for (int i = 0; i < 20; i++) {
            pool.execute(new ThreadTask2(i));
        }
        pool.shutdown();
    }

    public static class ThreadTask1 implements Runnable {
        @Override
        public void run() {
            System.out.println(Thread.currentThread().getName());
        }
    }
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ThreadTask2 implements Runnable, Comparable<ThreadTask2> {
        private int priority;

        /**
         * Sorts larger priorities first: for 5 against 3 it returns -1, so 5 leaves the queue
         * first.
         */
        @Override
        public int compareTo(ThreadTask2 o) {
            return this.priority > o.priority ? -1 : 1;
        }

        @Override
        public void run() {
            try {
                // The one-second sleep holds the only thread long enough for every other task to
                // be queued before the next take, which makes the priority order visible.
                Thread.sleep(1000);
                System.out.println("priority:" + priority + ",ThreadName:" + Thread.currentThread().getName());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }

    public static ExecutorService createPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                             TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                             RejectedExecutionHandler handler) {
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
