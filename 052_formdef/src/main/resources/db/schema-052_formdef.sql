-- Tables of 052_formdef (form definitions): relations between workflows and forms, common
-- context fields, key-value storage.
CREATE TABLE IF NOT EXISTS wfp_relateform (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    relatetype VARCHAR(50),
    relatekey BIGINT NOT NULL DEFAULT 0,
    rangeid BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    KEY idx_wfp_relateform_wf (workflowid, tenant_key),
    KEY idx_wfp_relateform_key (relatekey, tenant_key)
);

CREATE TABLE IF NOT EXISTS wfp_relateform_range (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    relatetype VARCHAR(50),
    relatekey BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    condition_id BIGINT NOT NULL DEFAULT 0,
    isdefault INT NOT NULL DEFAULT 0,
    orderid INT NOT NULL DEFAULT 0,
    isenable INT NOT NULL DEFAULT 0,
    KEY idx_wfp_relateform_range_key (relatekey, tenant_key)
);

CREATE TABLE IF NOT EXISTS wfp_context (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    relate_formid BIGINT NOT NULL DEFAULT 0,
    field_key VARCHAR(200),
    field_label VARCHAR(500),
    field_type VARCHAR(100),
    is_detail VARCHAR(10),
    usage_scene VARCHAR(500),
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    KEY idx_wfp_context_form (relate_formid, tenant_key),
    KEY idx_wfp_context_wf (workflowid, tenant_key)
);

CREATE TABLE IF NOT EXISTS wf_kv_storage (
    id BIGINT NOT NULL PRIMARY KEY,
    target_id BIGINT NOT NULL DEFAULT 0,
    scene VARCHAR(50),
    field_key VARCHAR(200),
    field_value TEXT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    KEY idx_wf_kv_storage_target (target_id, scene, tenant_key)
);
