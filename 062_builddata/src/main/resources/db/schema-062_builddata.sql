-- Tables of 062_builddata (list data building). The to-do/done lists (wfc_operate_todo/done, 041), the operators
-- (wfc_operate, 044) and the request base (wfc_requestbase, 048) come with their own parts.

-- 列表树缓存日志: one live row per user, dimension and tenant; log_status 1 = the cached tree is built.
CREATE TABLE IF NOT EXISTS wfl_cache_tree_log (
    id BIGINT NOT NULL PRIMARY KEY,
    userid BIGINT NOT NULL DEFAULT 0,
    dimension VARCHAR(100) NULL,
    cache_time DATETIME NULL,
    cache_config TEXT NULL,
    log_status INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_cache_tree_log_user (tenant_key, userid, dimension)
);

-- 列表树缓存数据: the workflow/type tree of one user (user_master_id) in one dimension.
CREATE TABLE IF NOT EXISTS wfl_cache_tree (
    id BIGINT NOT NULL PRIMARY KEY,
    user_master_id BIGINT NOT NULL DEFAULT 0,
    dimension VARCHAR(100) NULL,
    workflowid BIGINT NOT NULL DEFAULT 0,
    workflowtype BIGINT NOT NULL DEFAULT 0,
    parent_typeid BIGINT NOT NULL DEFAULT 0,
    workflowname VARCHAR(1000) NULL,
    workflowtypename VARCHAR(1000) NULL,
    activewfid BIGINT NOT NULL DEFAULT 0,
    workfloworder FLOAT NOT NULL DEFAULT 0,
    workflowtypeorder FLOAT NOT NULL DEFAULT 0,
    ofs_type INT NOT NULL DEFAULT 0,
    belong_type INT NOT NULL DEFAULT 0,
    wf_status INT NULL,
    wf_version INT NULL,
    fixed_version_id BIGINT NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_cache_tree_user (tenant_key, user_master_id, dimension)
);
