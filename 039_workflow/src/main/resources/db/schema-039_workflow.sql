-- 039_workflow (core.form): the values of a request's virtual fields (WfcVirtualFieldDao).
CREATE TABLE IF NOT EXISTS wfc_virtual_field (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    field_name VARCHAR(200) NOT NULL DEFAULT '',
    field_value TEXT NULL,
    show_name TEXT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfc_virtual_field_req (tenant_key, requestid, field_name)
);
