package com.zalmevel.workflow.common.constant.core.flow;

/**
 * How a request was passed on without a manual approval: auto-approved, or penetrated
 * (skipped through) by the auto-approve rule.
 */
public enum AutoApproveTypeEnum {
    /** 自动批准 */
    AUTO_APPROVE,
    /** 自动穿透 */
    AUTO_PENETRATE
}
