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

-- 039_workflow (application.form): the steps of a request's flow as the older flow engine kept them (FlowStepDao):
-- whether the form is writable at the step and which field permission version applies.
CREATE TABLE IF NOT EXISTS flow_step (
    id BIGINT NOT NULL PRIMARY KEY,
    flow_request BIGINT NOT NULL DEFAULT 0,
    type VARCHAR(50) NULL,
    form_writable INT NOT NULL DEFAULT 0,
    field_auth_version BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_flow_step_req (tenant_key, flow_request)
);

-- 039_workflow (application.form): the field permissions of a field permission version (FieldAuthorityDao).
CREATE TABLE IF NOT EXISTS field_authority (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    version_num BIGINT NOT NULL DEFAULT 0,
    field_id BIGINT NOT NULL DEFAULT 0,
    form_id BIGINT NOT NULL DEFAULT 0,
    field_read INT NOT NULL DEFAULT 0,
    field_writ INT NOT NULL DEFAULT 0,
    target_id BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_field_authority_version (tenant_key, version_num)
);
