CREATE TABLE IF NOT EXISTS file_record (
    id          VARCHAR(64)  NOT NULL PRIMARY KEY,
    user_id     VARCHAR(255),
    file_name   VARCHAR(255),
    file_size   BIGINT,
    suffix      VARCHAR(255),
    cur_path    VARCHAR(512),
    file_url    VARCHAR(512),
    create_time DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS file_merge_record (
    id          BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    status      INT,
    file_md5    VARCHAR(64),
    file_id     VARCHAR(32),
    start_time  DATETIME,
    end_time    DATETIME
);
