CREATE TABLE IF NOT EXISTS serv_consumable_return (
  ID bigint NOT NULL AUTO_INCREMENT,
  CODE varchar(255) comment '回库单单号',
  MINING_AREA_ID varchar(255) comment '所属矿区',
  WAREHOUSE_ID varchar(255) comment '所属仓库',
  OUT_STORE_CODE varchar(255) comment '出库申请单编码',
  REMARK varchar(255) comment '备注',
  FILE varchar(255) comment '附件',
  RETURN_DATA text comment '回库列表',
  FLOW_ID bigint comment '流程ID',
  FLOW_NAME varchar(255) comment '文件的md5',
  CREATE_BY varchar(255) comment '文件的md5',
  STATE int comment '流程状态',
  RELATION_ID bigint comment '流程实例ID',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  IS_REVOKE int comment '文件的大小',
  REVOKE_USER varchar(255) comment '撤销人',
  RETURN_TIME datetime not null comment '回库时间',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_equipment_scrap (
  ID bigint NOT NULL AUTO_INCREMENT,
  SCRAP_EQUIPMENT varchar(255) comment '报废设备',
  CODE varchar(255) comment '回库单单号',
  EQUIPMENT_LOCATION varchar(255) comment '设备位置',
  EQUIPMENT_NUM int comment '设备数量',
  UNIT_PRICE decimal(16,2) comment '原单价',
  DURABLE_YEARS decimal(16,2) comment '使用年限',
  SCRAP_REASON varchar(255) comment '报废原因',
  FLOW_ID bigint comment '流程ID',
  FLOW_NAME varchar(255) comment '文件的md5',
  CREATE_BY varchar(255) comment '文件的md5',
  STATE int comment '流程状态',
  IMG_IDS varchar(255) comment '图片IDS',
  ENCLOSURE_IDS varchar(255) comment '附件IDS',
  RELATION_ID bigint comment '流程实例ID',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_event (
  ID bigint NOT NULL AUTO_INCREMENT,
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  NAME varchar(255) comment '事件名称',
  FLOW_ID bigint comment '流程ID',
  FLOW_NAME varchar(255) comment '文件的md5',
  CREATE_BY varchar(255) comment '文件的md5',
  STATE int comment '流程状态',
  FROM_SRC int comment '事件来源',
  CODE varchar(255) comment '回库单单号',
  EVENT_TARGET varchar(255) comment '事件对象',
  EVENT_LEVEL varchar(255) comment '事件等级',
  EVENT_ADDRESS varchar(255) comment '事件地点',
  EVENT_DESCRIBE varchar(255) comment '事件描述',
  EVENT_IMG_IDS varchar(255) comment '事件图片ids',
  EVENT_ENCLOSURE_IDS varchar(255) comment '事件附件ids',
  RELATION_ID bigint comment '流程实例ID',
  BUSINESS_TYPE int comment '业务类型',
  BUSINESS_ID varchar(255) comment '业务ID',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_flow (
  ID bigint NOT NULL AUTO_INCREMENT,
  NAME varchar(255) comment '流程名称',
  CODE varchar(255) comment '流程编号',
  MINING_AREA_ID varchar(255) comment '所属矿区id',
  PRODUCTION_LINE_ID varchar(255) comment '所属水站id',
  CUSTOM_ID bigint comment '关联发起表单ID',
  CREATE_BY varchar(255) comment '创建者',
  CREATE_ID varchar(255) comment '创建者ID',
  CAN_REPORT_IDS text comment '发起权限',
  APPLICATION_SCENE varchar(255) comment '创建者ID',
  SKIP_REPEAT bit not null default 0 comment '是否自动去重',
  IS_ONTIME bit not null default 0 comment '是否限时审批',
  ONTIME_TYPE varchar(255) comment '限时类型',
  ONTIME_NUM int comment '限时值',
  ONTIME_UNIT varchar(255) comment '限时单位',
  OVERTIME_STRATEGY varchar(255) comment '逾期策略',
  INVALIDATE_TIME datetime not null comment '失效时间',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_flow_example (
  ID bigint NOT NULL AUTO_INCREMENT,
  FLOW_ID bigint comment '流程ID',
  CUSTOM_ID varchar(255) comment '发起表单ID',
  DATA_JSON text comment '填报数据',
  START_TIME datetime comment '开始时间',
  END_TIME datetime comment '结束时间',
  CREATE_BY varchar(255) comment '发起人',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_flow_handle_task (
  ID bigint NOT NULL AUTO_INCREMENT,
  FLOW_RUN_ID bigint comment '流程运转ID',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_flow_node (
  ID bigint NOT NULL AUTO_INCREMENT,
  FLOW_ID bigint comment '流程ID',
  NAME varchar(255) comment '名称',
  NODE_ID bigint comment '编号',
  CHILD_NODE_IDS varchar(255) comment '子节点编号',
  NODE_TYPE varchar(255) comment '节点类型',
  CAN_DELETE bit not null default 0 comment '是否可以删除',
  NODE_CONDITION_GROUPS text comment '条件组json串',
  APPROVAL_TYPE varchar(255) comment '审批类型',
  APPROVAL_USER_ID varchar(255) comment '审批人员id',
  APPROVAL_ROLE_ID varchar(255) comment '审批角色id',
  CANDIDATE_APPROVAL_TYPE varchar(255) comment '候选审批类型',
  CANDIDATE_APPROVAL_USER_ID varchar(255) comment '候选审批人员id',
  IS_ONTIME bit not null default 0 comment '是否开启限时审批',
  ONTIME_NUM int comment '限时数值',
  ONTIME_UNIT varchar(255) comment '时间单位',
  OVERTIME_STRATEGY varchar(255) comment '逾期策略',
  IS_RELATION_CUSTOM bit not null default 0 comment '是否关联其它表单',
  RELATION_CUSTOM_ID bigint comment '关联其它表单id',
  SUPPORT_TRANSFER bit not null default 0 comment '是否支持转批',
  USE_TRANSFER_CUSTOM bit not null default 0 comment '是否开启配置办理表单',
  TRANSFER_CUSTOM_ID bigint comment '转批表单id',
  SERIAL_NUMBER int comment '顺序号',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_flow_run (
  ID bigint NOT NULL AUTO_INCREMENT,
  FLOW_ID bigint comment '流程ID',
  FLOW_NAME varchar(255) comment '流程名称',
  RELATION_ID bigint comment '流程实例ID',
  NODE_ID bigint comment '节点ID',
  PREVIOUS_NODE_ID bigint comment '上一节点ID',
  TYPE int comment '类型 1.审批 2.批转',
  START_TIME datetime comment '开始时间',
  END_TIME datetime comment '结束时间',
  CAN_DEAL_USER varchar(255) comment '可处理人员',
  CAN_DEAL_ROLE varchar(255) comment '可处理角色',
  USER_ID varchar(255) comment '处理人',
  FROM_USER_ID varchar(255) comment '批转发起人',
  HANDLE_USER_ID varchar(255) comment '转派人员',
  HANDLE_ROLE_ID varchar(255) comment '转派角色',
  OPERATION int comment '操作 1.上报 2.审批 3.转派 4.代理审批 5.办理 6.退回',
  RESULT int comment '结果 1.通过 2.退回 3.拒绝',
  APPROVAL_COMMENT varchar(500) comment '审批意见',
  DATA_JSON text comment '填报数据',
  CUSTOM_ID bigint comment '节点表单ID',
  CAN_HANDLE_TASK bit comment '是否可批转',
  IS_TRANSLATION bit comment '是否代理审批',
  IS_REPORT bit comment '是否重新上报',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_flow_user_config (
  ID bigint NOT NULL AUTO_INCREMENT,
  FLOW_ID bigint comment '流程ID',
  NODE_ID bigint comment '节点ID',
  USER_ID varchar(255) comment '审批人',
  RELATION_ID bigint comment '流程实例ID',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  PRIMARY KEY (ID)
);

CREATE TABLE IF NOT EXISTS serv_medicament_return (
  ID bigint NOT NULL AUTO_INCREMENT,
  CODE varchar(255) comment '回库单单号',
  MINING_AREA_ID varchar(255) comment '所属矿区',
  WAREHOUSE_ID varchar(255) comment '所属仓库',
  OUT_STORE_CODE varchar(255) comment '出库申请单编码',
  REMARK varchar(255) comment '备注',
  FILE varchar(255) comment '附件',
  RETURN_DATA text comment '回库列表',
  FLOW_ID bigint comment '流程ID',
  FLOW_NAME varchar(255) comment '文件的md5',
  CREATE_BY varchar(255) comment '文件的md5',
  STATE int comment '流程状态',
  RELATION_ID bigint comment '流程实例ID',
  CREATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP comment '创建时间',
  UPDATE_TIME datetime NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP comment '更新时间',
  DELETED bit not null default 0 comment '是否已删除',
  IS_REVOKE int comment '文件的大小',
  REVOKE_USER varchar(255) comment '撤销人',
  RETURN_TIME datetime not null comment '回库时间',
  PRIMARY KEY (ID)
);

-- Stock tables of the consumable and medicament services that the revoke SQL in
-- ConsumableReturnMapper / MedicamentReturnMapper updates (one shared database in a single-database
-- deployment); only the columns that SQL reads and writes.
CREATE TABLE IF NOT EXISTS serv_consumable_out_store (
  ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CODE VARCHAR(255),
  MINING_AREA_ID VARCHAR(255),
  WAREHOUSE_ID BIGINT,
  OPERATE_USER VARCHAR(255),
  PHONE VARCHAR(255),
  REMARK TEXT,
  PIC TEXT,
  FILE TEXT,
  OUT_STORE_TIME DATETIME,
  CONSEQUENCE INT,
  TENANT_ID VARCHAR(255),
  ORG_ID VARCHAR(255),
  USER_ID VARCHAR(255),
  INSTANCE_ID VARCHAR(255),
  STATUS INT,
  IS_PASS INT,
  IS_REVOKE INT,
  REVOKE_USER VARCHAR(255),
  REVOKE_TIME DATETIME,
  SIGN INT,
  CREATE_TIME DATETIME DEFAULT CURRENT_TIMESTAMP,
  UPDATE_TIME DATETIME,
  DELETED bit NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS serv_consumable_out_store_detail (
  ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CONSUMABLE_OUT_STORE_ID BIGINT,
  CONSUMABLE_ID BIGINT,
  QUANTITY INT,
  RETURN_QUANTITY INT,
  WASTAGE_QUANTITY INT,
  TRANSIT_QUANTITY INT,
  REMARK TEXT,
  IS_DELETED bit NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS serv_consumable_resource (
  ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MINING_AREA_ID VARCHAR(255),
  WAREHOUSE_ID BIGINT,
  CONSUMABLE_ID BIGINT,
  QUANTITY INT,
  STORE_QUANTITY_TOTAL INT,
  STAY_QUANTITY INT,
  CREATE_TIME DATETIME DEFAULT CURRENT_TIMESTAMP,
  UPDATE_TIME DATETIME
);

CREATE TABLE IF NOT EXISTS serv_medicament_out_store (
  ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CODE VARCHAR(255),
  MINING_AREA_ID VARCHAR(255),
  WAREHOUSE_ID BIGINT,
  OPERATE_USER VARCHAR(255),
  PHONE VARCHAR(255),
  REMARK TEXT,
  PIC TEXT,
  FILE TEXT,
  OUT_STORE_TIME DATETIME,
  CONSEQUENCE INT,
  TENANT_ID VARCHAR(255),
  ORG_ID VARCHAR(255),
  USER_ID VARCHAR(255),
  INSTANCE_ID VARCHAR(255),
  STATUS INT,
  IS_PASS INT,
  IS_REVOKE INT,
  REVOKE_USER VARCHAR(255),
  REVOKE_TIME DATETIME,
  SIGN INT,
  CREATE_TIME DATETIME DEFAULT CURRENT_TIMESTAMP,
  UPDATE_TIME DATETIME,
  DELETED bit NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS serv_medicament_out_store_detail (
  ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MEDICAMENT_OUT_STORE_ID BIGINT,
  MEDICAMENT_ID BIGINT,
  SUPPLIER_ID BIGINT,
  QUANTITY DOUBLE,
  RETURN_QUANTITY DOUBLE,
  WASTAGE_QUANTITY DOUBLE,
  TRANSIT_QUANTITY DOUBLE,
  REMARK TEXT,
  IS_DELETED bit NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS serv_medicament_resource (
  ID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  MINING_AREA_ID VARCHAR(255),
  WAREHOUSE_ID BIGINT,
  MEDICAMENT_ID BIGINT,
  SUPPLIER_ID BIGINT,
  QUANTITY DOUBLE,
  STORE_QUANTITY_TOTAL DOUBLE,
  STAY_QUANTITY DOUBLE,
  CREATE_TIME DATETIME DEFAULT CURRENT_TIMESTAMP,
  UPDATE_TIME DATETIME
);
