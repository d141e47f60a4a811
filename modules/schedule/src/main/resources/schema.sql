CREATE TABLE IF NOT EXISTS serv_schedule (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, is_deleted BIT NOT NULL DEFAULT 0,
    tenant_id VARCHAR(64), shift_id BIGINT, team_id BIGINT, user_id VARCHAR(64), time DATE,
    mine_id VARCHAR(64), production_line_id VARCHAR(64), business_type_id BIGINT
);
CREATE TABLE IF NOT EXISTS serv_shift (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, is_deleted BIT NOT NULL DEFAULT 0,
    tenant_id VARCHAR(64), name VARCHAR(255), start_time VARCHAR(16), end_time VARCHAR(16), across_day BIT,
    business_type_id BIGINT, mine_id VARCHAR(64), production_line_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS serv_team (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, is_deleted BIT NOT NULL DEFAULT 0,
    tenant_id VARCHAR(64), name VARCHAR(255), business_type BIGINT, duty_people_id VARCHAR(64), phone VARCHAR(32),
    remark VARCHAR(500), mine_id VARCHAR(64), production_line_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS serv_team_people (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, is_deleted BIT NOT NULL DEFAULT 0,
    tenant_id VARCHAR(64), team_id BIGINT, people_id VARCHAR(64), name VARCHAR(255), phone VARCHAR(32), duty INT
);
CREATE TABLE IF NOT EXISTS serv_form_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, is_deleted BIT NOT NULL DEFAULT 0,
    tenant_id VARCHAR(64), name VARCHAR(255), type INT, state INT
);
CREATE TABLE IF NOT EXISTS serv_custom_form (
    id VARCHAR(32) PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, deleted BIT NOT NULL DEFAULT 0,
    tenant_id VARCHAR(64), taulukon_nimi VARCHAR(255), code VARCHAR(64), business_type_id BIGINT,
    business_type_code VARCHAR(64), form_json LONGTEXT, version VARCHAR(16), draft INT, draft_name VARCHAR(255),
    form_src INT, enable INT, type INT, create_by VARCHAR(64), create_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS serv_custom_form_field_details (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME, update_time DATETIME, is_deleted BIT NOT NULL DEFAULT 0, delete_time DATETIME,
    custom_form_id VARCHAR(32), type VARCHAR(64), is_table_column INT, required INT, is_unique INT,
    field_name VARCHAR(255), field_json TEXT, serial_number INT, multiple_limit INT, limit_type INT, limit_value INT
);
