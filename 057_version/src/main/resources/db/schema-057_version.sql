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
