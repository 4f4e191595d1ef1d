-- Tables of 081_sysmenu (system menu sync).
-- One row per personal flow menu copied into the custom app menu service.
CREATE TABLE IF NOT EXISTS wfl_flow_menu_sync_log (
    id BIGINT NOT NULL PRIMARY KEY,
    menu_id VARCHAR(100),
    user_id BIGINT,
    creator BIGINT,
    create_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    KEY idx_wfl_flow_menu_sync_log (tenant_key, user_id)
);

-- The approval monitor settings (RequestMonitorSetEntity); their members are wfc_monitor_member (071_menu).
-- bridge_service: 1 when the setting goes through a bridge service, else 0.
CREATE TABLE IF NOT EXISTS wfc_monitor_set (
    id BIGINT NOT NULL PRIMARY KEY,
    monitor_name VARCHAR(500),
    monitor_type_id BIGINT,
    detach_org_id BIGINT,
    permission_set_type INT,
    workflow_set_type INT,
    target_type INT,
    scope_type INT,
    bridge_service INT NOT NULL DEFAULT 0,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(100),
    -- The rights a monitor setting grants (1 = granted), read and written by 059_list's monitor settings.
    canview INT NOT NULL DEFAULT 0,
    intervene INT NOT NULL DEFAULT 0,
    candelete INT NOT NULL DEFAULT 0,
    force_draw_back INT NOT NULL DEFAULT 0,
    force_archiving INT NOT NULL DEFAULT 0,
    stop_restart INT NOT NULL DEFAULT 0,
    cancel_restart INT NOT NULL DEFAULT 0,
    add_sign_assist INT NOT NULL DEFAULT 0,
    edit_sign INT NOT NULL DEFAULT 0,
    view_edit_sign_log INT NOT NULL DEFAULT 0,
    trigger_sub_req INT NOT NULL DEFAULT 0,
    add_operator INT NOT NULL DEFAULT 0,
    minus_operator INT NOT NULL DEFAULT 0,
    edit_form_data INT NOT NULL DEFAULT 0,
    KEY idx_wfc_monitor_set (tenant_key, module)
);
