-- Tables of 056_signshow (sign display settings). MariaDB.

-- sign display settings per workflow, target (node id, layout id or component key) and scene (SignShowDao)
CREATE TABLE IF NOT EXISTS wfp_sign_show_config (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    targetid VARCHAR(100) NULL,
    scene INT NULL DEFAULT 0,
    view_type_select INT NULL DEFAULT 0,
    view_type TEXT NULL,
    not_show_empty INT NULL DEFAULT 0,
    show_column INT NULL DEFAULT 1,
    show_type INT NULL DEFAULT 0,
    is_group INT NULL DEFAULT 0,
    print_control INT NULL DEFAULT 1,
    select_format INT NULL DEFAULT 0,
    view_contents TEXT NULL,
    show_desc LONGTEXT NULL,
    sign_show_desc LONGTEXT NULL,
    KEY idx_wfp_sign_show_config_wf (workflowid, targetid, scene, tenant_key)
);

-- sign display settings of components placed in a form layout (LayoutSignShowDao)
CREATE TABLE IF NOT EXISTS wfp_layout_sign_config (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NULL DEFAULT 0,
    layoutid BIGINT NOT NULL DEFAULT 0,
    component_key VARCHAR(100) NULL,
    workflow_option INT NULL DEFAULT 0,
    selected_wfid BIGINT NULL DEFAULT 0,
    pattern_option INT NULL DEFAULT 0,
    selected_pattern BIGINT NULL DEFAULT 0,
    is_default_config INT NULL DEFAULT 0,
    group_order_type INT NULL DEFAULT 0,
    showorder TEXT NULL,
    nodescope_type INT NULL DEFAULT 0,
    nodescope_multikey BIGINT NULL DEFAULT 0,
    showscope INT NULL DEFAULT 1,
    minlevel INT NULL DEFAULT 0,
    maxlevel INT NULL DEFAULT 0,
    cell_uuid VARCHAR(100) NULL,
    sign_group_mould BIGINT NULL DEFAULT 0,
    receiver_range_key BIGINT NULL DEFAULT 0,
    KEY idx_wfp_layout_sign_config_layout (layoutid, component_key, tenant_key),
    KEY idx_wfp_layout_sign_config_wf (workflowid, tenant_key)
);
