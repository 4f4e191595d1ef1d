-- Tables of 057_version (save as new version / save as). MariaDB.
-- (The old id -> new id mapping, wfp_versionmapping, is 076_global's.)

-- log of each run: old and new workflow, kind of save, time taken, copy log and errors (CreateNewVersionMappingLogDao)
CREATE TABLE IF NOT EXISTS wfp_newversion_mapping_log (
    id BIGINT NOT NULL PRIMARY KEY,
    old_workflowid BIGINT NOT NULL DEFAULT 0,
    new_workflowid BIGINT NOT NULL DEFAULT 0,
    map_relation MEDIUMTEXT NULL,
    err_logs MEDIUMTEXT NULL,
    total_times VARCHAR(50) NULL,
    opt_type VARCHAR(100) NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_newversion_mapping_log (old_workflowid, tenant_key)
);

-- Tables that saving a workflow as a new version copies (NewVersionTableCfg), read by their workflowid column;
-- columns as the copy configuration and its special handlers name them.
-- attachment behaviour groups (NewVersionTableCfg)
CREATE TABLE IF NOT EXISTS wfp_reqopt_group (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_reqopt_group_wf (workflowid, tenant_key)
);
-- attachment behaviour group details (NewVersionTableCfg)
CREATE TABLE IF NOT EXISTS wfp_reqopt_groupdt (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    groupid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_reqopt_groupdt_wf (workflowid, tenant_key)
);
-- attachment behaviour operators (NewVersionTableCfg)
CREATE TABLE IF NOT EXISTS wfp_reqopt_operator (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    groupid BIGINT NOT NULL DEFAULT 0,
    groupdetailid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_reqopt_operator_wf (workflowid, tenant_key)
);
-- custom statements of overtime handling (NewVersionConvertColumnCfg overtimeid/remindid)
CREATE TABLE IF NOT EXISTS wfp_overtime_dt_txt (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    overtimeid BIGINT NOT NULL DEFAULT 0,
    remindid BIGINT NOT NULL DEFAULT 0,
    content TEXT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_overtime_dt_txt_wf (workflowid, tenant_key)
);
-- split nodes and their sub-workflow summary (TransdataRuleIdTableCFG dataruleid; WfCnvSumSetSpecialHandler formtable_id)
CREATE TABLE IF NOT EXISTS wfp_nodesub_sum (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    archivesetid BIGINT NOT NULL DEFAULT 0,
    subsetid BIGINT NOT NULL DEFAULT 0,
    dataruleid VARCHAR(1000) NULL,
    formtable_id BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_nodesub_sum_wf (workflowid, tenant_key)
);
-- buttons that trigger a chosen sub-workflow (072's TriSubMenuDao: the node's TRIGGER_SUBWF menu of a wfp_subset row;
-- a new version remaps workflowid, nodeid, menuid and, in WfCnvSubSetCopyHandlerImpl, subwfsetid)
CREATE TABLE IF NOT EXISTS wfp_node_trisubwfmenu (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    subwfsetid BIGINT NOT NULL DEFAULT 0,
    menuid BIGINT NOT NULL DEFAULT 0,
    menu_order_id INT NULL DEFAULT 0,
    archive_tri_sub_wf INT NULL DEFAULT 0,
    done_tri_sub_wf INT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_node_trisubwfmenu_wf (workflowid, tenant_key)
);
-- list content titles (NewVersionTableCfg, WfpCacheKey)
CREATE TABLE IF NOT EXISTS wfp_customlevel_listtitle (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    content TEXT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_customlevel_listtitle_wf (workflowid, tenant_key)
);
-- dynamic copy-to settings (NewVersionConvertColumnCfg CPTBASEID; multilang remarkAndTitle, remarkOrTitle)
CREATE TABLE IF NOT EXISTS wfp_cpt_base (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    remarkandtitle VARCHAR(1000) NULL,
    remarkortitle VARCHAR(1000) NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_cpt_base_wf (workflowid, tenant_key)
);
-- dynamic copy-to rules (cptBaseid; SpecialReplaceCfg conditionKey; multilang ruleName, rulePassTip, ruleNoPassTip; WfCnvConformanceSetHandlerImpl scope, esbid, enventtype, customdataid, subwfsetid)
CREATE TABLE IF NOT EXISTS wfp_cpt_set (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    cptbaseid BIGINT NOT NULL DEFAULT 0,
    conditionkey VARCHAR(1000) NULL,
    rulename VARCHAR(1000) NULL,
    rulepasstip TEXT NULL,
    rulenopasstip TEXT NULL,
    scope VARCHAR(1000) NULL,
    esbid VARCHAR(100) NULL,
    enventtype VARCHAR(100) NULL,
    customdataid VARCHAR(100) NULL,
    subwfsetid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_cpt_set_wf (workflowid, tenant_key)
);
