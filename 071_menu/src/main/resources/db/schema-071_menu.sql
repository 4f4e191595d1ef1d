-- Tables of 071_menu: the approval center's left menus (personal and company).
CREATE TABLE IF NOT EXISTS wfl_flow_menu (
    id BIGINT NOT NULL PRIMARY KEY,
    menu_id VARCHAR(100),
    content VARCHAR(500),
    name VARCHAR(500),
    title VARCHAR(500),
    icon VARCHAR(200),
    menu_type VARCHAR(100),
    type INT,
    path VARCHAR(1000),
    path_reg VARCHAR(1000),
    module_id VARCHAR(100),
    menu_order INT,
    menu_status INT NOT NULL DEFAULT 1,
    need_open_new_page TINYINT(1),
    can_setting TINYINT(1),
    setting_api VARCHAR(500),
    setting_update_api VARCHAR(500),
    can_be_selected TINYINT(1),
    need_sub_menu TINYINT(1),
    expand_child TINYINT(1),
    search_json LONGTEXT,
    userid BIGINT,
    target_id BIGINT,
    ownership VARCHAR(50),
    employee_id BIGINT,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    KEY idx_wfl_flow_menu_user (tenant_key, employee_id, ownership),
    KEY idx_wfl_flow_menu_target (tenant_key, target_id)
);

-- Members of the approval monitor settings: who (a user, or a role) may monitor.
CREATE TABLE IF NOT EXISTS wfc_monitor_member (
    id BIGINT NOT NULL PRIMARY KEY,
    monitor_id BIGINT NOT NULL DEFAULT 0,
    member_type VARCHAR(20),
    member_id BIGINT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    KEY idx_wfc_monitor_member (tenant_key, member_type, member_id)
);
