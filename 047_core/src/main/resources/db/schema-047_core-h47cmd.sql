-- Tables of the commands of 047_core (core.cmd, except core.cmd.flow) that no other part ships.

CREATE TABLE IF NOT EXISTS wfc_agent_template (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(200) NULL,
    userrange TEXT NULL,
    userid BIGINT NOT NULL DEFAULT 0,
    usertype INT NOT NULL DEFAULT 0,
    agentuserid BIGINT NOT NULL DEFAULT 0,
    agentusertype INT NOT NULL DEFAULT 0,
    agentexplain VARCHAR(1000) NULL,
    assistanttype INT NOT NULL DEFAULT 0,
    rangetype INT NOT NULL DEFAULT 0,
    rangeobjects TEXT NULL,
    isagentcreate INT NOT NULL DEFAULT 0,
    isagentcreatesubwf INT NOT NULL DEFAULT 0,
    isagentdeal INT NOT NULL DEFAULT 0,
    operatetype INT NOT NULL DEFAULT 0,
    operateobjects TEXT NULL,
    isagentpendingwf INT NOT NULL DEFAULT 0,
    module BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_agent_template_creator (tenant_key, creator)
);

CREATE TABLE IF NOT EXISTS wfc_msg_handle_log (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    params LONGTEXT NULL,
    handle_result TEXT NULL,
    flow_desc TEXT NULL,
    handle_type VARCHAR(100) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_msg_handle_log_request (tenant_key, requestid)
);

CREATE TABLE IF NOT EXISTS wfc_use_overtime_node (
    id BIGINT NOT NULL PRIMARY KEY,
    nodeid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    is_used INT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_use_overtime_node_request (tenant_key, requestid, nodeid)
);

CREATE TABLE IF NOT EXISTS wfc_workflow_valid (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    has_valid INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_workflow_valid_workflow (tenant_key, workflowid)
);

CREATE TABLE IF NOT EXISTS wfc_related_resource (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NULL,
    resource_type INT NULL,
    resource_id BIGINT NULL,
    resource_owner INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_related_resource_request (tenant_key, request_id)
);

CREATE TABLE IF NOT EXISTS wfc_limittime (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    last_remind_datetime VARCHAR(4000) NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_limittime_request (tenant_key, requestid)
);

CREATE TABLE IF NOT EXISTS wfc_freeflow_tp (
    id BIGINT NOT NULL PRIMARY KEY,
    tp_name VARCHAR(500) NULL,
    tp_type INT NOT NULL DEFAULT 0,
    nodenum INT NOT NULL DEFAULT 0,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_freeflow_tp_creator (tenant_key, creator)
);

CREATE TABLE IF NOT EXISTS wfc_resouce_share (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    mainid BIGINT NOT NULL DEFAULT 0,
    docids TEXT NULL,
    fileids TEXT NULL,
    resource_info TEXT NULL,
    from_share_operator INT NOT NULL DEFAULT 0,
    from_share_field INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_resouce_share_request (tenant_key, requestid)
);

CREATE TABLE IF NOT EXISTS wfc_workflow_test_log (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    log_content LONGTEXT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_workflow_test_log_request (tenant_key, requestid)
);

CREATE TABLE IF NOT EXISTS wfc_draft_opinion (
    id BIGINT NOT NULL PRIMARY KEY,
    opinion_type INT NOT NULL DEFAULT 0,
    conter_sign_type INT NOT NULL DEFAULT 0,
    type_bf_sign INT NOT NULL DEFAULT 0,
    type_af_sign INT NOT NULL DEFAULT 0,
    enable_countersign INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS wfc_draft_opinion_relation (
    id BIGINT NOT NULL PRIMARY KEY,
    opinion_id BIGINT NOT NULL DEFAULT 0,
    sign_status INT NOT NULL DEFAULT 0,
    dimension_id BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_draft_opinion_relation_opinion (tenant_key, opinion_id)
);

CREATE TABLE IF NOT EXISTS wfc_draft_opinion_content (
    id BIGINT NOT NULL PRIMARY KEY,
    opinion_content LONGTEXT NULL,
    relation_id BIGINT NOT NULL DEFAULT 0,
    operator_id BIGINT NOT NULL DEFAULT 0,
    department_id BIGINT NOT NULL DEFAULT 0,
    open_rich_text VARCHAR(10) NULL,
    request_log_id BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_draft_opinion_content_relation (tenant_key, relation_id)
);

CREATE TABLE IF NOT EXISTS wfc_draft_opinion_record (
    id BIGINT NOT NULL PRIMARY KEY,
    operate_time DATETIME NULL,
    operator_id BIGINT NULL,
    operator_dept BIGINT NULL,
    operate_type VARCHAR(50) NULL,
    operate_object BIGINT NULL,
    agent_operator BIGINT NULL,
    opinion_content LONGTEXT NULL,
    operate_node BIGINT NULL,
    operate_ip VARCHAR(100) NULL,
    content_id BIGINT NULL,
    operate_position BIGINT NULL,
    operator_company BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_draft_opinion_record_content (tenant_key, content_id)
);

CREATE TABLE IF NOT EXISTS wfc_draft_opinion_record_ext (
    id BIGINT NOT NULL PRIMARY KEY,
    opinion_id BIGINT NOT NULL DEFAULT 0,
    operator_dept BIGINT NOT NULL DEFAULT 0,
    operator_id BIGINT NOT NULL DEFAULT 0,
    content_id BIGINT NOT NULL DEFAULT 0,
    operate_node BIGINT NOT NULL DEFAULT 0,
    request_log_id BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_draft_opinion_record_ext_opinion (tenant_key, opinion_id)
);

CREATE TABLE IF NOT EXISTS wfc_form_widget_data (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NULL,
    widget_id BIGINT NOT NULL DEFAULT 0,
    widget_value VARCHAR(500) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_form_widget_data_request (tenant_key, requestid)
);

-- The people (id, user name) that SQL filters by name join to (alias em); the HR stand-in keeps its records in
-- process and writes a row here for each employee (HrmOrgStore).
CREATE TABLE IF NOT EXISTS employee (
    id BIGINT NOT NULL PRIMARY KEY,
    username VARCHAR(200) NULL,
    tenant_key VARCHAR(64) NULL
);

-- The operation logs of requests (elog): flow operations and other operations, one table each, same columns.
CREATE TABLE IF NOT EXISTS wfc_requestflowlogs (
    id BIGINT NOT NULL PRIMARY KEY,
    targetid BIGINT NOT NULL DEFAULT 0,
    targetname VARCHAR(1000) NULL,
    log_operator BIGINT NOT NULL DEFAULT 0,
    operatorname VARCHAR(500) NULL,
    flow_operate_source VARCHAR(50) NULL,
    nodeid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    operatetype VARCHAR(50) NULL,
    operatetypename VARCHAR(200) NULL,
    log_date DATETIME NULL,
    log_result VARCHAR(50) NULL,
    clientip VARCHAR(100) NULL,
    serverip VARCHAR(100) NULL,
    params LONGTEXT NULL,
    cancelcontext LONGTEXT NULL,
    redocontext LONGTEXT NULL,
    old_content VARCHAR(1000) NULL,
    operatedesc VARCHAR(200) NULL,
    resultdesc VARCHAR(1000) NULL,
    total_runtime VARCHAR(50) NULL,
    departmentId BIGINT NOT NULL DEFAULT 0,
    subCompanyId BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_requestflowlogs_target (tenant_key, targetid)
);

-- The auto-approval log (elog module wfc, function autoapprove): the same columns.
CREATE TABLE IF NOT EXISTS wfc_autoapprovelogs (
    id BIGINT NOT NULL PRIMARY KEY,
    targetid BIGINT NOT NULL DEFAULT 0,
    targetname VARCHAR(1000) NULL,
    log_operator BIGINT NOT NULL DEFAULT 0,
    operatorname VARCHAR(500) NULL,
    flow_operate_source VARCHAR(50) NULL,
    nodeid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    operatetype VARCHAR(50) NULL,
    operatetypename VARCHAR(200) NULL,
    log_date DATETIME NULL,
    log_result VARCHAR(50) NULL,
    clientip VARCHAR(100) NULL,
    serverip VARCHAR(100) NULL,
    params LONGTEXT NULL,
    cancelcontext LONGTEXT NULL,
    redocontext LONGTEXT NULL,
    old_content VARCHAR(1000) NULL,
    operatedesc VARCHAR(200) NULL,
    resultdesc VARCHAR(1000) NULL,
    total_runtime VARCHAR(50) NULL,
    departmentId BIGINT NOT NULL DEFAULT 0,
    subCompanyId BIGINT NOT NULL DEFAULT 0,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_autoapprovelogs_target (tenant_key, targetid)
);

CREATE TABLE IF NOT EXISTS wfc_commonlogs (
    id BIGINT NOT NULL PRIMARY KEY,
    targetid BIGINT NOT NULL DEFAULT 0,
    targetname VARCHAR(1000) NULL,
    log_operator BIGINT NOT NULL DEFAULT 0,
    operatorname VARCHAR(500) NULL,
    flow_operate_source VARCHAR(50) NULL,
    nodeid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    operatetype VARCHAR(50) NULL,
    operatetypename VARCHAR(200) NULL,
    log_date DATETIME NULL,
    log_result VARCHAR(50) NULL,
    clientip VARCHAR(100) NULL,
    serverip VARCHAR(100) NULL,
    params LONGTEXT NULL,
    cancelcontext LONGTEXT NULL,
    redocontext LONGTEXT NULL,
    old_content VARCHAR(1000) NULL,
    operatedesc TEXT NULL,
    resultdesc VARCHAR(1000) NULL,
    total_runtime VARCHAR(50) NULL,
    departmentId BIGINT NOT NULL DEFAULT 0,
    subCompanyId BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_commonlogs_target (tenant_key, targetid)
);

CREATE TABLE IF NOT EXISTS wfc_multi_org (
    id BIGINT NOT NULL PRIMARY KEY,
    entity_id BIGINT NOT NULL DEFAULT 0,
    entity_type INT NOT NULL DEFAULT 0,
    related_id BIGINT NOT NULL DEFAULT 0,
    related_type VARCHAR(20) NULL,
    show_order INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    KEY idx_wfc_multi_org_related (tenant_key, related_id)
);
