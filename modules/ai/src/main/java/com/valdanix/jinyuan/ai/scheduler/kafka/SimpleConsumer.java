/*
 * Wraps one KafkaConsumer and the PullLoop that polls it on a background thread. Calls must go
 * start, then subscribe, then stop, because subscribe and stop use the consumer that start
 * creates; calling either before start throws NullPointerException. KafkaConsumer allows only
 * wakeup to be called from other threads, so doCommitSync, seek and close must run on the polling
 * thread or after the loop has ended.
 */
package com.valdanix.jinyuan.ai.scheduler.kafka;

import com.valdanix.util.kafka.consumer.IConsumerConfig;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;

/**
 * 一个 KafkaConsumer 及拉取它的 PullLoop：start 建立消费者，subscribe 订阅后在后台线程拉取，
 * 每批交给监听器；stop 停止拉取并关闭消费者。
 */
public class SimpleConsumer {

    private final IConsumerConfig config;

    private KafkaConsumer<String, String> consumer;

    private PullLoop pullLoop;

    public SimpleConsumer(IConsumerConfig config) {
        this.config = config;
    }

    public void start() {
        // config is handed to KafkaConsumer as its configuration map.
        consumer = new KafkaConsumer<>(config);
    }

    public void subscribe(Pattern topicPattern, IKafkaMsgListener listener) {
        // A pattern subscription also picks up matching topics created later, once metadata
        // refreshes.
        consumer.subscribe(topicPattern);
        pullLoop = new PullLoop(this, listener);
        pullLoop.start();
    }

    /**
     * PullLoop.stop waits for the loop to end; the loop blocks in poll, so it is woken until it has.
     */
    public void stop() throws InterruptedException {
        // Without subscribe there is no loop, so nothing is done and the consumer stays open.
        if (pullLoop != null) {
            // PullLoop.stop runs on its own thread because it waits for the loop to end; that
            // keeps this thread free to keep waking the consumer.
            Thread stopper = new Thread(pullLoop::stop);
            stopper.start();
            // Every 100 ms until the stopper ends, wakeup makes a blocked or upcoming poll throw
            // WakeupException so the loop can return and see the stop request.
            while (stopper.isAlive()) {
                consumer.wakeup();
                stopper.join(100);
            }
        }
    }

    public IConsumerConfig getConfig() {
        return config;
    }

    public KafkaConsumer<String, String> getConsumer() {
        return consumer;
    }

    public void doCommitSync(Map<TopicPartition, OffsetAndMetadata> offsets) {
        // commitSync blocks until the offsets are committed or it throws.
        consumer.commitSync(offsets);
    }

    public void seek(TopicPartition partition, long offset) {
        consumer.seek(partition, offset);
    }

    public void close() {
        consumer.close();
    }
}
