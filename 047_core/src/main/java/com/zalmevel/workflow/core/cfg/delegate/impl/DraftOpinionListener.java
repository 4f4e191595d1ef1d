/*
 * Saves draft opinions ("拟稿意见") for a request's form widgets after submit, async submit,
 * force-over, intervention and create events. When the next node is an end node, it also asks the
 * draft opinion service to close open countersign records. notify collects the current user, any
 * agent relation for the user's pending items, the opinions and widget id lists sent by the
 * frontend, the request's stored widget data rows and the workflow's configured draft opinion
 * widgets. saveFieldOpinion merges submitted opinions, stored opinions that were not resubmitted,
 * and layout widgets with no data yet into one list of WfcDraftOpinionParam and passes each to
 * saveOrUpdateOpinion. notify returns a result built with true on every return path and logs
 * failures instead of throwing them.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.impl.WfWeaFormServiceImpl;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFieldViewPropCondition;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionOperateEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRelationEntity;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.draftopinion.WfcDraftOpinionService;
import com.zalmevel.workflow.core.services.impl.draftopinion.WfcDraftOpinionServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subscribes to four operate-end events plus the CREATE_END flow event, with async set to false;
 * notify checks the event type again because each event takes a different branch below.
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.SUBMIT_END,
        WorkflowOperateEventType.ASYN_SUBMIT_END, WorkflowOperateEventType.FORCE_OVER_END,
        WorkflowOperateEventType.INTERVENTION_END},flowEvent = WorkflowExeEventType.CREATE_END,async = false)
public class DraftOpinionListener implements WorkflowExeListener {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    // Used only when the request parameters carry no positive dataId, to find the workflow's first
    // related form.
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    // Resolves the form data id from request id and form id in the dataId fallback.
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    // Read only by the deprecated checkWidgetRequired, to get per-node field view properties.
    @Autowired
    WfWeaFormServiceImpl weaFormService;

    // Reads the request's stored widget rows; each row's widget value holds the id of a draft
    // opinion.
    @Autowired
    WfcFormWidgetDataDao formWidgetDataDao;

    // Returns the draft opinion widgets configured for a workflow; their opinion type and
    // countersign flag seed newly created opinions.
    @RpcReference(group = "workflow_engine")
    WfpDraftOpinionRest wfpDraftOpinionRest;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    // Loads stored draft opinion entities by the ids found in widget rows.
    @Autowired
    private WfcDraftOpinionDao draftOpinionDao;

    // Finds agent relations for the current user's pending operate ids.
    @Autowired
    private OperateAgentDao operateAgentDao;

    // Always answers with a success result, so a failure here never blocks the workflow; the
    // return value does not report whether anything was saved.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                 Map<String, Object> customPropertiesMap) {
        // 当前操作人
        WeaUser weaUser = requestEntity.getCurrentUser();
        // Catches any exception from the steps below, including null users or missing parameters,
        // logs it and still returns success.
        try {
            // 运行时计算数据
            if (requestEntity instanceof RequestRuntimeDataEntity) {
                RequestRuntimeDataEntity runtimeDataEntity   = (RequestRuntimeDataEntity) requestEntity;
                // Prefers the runtime entity's user and keeps the user read before the try when
                // that one is null.
                weaUser = runtimeDataEntity.getCurrentUser() != null ? runtimeDataEntity.getCurrentUser() : weaUser;
                // 工作流id
                long workflowId = runtimeDataEntity.getWorkflowId();
                // 请求id
                long requestId = runtimeDataEntity.getRequestId();

                /**
                 * 处理待办数据，拿到待办id，并且查询出代理关系
                 */
                OperateAgentEntity agentEntity = null;
                // If weaUser is null at this point, the NullPointerException is caught by the
                // outer catch.
                Long userId = weaUser.getUserId();
                List<RequestOperateModifyDataEntity> operateModifyData = runtimeDataEntity.getOperateModifyData();
                // Collects the operate ids of modify rows that belong to the current user; rows
                // (user 5, op 11), (user 7, op 12), (user 5, op 13) with userId 5 give [11, 13].
                List<Long> cids = operateModifyData.stream().filter(e ->userId.equals(e.getUserId())).map(RequestOperateModifyDataEntity::getOperateId).collect(Collectors.toList());
                List<OperateAgentEntity> agentEntityList = operateAgentDao.findByAgentCIds(requestId,cids, weaUser.getTenantKey());
                // Only the first agent relation is kept; its user id becomes the agent operator on
                // records that buildOpinionRecord builds for stored and auto-created opinions.
                if(!CollectionUtils.isEmpty(agentEntityList)){
                    agentEntity = agentEntityList.get(0);
                }
                // 请求参数
                RequestParamDataEntity requestParamDataEntity = runtimeDataEntity.getRequestParamData();
                Map<String, Object> requestParams = requestParamDataEntity.getAllRequestParams();
                long dataId = requestParamDataEntity.getDataId();
                // 检查下一节点是否为归档节点
                boolean isNextNodeEnd = isNextNodeEnd(runtimeDataEntity);
                DataTransUtil.getIntValue(requestParams.get("clientType"));
                // Each element is a map whose "widgetId" and "opinion" entries are read in
                // saveFieldOpinion.
                List<Map<String, Object>> opinions = (List<Map<String, Object>>) requestParams.get("draftOpinions");
                //这里要用前端给的字段ids
                Map<String, Object> draftOpinionFieldIds = (Map<String, Object>) requestParams.get("draftOpinionFieldIds");
                // Replaces a missing map with an empty one so the two lookups below return null
                // instead of throwing; both widget id lists then stay empty.
                if(draftOpinionFieldIds == null){
                    draftOpinionFieldIds=new HashMap<>();
                    logger.error("DraftOpinionListener, 未获取到前端传递字段参数");
                }
                List<String> ids = (List<String>) draftOpinionFieldIds.get("ids");
                List<String> readOnlyIds = (List<String>) draftOpinionFieldIds.get("readOnlyIds");
                List<Long> relateLayoutWidgetIdList = new ArrayList<>();
                List<Long> readOnlyWidgetIdList = new ArrayList<>();
                // The frontend sends string ids; DataTransUtil.getLongValue converts each one to a
                // long widget id.
                if(!CollectionUtils.isEmpty(ids)){
                     relateLayoutWidgetIdList = ids.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                }
                if(!CollectionUtils.isEmpty(readOnlyIds)){
                    readOnlyWidgetIdList = readOnlyIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
                }

                // 抽出常用参数
                WfcDraftOpinionBaseParam baseParam = buildBaseParam(requestParams, runtimeDataEntity, weaUser);
                // 获取所有已存在的拟稿意见
                List<WfcFormWidgetDataEntity> relateRequestWidgetList = formWidgetDataDao.selectList(
                        new QueryWrapper<WfcFormWidgetDataEntity>().eq("requestid", baseParam.getRequestId())
                                .eq("tenant_key",weaUser.getTenantKey())
                                .eq("delete_type", 0));
                //从工作流表单设计中获取
                List<WfpDraftOpinionWidgetRpcDTO> relateWfWidgetList = wfpDraftOpinionRest.getDraftOpinionWidgets(workflowId,weaUser.getUserId());

                // 获取dataId
                if (dataId <= 0) {
                    WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, weaUser);
                    // With no related form, -1 is passed as the form id.
                    Long formId = relateForm != null ? relateForm.getId() : -1L;
                    dataId = DataTransUtil.getLongValue(wfcRelateFormDataUtil.getFormDataId(requestId, formId, weaUser));
                    // If no form data exists even then, the listener stops with success and saves
                    // nothing.
                    if (dataId <= 0) {
                        logger.error("DraftOpinionListener, 请求dataId <= 0");
                        return new WorkflowExeEventListenerResult(true);
                    }
                }

                // 布局中没有拟稿意见组件且没有提交的意见,并且下一节点不为归档节点,直接跳过后续逻辑
                if (CollectionUtils.isEmpty(relateLayoutWidgetIdList) && CollectionUtils.isEmpty(opinions) && !isNextNodeEnd &&!requestParamDataEntity.isBathOperate()) {
                    logger.info("DraftOpinionListener, 布局中没有拟签意见字段, 且下一节点不为归档节点, 跳过后续逻辑执行");
                    return new WorkflowExeEventListenerResult(true);
                }
                // 批量审批不保存
                if(requestParamDataEntity.isBathOperate()){
                    return new WorkflowExeEventListenerResult(true);
                }

                // 保存拟稿意见流程
                if (eventType.getOperateEventType()!=null&&(eventType.getOperateEventType() == WorkflowOperateEventType.SUBMIT_END
                        || eventType.getOperateEventType() == WorkflowOperateEventType.ASYN_SUBMIT_END)
                        || eventType.getFlowEventType()!=null&&eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END) {
                    try {
                        // Saving happens only when the request parameters carry no approve type.
                        if(requestParamDataEntity.getApproveType()==null) {
                            saveFieldOpinion(relateLayoutWidgetIdList,readOnlyWidgetIdList,relateRequestWidgetList, relateWfWidgetList, opinions, baseParam, eventType, agentEntity, weaUser);
                        }
                    } catch (Exception e) {
                        logger.error("DraftOpinionListener, 保存拟签意见异常:", e);
                        WorkflowExeEventListenerResult workflowExeEventListenerResult = new WorkflowExeEventListenerResult(true);
                        return workflowExeEventListenerResult;
                    }
                }
                //下一节点为归档节点时, 归档前结束所有意见会签
                if (eventType.getOperateEventType()!=null&& (eventType.getOperateEventType() == WorkflowOperateEventType.SUBMIT_END
                        || eventType.getOperateEventType() == WorkflowOperateEventType.ASYN_SUBMIT_END
                        || eventType.getOperateEventType() == WorkflowOperateEventType.FORCE_OVER_END
                        || eventType.getOperateEventType() == WorkflowOperateEventType.INTERVENTION_END )
                        && isNextNodeEnd) {
                    try {
                        InsertOpinionRecordBeforeEnd(baseParam, weaUser);
                    } catch (Exception e) {
                        logger.error("DraftOpinionListener, 归档前结束所有意见会签执行异常:", e);
                    }
                }


            }
        } catch (Exception e) {
            logger.error("DraftOpinionListener, 拟签意见监听执行过程中异常", e);
            return new WorkflowExeEventListenerResult(true);
        }
        logger.info("保存拟签意见结束...");
        return new WorkflowExeEventListenerResult(true);
    }

    // Synchronized on this listener instance so that concurrent events do not run the closing step
    // at the same time; the service bean is looked up for the given user on each call.
    private synchronized void InsertOpinionRecordBeforeEnd(WfcDraftOpinionBaseParam baseParam, WeaUser user) {
        //获取bean
        WfcDraftOpinionService draftOpinionService = ServiceUtil.getService(WfcDraftOpinionServiceImpl.class, user);
        draftOpinionService.insertOpinionRecordBfEndCmd(baseParam, user);
    }

    // Changes the caller's relateLayoutWidgetIdList in place, and collects all parameters before
    // saving any of them.
    private synchronized void saveFieldOpinion(List<Long> relateLayoutWidgetIdList,List<Long> readOnlyWidgetIdList,
                                  List<WfcFormWidgetDataEntity> relateRequestWidgetList,
                                  List<WfpDraftOpinionWidgetRpcDTO> relateWfWidgetList,
                                  List<Map<String, Object>> opinions,
                                  WfcDraftOpinionBaseParam baseParam,
                                  WorkflowEvent eventType,
                                  OperateAgentEntity agentEntity ,
                                  WeaUser weaUser) throws Exception {
        //获取bean
        WfcDraftOpinionService draftOpinionService = ServiceUtil.getService(WfcDraftOpinionServiceImpl.class, weaUser);
        List<WfcFormWidgetDataEntity> oldWidgetDatas = relateRequestWidgetList; // 旧控件数据
        List<Long> oldWidgetIds = oldWidgetDatas.stream().map(WfcFormWidgetDataEntity::getWidgetId).collect(Collectors.toList());
        // Widget values must be numeric strings; a non-numeric value throws NumberFormatException
        // before anything is saved, and notify's catch at the save step turns it into a success
        // result.
        List<Long> oldOpinionIds = oldWidgetDatas.stream().map(WfcFormWidgetDataEntity::getWidgetValue).map(Long::parseLong).collect(Collectors.toList());
        // 从布局中移除已存在的拟稿意见组件, 剩下的就是新增的组件
        relateLayoutWidgetIdList.removeAll(oldWidgetIds);

        Map<Long, WfcDraftOpinionEntity> oldOpinionEntityMap = new HashMap<>(); // 已经存在的拟稿意见
        Map<Long, WfpDraftOpinionWidgetRpcDTO> relateWfEntityMap = new HashMap<>(); // 拟稿意见控件
        if (!CollectionUtils.isEmpty(oldOpinionIds)) {
            // If the same id occurs more than once, the first entity is kept.
            oldOpinionEntityMap = draftOpinionDao.selectByIds(weaUser.getTenantKey(),oldOpinionIds)
                    .stream()
                    .collect(Collectors.toMap(BaseEntity::getId, v -> v, (a, b) -> a));
        }
        if (!CollectionUtils.isEmpty(relateWfWidgetList)) {
            // Keyed by widget id; the first entry wins on duplicate widget ids.
            relateWfEntityMap = relateWfWidgetList.stream()
                    .collect(Collectors.toMap(WfpDraftOpinionWidgetRpcDTO::getWidgetId, v -> v, (a, b) -> a));
        }


        List<WfcDraftOpinionParam> opinionParams = new ArrayList<>(); // 需要保存的对象

        // 处理前端提交的拟稿意见
        if (!CollectionUtils.isEmpty(opinions)) {
            // First source: opinions the frontend submitted, which take priority over stored data
            // for the same widget.
            for (Map<String, Object> map : opinions) {
                long widgetId = DataTransUtil.getLongValue(map.get("widgetId"));
                // Converts the untyped map into a WfcDraftOpinionParam by serializing it to JSON
                // and parsing it back.
                WfcDraftOpinionParam opinionParam = JSON.parseObject(JSON.toJSONString(map.get("opinion")), WfcDraftOpinionParam.class);
                // No agent is passed here, so a submitted opinion keeps whatever agent operator
                // its JSON carried.
                opinionParam.setDraftOpinionRecord(buildOpinionRecord(opinionParam.getDraftOpinionRecord(), null, eventType));
                opinionParam.setDraftOpinionBaseParam(baseParam);
                opinionParam.setOtherParam(buildOtherParam(readOnlyWidgetIdList,widgetId));
                // 已经处理好的布局中的控件移除掉，剩下的走自动创建拟稿意见会签
                relateLayoutWidgetIdList.remove(widgetId);
                // 前端已提交的控件不再按旧控件数据处理
                oldWidgetDatas = oldWidgetDatas.stream().filter(entity -> entity.getWidgetId() != widgetId).collect(Collectors.toList());
                opinionParams.add(opinionParam);
            }
        }

        // 处理已存在但前端未提交的拟稿意见
        if (!CollectionUtils.isEmpty(oldWidgetDatas)) {
            // Second source: stored opinions the frontend did not resubmit; these get a fresh
            // record carrying the operate type and agent.
            for (WfcFormWidgetDataEntity oldWidgetData : oldWidgetDatas) {
                WfcDraftOpinionParam opinionParam = new WfcDraftOpinionParam();
                long widgetId = DataTransUtil.getLongValue(oldWidgetData.getWidgetId());
                opinionParam.setDraftOpinionBaseParam(baseParam);
                // The opinion entity is looked up by the id in the widget value; if no entity with
                // that id was loaded, the draft opinion is set to null.
                opinionParam.setDraftOpinion(oldOpinionEntityMap.get(DataTransUtil.getLongValue(oldWidgetData.getWidgetValue())));
                opinionParam.setDraftOpinionRelation(new WfcDraftOpinionRelationEntity());
                opinionParam.setDraftOpinionContent(new WfcDraftOpinionContentEntity());
                opinionParam.setDraftOpinionRecord(buildOpinionRecord(new WfcDraftOpinionRecordEntity(), agentEntity, eventType));
                opinionParam.setOtherParam(buildOtherParam(readOnlyWidgetIdList,widgetId));
                // Removes the widget from the layout candidates so that the third loop does not
                // create a new opinion for it.
                relateLayoutWidgetIdList.remove(widgetId);
                opinionParams.add(opinionParam);
            }
        }

        // 添加需要创建拟稿意见会签的组件
        if (eventType.getOperateEventType()!=null&& (eventType.getOperateEventType() == WorkflowOperateEventType.SUBMIT_END
                || eventType.getOperateEventType() == WorkflowOperateEventType.ASYN_SUBMIT_END)) {
            for (Long widgetId : relateLayoutWidgetIdList) {
                WfcDraftOpinionParam opinionParam = new WfcDraftOpinionParam();
                opinionParam.setDraftOpinionBaseParam(baseParam);
                // A widget missing from the workflow configuration gets an empty entity without
                // id, type or countersign flag.
                opinionParam.setDraftOpinion(buildDraftOpinion(relateWfEntityMap.get(widgetId)));
                opinionParam.setDraftOpinionRelation(new WfcDraftOpinionRelationEntity());
                opinionParam.setDraftOpinionContent(new WfcDraftOpinionContentEntity());
                opinionParam.setDraftOpinionRecord(buildOpinionRecord(new WfcDraftOpinionRecordEntity(), agentEntity, eventType));
                opinionParam.setOtherParam(buildOtherParam(readOnlyWidgetIdList,widgetId));
                opinionParams.add(opinionParam);
            }
        }

        // Saves in the order submitted, stored, then new; an exception partway through leaves the
        // earlier saves in place.
        for (WfcDraftOpinionParam opinionParam : opinionParams) {
            draftOpinionService.saveOrUpdateOpinion(opinionParam);
        }
    }



    // Returns true as soon as one widget is configured as required for the current node and
    // terminal, and false otherwise.
    @Deprecated
    public boolean checkWidgetRequired(List<WfcFormWidgetDataEntity> relateRequestWidgetList,
                                       WfcDraftOpinionBaseParam baseParam, int clientType, WeaUser weaUser) {
        List<String> widgetFieldIdList = relateRequestWidgetList.stream()
                .map(e -> e.getWidgetId() + "").collect(Collectors.toList());
        // Falls back to the workflow's configured widgets when the request has no stored widget
        // rows.
        if (CollectionUtils.isEmpty(widgetFieldIdList)) {
            List<WfpDraftOpinionWidgetRpcDTO> draftOpinionWidgets = wfpDraftOpinionRest.
                    getDraftOpinionWidgets(baseParam.getWorkflowId(), weaUser.getUserId());
            widgetFieldIdList = draftOpinionWidgets.stream().map(e -> e.getWidgetId() + "")
                    .collect(Collectors.toList());
        }
        NodeFieldViewPropCondition condition = new NodeFieldViewPropCondition();
        condition.setNodeId(baseParam.getNodeId());
        condition.setWorkflowId(baseParam.getWorkflowId());
        //只传需要的控件id,可以提高方法效率
        condition.setFieldIds(widgetFieldIdList);
        // An unknown client type is treated as PC.
        condition.setTerminal(ClientTypeEnum.getClientType(clientType) == null ? ClientTypeEnum.PC.getClientType()
                : ClientTypeEnum.getClientType(clientType).getClientType());
        Map<String, FormViewRelateConfig> nodeFieldViewProp = weaFormService.
                getNodeFieldViewProp(condition, weaUser);
        for (String widgetId : widgetFieldIdList) {
            FormViewRelateConfig formViewRelateConfig = nodeFieldViewProp.get(widgetId);
            if (formViewRelateConfig.getRequired()) {
                WorkflowExeEventListenerResult workflowExeEventListenerResult = new WorkflowExeEventListenerResult(false);
                workflowExeEventListenerResult.setMsgTitle(SystemEnv.getHtmlLabelName(206952, "表单中存在拟签意见必填"));
                return true;
            }
        }
        return false;
    }




    /**
     * 检查 下一节点是否为归档节点
     * @param runtimeDataEntity
     * @return
     */
    public boolean isNextNodeEnd(RequestRuntimeDataEntity runtimeDataEntity) {
        // Returns false when the request cannot move on; otherwise only the first entry of the
        // next-node list is checked.
        if (runtimeDataEntity.isCanFlowToNextNode()) {
            RequestNextNodeInfoEntity requestNextNodeInfoEntity = runtimeDataEntity.getNextNodeInfo().get(0);
            if (requestNextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                return true;
            }
        }
        return false;
    }

    /**
     * 填充mybatisPlus公共字段
     *
     * @param baseEntity
     * @param user
     */
    public void fillCommonEntity(BaseEntity baseEntity, WeaUser user) {
        // A null entity is ignored; otherwise any existing id is replaced by a newly generated
        // one, and create and update time share one timestamp.
        if (baseEntity == null) {
            return;
        }
        LocalDateTime dateTime = DateTimeUtil.getCurrentDate();
        baseEntity.setId(IdGenerator.generate());
        baseEntity.setCreateTime(dateTime);
        baseEntity.setUpdateTime(dateTime);
        baseEntity.setDeleteType(0);
        baseEntity.setTenantKey(user.getTenantKey());
        baseEntity.setCreator(user.getUserId());
    }

    /**
     * 填充主意见对象
     * @param widgetData
     * @return
     */
    private WfcDraftOpinionEntity buildDraftOpinion(WfpDraftOpinionWidgetRpcDTO widgetData) {
        // A null widget gives an entity with none of these fields set.
        WfcDraftOpinionEntity entity = new WfcDraftOpinionEntity();
        if (widgetData != null) {
            entity.setId(0L); // 新建id填充为0
            entity.setEnableCountersign(widgetData.getEnableCountersign()); // 是否启用拟稿意见会签
            entity.setOpinionType(widgetData.getOpinionType()); // 拟稿意见类型
        }
        return entity;
    }

    /**
     * 构建基础常用参数
     * @param requestParams
     * @param runtimeDataEntity
     * @param user
     * @return
     */
    private WfcDraftOpinionBaseParam buildBaseParam(Map<String, Object> requestParams, RequestRuntimeDataEntity runtimeDataEntity, WeaUser user) {
        // clientType falls back to PC when ClientTypeEnum does not recognise the value.
        int clientType = DataTransUtil.getIntValue(requestParams.get("clientType"));
        String clientIp = DataTransUtil.null2String(requestParams.get("clientIp"));
        long workflowId = runtimeDataEntity.getWorkflowId();
        long requestId = runtimeDataEntity.getRequestId();
        // Node id becomes 0 when the user has no current node.
        long nodeId = runtimeDataEntity.getUserCurrentNode() == null ? 0L : runtimeDataEntity.getUserCurrentNode().getId();

        WfcDraftOpinionBaseParam baseParam = new WfcDraftOpinionBaseParam();
        baseParam.setTenantKey(user.getTenantKey());
        baseParam.setUser(user);
        baseParam.setClientIp(clientIp);
        baseParam.setClientType(ClientTypeEnum.getClientType(clientType) == null ? ClientTypeEnum.PC.getClientType()
                : ClientTypeEnum.getClientType(clientType).getClientType());
        baseParam.setWorkflowId(workflowId);
        baseParam.setRequestId(requestId);
        baseParam.setNodeId(nodeId);
        baseParam.setCurrentUserId(user.getUserId());
        return baseParam;
    }

    /**
     * 构造拟稿意见记录对象
     * @param opinionRecord 已有的拟稿意见对象
     * @param eventType 类型
     * @return
     */
    private WfcDraftOpinionRecordEntity buildOpinionRecord(WfcDraftOpinionRecordEntity opinionRecord, OperateAgentEntity agentEntity, WorkflowEvent eventType) {
        // On the two submit events, the operate type becomes "submit" unless it is already
        // endCountersign; a null type also becomes "submit". Other events leave the type
        // unchanged.
        if (eventType.getOperateEventType()!=null && (eventType.getOperateEventType() == WorkflowOperateEventType.SUBMIT_END
                || eventType.getOperateEventType() == WorkflowOperateEventType.ASYN_SUBMIT_END)
                && //结束前会签全部
                (!WfcDraftOpinionOperateEnum.endCountersign.toString().equals(opinionRecord.getOperateType())
                        //手动加意见
                        || WfcDraftOpinionOperateEnum.add.toString().equals(opinionRecord.getOperateType()))) {
            // Changes the record passed in and returns that same object.
            opinionRecord.setOperateType("submit");
        }
        //代理人id
        if (agentEntity != null) {
            // Records the first agent relation's user as the acting agent.
            opinionRecord.setAgentOperator(agentEntity.getUserId());
        }
        return opinionRecord;
    }

    /**
     * 其他参数构造
     * @param widgetId
     * @return
     */
    private Map<String, Object> buildOtherParam(List<Long> readOnlyWidgetIdList,long widgetId) {
        // "widgetId" is always set; "isReadOnly" is added only for read-only widgets and is left
        // out, not set to false, otherwise.
        Map<String, Object> otherParam = new HashMap<>();
        otherParam.put("widgetId", widgetId);
        // contains boxes the long to Long, so the match is by value.
        if(readOnlyWidgetIdList.contains(widgetId)) otherParam.put("isReadOnly", true);
        return otherParam;
    }
}
