-- 068_unifytodos receives other systems' to-dos into the wfl_iut_* tables of db/schema-060_base.sql. These are the
-- columns its mapper SQL (mapper/unifytodos/*.xml) writes besides those: a request's title / HTML title (also read by
-- 059's list SQL as reqbase.requestnametitle), the creator's names and main account's department / subcompany / job,
-- and a received workflow's system code, display order and cancel flag.
ALTER TABLE wfl_iut_request_base
    ADD COLUMN IF NOT EXISTS requestnametitle VARCHAR(1000) NULL,
    ADD COLUMN IF NOT EXISTS requestnamehtml VARCHAR(4000) NULL,
    ADD COLUMN IF NOT EXISTS creatorlastname VARCHAR(200) NULL,
    ADD COLUMN IF NOT EXISTS creatorsubcomname VARCHAR(500) NULL,
    ADD COLUMN IF NOT EXISTS creatordeptname VARCHAR(500) NULL,
    ADD COLUMN IF NOT EXISTS creatorjobname VARCHAR(500) NULL,
    ADD COLUMN IF NOT EXISTS creator_master_dept_id BIGINT NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS creator_master_subcom_id BIGINT NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS creator_master_job_id BIGINT NOT NULL DEFAULT 0;

ALTER TABLE wfl_iut_workflow
    ADD COLUMN IF NOT EXISTS sys_code VARCHAR(200) NULL,
    ADD COLUMN IF NOT EXISTS dsporder FLOAT NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS is_cancel INT NULL;
