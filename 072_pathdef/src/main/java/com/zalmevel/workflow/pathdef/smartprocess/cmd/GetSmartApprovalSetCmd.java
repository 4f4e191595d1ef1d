/*
 * Returns the smart-approval rule configurations that apply to one workflow node for the given
 * rule users, each with the ordered detail ids of its rules. A tenant-wide display setting first
 * decides whether the current workflow may show smart approval at all. It does this by comparing
 * the workflow against the selected workflows, widened to all their versions. It then queries
 * open, undeleted base rules for the current workflow and its versions, and keeps those that cover
 * the requested node. Their detail rules are loaded in one query, and any base rule without
 * details is dropped.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import cn.hutool.core.convert.Convert;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.Lists;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartWorkflowSetDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 智能提交获取设置
 */
public class GetSmartApprovalSetCmd extends AbstractCommand<List<SmartApprovalCfgDto>> {
    Logger logger= LoggerFactory.getLogger(GetSmartApprovalSetCmd.class);
    /**
     * Supplies the workflow id, node id and rule user ids that every query and filter in execute
     * reads.
     */
    private SmartApprovalConditionDto smartApprovalConditionDto;
    @Autowired
    private WfpSmartBaseDao wfpSmartBaseDao;
    @Autowired
    private WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    private WfpSmartWorkflowSetDao wfpSmartWorkflowSetDao;
    @Autowired
    WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * The user goes into the inherited user field, which supplies the tenant key for every query
     * and for the service lookup in getAllWorkflowIds.
     */
    public GetSmartApprovalSetCmd(SmartApprovalConditionDto smartApprovalConditionDto, WeaUser weaUser) {
        this.smartApprovalConditionDto = smartApprovalConditionDto;
        this.user = weaUser;
    }

    @Override
    public List<SmartApprovalCfgDto> execute(CommandContext commandContext) {
        // Returned as is on every early exit, so callers get an empty list, not null, when nothing
        // applies.
        List<SmartApprovalCfgDto> datas = new ArrayList<>();
        // Any exception in the display-scope check is only logged, and execution falls through to
        // the normal query as if no scope were set.
        try {
            WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(this.user.getTenantKey());
            // A missing global row or a value of 0 skips the scope check entirely.
            if (wfpSmartGlobal != null && wfpSmartGlobal.getAllWorkflowShow() != 0) {
                List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSetEntities = wfpSmartWorkflowSetDao.getWfpSmartWorkflowSetList(this.user.getTenantKey());

                // With an empty selection the scope check is skipped even in mode 1, so every
                // workflow still gets its rules.
                if (wfpSmartWorkflowSetEntities != null && wfpSmartWorkflowSetEntities.size() > 0) {
                    // Only positive workflow ids are kept, and the list stays mutable because
                    // getAllWorkflowIds appends to it in place.
                    List<Long> workflowIds = wfpSmartWorkflowSetEntities.stream().filter(wfpSmartWorkflowSetEntity -> DataTransUtil.getLongValue(wfpSmartWorkflowSetEntity.getWorkflowId()) > 0).map(WfpSmartWorkflowSetEntity::getWorkflowId).collect(Collectors.toList());
                    //关联所有版本
                    getAllWorkflowIds(workflowIds);
                    // 1为 仅选中流程显示；2为 仅选中流程不显示
                    if (wfpSmartGlobal.getAllWorkflowShow() == 1 && !workflowIds.stream().filter(s -> DataTransUtil.getLongValue(s) == smartApprovalConditionDto.getWorkflowId()).findAny().isPresent()) {
                        // Mode 1 example: the selection {10} is widened to {10, 11}, so a request
                        // for workflow 12 finds no match and gets an empty list.
                        return datas;
                    }

                    // Mode 2 is the inverse: in the same example, a request for workflow 10 or 11
                    // is suppressed.
                    if (wfpSmartGlobal.getAllWorkflowShow() == 2 && workflowIds.stream().filter(s -> DataTransUtil.getLongValue(s) == smartApprovalConditionDto.getWorkflowId()).findAny().isPresent()) {
                        return datas;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("GetSmartApprovalSetCmd-",e);
        }
        // Base rules must be open, belong to the tenant, be undeleted, belong to one of the
        // requested rule users and match the current workflow or any of its versions.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        queryWrapper.eq("isopen", 1);
        List<Long> allVersionWorkflows = new ArrayList<>();
        long workflowId = smartApprovalConditionDto.getWorkflowId();
        // The requested id is added before the versions, so the IN filter still covers it when the
        // version lookup fails or returns nothing.
        allVersionWorkflows.add(workflowId);
        getAllVersionWorkflows(allVersionWorkflows, workflowId);
        if (allVersionWorkflows != null && allVersionWorkflows.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", allVersionWorkflows);
        }
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        WorkflowPageUtil.wrapperIn(queryWrapper, "userid", smartApprovalConditionDto.getRuleUserIds());
        // 得到查询规则id列表
        queryWrapper.orderByAsc(new String[]{"workflowid", "orders", "create_time"});
        List<WfpSmartBase> smartBaseEntityList = wfpSmartBaseDao.getSmartBaseListQueryWrapper(queryWrapper);
        // 获取适用于当前节点的规则配置及规则id列表
        List<Long> baseIdList = new ArrayList<>();
        for (WfpSmartBase wfpSmartBase : smartBaseEntityList) {
            String nodeIds = DataTransUtil.null2String(wfpSmartBase.getNodeIds());
            // The node id must equal one of the comma separated stored node ids unless the rule
            // covers all nodes.
            if (wfpSmartBase.getIsAllNode() == 1 || Arrays.stream(Convert.toStr(nodeIds, "").split(",")).map(String::trim).anyMatch(String.valueOf(smartApprovalConditionDto.getNodeId())::equals)) {
                // Example: stored nodeIds "12, 15" match node 15 after trimming, while "125" does
                // not match node 12 because whole tokens are compared. Matching ids are collected
                // so that all detail rules can be fetched in one query.
                baseIdList.add(wfpSmartBase.getId());
                SmartApprovalCfgDto smartApprovalCfgDto = new SmartApprovalCfgDto();
                smartApprovalCfgDto.setPassedType(wfpSmartBase.getPassedType());
                smartApprovalCfgDto.setPassedRejectType(wfpSmartBase.getPassedRejectType());
                smartApprovalCfgDto.setNoPassType(wfpSmartBase.getNoPassType());
                smartApprovalCfgDto.setNoPassRejectType(wfpSmartBase.getNoPassRejectType());
                smartApprovalCfgDto.setIsShowRemark(wfpSmartBase.getIsShowRemark());
                smartApprovalCfgDto.setRuleRelation(wfpSmartBase.getRuleRelation());
                // Starts empty; it is filled with detail ids after the rule query, or the
                // configuration is removed.
                smartApprovalCfgDto.setSmartRuleIdList(Lists.newArrayList());
                smartApprovalCfgDto.setId(wfpSmartBase.getId());
                smartApprovalCfgDto.setRuleUserId(wfpSmartBase.getUserId());
                datas.add(smartApprovalCfgDto);
            }
        }
        // With no matching base rule there is nothing to load, so the rule query is skipped.
        if (CollectionUtils.isEmpty(baseIdList)) {
            return datas;
        }
        // 获取每个规则下的规则列表
        QueryWrapper<Map<String, Object>> queryRuleWrapper = new QueryWrapper<Map<String, Object>>();
        WorkflowPageUtil.wrapperIn(queryRuleWrapper, "smartbaseid", baseIdList);
        queryRuleWrapper.eq("tenant_key", this.user.getTenantKey());
        queryRuleWrapper.eq("delete_type", 0);
        List<WfpSmartRule> smartRuleList = wfpSmartRuleDao.getSmartRuleListQueryWrapper(queryRuleWrapper);
        // Grouping by base id lets each configuration find its details without another query.
        Map<Long, List<WfpSmartRule>> smartRuleMap = smartRuleList.stream().collect(Collectors.groupingBy(WfpSmartRule::getSmartBaseId));
        Iterator<SmartApprovalCfgDto> iterator = datas.iterator();
        // An explicit iterator is used because configurations are removed while the list is
        // walked.
        while (iterator.hasNext()) {
            SmartApprovalCfgDto smartApprovalCfgDto = iterator.next();
            if (CollectionUtils.isEmpty(smartRuleMap.get(smartApprovalCfgDto.getId()))) {
                // 过滤没有规则明细的规则
                iterator.remove();
                continue;
            }
            // Details are ordered by their order id, and the list holds their cptSetId values
            // rather than the detail rows' own ids.
            List<Long> list = smartRuleMap.get(smartApprovalCfgDto.getId()).stream().sorted(Comparator.comparing(WfpSmartRule::getOrderId)).map(v -> v.getCptSetId()).collect(Collectors.toList());
            smartApprovalCfgDto.setSmartRuleIdList(list);
        }
        return datas;
    }

    /**
     * @description 将已选流程的所有版本加入流程id列表
     */
    private void getAllWorkflowIds(List<Long> workflowIds) {
        // The version map comes from a service obtained for the current user. Every value list is
        // flattened and appended to the given list without removing duplicates.
        BaseSetService baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class,user);
        Map<Long, List<Long>> allWorkflowIdMaps = baseSetService.getAllVersionWfIdMap(workflowIds);
        if (allWorkflowIdMaps != null && allWorkflowIdMaps.size() > 0) {
            List<Long> allVersionWorkflowIds = allWorkflowIdMaps.entrySet()
                    .stream().map(entry -> entry.getValue()).flatMap(Collection::stream).collect(Collectors.toList());
            if (allVersionWorkflowIds != null && allVersionWorkflowIds.size() > 0) {
                workflowIds.addAll(allVersionWorkflowIds);
            }
        }
    }

    /**
     * 设置历史版本
     */
    private void getAllVersionWorkflows(List<Long> allVersionWorkflows, long workflowId) {
        // A failed version lookup is logged and leaves the list with only what was added before,
        // so the base-rule query still runs.
        try {
            // A non-positive id skips the lookup, leaving only the id itself in the list.
            if (workflowId > 0) {
                List<Long> allWorkflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, this.user);
                if (allWorkflowIds != null && allWorkflowIds.size() > 0) {
                    allVersionWorkflows.addAll(allWorkflowIds);
                }
            }
        } catch (Exception e) {
            logger.error("getAllVersionWorkflows:", e);
        }
    }
}
