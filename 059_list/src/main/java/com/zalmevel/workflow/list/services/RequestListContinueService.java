package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.continueapprove.res.ContinueApproveResDto;
import com.zalmevel.workflow.list.cmd.continueapprove.config.AbstractContinueConfig;

import java.util.HashMap;

/**
 * 批量获取继续审批信息的服务
 */
public interface RequestListContinueService {

    /**
     * 获取继续审批的数量和继续审批的信息
     * @param params
     * @return
     */
    ContinueApproveResDto getContinueApproveInfo(HashMap<String, String> params);
    /**
     * 获取继续审批的数量和继续审批的信息 可传递自定义的继续审批配置
     * @param params
     * @param customConfig
     * @return
     */
    ContinueApproveResDto getContinueApproveInfo(HashMap<String, String> params, AbstractContinueConfig customConfig);

    /**
     *  获取继续审批的数量
     * @param params
     * @return
     */
    Integer getContinueApproveCount(HashMap<String, String> params);
    /**
     *  获取继续审批的数量 可传递自定义的继续审批配置
     * @param params
     * @param customConfig
     * @return
     */
    Integer getContinueApproveCount(HashMap<String, String> params, AbstractContinueConfig customConfig);


    /**
     * 主动删除继续审批会话的缓存
     * @param sessionKey
     * @return
     */
    Boolean removeContinueKey(String sessionKey);
}
