-- Tables that 044_comment's RequestCommentDao reads (request comments and the flow records beside them; 047_core
-- names the same tables and columns: comment C, wfc_requestlog WR (WR.commentid = C.id, WR.requestid = C.target_id),
-- wfc_currentnode, wfc_operate). delete_type 0 marks a live row.

-- Comments on an object (a request: module = the workflow module's entity type, target_id = request id).
-- parent = the comment replied to; commentor = the employee id.
CREATE TABLE IF NOT EXISTS comment (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(50) NOT NULL DEFAULT '',
    target_id BIGINT NOT NULL,
    parent BIGINT NULL,
    commentor BIGINT NULL,
    content LONGTEXT NULL,
    origin_content LONGTEXT NULL,
    im_at_content LONGTEXT NULL,
    comment_type VARCHAR(50) NULL,
    add_time DATETIME(3) NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    root_id BIGINT NULL,
    second_id BIGINT NULL,
    comment_count INT NOT NULL DEFAULT 0,
    is_include INT NOT NULL DEFAULT 0,
    client VARCHAR(50) NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    KEY idx_comment_target (tenant_key, module, target_id)
);
-- the columns added later, for databases made before them
ALTER TABLE comment ADD COLUMN IF NOT EXISTS root_id BIGINT NULL, ADD COLUMN IF NOT EXISTS second_id BIGINT NULL,
    ADD COLUMN IF NOT EXISTS comment_count INT NOT NULL DEFAULT 0, ADD COLUMN IF NOT EXISTS is_include INT NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS client VARCHAR(50) NULL, ADD COLUMN IF NOT EXISTS creator BIGINT NULL,
    ADD COLUMN IF NOT EXISTS create_time DATETIME NULL, ADD COLUMN IF NOT EXISTS update_time DATETIME NULL;

-- Flow log of a request: one row per operation; commentid = the comment written with it; logtype = RequestLogTypeEnum
-- code (above 100: a custom button's operation); userid 0 = a robot's operation.
CREATE TABLE IF NOT EXISTS wfc_requestlog (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    workflowid BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    commentid BIGINT NOT NULL DEFAULT 0,
    logtype INT NULL,
    userid BIGINT NOT NULL DEFAULT 0,
    operatedatetime DATETIME NULL,
    custom_btn_id BIGINT NOT NULL DEFAULT 0,
    operate_round INT NOT NULL DEFAULT 1,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    operatetype VARCHAR(50) NULL,
    isagent INT NOT NULL DEFAULT 0,
    beagentuserid BIGINT NOT NULL DEFAULT 0,
    usertype INT NOT NULL DEFAULT 0,
    operatordept BIGINT NOT NULL DEFAULT 0,
    operatorsub BIGINT NOT NULL DEFAULT 0,
    operatorjob BIGINT NOT NULL DEFAULT 0,
    clientip VARCHAR(100) NULL,
    showorder INT NOT NULL DEFAULT 0,
    remark TEXT NULL,
    clienttype INT NOT NULL DEFAULT 0,
    handwrittensign VARCHAR(500) NULL,
    speechattachment VARCHAR(500) NULL,
    fulltextannotation VARCHAR(500) NULL,
    remarklocation VARCHAR(1000) NULL,
    customsignature VARCHAR(500) NULL,
    receivedpersons TEXT NULL,
    receivedpersonids TEXT NULL,
    allreceivedpersonids TEXT NULL,
    allreceivedpersons TEXT NULL,
    needwfback INT NOT NULL DEFAULT 0,
    nodename VARCHAR(500) NULL,
    vote_log_id BIGINT NOT NULL DEFAULT 0,
    group_id VARCHAR(100) NULL,
    reject_reason_id BIGINT NOT NULL DEFAULT 0,
    batch_number BIGINT NULL,
    receivedatetime DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    not_see_each_other INT NOT NULL DEFAULT 0,
    KEY idx_wfc_requestlog_req (tenant_key, requestid)
);

-- Current nodes of a request (several when the flow has branches); deleted rows keep the nodes it stood at.
CREATE TABLE IF NOT EXISTS wfc_currentnode (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    nodeid BIGINT NOT NULL,
    nodetype INT NULL,
    operate_log_id BIGINT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_currentnode_req (tenant_key, requestid)
);

-- Operators of a request: isremark = OperateRemarkEnum code (0 node operator, 1 its agent, 2 co-operator, ...);
-- isprocessed = OvertimeIsprocessedEnum code of an overtime default operation (0 none); requestlogid = the log the
-- operation wrote. 060_base's list SQL (mapper/list/WfcOperateDao.xml, RequestListOperateBaseDao.xml) reads the
-- rest: user_master_id = the user's main id, source_userid = the user who sent the row (0 a robot), trigger_source /
-- from_operate_log_id / from_operate_node_id = where the row came from.
CREATE TABLE IF NOT EXISTS wfc_operate (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    workflowid BIGINT NOT NULL DEFAULT 0,
    workflowtype BIGINT NOT NULL DEFAULT 0,
    nodeid BIGINT NOT NULL DEFAULT 0,
    nodetype INT NOT NULL DEFAULT 0,
    userid BIGINT NOT NULL,
    user_master_id BIGINT NOT NULL DEFAULT 0,
    user_source INT NOT NULL DEFAULT 0,
    source_userid BIGINT NULL,
    showorder INT NOT NULL DEFAULT 0,
    isremark INT NOT NULL DEFAULT 0,
    preisremark INT NOT NULL DEFAULT 0,
    isprocessed INT NOT NULL DEFAULT 0,
    isbereject INT NOT NULL DEFAULT 0,
    needwfback INT NOT NULL DEFAULT 0,
    operatetype INT NOT NULL DEFAULT 0,
    supervisionstatus INT NOT NULL DEFAULT 0,
    forwardright INT NOT NULL DEFAULT 0,
    beagentuserid BIGINT NOT NULL DEFAULT 0,
    requestlogid BIGINT NOT NULL DEFAULT 0,
    operateround INT NOT NULL DEFAULT 1,
    trigger_source INT NOT NULL DEFAULT 0,
    from_operate_log_id BIGINT NOT NULL DEFAULT 0,
    from_operate_node_id BIGINT NOT NULL DEFAULT 0,
    receivedatetime DATETIME NULL,
    operatedatetime DATETIME NULL,
    viewdatetime DATETIME NULL,
    firstviewdatetime DATETIME NULL,
    overtimedatetime DATETIME NULL,
    planfinishdatetime DATETIME NULL,
    module INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    user_identity_id BIGINT NOT NULL DEFAULT 0,
    user_type INT NOT NULL DEFAULT 0,
    signorder INT NOT NULL DEFAULT 0,
    sign_group BIGINT NOT NULL DEFAULT 0,
    beagent_operate_id BIGINT NOT NULL DEFAULT 0,
    agent_cid BIGINT NOT NULL DEFAULT 0,
    agentuserid BIGINT NOT NULL DEFAULT 0,
    form_operate_log_id BIGINT NOT NULL DEFAULT 0,
    arrival_round_id BIGINT NOT NULL DEFAULT 0,
    opt_group_id BIGINT NOT NULL DEFAULT 0,
    opt_group_detail_id BIGINT NOT NULL DEFAULT 0,
    detail_group_id BIGINT NOT NULL DEFAULT 0,
    fork_mark BIGINT NOT NULL DEFAULT 0,
    branch_mark BIGINT NOT NULL DEFAULT 0,
    is_processing INT NOT NULL DEFAULT 0,
    process_user BIGINT NOT NULL DEFAULT 0,
    onebyone_hrm_id BIGINT NOT NULL DEFAULT 0,
    super_circle INT NOT NULL DEFAULT 0,
    node_order FLOAT NOT NULL DEFAULT 0,
    datasrc INT NOT NULL DEFAULT 0,
    batch_number BIGINT NULL,
    add_by_userid BIGINT NOT NULL DEFAULT 0,
    KEY idx_wfc_operate_req_user (tenant_key, requestid, userid)
);

-- Who may see which log of a node when the node's operators must not see each other's comments:
-- groupid = the group (or user) the row belongs to, level_id / is_node_operate = its level in the node's operation.
CREATE TABLE IF NOT EXISTS wfc_requestlog_view (
    id BIGINT NOT NULL PRIMARY KEY,
    requestid BIGINT NOT NULL,
    nodeid BIGINT NOT NULL DEFAULT 0,
    userid BIGINT NOT NULL DEFAULT 0,
    requestlogid BIGINT NOT NULL DEFAULT 0,
    groupid VARCHAR(100) NULL,
    operate_round INT NOT NULL DEFAULT 1,
    level_id INT NOT NULL DEFAULT 0,
    is_node_operate INT NOT NULL DEFAULT 0,
    add_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_requestlog_view_req (tenant_key, requestid, nodeid)
);
