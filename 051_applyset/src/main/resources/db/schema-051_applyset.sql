-- Tables of 051_applyset (apply settings of the flow designer). MariaDB.

-- basic settings of the flow designer, one row per tenant and module (BaseSetDao)
CREATE TABLE IF NOT EXISTS wfp_apply_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    personal_approve INT NULL DEFAULT 0,
    authority_transfer INT NULL DEFAULT 0,
    plan_scan INT NULL DEFAULT 0,
    overtime_is_open INT NULL DEFAULT 0,
    overtime_workday INT NULL DEFAULT 0,
    feedback_is_open INT NULL DEFAULT 0,
    permission_duration VARCHAR(100) NULL,
    personal_signature INT NULL DEFAULT 0,
    signature_show_all INT NULL DEFAULT 0,
    signature_pic_max_height INT NULL DEFAULT 0,
    unfold_sign_input INT NULL DEFAULT 0,
    text_sign_input INT NULL DEFAULT 0,
    chart_lengnd_is_open INT NULL DEFAULT 0,
    chart_ai_is_open INT NULL DEFAULT 0,
    chart_all_is_open INT NULL DEFAULT 0,
    chart_ai_p_c INT NULL DEFAULT 0,
    chart_ai_mobile INT NULL DEFAULT 0,
    forecast_select_value INT NULL DEFAULT 0,
    forecast_select_browser BIGINT NULL DEFAULT 0,
    forecast_exclude_browser BIGINT NULL DEFAULT 0,
    form_picture_scale INT NULL DEFAULT 0,
    async_submit INT NULL DEFAULT 0,
    exception_handle_is_open INT NULL DEFAULT 0,
    exception_handle_way VARCHAR(100) NULL,
    exception_handle_user TEXT NULL,
    exception_handle_cc_type INT NULL DEFAULT 0,
    error_reminder_type VARCHAR(100) NULL,
    error_reminder TEXT NULL,
    email_remind INT NULL DEFAULT 0,
    email_remind_delay INT NULL DEFAULT 0,
    sms_remind INT NULL DEFAULT 0,
    adjacent_auto_process INT NULL DEFAULT 0,
    adjacent_proxy INT NULL DEFAULT 0,
    adjacent_comment_mark INT NULL DEFAULT 0,
    menu_max_count INT NULL DEFAULT 0,
    group_all_is_open INT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    auto_proc_is_open INT NULL DEFAULT 0,
    create_allow_add_share INT NULL DEFAULT 0,
    cus_titletemplate TEXT NULL,
    enable_single_submit_asyn INT NULL DEFAULT 0,
    enable_batch_submit_asyn INT NULL DEFAULT 0,
    range_of_approval_flow_select INT NULL DEFAULT 0,
    range_of_approval_flow_browserfk BIGINT NULL DEFAULT 0,
    use_stop INT NULL DEFAULT 0,
    use_revoke INT NULL DEFAULT 0,
    data_src INT NULL DEFAULT 0,
    share_approval_can_be_select INT NULL DEFAULT 0,
    share_select_value INT NULL DEFAULT 0,
    create_allow_add_share_select_browser BIGINT NULL DEFAULT 0,
    create_allow_add_share_exclude_browser BIGINT NULL DEFAULT 0,
    share_identity INT NULL DEFAULT 0,
    auto_approval_value INT NULL DEFAULT 0,
    range_of_auto_approval_select_browser BIGINT NULL DEFAULT 0,
    range_of_auto_approval_exclude_browser BIGINT NULL DEFAULT 0,
    refactor_time_range INT NULL DEFAULT 0,
    use_over_time INT NULL DEFAULT 0,
    skip_non_work INT NULL DEFAULT 0,
    overtime_mark_view_rule INT NULL DEFAULT 0,
    plan_scan_frequency INT NULL DEFAULT 0,
    enable_feed_back INT NULL DEFAULT 0,
    flow_page_title TEXT NULL,
    module INT NULL DEFAULT 0,
    allow_all_person INT NULL DEFAULT 0,
    show_sys_field_pc INT NULL DEFAULT 0,
    pc_sys_field_option INT NULL DEFAULT 0,
    pc_sys_field_wf BIGINT NULL DEFAULT 0,
    show_sys_field_mobile INT NULL DEFAULT 0,
    mobile_sys_field_option INT NULL DEFAULT 0,
    mobile_sys_field_wf BIGINT NULL DEFAULT 0,
    allow_ding INT NULL DEFAULT 0,
    view_under_todo INT NULL DEFAULT 0,
    view_direct_under_todo INT NULL DEFAULT 0,
    page_title TEXT NULL,
    show_sys_field_print INT NULL DEFAULT 0,
    print_sys_field_option INT NULL DEFAULT 0,
    print_sys_field_wf BIGINT NULL DEFAULT 0,
    enable_esearch INT NULL DEFAULT 0,
    switch_layout_enable INT NULL DEFAULT 0,
    switch_layout_type INT NULL DEFAULT 0,
    switch_layout_multi_key BIGINT NULL DEFAULT 0,
    switch_layout_multi_key_log TEXT NULL,
    version_public_config TEXT NULL,
    version_public_config_log TEXT NULL,
    home_page_pc BIGINT NULL DEFAULT 0,
    home_page_mobile BIGINT NULL DEFAULT 0,
    message_sender_type INT NULL DEFAULT 0,
    KEY idx_wfp_apply_set (tenant_key, module)
);

-- display format of the system fields, one row per tenant and module (SysFieldSetDao)
CREATE TABLE IF NOT EXISTS wfp_apply_sysfield_set (
    id BIGINT NOT NULL PRIMARY KEY,
    time_format INT NULL DEFAULT 0,
    level_dep INT NULL DEFAULT 0,
    level_sub INT NULL DEFAULT 0,
    level_separator TEXT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    module INT NULL DEFAULT 0,
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_apply_sysfield_set (tenant_key, module)
);

-- aggregated display of the modules, one row per tenant (SdkShowDao)
CREATE TABLE IF NOT EXISTS wfp_apply_sdkshow (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    enable_show INT NULL DEFAULT 0,
    range_select INT NULL DEFAULT 0,
    range_value TEXT NULL,
    range_value_log TEXT NULL,
    KEY idx_wfp_apply_sdkshow (tenant_key)
);

-- format of department / subcompany names in signatures, one row per tenant and module (OrgFormatDao)
CREATE TABLE IF NOT EXISTS wfp_apply_orgformat (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    sub_type VARCHAR(100) NULL,
    dep_type VARCHAR(100) NULL,
    split_char TEXT NULL,
    sdk_module INT NULL DEFAULT 0,
    KEY idx_wfp_apply_orgformat (tenant_key, sdk_module)
);

-- electronic signature settings, one row per tenant and module (ElecSignatureDao)
CREATE TABLE IF NOT EXISTS wfp_apply_elecsignature (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    show_sign INT NULL DEFAULT 0,
    show_sign_rangetype INT NULL DEFAULT 0,
    show_sign_rangedata BIGINT NULL DEFAULT 0,
    auto_load INT NULL DEFAULT 0,
    auto_load_rangetype INT NULL DEFAULT 0,
    auto_load_rangedata BIGINT NULL DEFAULT 0,
    picture_max_height INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0,
    show_sign_area TEXT NULL,
    show_sign_area_log TEXT NULL,
    show_sign_always INT NULL DEFAULT 0,
    KEY idx_wfp_apply_elecsignature (tenant_key, sdk_module)
);

-- hand signature settings, one row per tenant and module (HandSignatureDao)
CREATE TABLE IF NOT EXISTS wfp_apply_handsign (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    pc_enable INT NULL DEFAULT 0,
    mobile_enable INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0,
    KEY idx_wfp_apply_handsign (tenant_key, sdk_module)
);

-- approval handling (robot operator) settings, one row per tenant and module (ApprovalHandleDao)
CREATE TABLE IF NOT EXISTS wfp_transfer_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    ne_auto_log_trail INT NULL DEFAULT 0,
    ne_auto_last_log INT NULL DEFAULT 0,
    allow_auto_process INT NULL DEFAULT 0,
    rns_remark_type INT NULL DEFAULT 0,
    rns_operator_name TEXT NULL,
    rns_operate_type INT NULL DEFAULT 0,
    rns_operate_type_name TEXT NULL,
    sdk_module INT NULL DEFAULT 0,
    KEY idx_wfp_transfer_set (tenant_key, sdk_module)
);

-- flow transfer settings, one row per tenant and module (FlowSetDao)
CREATE TABLE IF NOT EXISTS wfp_apply_flowset (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    target_read_operator INT NULL DEFAULT 0,
    direct_read_operator INT NULL DEFAULT 0,
    add_step_read_operator INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0,
    intervene_keep_trace INT NULL DEFAULT 0,
    assign_flow_view INT NULL DEFAULT 0,
    agent_in_todo INT NULL DEFAULT 0,
    oper_time_calmethod INT NULL DEFAULT 0,
    cc_comment_display INT NULL DEFAULT 0,
    join_sign_comment_display INT NULL DEFAULT 0,
    minus_approval_comment_display INT NULL DEFAULT 0,
    intervene_read_operator INT NULL DEFAULT 0,
    auto_done_intervene INT NULL DEFAULT 0,
    auto_done_force_end INT NULL DEFAULT 0,
    KEY idx_wfp_apply_flowset (tenant_key, sdk_module)
);

-- sign comment settings, one row per tenant and module (SignCommentSetDao)
CREATE TABLE IF NOT EXISTS wfp_apply_sign_comment_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    sign_inupt_dis_play_type VARCHAR(100) NULL,
    always_display_sign_input INT NULL DEFAULT 0,
    plain_text_sign_input INT NULL DEFAULT 0,
    enable_comment INT NULL DEFAULT 0,
    comment_display_type INT NULL DEFAULT 0,
    allow_sign_reply INT NULL DEFAULT 0,
    default_display_comment INT NULL DEFAULT 0,
    pc_location INT NULL DEFAULT 0,
    def_font_family TEXT NULL,
    def_font_size TEXT NULL,
    show_related_me INT NULL DEFAULT 0,
    related_me_range_type INT NULL DEFAULT 0,
    related_me_range_path BIGINT NULL DEFAULT 0,
    show_view_log INT NULL DEFAULT 0,
    view_log_range_type INT NULL DEFAULT 0,
    view_log_range_path BIGINT NULL DEFAULT 0,
    show_operate_log INT NULL DEFAULT 0,
    operate_log_range_type INT NULL DEFAULT 0,
    operate_log_range_path BIGINT NULL DEFAULT 0,
    module INT NULL DEFAULT 0,
    show_dept INT NULL DEFAULT 0,
    show_receiver INT NULL DEFAULT 0,
    receiver_num INT NULL DEFAULT 0,
    pc_click_dialog INT NULL DEFAULT 0,
    allow_comment_relate INT NULL DEFAULT 0,
    relate_range_select INT NULL DEFAULT 0,
    relate_range_value TEXT NULL,
    allow_comment_upload INT NULL DEFAULT 0,
    upload_catalog BIGINT NULL DEFAULT 0,
    KEY idx_wfp_apply_sign_comment_set (tenant_key, module)
);

-- sign comment compose settings, one row per tenant and module (SignCommentSetDao)
CREATE TABLE IF NOT EXISTS wfp_signcomment_compose_set (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    module INT NULL DEFAULT 0,
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    show_dept INT NULL DEFAULT 0,
    show_receiver INT NULL DEFAULT 0,
    receiver_num INT NULL DEFAULT 0,
    show_operate_log INT NULL DEFAULT 0,
    operate_log_range_type INT NULL DEFAULT 0,
    operate_log_range_path BIGINT NULL DEFAULT 0,
    show_related_me INT NULL DEFAULT 0,
    related_me_range_type INT NULL DEFAULT 0,
    related_me_range_path BIGINT NULL DEFAULT 0,
    show_view_log INT NULL DEFAULT 0,
    view_log_range_type INT NULL DEFAULT 0,
    view_log_range_path BIGINT NULL DEFAULT 0,
    KEY idx_wfp_signcomment_compose_set (tenant_key, module)
);

-- timed reminders of to-do approvals, one row per tenant and module (WfpTodoRemindConfigDao)
CREATE TABLE IF NOT EXISTS wfp_global_todoremind (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    is_open INT NULL DEFAULT 0,
    frequency TEXT NULL,
    frequency_str TEXT NULL,
    time_set TIME NULL,
    begin_date DATE NULL,
    weekday_only INT NULL DEFAULT 0,
    sms_alerts INT NULL DEFAULT 0,
    email_alerts INT NULL DEFAULT 0,
    message_alerts INT NULL DEFAULT 0,
    msg_content TEXT NULL,
    mail_content TEXT NULL,
    flow_scope INT NULL DEFAULT 0,
    foreign_key BIGINT NULL DEFAULT 0,
    wfid_str TEXT NULL,
    belong_module INT NULL DEFAULT 0,
    KEY idx_wfp_global_todoremind (tenant_key)
);

-- default page margins of flow forms, one row per tenant and module (DefaultMarginConfigDao)
CREATE TABLE IF NOT EXISTS wfp_flowpage_margin (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    m_type INT NULL DEFAULT 0,
    m_top INT NULL DEFAULT 0,
    m_left INT NULL DEFAULT 0,
    m_bottom INT NULL DEFAULT 0,
    m_right INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0,
    KEY idx_wfp_flowpage_margin (tenant_key, sdk_module)
);

-- approval of publishing / activating flows, one row per tenant and module (PathApproveDao)
CREATE TABLE IF NOT EXISTS wfp_path_approve (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    module INT NULL DEFAULT 0,
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    valid_open INT NULL DEFAULT 0,
    valid_condition_id BIGINT NULL DEFAULT 0,
    active_open INT NULL DEFAULT 0,
    active_condition_id BIGINT NULL DEFAULT 0,
    approve_workflow_id BIGINT NULL DEFAULT 0,
    approve_workflow_name TEXT NULL,
    KEY idx_wfp_path_approve (tenant_key, module)
);

-- approval requests started for changes of flows (PathApproveRecordDao)
CREATE TABLE IF NOT EXISTS wfp_path_approve_record (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    request_id BIGINT NULL DEFAULT 0,
    approve_event INT NULL DEFAULT 0,
    flow_status INT NULL DEFAULT 0,
    approve_result INT NULL DEFAULT 0,
    old_value TEXT NULL,
    new_value TEXT NULL,
    KEY idx_wfp_path_approve_record (workflowid, tenant_key)
);

-- opinion group display moulds, groupings and their columns, relations and shares (signgroup DAOs; MyBatis-Plus names)
CREATE TABLE IF NOT EXISTS wfp_signgroup (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    mould_name VARCHAR(500) NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    view_type_select INT NOT NULL DEFAULT 0,
    view_type VARCHAR(500) NULL,
    not_show_empty INT NOT NULL DEFAULT 0,
    KEY idx_wfp_signgroup (tenant_key, sdk_module)
);

CREATE TABLE IF NOT EXISTS wfp_signgroup_col (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    group_name VARCHAR(500) NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    KEY idx_wfp_signgroup_col (tenant_key, sdk_module)
);

CREATE TABLE IF NOT EXISTS wfp_signgroup_col_dt (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    sign_groupid BIGINT NULL,
    field_name VARCHAR(500) NULL,
    field_key VARCHAR(500) NULL,
    field_order INT NOT NULL DEFAULT 0,
    is_show INT NOT NULL DEFAULT 0,
    col_width INT NOT NULL DEFAULT 0,
    order_num INT NOT NULL DEFAULT 0,
    sqlordertype INT NOT NULL DEFAULT 0,
    KEY idx_wfp_signgroup_col_dt (tenant_key, sign_groupid)
);

CREATE TABLE IF NOT EXISTS wfp_signgroup_relate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    group_name VARCHAR(500) NULL,
    sign_colid BIGINT NULL,
    mould_id BIGINT NULL,
    group_order INT NOT NULL DEFAULT 0,
    KEY idx_wfp_signgroup_relate (tenant_key, mould_id)
);

CREATE TABLE IF NOT EXISTS wfp_signgroup_share (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    business_id BIGINT NULL,
    business_type VARCHAR(500) NULL,
    share_type VARCHAR(500) NULL,
    share_content TEXT NULL,
    seclevel_from TEXT NULL,
    seclevel_to TEXT NULL,
    related_level TEXT NULL,
    subcompany_id TEXT NULL,
    department_id TEXT NULL,
    include_sub TEXT NULL,
    KEY idx_wfp_signgroup_share (tenant_key, business_id)
);

-- global button settings (GlobalMenuConfigDao)
CREATE TABLE IF NOT EXISTS wfp_global_menuconfig (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    menu_type VARCHAR(500) NULL,
    is_top INT NOT NULL DEFAULT 0,
    orderid INT NOT NULL DEFAULT 0,
    custom_name VARCHAR(500) NULL,
    custom_sign TEXT NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    KEY idx_wfp_global_menuconfig (tenant_key, sdk_module)
);

-- further global button settings (GlobalMenuExtDao)
CREATE TABLE IF NOT EXISTS wfp_global_menu_ext (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    sdk_module INT NOT NULL DEFAULT 0,
    need_hide_menus_pc TEXT NULL,
    need_hide_menus TEXT NULL,
    enable_right_menu INT NOT NULL DEFAULT 0,
    KEY idx_wfp_global_menu_ext (tenant_key, sdk_module)
);

-- custom operation types of opinions (OperationTypeConfigDao)
CREATE TABLE IF NOT EXISTS wfp_custom_operation_type (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    operation_type_name VARCHAR(500) NULL,
    operation_type_class INT NOT NULL DEFAULT 0,
    is_lock INT NOT NULL DEFAULT 0,
    type_code INT NOT NULL DEFAULT 0,
    orderid INT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    KEY idx_wfp_custom_operation_type (tenant_key, sdk_module)
);

-- opinion display style templates, scopes and settings (SignStyleTConfigDao)
CREATE TABLE IF NOT EXISTS wfp_signstyle_template (
    id BIGINT NOT NULL PRIMARY KEY,
    t_name VARCHAR(500) NULL,
    client_type INT NOT NULL DEFAULT 0,
    dom_str TEXT NULL,
    t_style TEXT NULL,
    KEY idx_wfp_signstyle_template (client_type)
);

CREATE TABLE IF NOT EXISTS wfp_signstyle_scope (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    is_custom INT NOT NULL DEFAULT 0,
    client_type INT NOT NULL DEFAULT 0,
    mult_wf_id BIGINT NOT NULL DEFAULT 0,
    orderid INT NULL,
    sign_tconfig_id BIGINT NOT NULL DEFAULT 0,
    comment_tconfig_id BIGINT NOT NULL DEFAULT 0,
    apply_scope_log_value TEXT NULL,
    KEY idx_wfp_signstyle_scope (tenant_key, client_type)
);

CREATE TABLE IF NOT EXISTS wfp_signstyle_tconfig (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    scope_id BIGINT NOT NULL DEFAULT 0,
    client_type INT NOT NULL DEFAULT 0,
    is_custom INT NOT NULL DEFAULT 0,
    template_type INT NOT NULL DEFAULT 0,
    template_id BIGINT NOT NULL DEFAULT 0,
    show_config TEXT NULL,
    source_config TEXT NULL,
    button_config TEXT NULL,
    divider_style INT NOT NULL DEFAULT 0,
    line_color TEXT NULL,
    divider_style_log_value TEXT NULL,
    template_id_log_value TEXT NULL,
    KEY idx_wfp_signstyle_tconfig (tenant_key, scope_id)
);

-- flow variables (VariableDao)
CREATE TABLE IF NOT EXISTS wfp_variables (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    var_name VARCHAR(500) NULL,
    field_name VARCHAR(500) NULL,
    var_symbol TEXT NULL,
    first_type VARCHAR(500) NULL,
    var_type_desc TEXT NULL,
    field_type_desc TEXT NULL,
    second_type VARCHAR(500) NULL,
    is_enable INT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    belong_scene INT NOT NULL DEFAULT 0,
    belong_scene_id BIGINT NOT NULL DEFAULT 0,
    is_detail INT NOT NULL DEFAULT 0,
    option_template_log_value TEXT NULL,
    relate_browser_log_value TEXT NULL,
    KEY idx_wfp_variables (tenant_key, sdk_module, belong_scene, belong_scene_id)
);

-- return settings of nodes and the global one (NodeRejectSetDao)
CREATE TABLE IF NOT EXISTS wfp_node_reject (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    reject_type INT NULL,
    reject_range TEXT NULL,
    reject_submit_type INT NULL,
    reject_remind INT NOT NULL DEFAULT 0,
    ischange_remind_node INT NOT NULL DEFAULT 0,
    submit_default_method INT NOT NULL DEFAULT 0,
    reject_to_create_node INT NOT NULL DEFAULT 0,
    enable_custom_set INT NOT NULL DEFAULT 0,
    reread_node_operator INT NOT NULL DEFAULT 0,
    enable_exclude_user INT NOT NULL DEFAULT 0,
    is_global INT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    only_node_approver INT NOT NULL DEFAULT 0,
    reject_remind_node BIGINT NOT NULL DEFAULT 0,
    reject_remind_node_log_value TEXT NULL,
    default_node_option INT NOT NULL DEFAULT 0,
    default_node_value BIGINT NOT NULL DEFAULT 0,
    default_node_log_value TEXT NULL,
    allow_modify_node_oper INT NOT NULL DEFAULT 0,
    one_node_not_show INT NOT NULL DEFAULT 0,
    exclude_cc_operator INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_reject (tenant_key, workflowid, nodeid)
);

-- return settings of free nodes (FreeNodeRejectSetDao)
CREATE TABLE IF NOT EXISTS wfp_freenode_reject (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    reject_type INT NULL,
    reject_range TEXT NULL,
    reject_submit_type INT NULL,
    reject_remind INT NOT NULL DEFAULT 0,
    ischange_remind_node INT NOT NULL DEFAULT 0,
    submit_default_method INT NOT NULL DEFAULT 0,
    reject_to_create_node INT NOT NULL DEFAULT 0,
    enable_custom_set INT NOT NULL DEFAULT 0,
    reread_node_operator INT NOT NULL DEFAULT 0,
    enable_exclude_user INT NOT NULL DEFAULT 0,
    is_global INT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    only_node_approver INT NOT NULL DEFAULT 0,
    reject_remind_node BIGINT NOT NULL DEFAULT 0,
    reject_remind_node_log_value TEXT NULL,
    default_node_option INT NOT NULL DEFAULT 0,
    default_node_value BIGINT NOT NULL DEFAULT 0,
    default_node_log_value TEXT NULL,
    allow_modify_node_oper INT NOT NULL DEFAULT 0,
    one_node_not_show INT NOT NULL DEFAULT 0,
    exclude_cc_operator INT NOT NULL DEFAULT 0,
    KEY idx_wfp_freenode_reject (tenant_key, nodeid)
);

-- second verification settings of the tenant (SecondVerifyDao)
CREATE TABLE IF NOT EXISTS wfp_apply_secondverifyset (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    enable_view_auth INT NOT NULL DEFAULT 0,
    view_verify_type INT NOT NULL DEFAULT 0,
    view_verify_type_log_value TEXT NULL,
    enable_handle_auth INT NOT NULL DEFAULT 0,
    verify_type INT NOT NULL DEFAULT 0,
    hand_verify_type_log_value TEXT NULL,
    verify_operation TEXT NULL,
    verify_operation_log_value TEXT NULL,
    handle_qys_server BIGINT NOT NULL DEFAULT 0,
    handle_qys_server_log_value TEXT NULL,
    enable_data_protect INT NOT NULL DEFAULT 0,
    data_protect_mode INT NOT NULL DEFAULT 0,
    data_protect_mode_log_value TEXT NULL,
    data_interact_mode INT NOT NULL DEFAULT 0,
    data_interact_mode_log_value TEXT NULL,
    data_verify_operation TEXT NULL,
    data_verify_operation_log_value TEXT NULL,
    qys_server BIGINT NOT NULL DEFAULT 0,
    qys_server_log_value TEXT NULL,
    encrypt_share INT NOT NULL DEFAULT 0,
    KEY idx_wfp_apply_secondverifyset (tenant_key)
);
