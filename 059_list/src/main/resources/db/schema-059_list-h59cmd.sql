-- Tables of 059_list's list commands (helper h59cmd's part). MariaDB.

-- The requests a user picked in the request picker (its history and input completion): one row a pick.
CREATE TABLE IF NOT EXISTS wfl_req_browser_complete (
    id BIGINT NOT NULL PRIMARY KEY,
    request_id BIGINT NOT NULL DEFAULT 0,
    workflow_id BIGINT NULL,
    req_name VARCHAR(1000) NULL,
    request_mark VARCHAR(500) NULL,
    flow_status INT NULL,
    creater BIGINT NULL,
    relate_wf_id BIGINT NULL,
    relate_form_id BIGINT NULL,
    relate_field_id BIGINT NULL,
    data_module INT NULL,
    create_month INT NULL,
    is_last_month INT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfl_req_browser_complete (tenant_key, creator, request_id)
);
