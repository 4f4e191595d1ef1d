/*
 * Serves the sign group pages. Detail and column tables are built from parameter maps. Search
 * conditions and deletes read straight from the HTTP request. Settings are read by id and saved
 * from maps. Mould ids are resolved to sign group rows and to the workflow ids that use each
 * mould.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Nine methods declare throws Exception, so callers must catch or propagate it. The deletes, mould
 * lookups and filters declare no checked exception.
 */
public interface SignGroupService {
    /**
     * 获取详情列表
     */
    WeaTable getSignGroupDetailList(Map<String,Object>  params) throws Exception;

    /**
     * 获取详情栏目
     */
    WeaTable getSignGroupColDetailList(Map<String,Object>  params) throws Exception;

    /**
     * 获取签字详情共享
     */
    @Deprecated
    public Map<String, Object> getSignGroupShare(Map<String,Object>  params) throws Exception;

    /**
     * 获取详情搜索条件
     */
    Map<String, Object> getSignGroupDetailCondition(HttpServletRequest request) throws Exception;

    /**
     * 获取详情栏目搜索条件
     */
    Map<String, Object> getSignGroupColDetailCondition(HttpServletRequest request) throws Exception;

    /**
     * 获取栏目配置信息
     */
    Map<String, Object> getSignColDetailSetting(long id) throws Exception;

    /**
     * 获取详情配置信息
     */
    Map<String, Object> getSignDetailSetting(long id) throws Exception;

    /**
     * 保存详情配置信息
     */
    boolean saveSignDetailSetting(Map<String, Object> params) throws Exception;

    /**
     * 保存详情栏目配置信息
     */
    boolean saveSignColDetailSetting(Map<String, Object> params) throws Exception;

    /**
     * 删除详情栏目配置信息
     */
    boolean deleteSignColDetailSetting(HttpServletRequest request);

    /**
     * 删除详情配置信息
     */
    boolean deleteSignDetailSetting(HttpServletRequest request);

    /**
     * 根据mouldIds获取WfpSigngroup表数据
     */
    List<WfpSigngroup> getSignGroupMould(List<Long> mouldIds);

    /**
     * 根据mouldId获取WfpSigngroup已经mouldId在wfpsignstyle表中对应数据
     * @param mouldId
     * @return
     */
    WfpSignGroupMouldDataDTO getSignGroupMouldData(long mouldId);

    /**
     * 根据模板获取所有流程
     * @param mouldIds
     * @return
     */
    public Map<Long, List<Long>> getOtherWorkflowIdByMouldIds(List<Long> mouldIds);

    /**
     * Returns nothing, so it acts only by adding workflow-id conditions from params to the
     * caller's wrapper.
     */
    void filterWokflowId(Map<String, String> params, QueryWrapper<Map<String, Object>> wrapper);

    /**
     * Takes a relation string alongside the params and, like filterWokflowId, works only by
     * changing the given wrapper in place.
     */
    public void filterOther(Map<String,String> params, String relation, QueryWrapper<Map<String, Object>> wrapper);
}
