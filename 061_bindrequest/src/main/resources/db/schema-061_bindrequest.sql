-- Tables of 061_bindrequest's CustomBindRequestDao: a request bound to a target object under a bind key and value.
-- Column names as 059_list's CustomBindRequestUtil filters them (alias br: requestid, targetid, bindkey, bindvalue,
-- wfmodule, tenant_key, delete_type). delete_type 0 marks a live row; removal sets it to 1.
CREATE TABLE IF NOT EXISTS wfl_custom_bind_request (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL DEFAULT 0,
    targetid BIGINT NOT NULL DEFAULT 0,
    bindkey INT NOT NULL DEFAULT 0,
    bindvalue VARCHAR(1000) NULL,
    wfmodule INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_cbr_request (tenant_key, requestid, bindkey),
    KEY idx_wfl_cbr_target (tenant_key, targetid, bindkey)
);
