-- Tables of 064_listener (MariaDB).

-- Supervise log of a request: one row per user a supervise operation reached (RequestListSuperviseLogEntity).
CREATE TABLE IF NOT EXISTS wfc_supervise_operate_log (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    userid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_supervise_operate_log_req (tenant_key, requestid)
);

-- How often a user has used a workflow ("common use" of new flows), per tenant and module (WorkflowCountEntity).
CREATE TABLE IF NOT EXISTS wfl_workflow_count (
    id BIGINT NOT NULL PRIMARY KEY,
    userid BIGINT NOT NULL,
    workflowid BIGINT NOT NULL,
    workflow_count BIGINT NOT NULL DEFAULT 0,
    module INT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfl_workflow_count_user (tenant_key, userid, workflowid)
);
