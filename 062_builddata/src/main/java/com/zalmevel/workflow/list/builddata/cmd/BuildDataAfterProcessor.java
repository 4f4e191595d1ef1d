/*
 * Declares one no-argument callback, afterBuild, for implementers to supply.
 */
package com.zalmevel.workflow.list.builddata.cmd;

/**
 * 【即构建数据】干预产品化代码
 * 后置处理器
 */
public interface BuildDataAfterProcessor {
    void afterBuild();
}
