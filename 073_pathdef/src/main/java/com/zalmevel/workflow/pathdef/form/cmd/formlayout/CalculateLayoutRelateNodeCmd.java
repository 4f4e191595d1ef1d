/*
 * Finds which nodes use a chosen form layout, as either their PC layout or their mobile layout,
 * across a set of workflows. When no workflows are given, it derives them from the forms related
 * to the layout's form. It then loads every node-layout relation for those workflows in one query
 * and filters them in memory. If the chosen layout is a default layout, nodes with no layout for
 * that terminal also count, since they fall back to the default. The result holds at most one
 * entry per node.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.pathdef.form.entity.WfpLayoutRelationSearchDto;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateLayoutRelateNodeCmd extends AbstractCommonCommand<List<NodeLayoutEntity>> {

    /**
     * Carries the current workflow, the layout id and an optional workflow list; execute writes
     * the final workflow list back into it before the query.
     */
    private WfpLayoutRelationSearchDto searchDto;

    @Autowired
    private WfpNodeLayoutRelateDao nodeLayoutRelateDao;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    public CalculateLayoutRelateNodeCmd(WfpLayoutRelationSearchDto searchDto, WeaUser user) {
        this.searchDto = searchDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<NodeLayoutEntity> execute(CommandContext commandContext) {

        long currentWorkflowId = searchDto.getCurrentWorkflowId();
        long layoutId = searchDto.getLayoutId();
        // When the DTO already holds a list, that same list object is used and later appended to.
        List<Long> workflowIds = searchDto.getWorkflowIds() == null ? new ArrayList<>() : searchDto.getWorkflowIds();
        //检索选中的自定义布局
        WfpFormLayoutEntity layoutEntity = wfcFormRest.getMultipleLayoutByIdDispatch(currentWorkflowId, layoutId, user);
        //如果未选择流程,优先通过A布局查询关联的的流程
        boolean isLimitWorkflowRange = workflowIds.size() == 0;
        // The layout is looked up by id within the current workflow; if it is not found and no
        // workflows were given, there is nothing to search, and the empty list is returned below.
        if (isLimitWorkflowRange && layoutEntity != null) {
            Long formId = layoutEntity.getFormId();
            FormRelateCondition condition = new FormRelateCondition();
            condition.setRelateKey(formId);
            List<WfpRelateFormEntity> relateFormList = ServiceUtil.getService(FormRelateServiceImpl.class, user).getRelateFormListByCondition(condition, user);
            workflowIds.addAll(relateFormList.stream().map(WfpRelateFormEntity::getWorkflowId).collect(Collectors.toList()));
        }
        if (workflowIds.size() == 0) {
            return new ArrayList<>();
        }
        searchDto.setWorkflowIds(workflowIds);

        List<NodeLayoutEntity> AllNodeLayoutRelationList = nodeLayoutRelateDao.getNodeRelationByCondition(searchDto, user.getTenantKey(), user.getLanguageId());
        // A relation matches when either its PC layout id or its mobile layout id equals the
        // selected layout. For example, layoutId 12 matches a row with PC 12 and mobile 30, and
        // also a row with PC 0 and mobile 12.
        List<NodeLayoutEntity> searchRelationRes = AllNodeLayoutRelationList.stream().filter(nodeLayoutEntity -> DataTransUtil.getLongValue(nodeLayoutEntity.getLayoutId()) == layoutId || DataTransUtil.getLongValue(nodeLayoutEntity.getmLayoutId()) == layoutId).collect(Collectors.toList());
        if (layoutEntity != null && layoutEntity.getDefault() != null && layoutEntity.getDefault()) {
            //选择项的自定义布局是默认布局，那么把未设置关联布局的节点的那一横条数据返回
            Map<WfpTerminalTypeEnum, Long> defaultLayoutIdMap = wfcFormLayoutRest.getDefaultLayoutId(currentWorkflowId, layoutEntity.getFormId(), user);
            //如果选中为默认移动布局,把未设置手机布局的数据放进去
            if (DataTransUtil.getLongValue(defaultLayoutIdMap.get(WfpTerminalTypeEnum.MOBILE)) == (layoutEntity.getId())) {
                searchRelationRes.addAll(AllNodeLayoutRelationList.stream().filter(nodeLayoutEntity -> DataTransUtil.getLongValue(nodeLayoutEntity.getmLayoutId()) <= 0).collect(Collectors.toList()));
            }
            // The PC case also requires the layout's own terminal type to be PC before it adds
            // rows that have no PC layout.
            if (layoutEntity.getTerminalType() == TerminalType.PC && DataTransUtil.getLongValue(defaultLayoutIdMap.get(WfpTerminalTypeEnum.PC)) == (layoutEntity.getId())) {
                searchRelationRes.addAll(AllNodeLayoutRelationList.stream().filter(nodeLayoutEntity -> DataTransUtil.getLongValue(nodeLayoutEntity.getLayoutId()) <= 0).collect(Collectors.toList()));
            }
        }
        if (searchRelationRes.size() == 0) {
            return searchRelationRes;
        }
        //按节点去重
        List<Long> nodeIds = new ArrayList<>();
        // Drops later rows for a node already seen and keeps the row added first, so a node
        // matched both directly and through a default fallback appears once.
        for (Iterator<NodeLayoutEntity> iterator = searchRelationRes.iterator(); iterator.hasNext(); ) {
            NodeLayoutEntity nodeLayoutEntity = iterator.next();
            Long nodeId = nodeLayoutEntity.getNodeId();
            if (nodeIds.contains(nodeId)) {
                iterator.remove();
                continue;
            }
            nodeIds.add(nodeId);
        }
        return searchRelationRes;
    }


}
