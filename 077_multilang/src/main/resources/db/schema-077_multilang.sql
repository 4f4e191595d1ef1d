-- Multi-language values of path definition fields (077_multilang). One table per WfpMultiLangTable; all alike.
-- langid -99 holds the text of the input box itself. delete_type 1 marks a deleted row.
CREATE TABLE IF NOT EXISTS wfp_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    tablefield VARCHAR(200) NOT NULL,
    target_id BIGINT NOT NULL,
    langid INT NOT NULL,
    fieldvalue LONGTEXT NULL,
    tenant_key VARCHAR(50) NOT NULL DEFAULT '',
    creator BIGINT NOT NULL DEFAULT 0,
    modifier BIGINT NOT NULL DEFAULT 0,
    create_time DATETIME NULL,
    update_time DATETIME NULL,
    delete_type INT NOT NULL DEFAULT 0,
    sdk_module INT NOT NULL DEFAULT 0,
    KEY idx_wfp_multilangset_target (tenant_key, tablefield, target_id)
);
CREATE TABLE IF NOT EXISTS wfp_multilang_richtext LIKE wfp_multilangset;
CREATE TABLE IF NOT EXISTS wfp_multilang_wfbase LIKE wfp_multilangset;
CREATE TABLE IF NOT EXISTS wfp_multilang_nodelink LIKE wfp_multilangset;
CREATE TABLE IF NOT EXISTS wfp_multilang_wftype LIKE wfp_multilangset;
