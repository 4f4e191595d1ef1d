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
}
