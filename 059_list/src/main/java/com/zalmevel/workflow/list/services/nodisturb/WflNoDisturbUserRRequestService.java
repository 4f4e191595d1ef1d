package com.zalmevel.workflow.list.services.nodisturb;

/**
 * 用户和免打扰流程关联
 *
 */
public interface WflNoDisturbUserRRequestService {
}
