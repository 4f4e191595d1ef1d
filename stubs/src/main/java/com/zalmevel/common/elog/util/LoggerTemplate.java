// Stand-in for the platform's change-log (elog) writer of one module and function; not this product's code.
package com.zalmevel.common.elog.util;

public class LoggerTemplate {

    private String module;
    private String function;

    public LoggerTemplate() {
    }

    public LoggerTemplate(String module, String function) {
        this.module = module;
        this.function = function;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("elog");

    /**
     * Writes the entry to the change log of this module and function: the program's log (as JSON) and, where the
     * program has that log's table (module_functionlogs with the log columns, e.g. wfc_requestflowlogs), a row of it.
     */
    public void write(com.zalmevel.common.elog.dto.LoggerContext context) {
        if (context.getParams() != null) {
            // the listeners of a request's step share their params map and may add to it meanwhile: the entry keeps a copy
            while (true) {
                try {
                    context.setParams(new java.util.LinkedHashMap<>(context.getParams()));
                    break;
                } catch (java.util.ConcurrentModificationException changedMeanwhile) {
                    Thread.yield();
                }
            }
        }
        ENTRIES.add(new Entry(module, function, context));
        LOG.info("elog {}/{}: {}", module, function, com.alibaba.fastjson.JSON.toJSONString(context));
        insertRow(context);
    }

    /** table name -> whether it is a log table of the program's database. */
    private static final java.util.Map<String, Boolean> LOG_TABLES = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether the table is a log table (with the log columns) of the program's database. */
    public static boolean isLogTable(org.springframework.jdbc.core.JdbcTemplate jdbc, String table) {
        return LOG_TABLES.computeIfAbsent(table, t -> jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.columns "
                + "WHERE table_schema = DATABASE() AND table_name = ? AND column_name = 'log_operator'", Integer.class, t) > 0);
    }

    private void insertRow(com.zalmevel.common.elog.dto.LoggerContext c) {
        org.springframework.context.ApplicationContext spring = com.zalmevel.framework.spring.context.CustomizeSpringContextHolder.getApplicationContext();
        if (spring == null) {
            return;
        }
        org.springframework.jdbc.core.JdbcTemplate jdbc = spring.getBean(org.springframework.jdbc.core.JdbcTemplate.class);
        String table = ElogUtils.getTableName(module, function);
        if (!isLogTable(jdbc, table)) {
            return;
        }
        if (c.getId() <= 0) {
            c.setId(com.zalmevel.common.distribution.genid.IdGenerator.generate());
        }
        java.util.Map<?, ?> custom = c.getCustomInfo() instanceof java.util.Map ? (java.util.Map<?, ?>) c.getCustomInfo()
                : c.getCustomInfo() == null ? new java.util.HashMap<>() : com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(c.getCustomInfo()));
        // an id given as text that is no number (e.g. "null" for a user without an id) is kept as 0
        java.util.function.Function<Object, Long> id = v -> v == null || !String.valueOf(v).matches("-?\\d+") ? 0L : Long.valueOf(String.valueOf(v));
        java.util.function.Function<String, Long> num = k -> id.apply(custom.get(k));
        // an entry on a request that names no flow is of the request's flow
        long workflowid = custom.get("workflowid") != null ? num.apply("workflowid") : jdbc.queryForList("SELECT workflowid FROM wfc_requestbase "
                + "WHERE requestid = ? AND tenant_key = ?", Long.class, id.apply(c.getTargetId()), c.getTenant_key()).stream().findFirst().orElse(0L);
        jdbc.update("INSERT INTO " + table + " (id, targetid, targetname, log_operator, operatorname, flow_operate_source, nodeid, workflowid, "
                        + "operatetype, operatetypename, log_date, log_result, clientip, serverip, params, cancelcontext, redocontext, old_content, "
                        + "operatedesc, resultdesc, total_runtime, departmentId, subCompanyId, update_time, delete_type, tenant_key) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), ?, ?)",
                c.getId(), id.apply(c.getTargetId()), c.getTargetName(),
                id.apply(c.getOperator()), c.getOperatorName(), String.valueOf(c.getLink_id()),
                num.apply("nodeid"), workflowid, c.getOperateType(), c.getOperateTypeName(),
                c.getDate() != null ? c.getDate() : new java.util.Date(), c.getResult(), c.getClientIp(),
                custom.get("serverip") == null ? null : String.valueOf(custom.get("serverip")),
                c.getParams() == null ? null : ElogUtils.compress(com.alibaba.fastjson.JSON.toJSONString(c.getParams())),
                c.getCancelContextStr(), c.getRedoContextStr(), c.getOld_content(), c.getOperatedesc(), c.getResultDesc(), String.valueOf(c.getTotalRunTime()),
                num.apply("departmentId"), num.apply("subCompanyId"), c.getDelete_type(), c.getTenant_key());
    }

    /** Writes each entry of the list, in order. */
    public void write(java.util.List<com.zalmevel.common.elog.dto.LoggerContext> contexts) {
        if (contexts != null) {
            for (com.zalmevel.common.elog.dto.LoggerContext context : contexts) {
                write(context);
            }
        }
    }

    /** Writes an entry that has no tenant or operator; it stays in this program's own log. */
    public void writeLocal(com.zalmevel.common.elog.dto.LoggerContext context) {
        LOG.info("elog(local) {}/{}: {}", module, function, com.alibaba.fastjson.JSON.toJSONString(context));
    }

    /** One written entry: module, function, the context and when it was written. */
    public static final class Entry {
        public final String module;
        public final String function;
        public final com.zalmevel.common.elog.dto.LoggerContext context;
        public final java.util.Date time = new java.util.Date();

        Entry(String module, String function, com.zalmevel.common.elog.dto.LoggerContext context) {
            this.module = module;
            this.function = function;
            this.context = context;
        }
    }

    /** The entries written in this program (so what one call logs the next can read), oldest first. */
    private static final java.util.List<Entry> ENTRIES = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static java.util.List<Entry> entries() {
        return ENTRIES;
    }

    /** Writes the entry; isLocal asks for the local (in-process) log, which is the only one here. */
    public void write(com.zalmevel.common.elog.dto.LoggerContext context, boolean isLocal) {
        write(context);
    }
}
