/*
 * Searches fixed and free workflow nodes from one WfpNodeSearchCondition and returns them in a
 * single list, fixed nodes first. execute builds an optional first-page Page from the condition's
 * page size. Depending on the searchFix and searchFree flags, it then builds a fresh QueryWrapper
 * with one of three private helpers and sends it to NodeBaseDao or FreeNodeBaseDao. Each helper
 * restricts to the current user's tenant and to delete_type 0, then adds filters only for the
 * parts of the condition that are set. The fixed search has a second form that joins
 * multi-language names and also matches on them.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据筛选条件获取节点信息
 */
public class SearchNodeByConditonCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    /**
     * 日志
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Search input set at construction; execute and every wrapper helper read it without changing
     * it.
     */
    private WfpNodeSearchCondition wfpNodeSearchCondition;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     * The user stored here supplies the tenant key for every wrapper and the language id for the
     * multi-language join, so it must not be null.
     */
    public SearchNodeByConditonCmd(WfpNodeSearchCondition wfpNodeSearchCondition, WeaUser user) {
        this.wfpNodeSearchCondition = wfpNodeSearchCondition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 按条件查询固定节点和自由节点
     * @param commandContext
     * @return
     */
    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // Serialises the whole condition to JSON for the info log on every call.
        logger.info("wfpNodeSearchCondition:{}", JSONObject.toJSONString(wfpNodeSearchCondition));
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        //构造分页对象
        int current = 1;
        int pageSize = DataTransUtil.getIntValue(wfpNodeSearchCondition.getPageSize());
        Page<WfpNodeBaseEntity> page = null;
        // A non-positive page size leaves page null, and that null is what the DAO calls receive;
        // otherwise page 1 of pageSize rows is requested, for example pageSize 20 gives Page(1,
        // 20).
        if(pageSize>0) {
            page = new Page<WfpNodeBaseEntity>(current,pageSize);
        }

        //查询固定节点
        if (wfpNodeSearchCondition.isSearchFix()) {
            // Only fixed nodes have the multi-language join form; the free-node search below
            // always uses plain column names.
            if (wfpNodeSearchCondition.isJoinMultiLang()) {
                QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper = this.getFixJoinMultiLangQueryWrapper(queryWrapper, wfpNodeSearchCondition);
                // The join query takes the user's language id and tenant key as extra arguments
                // besides the wrapper, whose columns are qualified with the a alias.
                result.addAll(nodeBaseDao.searchNodeJoinMultiLangByCondition(page, queryWrapper, user.getLanguageId(), user.getTenantKey()));
            } else {
                QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper = this.getFixQueryWrapper(queryWrapper, wfpNodeSearchCondition);
                result.addAll(nodeBaseDao.searchNodeByCondition(page, queryWrapper));
            }
        }

        //查询自由节点
        if (wfpNodeSearchCondition.isSearchFree()) {
            QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper = this.getFreeQueryWrapper(queryWrapper, wfpNodeSearchCondition);
            // The same Page instance is handed to both the fixed and the free query, and free
            // results are appended after the fixed ones rather than merged or sorted.
            result.addAll(freeNodeBaseDao.searchNodeByCondition(page, queryWrapper));
        }
        return result;
    }


    private QueryWrapper<WfpNodeBaseEntity> getFixJoinMultiLangQueryWrapper(QueryWrapper<WfpNodeBaseEntity> queryWrapper, WfpNodeSearchCondition wfpNodeSearchCondition) {
        // Columns carry the a alias because this wrapper feeds the joined query, where multilang
        // columns are also in scope.
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        List<Long> workflowIds = wfpNodeSearchCondition.getWorkflowIds();
        List<Long> fixNodeId = wfpNodeSearchCondition.getFixNodeIds();
        boolean isNeedSeachNodeName = wfpNodeSearchCondition.isNeedSeachNodeName();
        String nodeName = DataTransUtil.null2String(wfpNodeSearchCondition.getNodeName());
        // A null or empty id list adds no filter, so it means all nodes rather than none.
        if (fixNodeId != null && fixNodeId.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", fixNodeId);
        }

        if (workflowIds != null && workflowIds.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.workflowid", workflowIds);
        }

        if (isNeedSeachNodeName) {
            // The two like tests sit inside and(...), so the OR is grouped in parentheses and
            // cannot bypass the tenant and delete_type conditions; a node matches if either its
            // stored name or its translated name contains the text.
            queryWrapper.and(wrapper->wrapper.like("a.nodename", nodeName).or().like("multilang.fieldvalue", nodeName));
        }

        // This single-id equality is added on top of any workflowIds filter above, not in place of
        // it, so giving both narrows the result to nodes that satisfy both.
        if (wfpNodeSearchCondition.getWorkflowId() != null && wfpNodeSearchCondition.getWorkflowId() > 0) {
            queryWrapper.eq("a.workflowid", wfpNodeSearchCondition.getWorkflowId());
        }

        if (wfpNodeSearchCondition.getNodeTypes() != null && wfpNodeSearchCondition.getNodeTypes().size() > 0) {
            // 获取所有的节点类型编号
            List<Integer> nodeTypes = wfpNodeSearchCondition.getNodeTypes().stream().map(WfpNodeType::getType).collect(Collectors.toList());
            queryWrapper.in("a.nodetype", nodeTypes);
        }

        return queryWrapper;
    }

    /**
     * Same filters as the joined variant, but on unqualified columns and with the name matched
     * only against nodename.
     */
    private QueryWrapper<WfpNodeBaseEntity> getFixQueryWrapper(QueryWrapper<WfpNodeBaseEntity> queryWrapper, WfpNodeSearchCondition wfpNodeSearchCondition) {
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        List<Long> workflowIds = wfpNodeSearchCondition.getWorkflowIds();
        List<Long> fixNodeId = wfpNodeSearchCondition.getFixNodeIds();
        boolean isNeedSeachNodeName = wfpNodeSearchCondition.isNeedSeachNodeName();
        String nodeName = DataTransUtil.null2String(wfpNodeSearchCondition.getNodeName());
        if (fixNodeId != null && fixNodeId.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", fixNodeId);
        }

        if (workflowIds != null && workflowIds.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        }

        if (isNeedSeachNodeName) {
            queryWrapper.like("nodename", nodeName);
        }

        if (wfpNodeSearchCondition.getWorkflowId() != null && wfpNodeSearchCondition.getWorkflowId() > 0) {
            queryWrapper.eq("workflowid", wfpNodeSearchCondition.getWorkflowId());
        }

        if (wfpNodeSearchCondition.getNodeTypes() != null && wfpNodeSearchCondition.getNodeTypes().size() > 0) {
            // 获取所有的节点类型编号
            List<Integer> nodeTypes = wfpNodeSearchCondition.getNodeTypes().stream().map(WfpNodeType::getType).collect(Collectors.toList());
            queryWrapper.in("nodetype", nodeTypes);
        }
        return queryWrapper;
    }


    /**
     * Builds the free-node filter; unlike the fixed helpers it takes ids from freeNodeIds and can
     * also restrict to one request.
     */
    private QueryWrapper<WfpNodeBaseEntity> getFreeQueryWrapper(QueryWrapper<WfpNodeBaseEntity> queryWrapper, WfpNodeSearchCondition wfpNodeSearchCondition) {
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        List<Long> workflowIds = wfpNodeSearchCondition.getWorkflowIds();
        List<Long> freeNodeId = wfpNodeSearchCondition.getFreeNodeIds();
        boolean isNeedSeachNodeName = wfpNodeSearchCondition.isNeedSeachNodeName();
        String nodeName = DataTransUtil.null2String(wfpNodeSearchCondition.getNodeName());
        if (workflowIds != null && workflowIds.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        }
        if (freeNodeId != null && freeNodeId.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", freeNodeId);
        }

        Long requestId = wfpNodeSearchCondition.getRequestId();
        // A null or non-positive requestId adds no restriction, so free nodes of all requests are
        // returned.
        if (requestId != null && requestId > 0) {
            queryWrapper.eq("requestid", requestId);
        }

        if (isNeedSeachNodeName) {
            // The like filter is added whenever the search flag is set, using the name as returned
            // by null2String.
            queryWrapper.like("nodename", nodeName);
        }
        if (wfpNodeSearchCondition.getWorkflowId() != null && wfpNodeSearchCondition.getWorkflowId() > 0) {
            queryWrapper.eq("workflowid", wfpNodeSearchCondition.getWorkflowId());
        }
        if (wfpNodeSearchCondition.getNodeTypes() != null && wfpNodeSearchCondition.getNodeTypes().size() > 0) {
            // 获取所有的节点类型编号
            List<Integer> nodeTypes = wfpNodeSearchCondition.getNodeTypes().stream().map(WfpNodeType::getType).collect(Collectors.toList());
            queryWrapper.in("nodetype", nodeTypes);
        }
        return queryWrapper;
    }
}
