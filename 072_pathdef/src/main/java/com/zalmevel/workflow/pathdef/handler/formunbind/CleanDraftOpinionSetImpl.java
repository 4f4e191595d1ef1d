/*
 * Clears the draft-opinion widget settings of the given workflows during a form unbind. unBind
 * loads the widgets for the workflows under the user's tenant and deletes what they reference:
 * operator groups, organisation multi-keys, node multi-data, and the widget-to-form links. It then
 * deletes the widgets themselves and their layout links by workflow id, passing the current date
 * to each DAO delete. The widget rows are read first because they hold the ids of everything else
 * that is removed.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateFormDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 切换表单，清除表单意见控件关联信息
 */
@Component
public class CleanDraftOpinionSetImpl implements FormUnBindService {

    @Autowired
    private WfpWidgetRelateFormDao widgetRelateFormDao;
    @Autowired
    private WfpWidgetRelateLayoutDao widgetRelateLayoutDao;
    @Autowired
    private WfpDraftOpinionWidgetDao draftOpinionWidgetDao;
    @Autowired
    private MultiOrgUtil multiOrgUtil;


    @Override
    public void unBind(FormUnBindParamsEntity params) {
        WeaUser user = params.getUser();
        List<Long> workflowIds = params.getWorkflowIds();
        // A null or empty id list or a missing user returns before any lookup, so nothing is
        // deleted.
        if (CollectionUtils.isEmpty(workflowIds) || user == null) {
            return;
        }
        // 清除相关的
        List<WfpDraftOpinionWidgetEntity> widgetEititys = draftOpinionWidgetDao.getByWfIds(workflowIds, user.getTenantKey());
        // When the workflows have no widgets, the reference cleanup is skipped, but the widget and
        // layout deletes by workflow id below still run.
        if (!CollectionUtils.isEmpty(widgetEititys)) {
            List<Long> widgetIds = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getWidgetId).collect(Collectors.toList());

            // The operator config service is looked up for this user on each call rather than
            // injected.
            OperatorConfigServiceImpl operatorConfigService = ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
            //清除抄送清退的节点组
            List<Long> copyClearGroupIdList = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getCopyClearOpGroupid).filter(e -> e > 0L).collect(Collectors.toList());
            // Group ids are deleted together with the source type of the operator setting, passed
            // as the type number turned into a string.
            operatorConfigService.batchDeleteOperatorGroup(copyClearGroupIdList, OperatorSourceType.COPY_CLEARLY_OPERATOR.getType() + "");
            //清除代录的节点组
            List<Long> agentRecordGroupIdList = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getAgentRecordOpGroupid).filter(e -> e > 0L).collect(Collectors.toList());
            operatorConfigService.batchDeleteOperatorGroup(agentRecordGroupIdList, OperatorSourceType.VICARIOUS_RECORDING_OPERATOR.getType() + "");
            //清理结束相关组织
            List<Long> finishOperatorMultikeyList = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getFinishOperatorMultikey).filter(e -> e > 0L).collect(Collectors.toList());
            // Finish-operator keys point to organisation multi-data and go through MultiOrgUtil.
            // The three node key lists below go through MultiDataUtilNew, each with its own scene.
            multiOrgUtil.batchDelete(finishOperatorMultikeyList, user);
            //清除多选节点
            List<Long> finishNodeMultikeyList = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getFinishNodeMultikey).filter(e -> e > 0L).collect(Collectors.toList());
            MultiDataUtilNew.batchDeleteData(finishNodeMultikeyList, MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, user);
            //清除抄送清退的多选节点
            List<Long> copyClearNodeMultikeyList = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getCopyClearNodeMultikey).filter(e -> e > 0L).collect(Collectors.toList());
            MultiDataUtilNew.batchDeleteData(copyClearNodeMultikeyList, MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, user);
            //清除代录的多选节点
            List<Long> agentRecordNodeMultikeyList = widgetEititys.stream().map(WfpDraftOpinionWidgetEntity::getAgentRecordNodeMultikey).filter(e -> e > 0L).collect(Collectors.toList());
            MultiDataUtilNew.batchDeleteData(agentRecordNodeMultikeyList, MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, user);
            //清除控件和表单之间的关联
            if (!CollectionUtils.isEmpty(widgetIds)) {
                widgetRelateFormDao.deleteByWidgetIds(widgetIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
        }

        draftOpinionWidgetDao.deleteByWfIds(workflowIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        widgetRelateLayoutDao.deleteByWfIds(workflowIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    }
}
