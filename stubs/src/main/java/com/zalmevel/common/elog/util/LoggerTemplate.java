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

    /** Writes the entry to the change log of this module and function (here: the program's log, as JSON). */
    public void write(com.zalmevel.common.elog.dto.LoggerContext context) {
        ENTRIES.add(new Entry(module, function, context));
        LOG.info("elog {}/{}: {}", module, function, com.alibaba.fastjson.JSON.toJSONString(context));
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
