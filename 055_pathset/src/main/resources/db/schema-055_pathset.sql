-- Tables of 055_pathset (path settings of the flow designer). MariaDB.

-- flow stage settings per workflow / chart (WorkflowStageDao, BaseMapper)
CREATE TABLE IF NOT EXISTS wfp_stage_set (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    open_stage INT NULL DEFAULT 0,
    stage_type INT NULL DEFAULT 0,
    workflow_id BIGINT NULL DEFAULT 0
);

-- parallel shunt settings per workflow (ParallelShuntConfigDao)
CREATE TABLE IF NOT EXISTS wfp_parallel_shunt_config (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NULL DEFAULT 0,
    allow_use_and_diverted INT NULL DEFAULT 0,
    show_type INT NULL DEFAULT 0,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    all_node_parallelled INT NULL DEFAULT 0
);

-- authority / responsible person settings per workflow (AuthRespSetDao)
CREATE TABLE IF NOT EXISTS wfp_authresp_set (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    allow_view_trend INT NULL DEFAULT 0
);

-- file settings per workflow (FileConfigDao)
CREATE TABLE IF NOT EXISTS wfp_file_config (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NULL DEFAULT 0,
    create_delete INT NULL DEFAULT 0,
    async_delete INT NULL DEFAULT 0,
    batch_load INT NULL DEFAULT 0
);

-- receiver count limit per workflow and module (WfpLimitReceiverDao)
CREATE TABLE IF NOT EXISTS wfp_limit_receiver (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NULL DEFAULT 0,
    enable_custom_set INT NULL DEFAULT 0,
    enable_limit_receiver INT NULL DEFAULT 0,
    select_options INT NULL DEFAULT 0,
    select_nodes VARCHAR(1000) NULL,
    node_multi_key BIGINT NULL DEFAULT 0,
    operate_type VARCHAR(1000) NULL,
    operate_type_multi_key BIGINT NULL DEFAULT 0,
    operate_type_log_value TEXT NULL,
    select_nodes_log_value TEXT NULL,
    receiver_max_num INT NULL DEFAULT 0,
    handle_method INT NULL DEFAULT 0,
    remind_prompt TEXT NULL,
    forbid_prompt TEXT NULL,
    is_global INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0
);

-- supervise / urge remind settings per workflow (WfpRemindConfigDao)
CREATE TABLE IF NOT EXISTS wfp_remind_config (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    sms_remind INT NULL DEFAULT 0,
    email_remind INT NULL DEFAULT 0,
    remind_scope VARCHAR(100) NULL,
    default_sms INT NULL DEFAULT 0,
    default_email INT NULL DEFAULT 0,
    archive_no_remind INT NULL DEFAULT 0,
    cc_no_remind INT NULL DEFAULT 0,
    choose_reminder INT NULL DEFAULT 0,
    alter_nodes_type VARCHAR(100) NULL,
    alter_nodes_multi_key BIGINT NULL DEFAULT 0,
    err_remind_type VARCHAR(100) NULL,
    err_remind_custom INT NULL DEFAULT 0,
    err_remind_user_multi_key BIGINT NULL DEFAULT 0,
    alter_nodes_cn_name VARCHAR(1000) NULL,
    err_remind_user_multi_key_cn VARCHAR(1000) NULL,
    is_custom_content INT NULL DEFAULT 0,
    force_end_receiver VARCHAR(1000) NULL,
    force_end_receiver_log VARCHAR(1000) NULL
);

-- sign opinion settings per workflow (SignConfigDao)
CREATE TABLE IF NOT EXISTS wfp_sign_setting (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    sign_show_order INT NULL DEFAULT 0,
    sign_show_src INT NULL DEFAULT 0,
    view_relate_sign INT NULL DEFAULT 0,
    view_forward_sign INT NULL DEFAULT 0,
    allow_sign_relate INT NULL DEFAULT 0,
    relate_range_select INT NULL DEFAULT 0,
    relate_matter_range_value TEXT NULL,
    relate_ranges_log_value TEXT NULL,
    allow_sign_upload INT NULL DEFAULT 0,
    upload_catalog BIGINT NULL DEFAULT 0,
    upload_catalog_log_value TEXT NULL,
    allow_sign_location INT NULL DEFAULT 0,
    inform_hrm_range INT NULL DEFAULT 0,
    allow_sign_emoticon INT NULL DEFAULT 0,
    allow_sign_at INT NULL DEFAULT 0
);

-- draft opinion settings per workflow, global row: workflowid -99 (WfpDraftOpinionDao, WfpDraftOpinionContentDao)
CREATE TABLE IF NOT EXISTS wfp_draft_opinion_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    open_textarea INT NULL DEFAULT 0,
    defaut_font VARCHAR(1000) NULL,
    default_font_size INT NULL DEFAULT 0,
    open_custom_set INT NULL DEFAULT 0,
    show_blank INT NULL DEFAULT 0,
    logviewer_multikey BIGINT NULL DEFAULT 0,
    display_content TEXT NULL,
    menu_font VARCHAR(1000) NULL,
    menu_font_size INT NULL DEFAULT 0,
    menu_font_position INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    is_global INT NULL DEFAULT 0,
    open_search INT NULL DEFAULT 0,
    opinion_order INT NULL DEFAULT 0,
    show_log INT NULL DEFAULT 0,
    open_draft INT NULL DEFAULT 0,
    pc_fill_method INT NULL DEFAULT 0,
    alert_end_countersign INT NULL DEFAULT 0
);

-- document / attachment share settings per workflow (WfpDocShareConfigDao)
CREATE TABLE IF NOT EXISTS wfp_docshare_config (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    enable_form_doc INT NULL DEFAULT 0,
    enabl_form_file INT NULL DEFAULT 0,
    enable_reqlog_share INT NULL DEFAULT 0,
    enable_comment_share INT NULL DEFAULT 0,
    share_type INT NULL DEFAULT 0,
    readonly_forbid_edit INT NULL DEFAULT 0,
    edit_forbid_edit INT NULL DEFAULT 0,
    form_field_multi_key BIGINT NULL DEFAULT 0,
    form_field_log_str TEXT NULL,
    flow_share_operator INT NULL DEFAULT 0,
    field_share_doc_change INT NULL DEFAULT 0,
    field_share_leave_trigger INT NULL DEFAULT 0,
    field_share_leave_nodes BIGINT NULL DEFAULT 0,
    field_share_leave_node_names TEXT NULL
);

-- resource share settings per workflow (WfpResourceShareConfigDao)
CREATE TABLE IF NOT EXISTS wfp_resourceshare_config (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    field_select INT NULL DEFAULT 0,
    field_select_multikey BIGINT NULL DEFAULT 0,
    field_select_multikey_log_val VARCHAR(1000) NULL,
    relate_range_select INT NULL DEFAULT 0,
    relate_range_value TEXT NULL,
    relate_range_value_log_val TEXT NULL,
    filter_no_permission INT NULL DEFAULT 0,
    customer_share_type INT NULL DEFAULT 0
);

-- water mark settings per workflow (WaterMarkDao)
CREATE TABLE IF NOT EXISTS wfp_water_mark_config (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NULL DEFAULT 0,
    enabled INT NULL DEFAULT 0,
    water_type INT NULL DEFAULT 0,
    wm_classify VARCHAR(1000) NULL,
    wm_img_show_value TEXT NULL,
    wm_height VARCHAR(1000) NULL,
    wm_width VARCHAR(1000) NULL,
    wm_text TEXT NULL,
    wm_text_log_value TEXT NULL,
    wm_no_transparent VARCHAR(1000) NULL,
    wm_rotate VARCHAR(1000) NULL,
    wm_origin_text TEXT NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    create_time DATETIME NULL,
    update_time DATETIME NULL
);

-- common variable to form field mapping per workflow (VariableMappingDao)
CREATE TABLE IF NOT EXISTS wfp_variables_mapping (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    var_id BIGINT NULL DEFAULT 0,
    contextid BIGINT NULL DEFAULT 0,
    var_name VARCHAR(1000) NULL,
    field_name VARCHAR(1000) NULL
);

-- draft opinion widgets of a form (WfpWidgetRelateFormDao)
CREATE TABLE IF NOT EXISTS wfp_widget_relateform (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    form_id BIGINT NULL DEFAULT 0,
    title VARCHAR(1000) NULL,
    widget_type VARCHAR(1000) NULL
);

-- draft opinion widget settings per workflow (WfpDraftOpinionWidgetDao)
CREATE TABLE IF NOT EXISTS wfp_draft_opinion_widget_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NULL DEFAULT 0,
    widget_id BIGINT NULL DEFAULT 0,
    opinion_type INT NULL DEFAULT 0,
    enable_countersign INT NULL DEFAULT 0,
    enable_copy_clear INT NULL DEFAULT 0,
    enable_generate_record INT NULL DEFAULT 0,
    finish_node_multikey BIGINT NULL DEFAULT 0,
    finish_operator_multikey BIGINT NULL DEFAULT 0,
    conter_sign_type INT NULL DEFAULT 0,
    type_bf_sign INT NULL DEFAULT 0,
    type_af_sign INT NULL DEFAULT 0,
    copy_clear_node_multikey BIGINT NULL DEFAULT 0,
    agent_record_node_multikey BIGINT NULL DEFAULT 0,
    copy_clear_operate INT NULL DEFAULT 0,
    agent_record_operate INT NULL DEFAULT 0,
    copy_clear_op_groupid BIGINT NULL DEFAULT 0,
    agent_record_op_groupid BIGINT NULL DEFAULT 0,
    title VARCHAR(1000) NULL,
    clear_copy_id BIGINT NULL DEFAULT 0,
    agent_record_id BIGINT NULL DEFAULT 0
);

-- draft opinion widgets placed on a layout (WfpWidgetRelateLayoutDao)
CREATE TABLE IF NOT EXISTS wfp_widget_relatelayout (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NULL DEFAULT 0,
    widget_id BIGINT NULL DEFAULT 0,
    layout_id BIGINT NULL DEFAULT 0
);

-- draft opinion menu styles, per workflow or global (WfpDraftOpinionMenuStyleDao)
CREATE TABLE IF NOT EXISTS wfp_draft_opinion_menu_set (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NULL DEFAULT 0,
    is_global INT NULL DEFAULT 0,
    menu_info_id BIGINT NULL DEFAULT 0,
    menu_name VARCHAR(1000) NULL,
    menu_color VARCHAR(1000) NULL,
    menu_font_color VARCHAR(1000) NULL,
    menu_border_color VARCHAR(1000) NULL,
    menu_order_num INT NULL DEFAULT 0,
    menu_key VARCHAR(1000) NULL,
    sdk_module INT NULL DEFAULT 0
);

-- reject reason settings per workflow (WfpRejectReasonDao)
CREATE TABLE IF NOT EXISTS wfp_reject_reason_set (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    enable_set INT NULL DEFAULT 0,
    reason_range_type INT NULL DEFAULT 0,
    reason_range_value BIGINT NULL DEFAULT 0,
    view_in_sign INT NULL DEFAULT 0,
    reject_reason_option_log_value TEXT NULL
);

-- reject reason options per tenant and module (RejectReasonOptionDao); module column named sdkmodule as the callers' query wrappers use it
CREATE TABLE IF NOT EXISTS wfp_reject_reason_option (
    id BIGINT NOT NULL PRIMARY KEY,
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    sdkmodule INT NULL DEFAULT 0,
    reason_text TEXT NULL,
    seal_option INT NULL DEFAULT 0,
    orderid INT NULL DEFAULT 0
);

-- related matter settings, global per module or per workflow (RelateMatterDao)
CREATE TABLE IF NOT EXISTS wfp_relatematter_set (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NULL DEFAULT 0,
    enable_custom INT NULL DEFAULT 0,
    allow_related_matter INT NULL DEFAULT 0,
    web_print_show INT NULL DEFAULT 0,
    related_range_type INT NULL DEFAULT 0,
    relate_range_value TEXT NULL,
    relate_range_log_value TEXT NULL,
    related_matter_readonly INT NULL DEFAULT 0,
    is_global INT NULL DEFAULT 0,
    sdk_module INT NULL DEFAULT 0
);

-- display after submit, global row (is_global 1) or per workflow (WfpAfterSubmitDisplayDao)
CREATE TABLE IF NOT EXISTS wfp_after_submit_config (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NULL DEFAULT 0,
    is_global INT NULL DEFAULT 0,
    custom_open INT NULL DEFAULT 0,
    pc_forward_type VARCHAR(100) NULL,
    mobile_forward_type VARCHAR(100) NULL,
    pc_stop_in_chart INT NULL DEFAULT 0,
    mobile_stop_in_chart INT NULL DEFAULT 0,
    custom_pc_url TEXT NULL,
    custom_mobile_url TEXT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT ''
);

-- e-mail approval settings (WfpEmailApproveCongfigDao, NodeRobotSetDao)
CREATE TABLE IF NOT EXISTS wfp_email_approve (
    id BIGINT NOT NULL PRIMARY KEY,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    node_range INT NOT NULL DEFAULT 0,
    isdefault INT NOT NULL DEFAULT 0,
    enable INT NOT NULL DEFAULT 0,
    title TEXT NULL,
    content TEXT NULL,
    content_type INT NOT NULL DEFAULT 0,
    send_pdf INT NOT NULL DEFAULT 0,
    pdf_contain_sign INT NOT NULL DEFAULT 0,
    send_attachment INT NOT NULL DEFAULT 0,
    KEY idx_wfp_email_approve_wf (tenant_key, workflowid, nodeid)
);

-- tabs of the request page of a flow (WfpFlowPageTabSetDao)
CREATE TABLE IF NOT EXISTS wfp_flowpage_tabconfig (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    tab_id INT NOT NULL DEFAULT 0,
    tab_type INT NOT NULL DEFAULT 0,
    custom_name VARCHAR(500) NULL,
    def_open INT NOT NULL DEFAULT 0,
    show_in_pc INT NOT NULL DEFAULT 0,
    show_in_mobile INT NOT NULL DEFAULT 0,
    show_in_mobile_menu INT NOT NULL DEFAULT 0,
    is_global INT NOT NULL DEFAULT 0,
    belong_module INT NOT NULL DEFAULT 0,
    orderid INT NOT NULL DEFAULT 0,
    KEY idx_wfp_flowpage_tabconfig_wf (tenant_key, workflowid)
);

-- links of custom request page tabs (WfpTabCustomLinkDao)
CREATE TABLE IF NOT EXISTS wfp_tab_customlink (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    pc_url TEXT NULL,
    mobile_url TEXT NULL,
    tab_config_id BIGINT NULL,
    workflowid BIGINT NULL,
    KEY idx_wfp_tab_customlink_tab (tenant_key, tab_config_id)
);

-- encrypted sharing settings of flows (WfpEncryptShareConfigDao)
CREATE TABLE IF NOT EXISTS wfp_encrypt_share (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    enabled_encrypt INT NOT NULL DEFAULT 0,
    encrypt_range INT NOT NULL DEFAULT 0,
    KEY idx_wfp_encrypt_share_wf (tenant_key, workflowid)
);

-- timed tasks on flows (BaseTimerTaskDao)
CREATE TABLE IF NOT EXISTS wfp_base_timer_task (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    workflowid BIGINT NOT NULL DEFAULT 0,
    task_type INT NOT NULL DEFAULT 0,
    task_time DATETIME NULL,
    task_status INT NOT NULL DEFAULT 0,
    editor BIGINT NOT NULL DEFAULT 0,
    active_wf_id BIGINT NOT NULL DEFAULT 0,
    KEY idx_wfp_base_timer_task_wf (tenant_key, workflowid)
);
