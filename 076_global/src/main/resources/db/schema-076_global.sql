-- Tables of 076_global (global path-definition settings). MariaDB.

-- log of upgrade task runs (WfpUpgradeTaskDao)
CREATE TABLE IF NOT EXISTS wfp_upgrade_task (
    id BIGINT NOT NULL PRIMARY KEY,
    task_id INT NOT NULL DEFAULT 0,
    task_name VARCHAR(100) NULL,
    task_desc VARCHAR(500) NULL,
    task_status VARCHAR(50) NULL,
    task_log TEXT NULL,
    task_ip VARCHAR(100) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_upgrade_task (task_id, tenant_key)
);

-- per-user settings of the definition pages, e.g. easy mode (WfpUserConfigDao)
CREATE TABLE IF NOT EXISTS wfp_user_config (
    id BIGINT NOT NULL PRIMARY KEY,
    userid BIGINT NOT NULL DEFAULT 0,
    config_key VARCHAR(100) NOT NULL,
    config_value VARCHAR(1000) NULL,
    module INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_user_config (userid, config_key, tenant_key)
);

-- multi-value data under a foreign key and scene (MultiDataDao)
CREATE TABLE IF NOT EXISTS wf_multi_data (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    foreign_key BIGINT NOT NULL DEFAULT 0,
    value BIGINT NOT NULL DEFAULT 0,
    scene VARCHAR(100) NULL,
    sceneid INT NOT NULL DEFAULT 0,
    orderid FLOAT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wf_multi_data (foreign_key, sceneid, tenant_key)
);

-- organisation ranges: main rows (MultiOrgMainDataDao) and members (MultiOrgDetailDataDao)
CREATE TABLE IF NOT EXISTS wf_multi_org (
    id BIGINT NOT NULL PRIMARY KEY,
    scene VARCHAR(100) NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS wf_multi_org_dt (
    id BIGINT NOT NULL PRIMARY KEY,
    mainid BIGINT NOT NULL DEFAULT 0,
    opt_type VARCHAR(100) NULL,
    opt_value BIGINT NOT NULL DEFAULT 0,
    orderid FLOAT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wf_multi_org_dt (mainid, tenant_key)
);

-- named settings of the workflow SDK (SdkConfigDao / SdkConfigEntity)
CREATE TABLE IF NOT EXISTS wfp_sdk_config (
    id BIGINT NOT NULL PRIMARY KEY,
    config_name VARCHAR(200) NOT NULL,
    config_value TEXT NULL
);
-- SdkUtil reads the listSdkModule row (the SdkModuleEnum modules offered through the SDK, none here) without a check
INSERT IGNORE INTO wfp_sdk_config (id, config_name, config_value) VALUES (1, 'listSdkModule', '');
-- and the getCreateWorkflowListByCache switch of the create list's cache (off until updateCreateWfConfigValueByName turns it on)
INSERT IGNORE INTO wfp_sdk_config (id, config_name, config_value) VALUES (2, 'getCreateWorkflowListByCache', 'false');

-- old id -> new id of rows copied into a new version (CreateNewVersionDao)
CREATE TABLE IF NOT EXISTS wfp_versionmapping (
    id BIGINT NOT NULL PRIMARY KEY,
    oldid BIGINT NOT NULL DEFAULT 0,
    newid BIGINT NOT NULL DEFAULT 0,
    type INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_versionmapping_old (oldid, tenant_key),
    KEY idx_wfp_versionmapping_new (newid, tenant_key)
);
