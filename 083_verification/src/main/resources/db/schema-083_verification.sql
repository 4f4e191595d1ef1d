-- Tables of 083_verification (smart approval: count settings and check logs). MariaDB.

-- a user's smart approval count setting of a workflow (WfcSmartCountDao)
CREATE TABLE IF NOT EXISTS wfc_smart_count_base (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    userid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    data_src INT NULL DEFAULT 0,
    KEY idx_wfc_smart_count_base_user (userid, workflowid, tenant_key)
);

-- the count items (WfpSmartCountSet ids) chosen under a count setting (WfcSmartCountDao)
CREATE TABLE IF NOT EXISTS wfc_smart_count (
    id BIGINT NOT NULL PRIMARY KEY,
    countbaseid BIGINT NOT NULL DEFAULT 0,
    countsetid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    data_src INT NULL DEFAULT 0,
    KEY idx_wfc_smart_count_base (countbaseid, tenant_key),
    KEY idx_wfc_smart_count_set (countsetid, tenant_key)
);

-- the rule results of smart approval checks (WfcSmartLogDao)
CREATE TABLE IF NOT EXISTS wfc_smart_log (
    id BIGINT NOT NULL PRIMARY KEY,
    smart_base_id BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    userid BIGINT NOT NULL DEFAULT 0,
    user_master_id BIGINT NULL,
    business_id BIGINT NOT NULL DEFAULT 0,
    rule_relation INT NULL DEFAULT 0,
    process_type INT NULL DEFAULT 0,
    rule_name VARCHAR(1000) NULL,
    result_status INT NULL DEFAULT 0,
    results LONGTEXT NULL,
    is_last_times INT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    data_src INT NULL DEFAULT 0,
    KEY idx_wfc_smart_log_req (requestid, nodeid, userid, tenant_key),
    KEY idx_wfc_smart_log_business (business_id, tenant_key)
);
