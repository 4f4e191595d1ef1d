package com.zalmevel.workflow.list.services.nodisturb;

/**
 * 流程免打扰-提醒日志 服务
 */
public interface WflNoDisturbRemindLogService {
}
