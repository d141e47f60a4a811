CREATE TABLE IF NOT EXISTS basic_ai_config (
  id BIGINT NOT NULL AUTO_INCREMENT,
  scene INT,
  standard INT,
  time BIGINT,
  total_number INT,
  appearance_number INT,
  creator_id VARCHAR(255),
  create_time DATETIME,
  remark TEXT,
  is_deleted TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_attendance_record (
  id BIGINT NOT NULL AUTO_INCREMENT,
  tenant_id VARCHAR(255),
  user_id VARCHAR(255),
  phone VARCHAR(255),
  attendance_date VARCHAR(255),
  attendance_time VARCHAR(255),
  status INT,
  clock_status INT,
  adjust_type INT,
  adjust_date VARCHAR(255),
  adjust_time VARCHAR(255),
  is_deleted INT NOT NULL DEFAULT 0,
  create_time DATETIME,
  update_time DATETIME,
  creator_id VARCHAR(255),
  work_type INT,
  work_type_name VARCHAR(255),
  work_time INT,
  work_time_name VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_dynamic_condition (
  id BIGINT NOT NULL AUTO_INCREMENT,
  browse_num INT,
  like_num INT,
  comment_num BIGINT,
  creator_id VARCHAR(255),
  pics TEXT,
  theme VARCHAR(255),
  special_column INT,
  create_time DATETIME,
  content TEXT,
  update_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_dynamic_condition_browse (
  id BIGINT NOT NULL AUTO_INCREMENT,
  dynamic_condition_id BIGINT,
  browse_time DATETIME,
  user_id VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_dynamic_condition_comment (
  id BIGINT NOT NULL AUTO_INCREMENT,
  dynamic_condition_id BIGINT,
  comment_content TEXT,
  type INT,
  comment_id BIGINT,
  create_time DATETIME,
  creator_id VARCHAR(255),
  is_deleted TINYINT(1) NOT NULL DEFAULT 0,
  delete_time DATETIME,
  delete_user_id BIGINT,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_dynamic_condition_like (
  id BIGINT NOT NULL AUTO_INCREMENT,
  dynamic_condition_id BIGINT,
  user_id VARCHAR(255),
  like_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_dynamic_condition_message (
  id BIGINT NOT NULL AUTO_INCREMENT,
  dynamic_condition_id BIGINT,
  type INT,
  operation_id BIGINT,
  is_read INT,
  user_id VARCHAR(255),
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_file (
  id BIGINT NOT NULL AUTO_INCREMENT,
  is_file INT,
  folder_cur_id BIGINT,
  file_name VARCHAR(255),
  folder_id BIGINT,
  create_time DATETIME,
  f_id VARCHAR(255),
  user_id VARCHAR(255),
  description TEXT,
  tenant_id VARCHAR(255),
  update_time DATETIME,
  PRIMARY KEY (id)
);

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

CREATE TABLE IF NOT EXISTS serv_folder (
  id BIGINT NOT NULL AUTO_INCREMENT,
  parent_path TEXT,
  parent_id BIGINT,
  level INT,
  name VARCHAR(255),
  user_id VARCHAR(255),
  tenant_id VARCHAR(255),
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_news (
  id BIGINT NOT NULL AUTO_INCREMENT,
  type BIGINT,
  code VARCHAR(255),
  user_id VARCHAR(255),
  org_id VARCHAR(255),
  page_view INT,
  like_num INT,
  is_rotation INT,
  status INT,
  publish_time DATETIME,
  create_time DATETIME,
  creator VARCHAR(255),
  create_org VARCHAR(255),
  cover_pic VARCHAR(255),
  title VARCHAR(255),
  content TEXT,
  display_mode INT,
  update_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_news_like_record (
  id BIGINT NOT NULL AUTO_INCREMENT,
  news_id BIGINT,
  user_id VARCHAR(255),
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_news_operate_log (
  id BIGINT NOT NULL AUTO_INCREMENT,
  news_id BIGINT,
  content TEXT,
  operate_time DATETIME,
  user_id VARCHAR(255),
  user_name VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_news_rank_conf (
  id BIGINT NOT NULL AUTO_INCREMENT,
  news_id BIGINT,
  rank INT,
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_news_type (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  sort INT,
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_notice (
  id BIGINT NOT NULL AUTO_INCREMENT,
  title VARCHAR(255),
  code VARCHAR(255),
  publish_scope INT,
  scope_org TEXT,
  content TEXT,
  attachments TEXT,
  user_id VARCHAR(255),
  org_id VARCHAR(255),
  phone VARCHAR(255),
  status INT,
  is_topping INT,
  publish_time DATETIME,
  create_time DATETIME,
  update_time DATETIME,
  is_deleted TINYINT(1) NOT NULL DEFAULT 0,
  page_view INT,
  creator VARCHAR(255),
  create_org VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_notice_invisible_org (
  id BIGINT NOT NULL AUTO_INCREMENT,
  notice_id BIGINT,
  org_id VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_notice_read_record (
  id BIGINT NOT NULL AUTO_INCREMENT,
  notice_id BIGINT,
  user_id VARCHAR(255),
  read_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_private_address_book (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name_spell VARCHAR(255),
  owner_id VARCHAR(255),
  name VARCHAR(255),
  sex INT,
  phone VARCHAR(255),
  position VARCHAR(255),
  company VARCHAR(255),
  remark TEXT,
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_public_address_book (
  id BIGINT NOT NULL AUTO_INCREMENT,
  catalog_id BIGINT,
  name VARCHAR(255),
  name_spell VARCHAR(255),
  sex INT,
  age INT,
  birthday DATE,
  position VARCHAR(255),
  phone VARCHAR(255),
  is_org INT,
  is_deleted INT NOT NULL DEFAULT 0,
  create_time DATETIME,
  creator_id VARCHAR(255),
  update_time DATETIME,
  update_user_id VARCHAR(255),
  ums_staff_id VARCHAR(255),
  work_type INT,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_public_address_book_catalog (
  id BIGINT NOT NULL AUTO_INCREMENT,
  is_org INT,
  ums_org_id VARCHAR(255),
  parent_id BIGINT,
  name VARCHAR(255),
  id_path TEXT,
  creator_id VARCHAR(255),
  update_user_id VARCHAR(255),
  create_time DATETIME,
  level INT,
  sort INT,
  update_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_public_communication (
  id BIGINT NOT NULL AUTO_INCREMENT,
  user_id VARCHAR(255),
  address_book_id BIGINT,
  create_time DATETIME,
  communication_type INT,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_sensitive_words (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255),
  create_time DATETIME,
  update_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_third_part_login_account (
  id BIGINT NOT NULL AUTO_INCREMENT,
  username VARCHAR(255),
  password VARCHAR(255),
  login_type VARCHAR(255),
  account_name VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_user_address_book (
  id BIGINT NOT NULL AUTO_INCREMENT,
  catalog_id BIGINT,
  name VARCHAR(255),
  name_spell VARCHAR(255),
  sex INT,
  age INT,
  birthday DATE,
  position VARCHAR(255),
  phone VARCHAR(255),
  is_deleted INT NOT NULL DEFAULT 0,
  create_time DATETIME,
  creator_id VARCHAR(255),
  update_time DATETIME,
  update_user_id VARCHAR(255),
  work_type INT,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_user_address_book_catalog (
  id BIGINT NOT NULL AUTO_INCREMENT,
  parent_id BIGINT,
  name VARCHAR(255),
  id_path TEXT,
  creator_id VARCHAR(255),
  update_user_id VARCHAR(255),
  create_time DATETIME,
  level INT,
  sort INT,
  is_org INT,
  update_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_user_communication (
  id BIGINT NOT NULL AUTO_INCREMENT,
  user_id VARCHAR(255),
  address_book_id BIGINT,
  create_time DATETIME,
  communication_type INT,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_work_attendance_statistic_day (
  id BIGINT NOT NULL AUTO_INCREMENT,
  data_date VARCHAR(255),
  dingtalk_user_ids VARCHAR(255),
  mobiles VARCHAR(255),
  create_time DATETIME,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS serv_work_attendance_user (
  id BIGINT NOT NULL AUTO_INCREMENT,
  dingtalk_user_id VARCHAR(255),
  name VARCHAR(255),
  mobile VARCHAR(255),
  create_time DATETIME,
  PRIMARY KEY (id)
);
