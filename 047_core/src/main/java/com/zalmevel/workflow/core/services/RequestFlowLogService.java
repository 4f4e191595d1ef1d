/*
 * Saves and reads a request's view records and operation logs, its read status, the users allowed
 * to view it, and auto-approval logs. The four save and read calls for view and operation logs all
 * take a RequestParamDataEntity and answer with WeaResult<Object>. The read-status and viewer
 * queries work from a request id and a SimpleEmployee instead. The two auto-approval calls both
 * take a raw parameter map and return page components directly.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;

import java.util.List;
import java.util.Map;

/**
 * 保存，查看日志流程服务
 * <p>
 * 包括保存查看日志，操作日志等
 */
public interface RequestFlowLogService {
	
    /**
     * 保存查看记录
     * @param paramData 请求流程的传参
     * @return
     */
    public WeaResult<Object> saveViewLog(RequestParamDataEntity paramData);
    /**
     * 保存流程的操作的日志
     * @param paramData 请求流程的传参
     * @return
     */
    public WeaResult<Object> saveRequestOperateLog(RequestParamDataEntity paramData);
    /**
     * 根据结果集，获取查看日志记录列表
     * @param paramData 请求流程的传参
     * @return
     */
    public WeaResult<Object> getViewLog(RequestParamDataEntity paramData);
    /**
     * 获取流程日志信息
     * @param paramData 请求流程的传参
     * @return
     */
    public WeaResult<Object> getOperateLog(RequestParamDataEntity paramData);
    
    /**
     * 获取阅读的信息
     * requestId:被获取信息的流程的请求的id
     */
    Map<String, List<SimpleEmployee>> getReadInfo(Long requestId, SimpleEmployee simpleEmployee,boolean isClickNo);

    /**
     * 查询全部已阅的信息
     */

    public Map<String,Object> getNewReadInfo(Long requestId, SimpleEmployee user,boolean isFirst,Map params);

    /**
     * 获取可查看查看该流程的用户信息
     */
    public List<SimpleEmployee> getCanViewRequestUserInfo(Long requestId, SimpleEmployee user,boolean queryHasViewerLog);
    
    /**
     * Builds the search form for the auto-approval log list. It returns a bare WeaSearchCondition
     * rather than a WeaResult.
     */
    public WeaSearchCondition getAutoApproveLogSearchAd(Map<String, Object> params);
    
    /**
     * Returns the auto-approval log list as an unwrapped WeaTable, fed by the same kind of
     * parameter map as the search form above.
     */
    public WeaTable getAutoApproveLog(Map<String, Object> params);
}
