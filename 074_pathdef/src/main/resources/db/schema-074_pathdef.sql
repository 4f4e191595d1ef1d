-- Field mapping rules (074_pathdef). foreign_key is the mapping id the rule belongs to; delete_type 1 marks a deleted row.
CREATE TABLE IF NOT EXISTS wfp_field_mapping (
    id BIGINT NOT NULL PRIMARY KEY,
    foreign_key BIGINT NULL,
    target_field BIGINT NULL,
    first_field BIGINT NULL,
    second_field BIGINT NULL,
    operation INT NULL,
    date_rule TEXT NULL,
    custom_value LONGTEXT NULL,
    actual_value LONGTEXT NULL,
    merge_value TINYINT NULL,
    multi_merge TINYINT NULL,
    one_to_one TINYINT NULL,
    order_id INT NULL,
    source VARCHAR(100) NULL,
    creator BIGINT NULL,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    delete_type INT NOT NULL DEFAULT 0,
    KEY idx_wfp_field_mapping_fk (tenant_key, foreign_key)
);
