-- Tables of the marks / request numbering (069_mark, entities in 070_mark). delete_type 1 marks a deleted row
-- (-1 on log/record rows: a test request). Column names that the screens' query wrappers name in their own
-- form (reserve.markDefId, reserve.reservedMark, seq.seqAloneInfo, reservelog.mark_def_id ...) are kept so.

-- 编号定义 (mark rule of a workflow/form, or a public mark when publicName is set)
CREATE TABLE IF NOT EXISTS wfp_markdef (
    id BIGINT NOT NULL PRIMARY KEY,
    workflow_id BIGINT NOT NULL DEFAULT -1,
    form_id BIGINT NOT NULL DEFAULT -1,
    context_id BIGINT NOT NULL DEFAULT -1,
    trigger_type INT NULL,
    trigger_obj_ids TEXT NULL,
    is_use INT NOT NULL DEFAULT 0,
    regenerate INT NOT NULL DEFAULT 0,
    main_code INT NOT NULL DEFAULT 0,
    content_change INT NOT NULL DEFAULT 0,
    is_already_setting INT NOT NULL DEFAULT 0,
    disable_input INT NOT NULL DEFAULT 0,
    order_id INT NOT NULL DEFAULT 0,
    workflow_seq_alone INT NOT NULL DEFAULT 0,
    start_sequence_id_type INT NOT NULL DEFAULT 0,
    start_sequence_id BIGINT NOT NULL DEFAULT 1,
    new_data INT NOT NULL DEFAULT 0,
    public_name VARCHAR(500) NULL,
    statue INT NOT NULL DEFAULT 0,
    rule_type INT NOT NULL DEFAULT 0,
    real_mark_def_id BIGINT NOT NULL DEFAULT -1,
    field_context_id BIGINT NOT NULL DEFAULT -1,
    is_insert_reserved INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markdef_wf (tenant_key, workflow_id),
    KEY idx_wfp_markdef_form (tenant_key, form_id)
);

-- 编号定义版本
CREATE TABLE IF NOT EXISTS wfp_markdefversion (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    mark_version_id BIGINT NOT NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markdefversion_def (tenant_key, mark_def_id)
);

-- 编号字段: one part of a mark rule
CREATE TABLE IF NOT EXISTS wfp_markfield (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    workflow_id BIGINT NOT NULL DEFAULT -1,
    mark_field_type INT NULL,
    mark_field_type_name VARCHAR(200) NULL,
    relate_obj_value TEXT NULL,
    custom_relateobjvalue TEXT NULL,
    orginal_value TEXT NULL,
    show_value TEXT NULL,
    position INT NOT NULL DEFAULT 0,
    mark_extend INT NOT NULL DEFAULT 0,
    can_edit_alone INT NOT NULL DEFAULT 0,
    show_type INT NULL,
    seq_alone INT NOT NULL DEFAULT 0,
    seq_alone_type INT NULL,
    seq_alone_from_index VARCHAR(200) NULL,
    sub_com_type INT NOT NULL DEFAULT 0,
    mark_field_context_id VARCHAR(100) NULL,
    mark_context_name VARCHAR(500) NULL,
    variable_name VARCHAR(100) NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markfield_def (tenant_key, mark_def_id)
);

-- 编号流水: the counter of one rule (per alone-key); sequenceId/startSequenceId only grow
CREATE TABLE IF NOT EXISTS wfp_markseq (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    seqAloneInfo VARCHAR(2000) NULL,
    sequence_id INT NOT NULL DEFAULT 0,
    start_sequence_id INT NOT NULL DEFAULT 1,
    test_start_sequence_id INT NOT NULL DEFAULT 1,
    reset_date VARCHAR(50) NULL,
    new_seq_alone_info VARCHAR(2000) NULL,
    new_seq_alone_info_desc TEXT NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markseq_def (tenant_key, mark_def_id)
);

-- 编号记录: the mark a request holds under a rule
CREATE TABLE IF NOT EXISTS wfp_markrecord (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    request_id BIGINT NOT NULL,
    workflow_id BIGINT NOT NULL DEFAULT -1,
    mark_seq_id BIGINT NOT NULL DEFAULT 0,
    sequence_id INT NOT NULL DEFAULT 0,
    mark_reserved_id INT NOT NULL DEFAULT 0,
    workflow_mark_type INT NOT NULL DEFAULT 0,
    workflow_mark VARCHAR(1000) NULL,
    workflow_mark_template TEXT NULL,
    request_flow_flag INT NOT NULL DEFAULT 0,
    is_test INT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markrecord_req (tenant_key, request_id, mark_def_id),
    KEY idx_wfp_markrecord_seq (tenant_key, mark_seq_id)
);

-- 预留编号
CREATE TABLE IF NOT EXISTS wfp_markreserved (
    id BIGINT NOT NULL PRIMARY KEY,
    markDefId BIGINT NOT NULL,
    markSeqId BIGINT NOT NULL DEFAULT 0,
    reserved_id BIGINT NOT NULL DEFAULT 0,
    reservedDesc VARCHAR(1000) NULL,
    reservedMark VARCHAR(1000) NULL,
    select_reserve_id BIGINT NOT NULL DEFAULT 0,
    dep_reserve_id BIGINT NOT NULL DEFAULT 0,
    reserve_date DATETIME NULL,
    used INT NOT NULL DEFAULT 0,
    reserved_type INT NOT NULL DEFAULT 0,
    reserved_type_log INT NOT NULL DEFAULT 0,
    request_id VARCHAR(50) NULL,
    request_name VARCHAR(1000) NULL,
    request_creator BIGINT NOT NULL DEFAULT -1,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markreserved_def (tenant_key, markDefId, markSeqId)
);

-- 预留编号记录
CREATE TABLE IF NOT EXISTS wfp_markreservedlog (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    mark_seq_id BIGINT NOT NULL DEFAULT 0,
    reserved_id BIGINT NOT NULL DEFAULT 0,
    reserved_desc VARCHAR(1000) NULL,
    reserved_mark VARCHAR(1000) NULL,
    used INT NOT NULL DEFAULT 0,
    reserved_type INT NOT NULL DEFAULT 0,
    reserved_type_log INT NOT NULL DEFAULT 0,
    request_id VARCHAR(50) NULL,
    request_name VARCHAR(1000) NULL,
    request_creator BIGINT NOT NULL DEFAULT -1,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markreservedlog_def (tenant_key, mark_def_id)
);

-- 编号日志
CREATE TABLE IF NOT EXISTS wfp_marklog (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id VARCHAR(50) NULL,
    request_name VARCHAR(1000) NULL,
    request_creator BIGINT NOT NULL DEFAULT -1,
    context_id BIGINT NOT NULL DEFAULT -1,
    mark VARCHAR(1000) NULL,
    mark_source_type INT NOT NULL DEFAULT 0,
    mark_source_objid BIGINT NULL,
    mark_def_id BIGINT NOT NULL DEFAULT -1,
    mark_seq_id BIGINT NOT NULL DEFAULT -1,
    workflow_id BIGINT NOT NULL DEFAULT -1,
    sequence_id INT NOT NULL DEFAULT -1,
    mark_generate_content TEXT NULL,
    mark_trigger_type VARCHAR(500) NULL,
    seq_alone_type INT NULL,
    public_mark_def_id BIGINT NOT NULL DEFAULT -1,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_marklog_wf (tenant_key, workflow_id),
    KEY idx_wfp_marklog_req (tenant_key, request_id)
);

-- 流程编号设置
CREATE TABLE IF NOT EXISTS wfp_markset (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL,
    is_use INT NOT NULL DEFAULT 0,
    is_multimark INT NOT NULL DEFAULT 0,
    mark_def_id BIGINT NOT NULL DEFAULT -1,
    content_change INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markset_wf (tenant_key, workflowid)
);

-- 编号表单单独流水触发方式
CREATE TABLE IF NOT EXISTS wfp_marktrigger (
    id BIGINT NOT NULL PRIMARY KEY,
    workflowid BIGINT NOT NULL,
    formid BIGINT NOT NULL DEFAULT -1,
    trigger_type INT NULL,
    triggerobjids TEXT NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_marktrigger_wf (tenant_key, workflowid, formid)
);

-- 部门简称 / 分部简称 / 简称设置 (abbreviations used in marks)
CREATE TABLE IF NOT EXISTS wfp_markdeptabbr (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    field_id BIGINT NOT NULL,
    field_value BIGINT NOT NULL,
    abbr VARCHAR(500) NULL,
    datasrc INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markdeptabbr_def (tenant_key, mark_def_id, field_id)
);

CREATE TABLE IF NOT EXISTS wfp_marksubcomabbr (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    field_id BIGINT NOT NULL,
    field_value BIGINT NOT NULL,
    abbr VARCHAR(500) NULL,
    sub_com_type INT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_marksubcomabbr_def (tenant_key, mark_def_id, field_id)
);

CREATE TABLE IF NOT EXISTS wfp_markshortname (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    field_id BIGINT NOT NULL,
    field_value BIGINT NOT NULL,
    abbr VARCHAR(500) NULL,
    datasrc INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markshortname_def (tenant_key, mark_def_id, field_id)
);

-- 公共编号字段映射 (public mark field -> value for one workflow's mark rule)
CREATE TABLE IF NOT EXISTS wfp_markfieldmap (
    id BIGINT NOT NULL PRIMARY KEY,
    mark_def_id BIGINT NOT NULL,
    public_mark_def_id BIGINT NOT NULL,
    mark_field_id BIGINT NOT NULL,
    workflow_id BIGINT NOT NULL DEFAULT -1,
    relate_obj_value TEXT NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_markfieldmap_def (tenant_key, mark_def_id, public_mark_def_id)
);
