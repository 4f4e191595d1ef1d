-- Tenants that opened security levels (041_seclevel's WorkflowSecLevelInitDao): is_init 0 while the tenant's request
-- data still waits for the levels, 1 once they were written.
CREATE TABLE IF NOT EXISTS wf_init_seclevel (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    is_init INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    KEY idx_wf_init_seclevel (is_init, tenant_key)
);

-- The request lists: one row per request and user, to-dos and done items (the columns 043's list SQL names);
-- seclevel/secvalidity copy the request's level (wfc_requestbase, db/schema-048_core.sql).
CREATE TABLE IF NOT EXISTS wfc_operate_todo (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    workflowid BIGINT NOT NULL DEFAULT 0,
    workflowtype BIGINT NOT NULL DEFAULT 0,
    userid BIGINT NOT NULL DEFAULT 0,
    creater BIGINT NOT NULL DEFAULT 0,
    createdatetime DATETIME NULL,
    flowstatus INT NULL,
    trigger_source INT NULL,
    module INT NOT NULL DEFAULT 0,
    seclevel INT NULL,
    secvalidity VARCHAR(100) NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_operate_todo_user (tenant_key, userid, requestid)
);
CREATE TABLE IF NOT EXISTS wfc_operate_done LIKE wfc_operate_todo;
