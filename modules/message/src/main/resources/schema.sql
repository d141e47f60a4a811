CREATE TABLE IF NOT EXISTS message (
    id            BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    title         VARCHAR(512),
    content       TEXT,
    content_type  INT,
    business_type INT,
    user_id       VARCHAR(64),
    is_read       INT          NOT NULL DEFAULT 0,
    read_time     DATETIME,
    create_time   DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY idx_message_user (user_id, is_read)
);
