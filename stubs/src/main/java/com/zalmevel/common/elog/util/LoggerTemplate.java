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
        LOG.info("elog {}/{}: {}", module, function, com.alibaba.fastjson.JSON.toJSONString(context));
    }

    /** Writes an entry that has no tenant or operator; it stays in this program's own log. */
    public void writeLocal(com.zalmevel.common.elog.dto.LoggerContext context) {
        LOG.info("elog(local) {}/{}: {}", module, function, com.alibaba.fastjson.JSON.toJSONString(context));
    }
}
