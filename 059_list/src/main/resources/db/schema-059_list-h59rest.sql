-- Tables of 059_list (list services, written by h59rest): custom queries, list sort settings and the request
-- transfer log. MariaDB; applied at program start.

-- Custom query types (查询设置分类).
CREATE TABLE IF NOT EXISTS wfc_customquery_type (
    id BIGINT NOT NULL PRIMARY KEY,
    typename VARCHAR(1000) NULL,
    typedesc VARCHAR(2000) NULL,
    showorder INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    set_module INT NOT NULL DEFAULT 0,
    KEY idx_wfc_customquery_type (tenant_key, set_module, delete_type)
);

-- Custom queries: the form (relatedform) or flow (relatedwf) they search, their type and detach org.
CREATE TABLE IF NOT EXISTS wfc_customquery_set (
    id BIGINT NOT NULL PRIMARY KEY,
    queryname VARCHAR(1000) NULL,
    relatedform BIGINT NOT NULL DEFAULT 0,
    relatedwf VARCHAR(200) NULL,
    querydesc VARCHAR(2000) NULL,
    querytype BIGINT NULL,
    detachorg BIGINT NULL,
    relate_form_type VARCHAR(50) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    set_module INT NOT NULL DEFAULT 0,
    KEY idx_wfc_customquery_set (tenant_key, set_module, delete_type)
);

-- The flows (all versions) each custom query covers.
CREATE TABLE IF NOT EXISTS wfc_customquery_set_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    queryid BIGINT NOT NULL,
    relatedform BIGINT NOT NULL DEFAULT 0,
    relatedwf BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    set_module INT NOT NULL DEFAULT 0,
    KEY idx_wfc_customquery_set_detail (tenant_key, queryid),
    KEY idx_wfc_customquery_set_detail_wf (tenant_key, relatedwf)
);

-- The search condition items (form field ids) of a custom query, in order.
CREATE TABLE IF NOT EXISTS wfc_customquery_condition (
    id BIGINT NOT NULL PRIMARY KEY,
    queryid BIGINT NOT NULL,
    itemid BIGINT NOT NULL DEFAULT 0,
    showorder INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NOT NULL DEFAULT 0,
    set_module INT NOT NULL DEFAULT 0,
    KEY idx_wfc_customquery_condition (tenant_key, queryid)
);

-- The list column items (form field ids) of a custom query, in order.
CREATE TABLE IF NOT EXISTS wfc_customquery_column (
    id BIGINT NOT NULL PRIMARY KEY,
    queryid BIGINT NOT NULL,
    itemid BIGINT NOT NULL DEFAULT 0,
    showorder INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NOT NULL DEFAULT 0,
    set_module INT NOT NULL DEFAULT 0,
    KEY idx_wfc_customquery_column (tenant_key, queryid)
);

-- List sort settings per user and dimension (user_id 0: the tenant's default).
CREATE TABLE IF NOT EXISTS wfl_user_order_set (
    id BIGINT NOT NULL PRIMARY KEY,
    user_id BIGINT NOT NULL DEFAULT 0,
    user_type INT NOT NULL DEFAULT 0,
    order_column VARCHAR(200) NULL,
    order_key VARCHAR(200) NULL,
    sort_type VARCHAR(20) NULL,
    dsporder INT NOT NULL DEFAULT 0,
    dimension VARCHAR(100) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    set_module INT NOT NULL DEFAULT 0,
    KEY idx_wfl_user_order_set (tenant_key, user_id, dimension, set_module)
);

-- The log of requests moved from one person to another.
CREATE TABLE IF NOT EXISTS wfl_request_transfer_log (
    id BIGINT NOT NULL PRIMARY KEY,
    from_user_id BIGINT NULL,
    to_user_id BIGINT NULL,
    request_id BIGINT NULL,
    status INT NULL,
    type INT NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_request_transfer_log (tenant_key, request_id)
);

-- Monitor setting types (审批监控类型).
CREATE TABLE IF NOT EXISTS wfc_monitor_type (
    id BIGINT NOT NULL PRIMARY KEY,
    monitor_type_name VARCHAR(1000) NULL,
    monitor_type_desc VARCHAR(2000) NULL,
    sort_num INT NULL,
    bridge_service INT NOT NULL DEFAULT 0,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfc_monitor_type (tenant_key, module, delete_type)
);

-- The people (or roles, by target id) a monitor setting (wfc_monitor_set) gives the monitor rights to.
CREATE TABLE IF NOT EXISTS wfc_monitor_user_set (
    id BIGINT NOT NULL PRIMARY KEY,
    monitor_id BIGINT NOT NULL,
    target_id BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfc_monitor_user_set (tenant_key, monitor_id),
    KEY idx_wfc_monitor_user_set_target (tenant_key, target_id)
);

-- The monitored scope (organisations or people, by scope id) of a monitor setting.
CREATE TABLE IF NOT EXISTS wfc_monitor_scope_set (
    id BIGINT NOT NULL PRIMARY KEY,
    monitor_id BIGINT NOT NULL,
    scope_id BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfc_monitor_scope_set (tenant_key, monitor_id)
);

-- The flows a monitor setting covers.
CREATE TABLE IF NOT EXISTS wfc_monitor_wfid (
    id BIGINT NOT NULL PRIMARY KEY,
    monitor_id BIGINT NOT NULL,
    workflow_id BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfc_monitor_wfid (tenant_key, monitor_id),
    KEY idx_wfc_monitor_wfid_wf (tenant_key, workflow_id)
);

-- Flow center settings of a user, per dimension and page component (eb_comp_id); user_setting holds the JSON.
CREATE TABLE IF NOT EXISTS wfl_center_user_setting (
    id BIGINT NOT NULL PRIMARY KEY,
    user_id BIGINT NOT NULL DEFAULT 0,
    dimension VARCHAR(100) NULL,
    eb_comp_id VARCHAR(200) NOT NULL DEFAULT '',
    user_setting TEXT NULL,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_center_user_setting (tenant_key, user_id, dimension)
);

-- Flow center card display setting of a user; user_setting holds the JSON.
CREATE TABLE IF NOT EXISTS wfl_center_card_setting (
    id BIGINT NOT NULL PRIMARY KEY,
    user_id BIGINT NOT NULL DEFAULT 0,
    user_setting TEXT NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_center_card_setting (tenant_key, user_id)
);

-- List export records (tmp_id: the export task id).
CREATE TABLE IF NOT EXISTS wfl_report_export_record (
    id BIGINT NOT NULL PRIMARY KEY,
    tmp_id VARCHAR(200) NULL,
    file_name VARCHAR(1000) NULL,
    file_type VARCHAR(50) NULL,
    file_size BIGINT NULL,
    file_id BIGINT NULL,
    export_status INT NULL,
    fail_msg VARCHAR(1000) NULL,
    creator BIGINT NULL,
    module_type INT NULL,
    report_type_id BIGINT NULL,
    report_type_detail_id INT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_report_export_record (tenant_key, creator, report_type_id)
);

-- Request messages that could not be sent to the outside to-do system.
CREATE TABLE IF NOT EXISTS wfl_flow_send_msg_log (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NULL,
    detail_info TEXT NULL,
    operate_type VARCHAR(100) NULL,
    fail_code INT NULL,
    fail_msg VARCHAR(2000) NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_flow_send_msg_log (tenant_key, request_id)
);

-- The to-do reminder runs (one a task and day) and the people each reminded.
CREATE TABLE IF NOT EXISTS wfl_todo_remind_log (
    id BIGINT NOT NULL PRIMARY KEY,
    task_key VARCHAR(200) NULL,
    remind_date DATE NULL,
    remind_dto TEXT NULL,
    is_valid INT NOT NULL DEFAULT 1,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_todo_remind_log (tenant_key, task_key, remind_date)
);

CREATE TABLE IF NOT EXISTS wfl_todo_remind_log_dt (
    id BIGINT NOT NULL PRIMARY KEY,
    log_id BIGINT NOT NULL,
    remind_user_id BIGINT NULL,
    req_count BIGINT NULL,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_todo_remind_log_dt (tenant_key, log_id)
);

-- Flows a user marked as favourites for creating requests (delete_type 1: mark removed).
CREATE TABLE IF NOT EXISTS wfl_workflow_collect (
    id BIGINT NOT NULL PRIMARY KEY,
    userid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_workflow_collect (tenant_key, userid, workflowid)
);

-- Supervisors of requests (requestid > 0) and the common supervisor setting of flows (requestid 0): a person (101),
-- department (102, dept_type), subcompany (103, subcom_type), role (104), post (105/106), job level (107),
-- group (108) or everyone (110), organisation rows within a security level range.
CREATE TABLE IF NOT EXISTS wfc_supervise_operator (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    target_type INT NULL,
    target_id BIGINT NULL,
    min_level INT NULL,
    max_level INT NULL,
    dept_type INT NULL,
    subcom_type INT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    module INT NOT NULL DEFAULT 0,
    KEY idx_wfc_supervise_operator_req (tenant_key, requestid),
    KEY idx_wfc_supervise_operator_target (tenant_key, target_type, target_id)
);

-- A user's common phrases for comments (常用批示语), most used first.
CREATE TABLE IF NOT EXISTS wfl_common_comment (
    id BIGINT NOT NULL PRIMARY KEY,
    user_id BIGINT NOT NULL DEFAULT 0,
    content TEXT NULL,
    frequency INT NOT NULL DEFAULT 0,
    data_src INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_common_comment (tenant_key, user_id)
);

-- Flows stopped from flowing: valid (isvalid 1) from start_time until end_time is set.
CREATE TABLE IF NOT EXISTS wfl_wf_stop_status_set (
    id BIGINT NOT NULL PRIMARY KEY,
    workflow_id BIGINT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    isvalid INT NOT NULL DEFAULT 1,
    start_time DATETIME NULL,
    end_time DATETIME NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    KEY idx_wfl_wf_stop_status_set (tenant_key, workflow_id)
);

-- Users' list column settings of the table component per page (data_index: the column).
CREATE TABLE IF NOT EXISTS wfc_common_table (
    id BIGINT NOT NULL PRIMARY KEY,
    user_id BIGINT NOT NULL DEFAULT 0,
    page_uid VARCHAR(200) NULL,
    data_index VARCHAR(200) NULL,
    orders INT NOT NULL DEFAULT 0,
    hide INT NOT NULL DEFAULT 0,
    width VARCHAR(50) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfc_common_table (tenant_key, page_uid, user_id)
);
