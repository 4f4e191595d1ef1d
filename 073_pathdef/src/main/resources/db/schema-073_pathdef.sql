-- Tables of 073_pathdef (external forms). MariaDB. delete_type 1 marks a deleted row.
CREATE TABLE IF NOT EXISTS wfp_external_system (
    id BIGINT NOT NULL PRIMARY KEY,
    system_name VARCHAR(500) NULL,
    short_name VARCHAR(200) NULL,
    domain_pc VARCHAR(1000) NULL,
    domain_mobile VARCHAR(1000) NULL,
    order_id INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_external_system_tenant (tenant_key, delete_type)
);

CREATE TABLE IF NOT EXISTS wfp_external_form (
    id BIGINT NOT NULL PRIMARY KEY,
    form_name VARCHAR(500) NULL,
    form_desc VARCHAR(2000) NULL,
    connector_id BIGINT NOT NULL DEFAULT 0,
    ds_token_id BIGINT NOT NULL DEFAULT 0,
    ds_field_id BIGINT NOT NULL DEFAULT 0,
    ds_field_value_id BIGINT NOT NULL DEFAULT 0,
    is_enable INT NOT NULL DEFAULT 0,
    api_params LONGTEXT NULL,
    display_type INT NOT NULL DEFAULT 0,
    gain_field_way INT NOT NULL DEFAULT 0,
    type_id BIGINT NOT NULL DEFAULT 0,
    url_pc VARCHAR(2000) NULL,
    url_mobile VARCHAR(2000) NULL,
    url_params LONGTEXT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_external_form_type (tenant_key, type_id)
);

-- form, layouts and field permission of each node (NodeFormRelateDao)
CREATE TABLE IF NOT EXISTS wfp_node_form_relate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    layoutid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    permissionid BIGINT NOT NULL DEFAULT 0,
    relate_formid BIGINT NOT NULL DEFAULT 0,
    allowmodify INT NOT NULL DEFAULT 0,
    enable_node_permission INT NULL,
    copy_type VARCHAR(500) NULL,
    m_layout_mode INT NULL,
    m_layoutid BIGINT NULL,
    scaling INT NULL,
    requestid BIGINT NOT NULL DEFAULT 0,
    strong_related INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_form_relate (tenant_key, workflowid, nodeid)
);

-- the same for the free nodes of a request (FreeNodeFormRelateDao)
CREATE TABLE IF NOT EXISTS wfp_freenode_form_relate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    layoutid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    permissionid BIGINT NOT NULL DEFAULT 0,
    relateformid BIGINT NOT NULL DEFAULT 0,
    allowmodify INT NOT NULL DEFAULT 0,
    enable_node_permission INT NULL,
    copy_type VARCHAR(500) NULL,
    m_layout_mode INT NULL,
    m_layoutid BIGINT NULL,
    scaling INT NULL,
    requestid BIGINT NOT NULL DEFAULT 0,
    KEY idx_wfp_freenode_form_relate (tenant_key, requestid, nodeid)
);

-- print templates of flows (WfPrintTemplateDao)
CREATE TABLE IF NOT EXISTS wfp_print_template (
    id BIGINT NOT NULL PRIMARY KEY,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL,
    template_id BIGINT NULL,
    node_relate BIGINT NULL,
    sign_config_read_node INT NULL,
    KEY idx_wfp_print_template (tenant_key, workflowid)
);

-- field permissions moved from forms to nodes (WfpPermissionTransferDao)
CREATE TABLE IF NOT EXISTS wfp_permission_transfer_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    formid BIGINT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    pc_layoutid BIGINT NOT NULL DEFAULT 0,
    m_layoutid BIGINT NOT NULL DEFAULT 0,
    permissionid BIGINT NOT NULL DEFAULT 0,
    allow_modify INT NOT NULL DEFAULT 0,
    difference_detail TEXT NULL,
    is_check INT NOT NULL DEFAULT 0,
    relate_type VARCHAR(500) NULL,
    KEY idx_wfp_permission_transfer_detail (tenant_key, workflowid)
);

-- node layout relations (WfpNodeLayoutRelateDao)
CREATE TABLE IF NOT EXISTS wfp_node_layout_relate (
    id BIGINT NOT NULL PRIMARY KEY,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NULL,
    layoutid BIGINT NOT NULL DEFAULT 0,
    relate_formid BIGINT NOT NULL DEFAULT 0,
    enable INT NOT NULL DEFAULT 0,
    terminal_type VARCHAR(500) NULL,
    layout_type INT NULL,
    KEY idx_wfp_node_layout_relate (tenant_key, workflowid, nodeid)
);

-- a flow's settings of its external form (ExternalFormConfigDao)
CREATE TABLE IF NOT EXISTS wfp_external_form_config (
    url_pc TEXT NULL,
    url_mobile TEXT NULL,
    url_params TEXT NULL,
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    api_params TEXT NULL,
    enable_custom_url INT NOT NULL DEFAULT 0,
    KEY idx_wfp_external_form_config (tenant_key, workflowid)
);

-- where a flow shows its external form, per node (ExternalFormDisplayDao)
CREATE TABLE IF NOT EXISTS wfp_external_form_display (
    url_pc TEXT NULL,
    url_mobile TEXT NULL,
    url_params TEXT NULL,
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    is_default INT NOT NULL DEFAULT 0,
    ref_multi_node BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    KEY idx_wfp_external_form_display (tenant_key, workflowid)
);
