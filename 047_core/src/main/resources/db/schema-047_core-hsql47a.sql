-- Tables of 047_core's agent settings, manual agents and opinion change details (helper hsql47a). Columns are the
-- entities' properties in snake_case; delete_type 0 = a live row.

-- The identities of an agent setting (AgentIdentityEntity; agent_id = wfc_agent.id).
CREATE TABLE IF NOT EXISTS wfc_agent_identity (
    id BIGINT NOT NULL PRIMARY KEY,
    agent_id BIGINT NOT NULL DEFAULT 0,
    identityid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    KEY idx_wfc_agent_identity_agent (tenant_key, agent_id)
);

-- The range of an agent setting (AgentRangeEntity): workflow types, workflows or nodes (wfc_agent.range_type).
CREATE TABLE IF NOT EXISTS wfc_agent_range (
    id BIGINT NOT NULL PRIMARY KEY,
    agent_id BIGINT NOT NULL DEFAULT 0,
    workflowtype BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    KEY idx_wfc_agent_range_agent (tenant_key, agent_id)
);

-- The agents of an agent setting (AgentDetailInfoEntity); isback 1 = moved to the recycle bin with its setting.
CREATE TABLE IF NOT EXISTS wfc_agent_dt (
    id BIGINT NOT NULL PRIMARY KEY,
    agent_id BIGINT NOT NULL DEFAULT 0,
    agent_user_id BIGINT NOT NULL DEFAULT 0,
    agent_user_name VARCHAR(255) NULL,
    agent_user_dept_id BIGINT NOT NULL DEFAULT 0,
    agent_user_sub_com_id BIGINT NOT NULL DEFAULT 0,
    agent_user_type INT NOT NULL DEFAULT 0,
    is_agent_create INT NOT NULL DEFAULT 0,
    is_agent_create_sub_wf INT NOT NULL DEFAULT 0,
    is_agent_deal INT NOT NULL DEFAULT 0,
    is_agent_pending_wf INT NOT NULL DEFAULT 0,
    operate_type INT NOT NULL DEFAULT 0,
    rule_id BIGINT NOT NULL DEFAULT 0,
    sort BIGINT NOT NULL DEFAULT 0,
    agent_batch FLOAT NOT NULL DEFAULT 0,
    agent_user_identity_type INT NOT NULL DEFAULT 0,
    assistant_type INT NOT NULL DEFAULT 0,
    isback INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    KEY idx_wfc_agent_dt_agent (tenant_key, agent_id)
);

-- The to-do types an agent takes over (AgentOperateTypeEntity; agentdt_id = wfc_agent_dt.id).
CREATE TABLE IF NOT EXISTS wfc_agent_operatetype (
    id BIGINT NOT NULL PRIMARY KEY,
    agent_id BIGINT NOT NULL DEFAULT 0,
    agentdt_id BIGINT NOT NULL DEFAULT 0,
    operate_type INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    KEY idx_wfc_agent_operatetype_dt (tenant_key, agentdt_id)
);

-- Manual agents of one request (ManualAgentEntity): user_id hands the request to agent_user_id.
CREATE TABLE IF NOT EXISTS wfc_manual_agent (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NOT NULL DEFAULT 0,
    workflow_id BIGINT NOT NULL DEFAULT 0,
    node_id BIGINT NOT NULL DEFAULT 0,
    user_id BIGINT NOT NULL DEFAULT 0,
    user_type INT NOT NULL DEFAULT 0,
    agent_user_id BIGINT NOT NULL DEFAULT 0,
    agent_user_type INT NOT NULL DEFAULT 0,
    agent_status INT NOT NULL DEFAULT 1,
    end_date_time DATETIME NULL,
    module BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    KEY idx_wfc_manual_agent_req (tenant_key, request_id)
);

-- The opinion text of one side of an opinion change (wfc_request_log_modify_log.old/now_record_detail_id).
CREATE TABLE IF NOT EXISTS wfc_request_log_modify_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    modify_log_id BIGINT NOT NULL DEFAULT 0,
    remark LONGTEXT NULL,
    create_time DATETIME NULL,
    creator BIGINT NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL
);

-- The handwritten signature image (file id) kept with a comment (RequestCommentDao.queryByCommentId ...).
CREATE TABLE IF NOT EXISTS comment_image (
    id BIGINT NOT NULL PRIMARY KEY,
    comment_id BIGINT NOT NULL DEFAULT 0,
    image_file BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    delete_type INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    KEY idx_comment_image_comment (comment_id)
);

-- The people a comment names with @ (user_id), for the "@ me" / "my @" comment lists.
CREATE TABLE IF NOT EXISTS comment_at (
    id BIGINT NOT NULL PRIMARY KEY,
    comment_id BIGINT NOT NULL DEFAULT 0,
    user_id BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NULL,
    delete_type INT NOT NULL DEFAULT 0,
    add_time DATETIME NULL,
    KEY idx_comment_at_user (tenant_key, user_id),
    KEY idx_comment_at_comment (comment_id)
);
