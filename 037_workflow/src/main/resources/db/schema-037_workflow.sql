-- Log of deleted flow items (037_workflow's DelLogDao; 072_pathdef writes the rows when it deletes a flow or a node).
-- scene = WfpLogScene type of the deletion; delete_type 1 marks a log row that was itself deleted.
-- deleteOperatorName is the column name GetWfpDelLogDataCmd filters on.
CREATE TABLE IF NOT EXISTS wfp_del_log (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    delete_name VARCHAR(1000) NULL,
    delete_time DATETIME NULL,
    delete_operator BIGINT NOT NULL DEFAULT 0,
    deleteOperatorName VARCHAR(200) NULL,
    clientip VARCHAR(100) NULL,
    scene INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_del_log_tenant (tenant_key, delete_type, delete_time)
);
