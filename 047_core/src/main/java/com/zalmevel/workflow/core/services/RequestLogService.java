package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;

/**
 * Log and opinion queries. Apart from checkAuthority, every method takes a loose parameter map and
 * returns WeaResult<Object>. checkAuthority has two overloads: one takes the current user ID as a
 * String, the other has no user argument. Both return a String-to-String map. The documented
 * outcomes are: no request access, no log access, not the latest log, or the log is visible but
 * its opinion detail is hidden.
 */
public interface RequestLogService {

    /**
     * 流程日志详情权限检查
     * 流程无权限
     * 流程日志无权限
     * 流程日志非最新日志
     * 可查看这条日志，但是看不到意见详情内容
     * @param param
     * @param currentUserId
     * @return
     */
    Map<String, String> checkAuthority(String param, String currentUserId);

    /**
     * 获取流程意见全量搜索条件
     * @param params 参数
     * @return
     */
    WeaResult<Object> getRequestLogSearchCondition(Map<String, Object> params);

    /**
     *  获取流程意见全量列表数据
     * @param params 参数
     * @return
     */
    WeaResult<Object> getRequestLogList(Map<String, Object> params);

    /**
     * 获取流程意见日志详情
     * @param params 参数
     * @return
     */
    WeaResult<Object> getRequestLogDetail(Map<String, Object> params);

    /**
     * 根据流程意见id获取日志查看标签页
     * @param params
     * @return
     */
    WeaResult<Object> getDetailLogTab(Map<String, Object> params);

    /**
     * 获取视图关键字、相关节点文件、明细日志的搜索条件
     * @param params 参数
     * @return
     */
    WeaResult<Object> getViewDefineLogSearchCondition(Map<String, Object> params);

    /**
     * 获取自定义按钮日志的搜索条件
     * @param params 参数
     * @return
     */
    WeaResult<Object> getOperateDefineLogSearchCondition(Map<String, Object> params);

    /**
     * 获取视图关键字、相关节点文件数据
     * @param params 参数
     * @return
     */
    WeaResult<Object> getViewDefineLog(Map<String, Object> params);

    /**
     * 获取自定义按钮日志表格
     * @param params 参数
     * @return
     */
    WeaResult<Object> getOperateDefineLog(Map<String, Object> params);

    /**
     * 获取日志和被驳回原因相关信息
     * @param params 参数
     * @return
     */
    WeaResult<Object> getRequestLogAndRejectReason(Map<String, Object> params);

    /**
     * 流程意见详情权限检查
     * @param param
     * @return
     */
    public Map<String, String> checkAuthority(String param);
}
