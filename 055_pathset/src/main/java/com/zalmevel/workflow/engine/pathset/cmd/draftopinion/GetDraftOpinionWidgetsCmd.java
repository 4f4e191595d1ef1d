/*
 * Lists the opinion widgets of a workflow together with the form each one is tied to. The widgets
 * are read first, and their ids drive one batch query for widget-form relations. Each widget
 * becomes a DTO carrying its title as the name and the related form id. Widgets with no matching
 * relation are left out.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateFormEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateFormDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @description: 获取高级设置意见组件列表
 */
public class GetDraftOpinionWidgetsCmd extends AbstractCommonCommand<List<WfpDraftOpinionWidgetRpcDTO>> {

    @Autowired
    private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;

    @Autowired
    private WfpWidgetRelateFormDao wfpWidgetRelateFormDao;

    /**
     * 流程id
     */
    private long workflowId = 0l;

    public GetDraftOpinionWidgetsCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<WfpDraftOpinionWidgetRpcDTO> execute(CommandContext commandContext) {
        // Stays empty when the id is not positive, when the workflow has no widgets or when no
        // relations come back.
        List<WfpDraftOpinionWidgetRpcDTO> list = new ArrayList<>();
        // 按流程查询
        if (workflowId > 0) {
            List<WfpDraftOpinionWidgetEntity> widgets = wfpDraftOpinionWidgetDao.getByWfId(workflowId, user.getTenantKey());
            if (null != widgets && widgets.size() > 0) {
                List<Long> widgetIds = widgets.stream().map(data -> data.getWidgetId()).collect(Collectors.toList());

                // 获取组件对应的表单信息
                Map<Long, WfpWidgetRelateFormEntity> relateFormMap = null;
                List<WfpWidgetRelateFormEntity> widgetRelateFormList = wfpWidgetRelateFormDao.getByWidgetIds(widgetIds, user.getTenantKey());
                if (null != widgetRelateFormList && widgetRelateFormList.size() > 0) {
                    // Keyed by each relation entity's getId. If two relations share a key, the
                    // first one is kept instead of throwing a duplicate-key error.
                    relateFormMap = widgetRelateFormList.stream().collect(Collectors.toMap(WfpWidgetRelateFormEntity::getId, e -> e, (t1, t2) -> t1));

                    WfpDraftOpinionWidgetRpcDTO rpcDTO;
                    // 没有对应表单信息的组件跳过
                    for (WfpDraftOpinionWidgetEntity widgetEntity : widgets) {
                        // A widget whose id finds no entry in the map is skipped, so the result
                        // can be shorter than widgets.
                        WfpWidgetRelateFormEntity relateForm = relateFormMap.get(widgetEntity.getWidgetId());
                        if (null == relateForm) {
                            continue;
                        }

                        rpcDTO = new WfpDraftOpinionWidgetRpcDTO();
                        // Plain properties are copied before the name and form id are set, so
                        // those two setters decide the final values.
                        BeanUtils.copyProperties(widgetEntity, rpcDTO);
                        rpcDTO.setWidgetName(widgetEntity.getTitle());
                        rpcDTO.setFormId(relateForm.getFormId());

                        list.add(rpcDTO);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Returns null, so no log context is supplied.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
