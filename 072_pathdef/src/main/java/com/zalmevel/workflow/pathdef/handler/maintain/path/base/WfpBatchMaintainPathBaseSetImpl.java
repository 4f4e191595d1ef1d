/*
 * Applies one batch edit of base workflow settings to many workflows at once. doGetCfg maps form
 * keys to wfp_base columns, keyed by id. doGetLayout builds the edit form from the single-workflow
 * base-info form. doSaveLayout first writes workflow type, status and the stop-flow flag with
 * their own batch updates and removes those keys. It then normalises the client and show fields
 * and hands whatever is left to the inherited generic save. Last, it stores the description
 * translations and clears the wfp_base cache.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.entity.mq.WfMsgTopicEnum;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeBaseInfoMessage;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfChangeEventEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoFormCmd;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registers this handler as the batch-maintenance implementation for the PATH_BASE_BASE_SET card
 * of the workflow module.
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW,card = WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET,enable = true,desc = "路径基础设置，批量维护实现类")

public class WfpBatchMaintainPathBaseSetImpl extends WfpBatchMaintainBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainPathBaseSetImpl.class);

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    /**
     * Remote service used to copy a changed workflow type into the request list, where that data
     * is held apart from wfp_base.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestListUpdateRest wflRequestListUpdateRest;

    /**
     * Remote service told of workflow type changes so report data can follow them.
     */
    @RpcReference(group = "workflow_engine")
    private WfrCalculateReportRest wfrCalculateReportRest;

    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private WfMessageSenderUtil messageSenderUtil;

    /**
     * Generic saves run with add-or-update checking off and match rows on column id. The map lists
     * only the form keys whose column name differs. Keys not in the map are left to the base
     * handler's own mapping.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(false);
        cfg.setConditionColumn("id");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_base");
        Map<String,String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("workflowDesc","workflowdesc");
        dbFieldMap.put("orderId","orderid");
        dbFieldMap.put("addDefaultHide","add_default_hide");
        dbFieldMap.put("stopFlowData","stop_flow_data");
        dbFieldMap.put("createClient","create_client");
        dbFieldMap.put("createPcShow","create_pc_show");
        dbFieldMap.put("createMobileShow","create_mobile_show");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("isBatchMaintain",1);
        // Builds the form from the base-info command with batch mode flagged, so one form serves
        // any number of selected workflows.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetBaseInfoFormCmd(true,-1L, WfpBelongType.COMPANY,-1L,0,-1L, OrgUtil.getCurrentUser(),otherParams));
        String[] itemNames = new String[]{"workflowType","workflowDesc","status","orderId","addDefaultHide","stopFlowData","createClient","createPcShow","createMobileShow","createPcShowCustom","createMobileShowCustom"};
        // Keeps only the fields this card can edit in bulk and drops the rest of the
        // single-workflow form.
        oldForm = maintainUtil.filter(oldForm,itemNames,OrgUtil.getCurrentUser());
        Map<String,Object> data = oldForm.getData();
        // The description starts blank, because the selected workflows may each have a different
        // one.
        data.put("workflowDesc","");
        // A fresh id per layout request gives the translation editor a target that no existing
        // workflow owns. doSaveLayout reads it back as targetId and then copies its values to
        // every selected workflow.
        long descTargetId = IdGenerator.generate();
        data.put("workflowDescMultiLang",new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc,descTargetId+""));
        return oldForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        if(formDatas.get("workflowType")!=null){
            List<Map<String,Object>> workflowTypes = (List<Map<String, Object>>) formDatas.get("workflowType");
            // The picker sends a list of maps and only the first entry's id is used. For example,
            // [{id:"5"}] gives 5. An empty list, or an id the conversion falls back on, yields -2,
            // and then no type update is made.
            long workflowType = workflowTypes.isEmpty() ? -2L : DataTransUtil.getLongValue(DataTransUtil.null2String(workflowTypes.get(0).get("id")),-2L);
            if(workflowType!=-2L){
                LinkedHashMap<String,Object> line = new LinkedHashMap<>();
                line.put("workflowtype",workflowType);
                WeaUser currentUser = OrgUtil.getCurrentUser();
                // The workflow type and stop-flow branches pass true as the second argument, while
                // status passes false, so each may resolve a different id set from the same range.
                List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(),true,layoutDataEntity.getWorkflowIds(),currentUser, WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET);
                log.info("=====dev====WfpBatchMaintainPathBaseSetImpl批量更新审批流类型，workflowType："+workflowType+"===workflowIds:"+workflowIds+"===currentUser:"+currentUser+"====tenantKey:"+currentUser.getTenantKey());
                // The type is written straight to the workflowtype column instead of through the
                // generic save. The request list and report services are then told about the same
                // ids, so all three stay in step.
                this.doBatchUpdate("wfp_base",line,"id",workflowIds,currentUser,null);
                //请求列表额外更新流程类型
                wflRequestListUpdateRest.updateWorkflowType(workflowIds, Long.valueOf(workflowType), currentUser.getTenantKey());

                // 通知报表更新流程类型
                wfrCalculateReportRest.updateWorkflowTypeNotify(workflowIds, workflowType, currentUser.getTenantKey());
            }
            // Each specially handled key is removed once handled, even when its value was
            // rejected, so the generic save below never writes it a second time.
            formDatas.remove("workflowType");
        }
        if(formDatas.get("status")!=null){
            long status = DataTransUtil.getLongValue(formDatas.get("status"));
            // Only the VALID and INVALID codes are applied. Any other status value is ignored
            // without an error.
            if(status==WfpBaseStatus.VALID.getCode() || status==WfpBaseStatus.INVALID.getCode()){
                LinkedHashMap<String,Object> line = new LinkedHashMap<>();
                line.put("status",status);
                WeaUser currentUser = OrgUtil.getCurrentUser();
                List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(),false,layoutDataEntity.getWorkflowIds(),currentUser, WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET);
                log.info("=====dev====WfpBatchMaintainPathBaseSetImpl批量更新审批流状态，status："+status+"===workflowIds:"+workflowIds+"===currentUser:"+currentUser+"====tenantKey:"+currentUser.getTenantKey());
                this.doBatchUpdate("wfp_base",line,"id",workflowIds,currentUser,null);
            }
            formDatas.remove("status");
        }
        if(formDatas.get("stopFlowData")!=null){
            // Only the exact string "true" turns the flag on. Any other non-null value is saved as
            // the off value.
            int stopFlowData = BoolTransUtil.toInt("true".equals(DataTransUtil.null2String(formDatas.get("stopFlowData"))));
            LinkedHashMap<String,Object> line = new LinkedHashMap<>();
            line.put("stop_flow_data",stopFlowData);
            // This branch takes the user from the request entity, while the type and status
            // branches use the current session user.
            WeaUser user = layoutDataEntity.getUser();
            List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(),true,layoutDataEntity.getWorkflowIds(),user, WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET);
            log.info("=====dev====WfpBatchMaintainPathBaseSetImpl批量更新审批流停用开关，stopFlowData："+stopFlowData+"===workflowIds:"+workflowIds+"===userid:"+user.getUserId()+"====tenantKey:"+user.getTenantKey());
            this.doBatchUpdate("wfp_base",line,"id",workflowIds,user,null);
            formDatas.remove("stopFlowData");
            // The broadcast runs after the database update, and a failure is only logged. So the
            // saved flag stands even if listeners never hear of it.
            try {
                WfChangeBaseInfoMessage pathEventMessage = new WfChangeBaseInfoMessage(
                        user.getUserId(), user.getTenantKey(), ModuleUtil.getModuleType());
                pathEventMessage.setEvent(WfChangeEventEnum.UPDATE_STOP_FLOW_DATA);
                pathEventMessage.setStopFlowDataWfIds(workflowIds);
                pathEventMessage.setStopFlowData(stopFlowData);
                this.messageSenderUtil.broadCast(WfMsgTopicEnum.BASE_INFO_CHANGE, pathEventMessage);
            } catch (Exception e) {
                log.error("Exception", e);
            }
        }
        log.info("=====dev====WfpBatchMaintainPathBaseSetImpl，layoutDataEntity："+layoutDataEntity+"===layoutConfig:"+layoutConfig);
        // The generic save runs only if fields remain after the three specially handled keys have
        // been removed.
        if (formDatas.keySet().size() > 0) {
            if (formDatas.get("createClient") != null) {
                // The submitted number is checked against WfpCreateClientTypeEnum. An unknown
                // value drops the key, so the stored client type is left unchanged and not
                // overwritten with an invalid code.
                WfpCreateClientTypeEnum controlTypeEnum = WfpCreateClientTypeEnum.getType(DataTransUtil.getIntValue(formDatas.get("createClient")));
                if (controlTypeEnum != null) {
                    formDatas.put("createClient", controlTypeEnum.getType());
                } else {
                    formDatas.remove("createClient");
                }
            }
            if(formDatas.get("createPcShow")!=null){
                // The show fields arrive as checkbox value lists. They become a flag that is true
                // only when the list contains "1", so ["1"] gives true and an empty list gives
                // false.
                List<String> pcShowStr = (List<String>) formDatas.get("createPcShow");
                boolean pcShow = pcShowStr!=null && pcShowStr.contains("1");
                formDatas.put("createPcShow",BoolTransUtil.toInt(pcShow));
            }
            if(formDatas.get("createMobileShow")!=null){
                List<String> mobileShowStr = (List<String>) formDatas.get("createMobileShow");
                boolean mobileShow = mobileShowStr!=null && mobileShowStr.contains("1");
                formDatas.put("createMobileShow",BoolTransUtil.toInt(mobileShow));
            }


            // The inherited save writes the remaining mapped fields and returns the ids it acted
            // on under "workflowIds". The translation sync below depends on those ids.
            Map<String, Object> resultMap = super.doSaveLayout(layoutDataEntity, layoutConfig);
            //存在动态多语言字段，单独处理
            //保存流程描述多语言设置
            if(formDatas.get("workflowDesc")!=null && formDatas.get("workflowDescMultiLang")!=null) {
                List<Long> workflowIds = (List<Long>) resultMap.get("workflowIds");
                WeaUser user = layoutDataEntity.getUser();
                Map<String, Object> workflowDescMultiLang = (Map<String, Object>) formDatas.get("workflowDescMultiLang");
                // targetId is the id that doGetLayout generated. The input is first stored under
                // that id, and syncMultilangData then copies it onto each affected workflow's
                // description.
                long targetId = DataTransUtil.getLongValue(workflowDescMultiLang.get("targetId"));
                WfpMultilangSetDto isSubmitSignCusName = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, targetId + "", DataTransUtil.null2String(workflowDescMultiLang.get("inputValue")));
                wfpMultiLangUtil.saveMultiLangInputValue(isSubmitSignCusName, user);
                log.info("===dev====WfpBatchMaintainPathBaseSetImpl同步workflowdesc多语言设置targetId：" + targetId + "===workflowIds:" + workflowIds + "==userId:" + user.getUserId());
                wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, targetId,workflowIds, user);
            }
        }
        // The cache is cleared on every save that gets this far, whichever branches ran. An
        // exception from any earlier step skips it.
        comInfoUtil.removeWfpBaseAllCache();
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        // The reply always reports success with a localised message. Values that were rejected or
        // skipped along the way are not reported.
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }
}
