/*
 * Holds one switch, true by default, telling whether comparison error details should be produced.
 */
package com.zalmevel.workflow.rule.common.entity.cfg;

public class RuleCompareConfig {
    //是否需要数据对比错误打印信息
    private boolean needErrCompareInfo = true;

    public boolean isNeedErrCompareInfo() {
        return needErrCompareInfo;
    }

    public void setNeedErrCompareInfo(boolean needErrCompareInfo) {
        this.needErrCompareInfo = needErrCompareInfo;
    }
}
