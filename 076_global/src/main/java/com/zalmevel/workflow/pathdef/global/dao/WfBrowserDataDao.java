/*
 * Read-only MyBatis mapper behind the selection lists for workflows, workflow types, nodes, links,
 * operator rules, segments, public nodes, external forms and external systems. It also serves
 * node-tree and id-list queries. Paged list methods take an unannotated MyBatis-Plus Page first,
 * which is the argument form its pagination interceptor recognizes. Filters arrive as a
 * QueryWrapper bound under "ew", the name MyBatis-Plus wrapper fragments are referenced by. Most
 * lists have a separate total method that takes the matching wrapper without a Page, so a caller
 * can build one wrapper and use it for both the rows and the count. Language id and tenant key are
 * passed alongside where the statement needs them.
 */
package com.zalmevel.workflow.pathdef.global.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExternalFormBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfExternalSystemBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfLinkBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfOperatorRuleBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathBrowserLeftDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPathTypeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfPublicNodeBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.global.WfSegmentBrowserEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Registered as both a MyBatis mapper and a Spring repository bean, so services can inject it
 * directly.
 */
@Mapper
@Repository
public interface WfBrowserDataDao {

    /**
     * 获取浏览按钮数据 工作流
     *
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @param detachable
     * @return
     */
    List<WfPathBrowserEntity> getPathBrowserData(Page<WfPathBrowserEntity> page,
        @Param("ew") QueryWrapper<WfPathBrowserEntity> qw, @Param("langId") int langId,
        @Param("tenantKey") String tenantKey, @Param("detachable") boolean detachable);

    /**
     * 获取关联表单数据
     *
     * @param tenantKey
     * @param workflowIds
     * @return
     */
    List<WfpRelateFormEntity> getRelateFormData(@Param("tenantKey") String tenantKey,
        @Param("workflowIds") List<Long> workflowIds);

    /**
     * 获取左侧浏览按钮数据
     *
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @param detachable
     * @return
     */
    List<WfPathBrowserLeftDataEntity> getPathBrowserLeftData(Page<WfPathTypeBrowserEntity> page,
        @Param("ew") QueryWrapper<WfPathBrowserLeftDataEntity> qw, @Param("langId") int langId,
        @Param("tenantKey") String tenantKey, @Param("detachable") boolean detachable);

    /** 浏览按钮集合数据 */
    List<WfPathTypeBrowserEntity> getPathTypeBrowserData(Page<WfPathTypeBrowserEntity> page,
        @Param("ew") QueryWrapper<WfPathTypeBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey, @Param("detachable") boolean detachable);

    /**
     * 获取节点
     *
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfNodeBrowserEntity> getPathNodeBrowserData(Page<WfNodeBrowserEntity> page,
        @Param("ew") QueryWrapper<WfNodeBrowserEntity> qw, @Param("langId") int langId,
                                                     @Param("tenantKey") String tenantKey);

    /**
     * Paged like getPathNodeBrowserData. Neither takes the detachable flag, which all three
     * workflow and type list methods pass.
     */
    List<WfLinkBrowserEntity> getPathLinkBrowserData(Page<WfLinkBrowserEntity> page,
        @Param("ew") QueryWrapper<WfLinkBrowserEntity> qw, @Param("langId") int langId,
                                                     @Param("tenantKey") String tenantKey);

    /**
     * 流程规则
     *
     */
    List<WfOperatorRuleBrowserEntity> getOperatorRuleBrowserData(Page<WfOperatorRuleBrowserEntity> page,
        @Param("ew") QueryWrapper<WfOperatorRuleBrowserEntity> qw, @Param("formId") long formId);

    /**
     * 工作流总数
     *
     * @param qw
     * @return
     */
    long getPathTotal(@Param("ew") QueryWrapper<Long> qw);

    /**
     * Takes only the wrapper, with no langId or tenantKey argument, unlike getPathTypeBrowserData,
     * whose rows it counts.
     */
    long getPathTypeTotal(@Param("ew") QueryWrapper<Long> qw);

    /**
     * Like the other total methods, this one gets no Page, so the caller's wrapper alone decides
     * which rows are counted.
     */
    long getPathNodeTotal(@Param("ew") QueryWrapper<Long> qw);

    /**
     * Counts link rows from a wrapper alone. The list method getPathLinkBrowserData also receives
     * langId and tenantKey.
     */
    long getPathLinkTotal(@Param("ew") QueryWrapper<Long> qw);

    /**
     * The only total that takes an extra value besides the wrapper. The formId must match the one
     * given to getOperatorRuleBrowserData, or the count and the page describe different rule sets.
     */
    long getOperatorRuleTotal(@Param("ew") QueryWrapper<WfOperatorRuleBrowserEntity> qw,
        @Param("formId") long formId);

    /* 节点树 */
    List<Map<String, Object>> getNodeTreePathType(@Param("ew") QueryWrapper<Map<String, Object>> ew,
        @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * 获取工作流
     *
     * @param ew
     * @param langId
     * @param tenantKey
     * @return
     */
    List<Map<String, Object>> getNodeTreePath(@Param("ew") QueryWrapper<Map<String, Object>> ew,
        @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * 获取节点
     *
     * @param ew
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfNodeBrowserEntity> getNodeList(Page<WfNodeBrowserEntity> page,
            @Param("ew") QueryWrapper<WfNodeBrowserEntity> ew, @Param("langId") int langId, @Param("showHistory") Boolean showHistory,
                                          @Param("tenantKey") String tenantKey);

    /**
     * 获取工作列表的数量
     *
     * @param ew
     * @param langId
     * @param tenantKey
     * @return
     */
    int getPathBrowserTotal(@Param("ew") QueryWrapper<WfPathBrowserEntity> ew, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /** 获取流程条件的ids */
    List<Long> getWorkflowIdList(@Param("ew") QueryWrapper<WfNodeBrowserEntity> ew, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 获取流程类型
     *
     * @param ew
     * @param langId
     * @param tenantKey
     * @return
     */
    List<Long> getTypeIdList(@Param("ew") QueryWrapper<WfNodeBrowserEntity> ew, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 获取子流程数据
     *
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfSegmentBrowserEntity> getSegmentBrowserData(Page<WfSegmentBrowserEntity> page,
            @Param("ew") QueryWrapper<WfSegmentBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 子流程数据量
     *
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    int getSegmentBrowserTotal(@Param("ew") QueryWrapper<WfSegmentBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 获取公共节点数据
     * 
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfPublicNodeBrowserEntity> getPublicNodeBrowserData(Page<WfPublicNodeBrowserEntity> page,
            @Param("ew") QueryWrapper<WfPublicNodeBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 公共节点列表数量
     *
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    int getPublicNodeBrowserTotal(@Param("ew") QueryWrapper<WfPublicNodeBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 获取外发表单列表数据
     *
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfExternalFormBrowserEntity> getExternalFormBrowserData(Page<WfExternalFormBrowserEntity> page,
            @Param("ew") QueryWrapper<WfExternalFormBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);

    /**
     * 获取外发表单列表的数量
     *
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    int getExternalFormBrowserTotal(@Param("ew") QueryWrapper<WfExternalFormBrowserEntity> qw,
        @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * 获取外部系统数据
     *
     * @param page
     * @param qw
     * @param langId
     * @param tenantKey
     * @return
     */
    List<WfExternalSystemBrowserEntity> getExternalSystemData(Page<WfExternalSystemBrowserEntity> page,
            @Param("ew") QueryWrapper<WfExternalSystemBrowserEntity> qw, @Param("langId") int langId,
            @Param("tenantKey") String tenantKey);
}
