-- Tables of 060_base (request-list base): no-disturb settings and their relations, special compensation records,
-- data-check logs. Columns are the entities' fields in snake_case (MyBatis maps them back); delete_type 0 = live row.

-- 免打扰设置(一人一条/模块); advanced_mode 0 简单模式, 1 高级模式(按流程设置, wfl_no_disturb_r_workflow 及其关系表)
CREATE TABLE IF NOT EXISTS wfl_no_disturb_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    user_id BIGINT NULL,
    operate_type VARCHAR(500) NULL,
    remind_by_timed INT NULL,
    remind_by_quantitive INT NULL,
    quantitive_num INT NULL,
    remind_frequency VARCHAR(500) NULL,
    remind_time_set TIME NULL,
    remind_ways VARCHAR(500) NULL,
    weekday_only INT NULL,
    module_type INT NULL,
    remind_start_date DATE NULL,
    open_summary_flow INT NULL,
    advanced_mode INT NULL,
    KEY idx_wfl_no_disturb_set (tenant_key, user_id)
);

-- 免打扰设置与流程(固定版本)关联; node_type 0 全部节点, 1 指定节点(wfl_no_disturb_wf_r_node)
CREATE TABLE IF NOT EXISTS wfl_no_disturb_r_workflow (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    no_disturb_id BIGINT NULL,
    fix_workflow_id BIGINT NULL,
    user_id BIGINT NULL,
    node_type INT NULL,
    KEY idx_wfl_no_disturb_r_workflow (tenant_key, no_disturb_id)
);

-- 免打扰计数(每人每模块, 高级模式每流程关联一条)
CREATE TABLE IF NOT EXISTS wfl_no_disturb_num_r_user (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    user_id BIGINT NULL,
    remind_num INT NOT NULL DEFAULT 0,
    pre_remind_num INT NOT NULL DEFAULT 0,
    remind_status INT NOT NULL DEFAULT 0,
    module_type INT NULL,
    show_summary_flow INT NULL,
    show_smart_summary INT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    open_summary_temp_status INT NULL,
    KEY idx_wfl_no_disturb_num_r_user (tenant_key, user_id)
);

-- 免打扰高级设置-流程关联的提醒设置
CREATE TABLE IF NOT EXISTS wfl_no_disturb_wf_r_remind (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    no_disturb_id BIGINT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    remind_by_timed INT NULL,
    remind_by_quantitive INT NULL,
    quantitive_num INT NULL,
    remind_frequency VARCHAR(500) NULL,
    remind_time_set VARCHAR(50) NULL,
    remind_ways VARCHAR(500) NULL,
    weekday_only INT NULL,
    open_summary_flow INT NULL,
    overview_info LONGTEXT NULL,
    user_id BIGINT NULL,
    KEY idx_wfl_no_disturb_wf_r_remind (tenant_key, no_disturb_id)
);

-- 免打扰-流程与智能审批关联
CREATE TABLE IF NOT EXISTS wfl_no_disturb_req_r_smart (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    request_id BIGINT NULL,
    node_id BIGINT NULL,
    fix_workflow_id BIGINT NULL,
    user_id BIGINT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    smart_log_id BIGINT NULL,
    operate_id BIGINT NULL,
    smart_process_node_id BIGINT NULL,
    smart_process_result INT NOT NULL DEFAULT 0,
    KEY idx_wfl_no_disturb_req_r_smart (tenant_key, user_id, request_id)
);

-- 免打扰-用户与进入免打扰的流程关联
CREATE TABLE IF NOT EXISTS wfl_no_disturb_user_r_request (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    user_id BIGINT NULL,
    request_id BIGINT NULL,
    module_type INT NULL,
    fix_workflow_id BIGINT NULL,
    life_cycle_type INT NULL,
    source_type INT NULL,
    count_flag INT NULL,
    operate_id BIGINT NULL,
    node_id BIGINT NULL,
    KEY idx_wfl_no_disturb_user_r_request (tenant_key, user_id, request_id)
);

-- 免打扰高级设置-流程关联的节点
CREATE TABLE IF NOT EXISTS wfl_no_disturb_wf_r_node (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    no_disturb_id BIGINT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    node_id BIGINT NULL,
    user_id BIGINT NULL,
    KEY idx_wfl_no_disturb_wf_r_node (tenant_key, no_disturb_r_wf_id)
);

-- 免打扰高级设置-流程关联的操作类型(WflNoDisturbOperateTypeEnum)
CREATE TABLE IF NOT EXISTS wfl_no_disturb_wf_r_opt_type (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    no_disturb_id BIGINT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    opt_type VARCHAR(50) NULL,
    user_id BIGINT NULL,
    KEY idx_wfl_no_disturb_wf_r_opt_type (tenant_key, no_disturb_r_wf_id)
);

-- 免打扰高级设置-流程关联的统计项(stat_code 如 [2_15])
CREATE TABLE IF NOT EXISTS wfl_no_disturb_wf_r_stat (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    no_disturb_id BIGINT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    stat_type INT NULL,
    stat_code VARCHAR(100) NULL,
    user_id BIGINT NULL,
    KEY idx_wfl_no_disturb_wf_r_stat (tenant_key, stat_code)
);

-- 免打扰-流程请求与统计项关联
CREATE TABLE IF NOT EXISTS wfl_no_disturb_req_r_stat (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    request_id BIGINT NULL,
    no_disturb_r_wf_id BIGINT NULL,
    stat_type INT NULL,
    stat_code VARCHAR(100) NULL,
    user_id BIGINT NULL,
    KEY idx_wfl_no_disturb_req_r_stat (tenant_key, request_id)
);

-- 免打扰提醒日志
CREATE TABLE IF NOT EXISTS wfl_no_disturb_remind_log (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    remind_user_id BIGINT NULL,
    remind_way VARCHAR(50) NULL,
    remind_content LONGTEXT NULL,
    module_type INT NULL,
    remind_status INT NULL,
    KEY idx_wfl_no_disturb_remind_log (tenant_key, remind_user_id)
);

-- 列表特殊补偿记录; source_type = WflCompensateTypeEnum typeCode; delete_type 3 = 已处理
CREATE TABLE IF NOT EXISTS wfl_special_compensate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    source_type INT NULL,
    source_id VARCHAR(200) NULL,
    source_content LONGTEXT NULL,
    KEY idx_wfl_special_compensate (tenant_key, source_type, source_id)
);

-- 数据构建/准确性巡检日志; log_type = WflCheckDataLogTypeEnum, log_status = WflCheckDataLogStatusEnum
CREATE TABLE IF NOT EXISTS wfl_check_data_log (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    requestid BIGINT NULL,
    operate_type VARCHAR(100) NULL,
    detail_info LONGTEXT NULL,
    log_type INT NULL,
    log_status INT NULL,
    KEY idx_wfl_check_data_log (tenant_key, log_type, log_status)
);

-- Requests of other systems shown in the lists (wfl_iut_*: "unified to-do"; 043's WflFieldEnum and 059's list SQL
-- read them as reqbase / iutdata / iutwf / iutsys). sdk_module 0 = a connected other system, else the SDK module
-- that built the row.
CREATE TABLE IF NOT EXISTS wfl_iut_request_base (
    request_id BIGINT NOT NULL PRIMARY KEY,
    sys_id BIGINT NOT NULL DEFAULT 0,
    sys_code VARCHAR(200) NULL,
    workflow_id BIGINT NOT NULL DEFAULT 0,
    workflow_code VARCHAR(200) NULL,
    request_code VARCHAR(200) NULL,
    request_name VARCHAR(1000) NULL,
    request_mark VARCHAR(500) NULL,
    request_level INT NOT NULL DEFAULT 0,
    current_status VARCHAR(200) NULL,
    current_nodename VARCHAR(500) NULL,
    userid BIGINT NOT NULL DEFAULT 0,
    creator_master_id BIGINT NOT NULL DEFAULT 0,
    creatorcode VARCHAR(200) NULL,
    creatorsubcom BIGINT NOT NULL DEFAULT 0,
    creatordept BIGINT NOT NULL DEFAULT 0,
    creatorjob BIGINT NOT NULL DEFAULT 0,
    lastfeedbackoperator BIGINT NOT NULL DEFAULT 0,
    flowstatus INT NULL,
    createdatetime DATETIME NULL,
    finishdatetime DATETIME NULL,
    last_comment_time DATETIME NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_iut_request_base (tenant_key, sys_id)
);

-- One row per other-system request and user (to-dos; wfl_iut_done_data: done items). cid = the other system's own
-- row id; receivets = receivedatetime as epoch milliseconds.
CREATE TABLE IF NOT EXISTS wfl_iut_todo_data (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NOT NULL,
    workflow_id BIGINT NOT NULL DEFAULT 0,
    sys_id BIGINT NOT NULL DEFAULT 0,
    sys_code VARCHAR(200) NULL,
    workflow_code VARCHAR(200) NULL,
    request_code VARCHAR(200) NULL,
    node_name VARCHAR(500) NULL,
    userid BIGINT NOT NULL DEFAULT 0,
    user_master_id BIGINT NOT NULL DEFAULT 0,
    source_userid BIGINT NULL,
    creater BIGINT NOT NULL DEFAULT 0,
    viewtype INT NOT NULL DEFAULT 0,
    isremark INT NOT NULL DEFAULT 0,
    preisremark INT NOT NULL DEFAULT 0,
    isbereject INT NOT NULL DEFAULT 0,
    needwfback INT NOT NULL DEFAULT 0,
    beagentuserid BIGINT NOT NULL DEFAULT 0,
    receivedatetime DATETIME NULL,
    operatedatetime DATETIME NULL,
    viewdatetime DATETIME NULL,
    receivets BIGINT NULL,
    cid VARCHAR(200) NULL,
    pc_url VARCHAR(2000) NULL,
    app_url VARCHAR(2000) NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_iut_todo_data_user (tenant_key, user_master_id, request_id),
    KEY idx_wfl_iut_todo_data_req (tenant_key, request_id)
);
CREATE TABLE IF NOT EXISTS wfl_iut_done_data LIKE wfl_iut_todo_data;

-- The other systems' flows (list tree: workflow under its system).
CREATE TABLE IF NOT EXISTS wfl_iut_workflow (
    id BIGINT NOT NULL PRIMARY KEY,
    workflow_id BIGINT NOT NULL,
    workflow_name VARCHAR(500) NULL,
    workflow_code VARCHAR(200) NULL,
    sys_id BIGINT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_iut_workflow (tenant_key, workflow_id)
);

-- The other systems: names, code, display order, shown on PC / mobile, URL prefixes of their pages.
CREATE TABLE IF NOT EXISTS wfl_iut_sysinfo (
    id BIGINT NOT NULL PRIMARY KEY,
    sys_id BIGINT NOT NULL,
    sys_short_name VARCHAR(500) NULL,
    sys_full_name VARCHAR(1000) NULL,
    sys_code VARCHAR(200) NULL,
    dsporder FLOAT NOT NULL DEFAULT 0,
    show_pc INT NULL,
    show_m INT NULL,
    pc_url_prefix VARCHAR(1000) NULL,
    app_url_prefix VARCHAR(1000) NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_iut_sysinfo (tenant_key, sys_code)
);

-- The personal list settings that WflCustomSetDao reads, wfc_usercustom_setting, are 063_customset's table
-- (db/schema-063_customset.sql).

-- A request's form data (dataid = the form-engine data id of the form relate_formid); 059's list SQL joins it as
-- wfd, 039's DataRelateDao filters workflowid / relate_formid.
CREATE TABLE IF NOT EXISTS wfc_form_data (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    workflowid BIGINT NOT NULL DEFAULT 0,
    dataid BIGINT NOT NULL DEFAULT 0,
    relate_formid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_form_data_req (tenant_key, requestid)
);
