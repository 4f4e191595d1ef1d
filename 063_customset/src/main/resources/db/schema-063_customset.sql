-- Tables of 063_customset.
-- wfc_usercustom_setting: a user's (user_id 0: the tenant default's) list settings, one row per setting value
-- (CustomSetSaveParamEntity). Plain settings (CustomSetDao), tab order (set_code 2, RequestListDimensionDao) and button
-- order (set_code 3, RequestListButtonDao) rows all live here. delete_type 0 marks a live row; removal sets it to 1.
CREATE TABLE IF NOT EXISTS wfc_usercustom_setting (
    id BIGINT NOT NULL PRIMARY KEY,
    set_name VARCHAR(100) NULL,
    set_code INT NOT NULL DEFAULT 0,
    set_value TEXT NULL,
    dimension VARCHAR(50) NOT NULL DEFAULT '',
    isshow INT NOT NULL DEFAULT 0,
    dsporder INT NOT NULL DEFAULT 0,
    page_uid VARCHAR(200) NOT NULL DEFAULT '',
    user_id BIGINT NOT NULL DEFAULT 0,
    set_module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_ucs_user (tenant_key, user_id, set_module, dimension, page_uid, set_code)
);

-- wfc_dimension: the system tabs of each list dimension (RequestListDimensionEntity, @TableName("wfc_dimension")),
-- initialised from RequestListInitDimensionTabEnum under tenant key all_teams. dimension/showdimension hold the
-- RequestListDimensionEnum constant's name.
CREATE TABLE IF NOT EXISTS wfc_dimension (
    id BIGINT NOT NULL PRIMARY KEY,
    tabid INT NOT NULL DEFAULT 0,
    tabkey VARCHAR(100) NULL,
    tablabel BIGINT NOT NULL DEFAULT 0,
    showcount INT NOT NULL DEFAULT 0,
    groupcolor VARCHAR(100) NULL,
    sqlwhere TEXT NULL,
    typesetingjstr TEXT NULL,
    showcountjstr TEXT NULL,
    dsporder INT NOT NULL DEFAULT 0,
    isshow INT NOT NULL DEFAULT 0,
    dimension VARCHAR(50) NULL,
    customclass VARCHAR(500) NULL,
    dataurl VARCHAR(500) NULL,
    treeurl VARCHAR(500) NULL,
    conditionurl VARCHAR(500) NULL,
    isdeftab INT NOT NULL DEFAULT 0,
    taborder VARCHAR(100) NULL,
    showdimension VARCHAR(50) NULL,
    default_label VARCHAR(200) NULL,
    defshow INT NOT NULL DEFAULT 0,
    set_module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfc_dimension (tenant_key, set_module, dimension, tabid)
);

-- wfl_applay_setting: list application settings (WflApplaySetEntity, WflApplaySetUtil.WFL_APPLAST_SET_TABLE), one live
-- row per set code, tenant and module; saving marks the old row deleted (delete_type 1) and inserts a new one.
CREATE TABLE IF NOT EXISTS wfl_applay_setting (
    id BIGINT NOT NULL PRIMARY KEY,
    set_code VARCHAR(100) NOT NULL DEFAULT '',
    set_value TEXT NULL,
    sdk_module INT NOT NULL DEFAULT 0,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_applay_setting (tenant_key, sdk_module, set_code)
);
