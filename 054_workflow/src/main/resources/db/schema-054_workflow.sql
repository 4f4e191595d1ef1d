-- Tables of 054_workflow (node settings). wfp_base / wfp_node are 040_workflow's.

-- 节点加减签设置（固定节点按 workflowid+nodeid，自由节点按 nodeid）
CREATE TABLE IF NOT EXISTS wfp_node_addstep (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    select_mode INT NULL,
    addstep_loc INT NULL,
    def_sign_attr INT NULL,
    def_flow_type INT NULL,
    fieldauth_type VARCHAR(50) NULL,
    limit_receive_range INT NOT NULL DEFAULT 0,
    back_flow_type VARCHAR(50) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_addstep_node (tenant_key, workflowid, nodeid)
);

-- 节点表单日志查看范围设置
CREATE TABLE IF NOT EXISTS wfp_node_formlogrange (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    range_select INT NOT NULL DEFAULT 0,
    range_node_multi BIGINT NOT NULL DEFAULT 0,
    view_type VARCHAR(50) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_formlogrange_node (tenant_key, workflowid, nodeid)
);

-- 机器人节点设置
CREATE TABLE IF NOT EXISTS wfp_node_robotset (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    wait_time_type INT NOT NULL DEFAULT 0,
    wait_time_value INT NOT NULL DEFAULT 0,
    wait_time_field BIGINT NOT NULL DEFAULT 0,
    instruct_type INT NOT NULL DEFAULT 0,
    enable_remark_custom INT NOT NULL DEFAULT 0,
    rns_remark_type INT NOT NULL DEFAULT 0,
    rns_operator_name VARCHAR(1000) NULL,
    rns_operate_type INT NOT NULL DEFAULT 0,
    rns_operate_type_name VARCHAR(1000) NULL,
    rns_remark_content TEXT NULL,
    exception_handle_type INT NOT NULL DEFAULT 0,
    assign_node BIGINT NULL,
    intervene_type INT NOT NULL DEFAULT 0,
    intervene_multi_select BIGINT NULL,
    intervene_field BIGINT NULL,
    exception_remark TEXT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_robotset_node (tenant_key, workflowid, nodeid)
);

-- 机器人节点邮件指令设置
CREATE TABLE IF NOT EXISTS wfp_node_robotset_email (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    email_address_type INT NOT NULL DEFAULT 0,
    email_address VARCHAR(2000) NULL,
    email_form_field_key BIGINT NOT NULL DEFAULT 0,
    flow_condition INT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_robotset_email_node (tenant_key, nodeid)
);

-- 节点菜单（按钮）自定义名称：每个菜单每种语言一行
CREATE TABLE IF NOT EXISTS wfp_node_menulang (
    id BIGINT NOT NULL PRIMARY KEY,
    menuid BIGINT NOT NULL DEFAULT 0,
    languageid INT NOT NULL DEFAULT 0,
    title VARCHAR(1000) NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_menulang_menu (tenant_key, menuid)
);

-- free nodes a request adds to its path (FreeNodeBaseDao); the columns of wfp_node, negative ids
CREATE TABLE IF NOT EXISTS wfp_freenode (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    parentnodeid BIGINT NOT NULL DEFAULT 0,
    nodename VARCHAR(500) NULL,
    nodetype INT NULL,
    nodeattr INT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    orderid FLOAT NOT NULL DEFAULT 0,
    code VARCHAR(200) NULL,
    branchstartnodeid BIGINT NOT NULL DEFAULT 0,
    createallowaddoperator INT NOT NULL DEFAULT 0,
    createallowaddnode INT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    isdied INT NOT NULL DEFAULT 0,
    sourcenodeid BIGINT NOT NULL DEFAULT 0,
    ismodifiable INT NOT NULL DEFAULT 0,
    groupid BIGINT NOT NULL DEFAULT 0,
    source INT NOT NULL DEFAULT 0,
    public_attr INT NOT NULL DEFAULT 0,
    public_segmentid BIGINT NOT NULL DEFAULT 0,
    public_nodeid BIGINT NOT NULL DEFAULT 0,
    nodedesc TEXT NULL,
    public_segnodeid BIGINT NOT NULL DEFAULT 0,
    nodesymbol VARCHAR(200) NULL,
    shortname VARCHAR(200) NULL,
    show_title TEXT NULL,
    KEY idx_wfp_freenode_request (tenant_key, requestid)
);

-- opinion (sign) settings of nodes (NodeSignConfigDao)
CREATE TABLE IF NOT EXISTS wfp_node_signconfig (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    must_input INT NULL,
    input_operate_type_select INT NOT NULL DEFAULT 0,
    input_operate_type VARCHAR(500) NULL,
    input_operate_type_log_value TEXT NULL,
    hide_input INT NOT NULL DEFAULT 0,
    must_signature INT NOT NULL DEFAULT 0,
    must_sign INT NULL,
    sign_operate_type_select INT NOT NULL DEFAULT 0,
    sign_operate_type VARCHAR(500) NULL,
    sign_operate_type_log_value TEXT NULL,
    hide_area INT NOT NULL DEFAULT 0,
    viewrange TEXT NULL,
    view_range_log_value TEXT NULL,
    not_see_each_other INT NOT NULL DEFAULT 0,
    feedback INT NOT NULL DEFAULT 0,
    null_not_feedback INT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    viewrange_select INT NOT NULL DEFAULT 0,
    view_type_select INT NOT NULL DEFAULT 0,
    view_type VARCHAR(500) NULL,
    view_type_log_value TEXT NULL,
    view_empty_not_show INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_signconfig_node (tenant_key, workflowid, nodeid)
);

-- opinion (sign) settings of free nodes (FreeNodeSignConfigDao)
CREATE TABLE IF NOT EXISTS wfp_freenode_signconfig (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    requestid BIGINT NOT NULL DEFAULT 0,
    must_input INT NULL,
    input_operate_type_select INT NOT NULL DEFAULT 0,
    input_operate_type VARCHAR(500) NULL,
    input_operate_type_log_value TEXT NULL,
    hide_input INT NOT NULL DEFAULT 0,
    must_signature INT NOT NULL DEFAULT 0,
    must_sign INT NULL,
    sign_operate_type_select INT NOT NULL DEFAULT 0,
    sign_operate_type VARCHAR(500) NULL,
    sign_operate_type_log_value TEXT NULL,
    hide_area INT NOT NULL DEFAULT 0,
    view_range TEXT NULL,
    view_range_log_value TEXT NULL,
    not_see_each_other INT NOT NULL DEFAULT 0,
    feedback INT NOT NULL DEFAULT 0,
    null_not_feedback INT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    viewrange_select INT NOT NULL DEFAULT 0,
    view_type_select INT NOT NULL DEFAULT 0,
    view_type VARCHAR(500) NULL,
    view_type_log_value TEXT NULL,
    view_empty_not_show INT NOT NULL DEFAULT 0,
    KEY idx_wfp_freenode_signconfig_node (tenant_key, workflowid, nodeid)
);

-- second verification settings of nodes (NodeSecondVerifyDao)
CREATE TABLE IF NOT EXISTS wfp_node_secondverifyset (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    enable_view_auth INT NOT NULL DEFAULT 0,
    enable_double_auth INT NOT NULL DEFAULT 0,
    auth_verifier BIGINT NOT NULL DEFAULT 0,
    auth_verifier_log_value TEXT NULL,
    enable_handle_auth INT NOT NULL DEFAULT 0,
    enable_data_protect INT NOT NULL DEFAULT 0,
    hand_double_auth INT NOT NULL DEFAULT 0,
    hand_auth_verifier BIGINT NOT NULL DEFAULT 0,
    hand_auth_verifier_log_value TEXT NULL,
    field_data_protect BIGINT NOT NULL DEFAULT 0,
    field_data_protect_log_value TEXT NULL,
    enable_signatures INT NOT NULL DEFAULT 0,
    KEY idx_wfp_node_secondverifyset_node (tenant_key, workflowid, nodeid)
);
