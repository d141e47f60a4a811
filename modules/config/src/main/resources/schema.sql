CREATE TABLE IF NOT EXISTS config_configuration_diagram (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) COMMENT '名称',
    type INT COMMENT '类型 1.矿区三维图 2.流程三维图 3.工艺单元',
    mine_id VARCHAR(50) COMMENT '矿区id',
    process_unit_id VARCHAR(50) COMMENT '工艺单元id',
    file_id VARCHAR(50) COMMENT '图片文件id',
    pic_size VARCHAR(50) COMMENT '图片尺寸',
    showd TINYINT(1) COMMENT '是否在驾驶舱展示',
    show_location_id VARCHAR(50) COMMENT '展示位置(产线)id'
) COMMENT '组态图';

CREATE TABLE IF NOT EXISTS config_configuration_diagram_point_info (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    configuration_diagram_id BIGINT COMMENT '组态图id',
    type INT COMMENT '点位类型 1.仪表 2.设备 3.视频 4.工艺单元',
    relation_name VARCHAR(100),
    relation_channel_num VARCHAR(100),
    device_id VARCHAR(50),
    video_id VARCHAR(50),
    relation_type INT,
    relation_state INT,
    equipment_type INT,
    relation_id VARCHAR(100) COMMENT '关联编码',
    describes VARCHAR(255),
    unit VARCHAR(50),
    size INT,
    pixel VARCHAR(50),
    is_show TINYINT(1),
    left_pic VARCHAR(50),
    top VARCHAR(50),
    rotate VARCHAR(50)
) COMMENT '组态图点位';

CREATE TABLE IF NOT EXISTS config_factor (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) COMMENT '因子名称',
    type INT COMMENT '功能 1:进水 2:出水 3:PAM 4:PAC',
    factor_type INT COMMENT '因子类型 2:流量 3:液位 4:温度 5:PH 6:SS 7:浊度',
    rule INT COMMENT '计算方式 1求和 2平均值'
) COMMENT '因子';

CREATE TABLE IF NOT EXISTS config_equip_factor (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    mining_area_id VARCHAR(50),
    product_line_id VARCHAR(50),
    factor_id BIGINT,
    equip_id BIGINT COMMENT '仪表id',
    rule INT COMMENT '计算方式 1求和 2平均值'
) COMMENT '设备因子绑定';

CREATE TABLE IF NOT EXISTS config_instrument_library (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type INT COMMENT '使用场景 1.驾驶舱 2.监控预警专题 3统计分析专题',
    sort VARCHAR(255) COMMENT '面板类型排序'
) COMMENT '仪表盘设置';

CREATE TABLE IF NOT EXISTS config_mini_introduce (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    mine_id VARCHAR(50),
    introduce TEXT
) COMMENT '矿区介绍';

INSERT IGNORE INTO config_factor (id, name, type, factor_type, rule) VALUES
    (1, '进水流量', 1, 2, 1), (2, '进水SS', 1, 6, 2), (3, '进水浊度', 1, 7, 2),
    (4, '出水流量', 2, 2, 1), (5, '出水SS', 2, 6, 2), (6, '出水浊度', 2, 7, 2),
    (7, 'PAM加药流量', 3, 2, 1), (8, 'PAC加药流量', 4, 2, 1);
