/*
 * Runs a string-keyed, string-valued Kafka consumer on its own daemon thread, which subscribes by
 * topic pattern and passes each record to the subclass's handleMessage. Call start once after
 * construction. destroy clears running and wakes the consumer, and the poll thread then closes it.
 * After start, the consumer is used only on the poll thread, apart from wakeup. With auto commit
 * off, each successful record has its offset committed on its own, and a failure rewinds its
 * partition so the record comes back on a later poll.
 */
package com.valdanix.jinyuan.flow.scheduler.kafka;

import jakarta.annotation.PreDestroy;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

/**
 * 按主题正则订阅的 Kafka 消费者：在自己的线程里拉取，逐条交给 handleMessage。
 * 关闭自动提交时，处理成功才提交位移，失败则回到该条，下次拉取重试。
 */
public abstract class AbstractKafkaListener {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final Pattern topicPattern;

    private final KafkaConsumer<String, String> consumer;

    private final boolean autoCommit;

    private volatile boolean running;

    protected AbstractKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern) {
        this.topicPattern = topicPattern;
        // The map is built from the configured consumer settings, and the two deserializers are
        // then forced to strings whatever the configuration says.
        Map<String, Object> props = kafkaProperties.buildConsumerProperties(null);
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        Object commit = props.get(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG);
        // Auto commit counts as on when the key is absent, which matches Kafka's own default. Any
        // configured value whose text is not true (case-insensitive) switches to manual per-record
        // commits.
        this.autoCommit = commit == null || Boolean.parseBoolean(commit.toString());
        this.consumer = new KafkaConsumer<>(props);
    }

    public void start() {
        running = true;
        // The thread is named after the concrete subclass and is a daemon, so it does not hold the
        // JVM open on shutdown.
        Thread thread = new Thread(this::pollLoop, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    private void pollLoop() {
        try {
            // Subscribing happens here rather than in the constructor because KafkaConsumer is not
            // thread-safe and every later call comes from this thread.
            consumer.subscribe(topicPattern);
            while (running) {
                // This set is reset for each poll batch. Once a record fails, the remaining
                // records of that partition in the same batch are skipped, because seek has
                // already rewound it. Example: offsets 5, 6, 7 on p0 where 6 fails gives a commit
                // of 6, a seek back to 6, and 7 skipped; the next poll starts again at 6.
                Set<TopicPartition> failed = new HashSet<>();
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    TopicPartition partition = new TopicPartition(record.topic(), record.partition());
                    if (failed.contains(partition)) {
                        continue;
                    }
                    boolean handled;
                    try {
                        handled = handleMessage(record);
                    } catch (RuntimeException e) {
                        logger.error("handle message failed:" + e.getMessage(), e);
                        handled = false;
                    }
                    if (handled) {
                        if (!autoCommit) {
                            try {
                                // The committed offset is the next one to read, hence the +1. Only
                                // this partition is committed, so the other partitions of the
                                // batch are unaffected.
                                consumer.commitSync(Collections.singletonMap(partition, new OffsetAndMetadata(record.offset() + 1)));
                            } catch (WakeupException e) {
                                // WakeupException is rethrown so the stop signal from destroy
                                // reaches the outer handler instead of being logged as a commit
                                // failure.
                                throw e;
                            } catch (RuntimeException e) {
                                logger.error("commit offset failed:" + e.getMessage(), e);
                            }
                        }
                    } else if (!autoCommit) {
                        consumer.seek(partition, record.offset());
                        failed.add(partition);
                    }
                }
            }
        } catch (WakeupException e) {
            logger.info("consumer stopped");
        } catch (Exception e) {
            logger.error("consumer hit exception:" + e.getMessage(), e);
        } finally {
            // The consumer is closed on a normal stop and on any other exception; either one ends
            // the loop for this instance.
            consumer.close();
        }
    }

    @PreDestroy
    public void destroy() {
        // The flag is cleared first so the loop exits even if wakeup arrives while the thread is
        // not blocked. wakeup makes a blocking poll or commit throw WakeupException.
        running = false;
        consumer.wakeup();
    }

    /**
     * @return true 处理成功；false 处理失败，需要重新处理
     */
    protected abstract boolean handleMessage(ConsumerRecord<String, String> record);
}
