-- 001_org's sharding tables (read by DataSourcesDetailUtil when the program's data source is built): the tables
-- routed to a data source by tenant key, the tables split by tenant key, the vip databases, the tenant keys of ds0,
-- and the history (time) split. Empty: every table stays on ds0, the program's database.
CREATE TABLE IF NOT EXISTS sharding_datasource (table_name VARCHAR(100) NOT NULL);
CREATE TABLE IF NOT EXISTS sharding_table_name (table_name VARCHAR(100) NOT NULL, sharding_size INT NOT NULL, vip_table VARCHAR(1000) NULL);
CREATE TABLE IF NOT EXISTS vip_db_detail (db_name VARCHAR(50) NOT NULL);
CREATE TABLE IF NOT EXISTS sharding_all_key (tenant_key VARCHAR(20) NOT NULL);
CREATE TABLE IF NOT EXISTS sharding_history_spare (module_name VARCHAR(50) NOT NULL, isOpen INT NOT NULL DEFAULT 0, spare_time VARCHAR(20) NULL,
    spare_cache_time VARCHAR(20) NULL, migration_time VARCHAR(20) NULL, delay_time INT NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS sharding_history_detail (module_name VARCHAR(50) NOT NULL, table_name VARCHAR(100) NOT NULL, table_key_str VARCHAR(100) NULL);
