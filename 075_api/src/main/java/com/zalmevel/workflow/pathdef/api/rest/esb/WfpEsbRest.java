package com.zalmevel.workflow.pathdef.api.rest.esb;

/**
 * description：工作流画布 ESB 绑定状态相关 rest
 */
public interface WfpEsbRest {
    /**
     * 是否绑定到卡片工具
     *
     * @param pathId
     * @param userId
     * @return boolean 是否绑定ESB
     */
    boolean isBindCard(long pathId, long userId);
}
