/*
 * Base class that turns Spring Boot Kafka consumer properties into a SimpleConsumer and hands each
 * polled batch, record by record, to the subclass's handleMessage. The constructor builds the
 * consumer, start must be called afterwards to subscribe by topic pattern, and destroy stops it at
 * container shutdown. onProcessAndConfirm reads enable.auto.commit from the consumer's config.
 * With manual commits it commits each handled record on its own and rewinds a partition at its
 * first failed record.
 */
package com.valdanix.jinyuan.ai.scheduler.kafka;

import com.google.common.base.Joiner;
import com.valdanix.util.kafka.consumer.IConsumerConfig;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;

import jakarta.annotation.PreDestroy;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public abstract class AbstractKafkaListener implements IKafkaMsgListener{

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final Pattern topicPattern;

    /**
     * Stays null if building the config in the constructor throws; destroy checks for that.
     */
    private SimpleConsumer consumer;

    public AbstractKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern){
        this.topicPattern = topicPattern;
        Map<String, Object> consumerProperties = kafkaProperties.buildConsumerProperties();
        try {
            // group.id is required here: if it is absent, toString throws and the error is only
            // logged. client.id is optional and is passed on as null.
            String groupId = consumerProperties.get("group.id").toString();
            Object value = consumerProperties.get("client.id");
            String clientId = value==null?null: value.toString();
            // Spring keeps bootstrap servers as a list, so they are joined into comma form:
            // [a:9092, b:9092] becomes "a:9092,b:9092".
            String bootstrapServers = Joiner.on(",").join((List<String>)consumerProperties.get("bootstrap.servers"));
            IConsumerConfig config = new SimpleConsumerConfig(bootstrapServers, clientId, groupId);
            // Every other consumer property is copied into the config as well.
            config.putAll(consumerProperties);
            this.consumer = new SimpleConsumer(config);
        }catch (Exception e){
            logger.error(e.toString(), e);
        }

    }

    public void start() throws Exception {
        consumer.start();
        consumer.subscribe(topicPattern, this);
    }

    @PreDestroy
    public void destroy(){
        if(consumer != null){
            try {
                consumer.stop();
            } catch (Exception e) {
                logger.error(e.toString(), e);
            }
        }
    }

    @Override
    public void onProcessAndConfirm(SimpleConsumer consumer, ConsumerRecords<String, String> records){
        if(records == null){
            return;
        }
        Object config = consumer.getConfig().get(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG);
        // A missing setting counts as auto-commit, which matches Kafka's default. Handler results
        // are then ignored and offsets are left to the client.
        boolean autoCommit = config==null? true: Boolean.parseBoolean(config.toString());
        String loggerFormat = "topic %s partition %s method %s cost %s ms";
        for (TopicPartition partition : records.partitions()) {
            for (ConsumerRecord<String, String> record : records.records(partition)) {
                try {
                    long startTime = System.currentTimeMillis();
                    boolean result = handleMessage(record);
                    logger.info(String.format(loggerFormat, partition.topic(), partition.partition(),
                            "handlerMessage",System.currentTimeMillis() - startTime));
                    if (autoCommit) {
                        continue;
                    }
                    if (result) {
                        // Commits the offset after this record, which is the position of the next
                        // one to read: handling offset 41 successfully commits 42.
                        consumer.doCommitSync(Collections.singletonMap(partition, new OffsetAndMetadata(record.offset() + 1)));
                        logger.info(String.format(loggerFormat, partition.topic(), partition.partition(),
                                "doCommitSync",System.currentTimeMillis() - startTime));
                    } else {
                        // Rewinds the partition to the failed record and leaves this partition's
                        // loop, so the next poll delivers that record again. Records of other
                        // partitions in the batch are still handled.
                        consumer.seek(partition, record.offset());
                        logger.info(String.format(loggerFormat, partition.topic(), partition.partition(),
                                "seek",System.currentTimeMillis() - startTime));
                        break;
                    }
                } catch (Exception e) {
                    // An exception from handling or committing is logged, and the loop moves on to
                    // the next record without seeking back.
                    logger.error("consumer hit exception:" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * method handle the record message consumed.
     * @param record
     * @return true  process successfully
     *         false process failed, need repeat to process
     */
    protected abstract boolean handleMessage(ConsumerRecord<String,String> record);

    @Override
    public void onFailed(Throwable throwable) {
        logger.error(throwable.toString(), throwable);
    }
}
