-- Tables of 047_core's DAOs that no part defined yet (hsql47b): the global switches, the overtime state of operator
-- rows, and the archive copy of the request base that SetIdByRequestCmd / SchedulingConfig read by name.

-- GlobalConfigDao: one row per GlobalConfigEnum configName.
CREATE TABLE IF NOT EXISTS wfc_global_config (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    config_name VARCHAR(200) NOT NULL,
    config_value VARCHAR(4000) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    UNIQUE KEY uk_wfc_global_config_name (config_name)
);
-- The overtime-node sync reads these four and stops when one is missing: not synced in full yet (0), start node ids 0,
-- no last sync time.
INSERT IGNORE INTO wfc_global_config (config_name, config_value, create_time, update_time, delete_type) VALUES
    ('use_overtime_node_is_sync_all', '0', NOW(), NOW(), 0),
    ('use_wfp_overtime_node_sync_start_node_id', '0', NOW(), NOW(), 0),
    ('use_wfpf_overtime_node_sync_start_node_id', '0', NOW(), NOW(), 0),
    ('use_overtime_node_sync_last_time', '', NOW(), NOW(), 0);

-- OvertimeDao: one row per operator row (cid = wfc_operate.id) that the overtime job handled or reminded;
-- isprocessed = OvertimeIsprocessedEnum code, last_remind_datetime = the last reminder's time as text.
CREATE TABLE IF NOT EXISTS wfc_operate_ovt (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    cid BIGINT NOT NULL,
    isprocessed INT NOT NULL DEFAULT 0,
    overtime_handle_time DATETIME NULL,
    over_work_time BIGINT NULL,
    last_remind_datetime VARCHAR(50) NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    UNIQUE KEY uk_wfc_operate_ovt_cid (cid, tenant_key)
);

-- All requests (the archive side of wfc_requestbase, same columns); SetIdByRequestCmd fills id from requestid in
-- both tables.
CREATE TABLE IF NOT EXISTS wfc_requestbase_all (
    requestid BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    workflowtype BIGINT NOT NULL DEFAULT 0,
    userid BIGINT NOT NULL DEFAULT 0,
    creater BIGINT NOT NULL DEFAULT 0,
    createdatetime DATETIME NULL,
    requestname VARCHAR(1000) NULL,
    requestnamehtml VARCHAR(4000) NULL,
    requestnametitle VARCHAR(1000) NULL,
    requestlevel INT NOT NULL DEFAULT 0,
    requestmark VARCHAR(500) NULL,
    seclevel INT NULL,
    secvalidity VARCHAR(100) NULL,
    status VARCHAR(200) NULL,
    flowstatus INT NULL,
    lastnodeid BIGINT NOT NULL DEFAULT 0,
    lastnodetype INT NULL,
    lastoperator BIGINT NOT NULL DEFAULT 0,
    lastoperatedatetime DATETIME NULL,
    lastfeedbackoperator BIGINT NOT NULL DEFAULT 0,
    lastfeedbackdatetime DATETIME NULL,
    finishdatetime DATETIME NULL,
    last_comment_time DATETIME NULL,
    minovertime DATETIME NULL,
    limit_time DATETIME NULL,
    limit_time_processed INT NOT NULL DEFAULT 0,
    trigger_source INT NULL,
    module INT NOT NULL DEFAULT 0,
    module_data_id BIGINT NOT NULL DEFAULT 0,
    istest INT NOT NULL DEFAULT 0,
    creatorcode VARCHAR(200) NULL,
    creatorsubcom BIGINT NOT NULL DEFAULT 0,
    creatordept BIGINT NOT NULL DEFAULT 0,
    creatorjob BIGINT NOT NULL DEFAULT 0,
    creator_master_id BIGINT NOT NULL DEFAULT 0,
    creator_master_dept_id BIGINT NOT NULL DEFAULT 0,
    creator_master_subcom_id BIGINT NOT NULL DEFAULT 0,
    creator_master_job_id BIGINT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    print_flag INT NOT NULL DEFAULT 0,
    delete_pre_status INT NOT NULL DEFAULT 0,
    business_data TEXT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    id BIGINT NULL,
    KEY idx_wfc_requestbase_all_tenant (tenant_key, workflowid)
);

-- FlowLogDao: what was done to a request (operate_type = RequestOperateTypeEnum code, operate_src / operate_obj = from
-- where and on what).
CREATE TABLE IF NOT EXISTS wfc_request_operate_log (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NOT NULL DEFAULT 0,
    user_id BIGINT NULL,
    user_type INT NOT NULL DEFAULT 0,
    operate_type VARCHAR(100) NULL,
    operate_src INT NOT NULL DEFAULT 0,
    operate_obj TEXT NULL,
    operate_time DATETIME NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_request_operate_log_req (tenant_key, request_id)
);

-- FormSettingLogDao: the form-setting restore log (targetid = the setting row, groupid = its kind, e.g. FD_LINKAGE).
CREATE TABLE IF NOT EXISTS wfc_form_setting_log (
    id BIGINT NOT NULL PRIMARY KEY,
    targetid BIGINT NOT NULL DEFAULT 0,
    groupid VARCHAR(100) NULL,
    operatetype VARCHAR(50) NULL,
    log_date DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0
);

-- SignContractDao: a flow's e-contract signing switch (form = the workflow id).
CREATE TABLE IF NOT EXISTS wfp_sign_contract_config (
    id BIGINT NOT NULL PRIMARY KEY,
    form BIGINT NOT NULL DEFAULT 0,
    sign_switch INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_sign_contract_config_form (tenant_key, form)
);

-- SpecialOperatorLogDao: the operators of a special operator log (main_id = wfc_flow_special_operator_logs.id); sign_order,
-- end_operator_type, user_source hold the enums' codes.
CREATE TABLE IF NOT EXISTS wfc_special_operator_dt_log (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    main_id BIGINT NOT NULL DEFAULT 0,
    user_id BIGINT NOT NULL DEFAULT 0,
    be_agent_operate_id BIGINT NOT NULL DEFAULT 0,
    opt_group_id BIGINT NOT NULL DEFAULT 0,
    opt_group_detail_id BIGINT NOT NULL DEFAULT 0,
    co_operator BIGINT NOT NULL DEFAULT 0,
    sign_order VARCHAR(100) NULL,
    end_operator_type VARCHAR(100) NULL,
    user_source VARCHAR(100) NULL,
    show_order INT NOT NULL DEFAULT 0,
    KEY idx_wfc_special_operator_dt_log_main (tenant_key, main_id)
);

-- ET (the older flow engine) data that ETOperateDataDao / FlowInfoDao move into this engine: a request's paths between
-- steps (start / end = step ids), its operations (flow_step -> target_step, type request / approve / reject / takeback /
-- carboncopy ...), the users added to steps, and per request whether it was moved already. The steps are wfp_flow_step
-- (db/schema-072_pathdef.sql).
CREATE TABLE IF NOT EXISTS wfp_flow_path (
    id BIGINT NOT NULL PRIMARY KEY,
    flow_request BIGINT NOT NULL DEFAULT 0,
    start BIGINT NOT NULL DEFAULT 0,
    end BIGINT NOT NULL DEFAULT 0,
    pass INT NOT NULL DEFAULT 0,
    type VARCHAR(100) NULL,
    paas_count INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_flow_path_req (tenant_key, flow_request)
);

CREATE TABLE IF NOT EXISTS wfp_flow_operation (
    id BIGINT NOT NULL PRIMARY KEY,
    flow_request BIGINT NOT NULL DEFAULT 0,
    flow_step BIGINT NOT NULL DEFAULT 0,
    target_step BIGINT NOT NULL DEFAULT 0,
    operater BIGINT NOT NULL DEFAULT 0,
    flow_path BIGINT NOT NULL DEFAULT 0,
    type VARCHAR(100) NULL,
    path_type VARCHAR(100) NULL,
    oparete_time DATETIME NULL,
    operate_round INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_flow_operation_req (tenant_key, flow_request)
);

CREATE TABLE IF NOT EXISTS wfp_flow_operator (
    id BIGINT NOT NULL PRIMARY KEY,
    flow_request BIGINT NOT NULL DEFAULT 0,
    flow_step BIGINT NOT NULL DEFAULT 0,
    operater BIGINT NOT NULL DEFAULT 0,
    operate_type VARCHAR(100) NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_flow_operator_req (tenant_key, flow_request)
);

CREATE TABLE IF NOT EXISTS wfp_flow_request (
    id BIGINT NOT NULL PRIMARY KEY,
    is_transfer INT NOT NULL DEFAULT 0,
    draft_transfer INT NOT NULL DEFAULT 0,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT ''
);

-- The carbon copies written for ET requests afterwards (node_id = the node, receive_person_ids = the users, comma list).
CREATE TABLE IF NOT EXISTS wfc_et_cc_compensation (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NOT NULL DEFAULT 0,
    node_id BIGINT NOT NULL DEFAULT 0,
    receive_person_ids TEXT NULL,
    creator BIGINT NULL,
    update_time DATETIME NULL,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_et_cc_compensation_req (tenant_key, request_id)
);
