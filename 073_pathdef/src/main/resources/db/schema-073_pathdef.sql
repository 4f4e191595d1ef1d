-- Tables of 073_pathdef (external forms). MariaDB. delete_type 1 marks a deleted row.
CREATE TABLE IF NOT EXISTS wfp_external_system (
    id BIGINT NOT NULL PRIMARY KEY,
    system_name VARCHAR(500) NULL,
    short_name VARCHAR(200) NULL,
    domain_pc VARCHAR(1000) NULL,
    domain_mobile VARCHAR(1000) NULL,
    order_id INT NOT NULL DEFAULT 0,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_external_system_tenant (tenant_key, delete_type)
);

CREATE TABLE IF NOT EXISTS wfp_external_form (
    id BIGINT NOT NULL PRIMARY KEY,
    form_name VARCHAR(500) NULL,
    form_desc VARCHAR(2000) NULL,
    connector_id BIGINT NOT NULL DEFAULT 0,
    ds_token_id BIGINT NOT NULL DEFAULT 0,
    ds_field_id BIGINT NOT NULL DEFAULT 0,
    ds_field_value_id BIGINT NOT NULL DEFAULT 0,
    is_enable INT NOT NULL DEFAULT 0,
    api_params LONGTEXT NULL,
    display_type INT NOT NULL DEFAULT 0,
    gain_field_way INT NOT NULL DEFAULT 0,
    type_id BIGINT NOT NULL DEFAULT 0,
    url_pc VARCHAR(2000) NULL,
    url_mobile VARCHAR(2000) NULL,
    url_params LONGTEXT NULL,
    creator BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    KEY idx_wfp_external_form_type (tenant_key, type_id)
);
