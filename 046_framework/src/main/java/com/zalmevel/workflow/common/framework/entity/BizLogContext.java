package com.zalmevel.workflow.common.framework.entity;

/**
 * 业务日志上下文: what a command reports to the business log through
 * {@code AbstractCommonCommand#getLogContext()}; a command without a log entry returns null.
 */
public class BizLogContext {
}
