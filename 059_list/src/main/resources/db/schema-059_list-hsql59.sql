-- Tables of 059_list's list statements (helper hsql59's part). MariaDB.

-- Requests a user follows ("attention"): the personal workspace's watch records, target_id = the request id,
-- watcher = the user, module = the module name (e.g. workflow), add_time = when the user began to follow it.
CREATE TABLE IF NOT EXISTS watch (
    id BIGINT NOT NULL PRIMARY KEY,
    target_id BIGINT NOT NULL DEFAULT 0,
    watcher BIGINT NOT NULL DEFAULT 0,
    module VARCHAR(100) NULL,
    add_time DATETIME NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_watch_watcher (tenant_key, watcher, target_id)
);

-- Tags put on requests: target_id = the request id, tag = the tag's id.
CREATE TABLE IF NOT EXISTS tag_link (
    id BIGINT NOT NULL PRIMARY KEY,
    target_id BIGINT NOT NULL DEFAULT 0,
    tag BIGINT NOT NULL DEFAULT 0,
    module VARCHAR(100) NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_tag_link_target (tenant_key, tag, target_id)
);

-- The request picker's suggestions: the requests a user picked for a form field (relate_wfid / relate_formid /
-- relate_fieldid), kept three months; same rows as wfl_req_browser_complete (db/schema-059_list-h59cmd.sql).
CREATE TABLE IF NOT EXISTS wfl_req_browser_suggest (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NOT NULL DEFAULT 0,
    workflow_id BIGINT NULL,
    req_name VARCHAR(1000) NULL,
    request_mark VARCHAR(500) NULL,
    flow_status INT NULL,
    creater BIGINT NULL,
    relate_wfid BIGINT NULL,
    relate_formid BIGINT NULL,
    relate_fieldid BIGINT NULL,
    data_module INT NULL,
    create_month INT NULL,
    is_last_month INT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_req_browser_suggest (tenant_key, creator, relate_formid, relate_fieldid)
);
