/*
 * start creates a fresh stop flag, latch and single-thread executor, then runs the loop on that
 * executor. run polls and hands each batch, even an empty one, to the listener, repeating until
 * the flag is set. It then closes the consumer and releases the latch. stop sets the flag, waits
 * on the latch for that close, and clears the fields so that start can build them again.
 */
package com.valdanix.jinyuan.ai.scheduler.kafka;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.errors.WakeupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls the consumer on a single background thread and hands each batch of records to the listener.
 */
public class PullLoop implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(PullLoop.class);

    private SimpleConsumer consumer;
    private IKafkaMsgListener listener;

    private AtomicBoolean shutdown;
    private CountDownLatch shutdownLatch;
    private ExecutorService executorService;

    /**
     * Each poll waits up to this many milliseconds; the flag is checked only between polls.
     */
    private long pullTimeoutMs = Long.MAX_VALUE;

    public PullLoop(SimpleConsumer consumer, IKafkaMsgListener listener) {
        this.consumer = consumer;
        this.listener = listener;
    }

    public void start() {
        shutdown = new AtomicBoolean(false);
        shutdownLatch = new CountDownLatch(1);
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this);
    }

    public void stop() {
        try {
            shutdown.set(true);
            // Blocks until run's finally block has closed the consumer and counted the latch down.
            shutdownLatch.await();
            executorService.shutdown();
        } catch (Exception e){
            onError(e);
        }finally {
            this.shutdown = null;
            shutdownLatch = null;
            executorService = null;
        }
    }

    @Override
    public void run() {
        try{
            while(!shutdown.get()){
                try{
                    ConsumerRecords<String, String> records = consumer.getConsumer().poll(Duration.ofMillis(pullTimeoutMs));
                    if(records != null && records.count() > 0){
                        log.info("polled records count: {}", records.count());
                    }
                    listener.onProcessAndConfirm(consumer, records);
                }catch (Exception e){
                    // A failure in one iteration goes to the listener's onFailed and is logged,
                    // and the loop keeps polling.
                    onError(e);
                    log.error("consumer error", e);
                }
            }
        }catch (WakeupException e){
            log.error("wake up exception", e);
        }catch (Exception e){
            log.error("consume the record error", e);
        }finally {
            try{
                consumer.close();
                log.info("successfully closed the consumer");
            }catch (Exception e){
                log.error("close the consumer error", e);
            }
            // Counted down last, after close, so a waiting stop returns only once the consumer is
            // closed.
            shutdownLatch.countDown();
        }
    }

    private void onError(Throwable t) {
        if(listener != null){
            listener.onFailed(t);
        }
    }
}
