-- Tables of the rule conditions engine (080_condition): rule sets (wfr_mapbase), their conditions
-- (wfr_map -> wfr_condition), expression trees, values, value-to-context links, function
-- parameters, the function catalogue and the comparison records. Rule enums are stored by int code.
CREATE TABLE IF NOT EXISTS wfr_mapbase (
  id BIGINT NOT NULL PRIMARY KEY,
  source INT,
  sourceid BIGINT,
  relation INT,
  conditioncn TEXT,
  datasrc INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_mapbase_source (sourceid, tenant_key)
);
CREATE TABLE IF NOT EXISTS wfr_map (
  id BIGINT NOT NULL PRIMARY KEY,
  mapbaseid BIGINT,
  conditionid BIGINT,
  orderid INT DEFAULT 0,
  datasrc INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_map_mapbase (mapbaseid, tenant_key),
  KEY idx_wfr_map_condition (conditionid)
);
CREATE TABLE IF NOT EXISTS wfr_condition (
  id BIGINT NOT NULL PRIMARY KEY,
  conditionname VARCHAR(1000),
  conditioncn TEXT,
  conditiondesc VARCHAR(2000),
  source INT,
  sourceid BIGINT,
  sqlwhere TEXT,
  drl LONGTEXT,
  datasrc INT DEFAULT 0,
  orders INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_condition_source (source, tenant_key)
);
CREATE TABLE IF NOT EXISTS wfr_expression (
  id BIGINT NOT NULL PRIMARY KEY,
  conditionid BIGINT,
  expids TEXT,
  expbaseid TEXT,
  relation INT,
  root TINYINT(1) DEFAULT 0,
  datasrc INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_expression_condition (conditionid)
);
CREATE TABLE IF NOT EXISTS wfr_expressionbase (
  id BIGINT NOT NULL PRIMARY KEY,
  conditionid BIGINT,
  datavalueid BIGINT,
  elementvalue1id BIGINT,
  elementvalue2id BIGINT,
  compareoption1 INT,
  compareoption2 INT,
  typehrm INT,
  containtype INT,
  detailoption INT,
  datasrc INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_expressionbase_condition (conditionid)
);
CREATE TABLE IF NOT EXISTS wfr_valuebase (
  id BIGINT NOT NULL PRIMARY KEY,
  conditionid BIGINT,
  expressionbaseid BIGINT,
  valueoption INT,
  valuetype INT,
  browsertype INT,
  value TEXT,
  valuetext TEXT,
  mapobjectid VARCHAR(200),
  detail TINYINT(1) DEFAULT 0,
  total TINYINT(1) DEFAULT 0,
  custom TINYINT(1) DEFAULT 0,
  valuecount TINYINT(1) DEFAULT 0,
  datasrc INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_valuebase_condition (conditionid)
);
CREATE TABLE IF NOT EXISTS wfr_valuemap (
  id BIGINT NOT NULL PRIMARY KEY,
  mapbaseid BIGINT,
  mapid BIGINT,
  conditionid BIGINT,
  valueid BIGINT,
  contextid VARCHAR(500),
  valuecount INT DEFAULT 0,
  datasrc INT DEFAULT 0,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_valuemap_mapbase (mapbaseid),
  KEY idx_wfr_valuemap_map (mapid)
);
CREATE TABLE IF NOT EXISTS wfr_functionparam (
  id BIGINT NOT NULL PRIMARY KEY,
  dataid BIGINT,
  mapbaseid BIGINT,
  mapid BIGINT,
  orders INT DEFAULT 0,
  valueoption INT,
  datavalue TEXT,
  datavaluetext TEXT,
  otherparams TEXT,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64),
  delete_type INT NOT NULL DEFAULT 0,
  KEY idx_wfr_functionparam_mapbase (mapbaseid)
);
CREATE TABLE IF NOT EXISTS wfr_functionset (
  id BIGINT NOT NULL PRIMARY KEY,
  workflowid BIGINT,
  labelid INT,
  labelname VARCHAR(500),
  desid INT,
  des VARCHAR(2000),
  returntype VARCHAR(50),
  clazz VARCHAR(500),
  state INT DEFAULT 1,
  forwardallowback INT DEFAULT 0,
  forwardbeforeback INT DEFAULT 0,
  forwardafterback INT DEFAULT 0,
  circulateallowback INT DEFAULT 0,
  circulatebeforeback INT DEFAULT 0,
  circulateafterback INT DEFAULT 0,
  delete_type INT NOT NULL DEFAULT 0,
  create_time DATETIME,
  update_time DATETIME
);
CREATE TABLE IF NOT EXISTS wfr_functionsetdetail (
  id BIGINT NOT NULL PRIMARY KEY,
  functionid BIGINT,
  orders INT DEFAULT 0,
  labelid INT,
  labelname VARCHAR(500),
  valuetype INT,
  valueoption VARCHAR(200),
  browsertype INT,
  otherparams TEXT,
  KEY idx_wfr_functionsetdetail_function (functionid)
);
CREATE TABLE IF NOT EXISTS wfr_compareinfo (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  conditionid BIGINT,
  compareinfo LONGTEXT,
  tenant_key VARCHAR(64),
  create_time DATETIME
);
CREATE TABLE IF NOT EXISTS wfr_compareresult (
  id BIGINT NOT NULL PRIMARY KEY,
  workflowid BIGINT,
  conditionkey BIGINT,
  result TINYINT(1),
  mapbaseentityjsonstr LONGTEXT,
  valueparamsjsonstr LONGTEXT,
  creator BIGINT,
  create_time DATETIME,
  update_time DATETIME,
  tenant_key VARCHAR(64)
);
