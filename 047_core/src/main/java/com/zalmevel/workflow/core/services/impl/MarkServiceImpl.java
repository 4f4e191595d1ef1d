/*
 * Generates, adopts and regenerates workflow request numbers ("marks") and hands other mark
 * operations to command objects. Most public methods wrap one command and run it through the
 * inherited commandExecutor, usually with the inherited user. codeMarkInit, codeReplace and
 * codeBuild share one pattern. Each loads the mark set and mark definitions for the request's
 * workflow from the remote wfpGenerateMarkRest and filters them the same way. Then, for each
 * enabled definition, it keeps a value already in the bound form field, builds a new mark or
 * replaces the existing one. It writes the result to the runtime data and, through markUtils, to
 * the form field. updateBatchRequestMarkByMarkDefId puts per-definition markers in baseCache so a
 * second switch is refused, then runs the re-numbering on a thread pool.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.CodeBuildCmd;
import com.zalmevel.workflow.core.cmd.flow.CodeReplaceCmd;
import com.zalmevel.workflow.core.cmd.mark.AddMarkReserveFormCmd;
import com.zalmevel.workflow.core.cmd.mark.ChangeMarkCmd;
import com.zalmevel.workflow.core.cmd.mark.ChooseMarkReservedCmd;
import com.zalmevel.workflow.core.cmd.mark.DoAddMarkReservedListCmd;
import com.zalmevel.workflow.core.cmd.mark.DoUpdateBatchRequestMark;
import com.zalmevel.workflow.core.cmd.mark.DoUpdateBatchRequestMark2;
import com.zalmevel.workflow.core.cmd.mark.DoUpdateMark;
import com.zalmevel.workflow.core.cmd.mark.DoUpdateMarkByMarkDefIdsThread;
import com.zalmevel.workflow.core.cmd.mark.GetMarkReserveCurSequenceIdCmd;
import com.zalmevel.workflow.core.cmd.mark.GetMarkReservedEditTableCmd;
import com.zalmevel.workflow.core.cmd.mark.RegenerateMarkConfigurator;
import com.zalmevel.workflow.core.dao.mark.WfcMarkRecordDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.MarkService;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.mark.MarkRecordInsertUtil;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 流程编号生成serviceImpl
 */
@Service
public class MarkServiceImpl extends WeaService implements MarkService {

    private static Logger logger = LoggerFactory.getLogger(MarkServiceImpl.class);

    /**
     * Remote source for every mark lookup here: the mark set and definitions of a workflow, the
     * per-request mark state flag, mark records, and changeMark for adopting an existing value.
     */
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Reads stored form field values by request id and field context id; the mark methods use only
     * the first returned value.
     */
    @Autowired
    private WfcContextUtil wfcContextUtil;

    @Autowired
    protected WfFormFieldService wfFormFieldService;

    /**
     * Not used directly here; it is passed to the background re-numbering job together with the
     * DAO below.
     */
    @Autowired
    private MarkRecordInsertUtil markRecordInsertUtil;
    @Autowired
    private WfcMarkRecordDao wfcMarkRecordDao;

    /**
     * Supplies isResubmit, which separates a first submission from a resubmission in the
     * LEAVE_NODE case of codeBuild.
     */
    @Autowired
    RequestCommonUtil commonUtil;

    @Autowired
    FormDataService formDataService;

    @Autowired
    WfFormService wfFormService;

    /**
     * Persists generated marks into form fields (updateFormFieldByRequestId) and writes the
     * base-record mark log after a main mark is set.
     */
    @Autowired
    private MarkUtils markUtils;

    /**
     * Holds the "szh" + definition id markers that stop two mark switches on the same definition
     * from running at once.
     */
    @Autowired
    private BaseCache baseCache;

    @Override
    public Map<String, String> chooseMarkReserve(Map<String, Object> params) {
        // The caller's params map and the inherited user go straight into the command; the
        // returned map is the command's result unchanged.
        return commandExecutor.execute(new ChooseMarkReservedCmd(params, user));
    }

    @Override
    public Map<String, String> regenerateMark(Map<String, Object> params) {
        return commandExecutor.execute(new RegenerateMarkConfigurator(params, user));
    }

    /**
     * Also called inside codeReplace and codeBuild to adopt a value already in a form field; those
     * calls pass the inherited user, not the runtime data's current user.
     */
    @Override
    public boolean ChangeMark(Map<String, Object> params) {
        return commandExecutor.execute(new ChangeMarkCmd(params, user));
    }

    @Override
    public WeaTable getMarkReservedEditTable(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkReservedEditTableCmd(params, user));
    }

    @Override
    public WeaForm addMarkReserveForm(Map<String, Object> params) {
        return commandExecutor.execute(new AddMarkReserveFormCmd(params, user));
    }

    @Override
    public boolean updateMark(String requestId, String requestMark) {
        // Unlike most wrappers here, this command gets no user, only the request id and the new
        // mark text.
        return commandExecutor.execute(new DoUpdateMark(requestId, requestMark));
    }

    /**
     * Runs when a request is first set up. For each enabled definition, it adopts a non-empty
     * value already in the bound field via the remote changeMark. Otherwise it builds a new mark,
     * but only for SAVE_NODE-triggered definitions. Main marks also go into the request base info
     * and the base mark log.
     */
    @Override
    public RequestRuntimeDataEntity codeMarkInit(RequestRuntimeDataEntity runtimeData) {

        try {
            // 生成流程编号
            WeaUser user = runtimeData.getCurrentUser();
            long workflowId = runtimeData.getWorkflowId();
            MarkSetEntity markSetEntity = wfpGenerateMarkRest.getMarkSetEntityByWorkflowId(workflowId, user);
            // With no mark set configured for the workflow, the runtime data is returned
            // untouched.
            if (markSetEntity == null) {
                return runtimeData;
            }
            List<MarkDefEntity> allMarkDefEntityList = wfpGenerateMarkRest.getMarkDefEntityListByWorkflowId(workflowId, user);
            if (allMarkDefEntityList.size() <= 0) {
                return runtimeData;
            }
            // 未开启多编号
            if (markSetEntity.getIsMultimark() == 0) {
                // Single-mark mode keeps only main definitions (mainCode 1), and
                // markSetEntity.getUse() is not checked on this path. Example: definitions with
                // mainCode 1, 0, 0 reduce to the one main definition.
                allMarkDefEntityList = allMarkDefEntityList.stream().filter(item -> item.getMainCode() == 1).collect(Collectors.toList());

            }
            // 使用多编号,最多只取到流程编号和子流程编号
            else {
                // 未启用编号
                if (markSetEntity.getUse() == 0) {
                    // In multi-mark mode, a mark set switched off (use 0) stops all numbering for
                    // this call.
                    return runtimeData;
                }
                // Keeps every main definition, and keeps a secondary definition only when it is
                // bound to a field (contextId not -1). Example: a secondary with contextId -1 is
                // dropped, and one with contextId 40 stays.
                allMarkDefEntityList.removeIf(item -> (item.getMainCode() != 1 && item.getContextId() == -1));
            }
            if (allMarkDefEntityList.size() <= 0) {
                // Filtering can leave nothing, for example in single-mark mode when no main
                // definition exists.
                return runtimeData;
            }
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                // 编号未启用
                if (markDefEntity.getUse() == 0) {
                    // A definition switched off (use 0) is skipped without touching its field or
                    // the request mark.
                    continue;
                }
                String markFieldContextId = markDefEntity.getContextId() + "";
                // For a form-level definition (workflowId -1, formId set, contextId set), the
                // field is read through fieldContextId instead of contextId. Example: workflowId
                // -1, formId 5, contextId 12, fieldContextId 34 reads context 34.
                if (markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1 && markDefEntity.getContextId() != -1) {
                    markFieldContextId = markDefEntity.getFieldContextId() + "";
                }
                //直接获取流程编号字段的值，如果值不为空，则不生成
                if (!"-1".equals(markFieldContextId)) {
                    String mark = "";
                    List<WfFieldValueEntity> contextUtilContextValue = wfcContextUtil.getContextValue(runtimeData.getRequestId(), Long.parseLong(markFieldContextId), user);
                    if (contextUtilContextValue != null && contextUtilContextValue.size() > 0) {
                        mark = contextUtilContextValue.get(0).getValue();
                    }
                    // A value already in the field (for example typed in or carried over) is
                    // registered as the request's mark instead of generating a new one.
                    if (!StringUtils.isEmpty(mark)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("workflowId", runtimeData.getWorkflowId() + "");
                        params.put("requestId", runtimeData.getRequestId() + "");
                        params.put("markDefId", markDefEntity.getId() + "");
                        params.put("requestMark", mark);

                        params.put("requestName", runtimeData.getRequestParamData().getRequestName());
                        params.put("requestCreator", runtimeData.getCreateUser().getUserId());
                        params.put("isTest", runtimeData.getRequestParamData().isTest());
                        // contextId here is always fieldContextId, even when the read above used
                        // contextId.
                        params.put("contextId", markDefEntity.getFieldContextId());
                        //生成之后使用已生成的编号
                        wfpGenerateMarkRest.changeMark(params, user);

                        // Only the main definition sets the request mark; it is written to both
                        // the base info and the runtime data so later steps see it.
                        if (markDefEntity.getMainCode() == 1) {
                            runtimeData.getRequestBaseInfo().setRequestMark(mark);
                            runtimeData.setRequestMark(mark);
                            try {
                                markUtils.updateWfcRequestBaseMarkLog(runtimeData.getRequestParamData().getRecordId(), "", mark, runtimeData.getRequestId(), runtimeData.getRequestParamData().getUserCurrentNodeId(), user, runtimeData.getRequestParamData().getIsMobile(), null);
                            } catch (Exception e) {
                                // A failure to write the mark log is logged at info and swallowed,
                                // so the remaining definitions are still processed.
                                logger.info(SystemEnv.getHtmlLabelName(229472, "发起节点保存此时更新记录wfc_requestbase表的requestMark记录"), e);
                            }
                        }
                    }
                    // 新建草稿，发起保存节点生成
                    else {
                        // An empty field gets a generated mark only when the definition is
                        // triggered on save; other trigger types wait for codeBuild.
                        if (markDefEntity.getTriggerType().equals(MarkTriggerType.SAVE_NODE)) {
                            String markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                            if (markDefEntity.getMainCode() == 1) {
                                runtimeData.getRequestBaseInfo().setRequestMark(markresult);
                                runtimeData.setRequestMark(markresult);
                                try {
                                    markUtils.updateWfcRequestBaseMarkLog(runtimeData.getRequestParamData().getRecordId(), "", markresult, runtimeData.getRequestId(), runtimeData.getRequestParamData().getUserCurrentNodeId(), user, runtimeData.getRequestParamData().getIsMobile(), null);
                                } catch (Exception e) {
                                    logger.info(SystemEnv.getHtmlLabelName(229472, "发起节点保存此时更新记录wfc_requestbase表的requestMark记录"), e);
                                }
                            }
                            // workflowSeqAlone is false only for form-level definitions (formId
                            // set, workflowId -1); every other definition counts as
                            // workflow-specific.
                            boolean workflowSeqAlone = true;
                            if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                                workflowSeqAlone = false;
                            }

                            // The generated mark is written to the field under the definition's
                            // contextId.
                            markUtils.updateFormFieldByRequestId(markresult, markDefEntity.getContextId() + "", workflowId, runtimeData.getRequestId(), runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);
                        }
                    }
                }
                // 新建草稿，发起保存节点生成
                else {
                    // With no bound field, a SAVE_NODE definition still generates. Only the
                    // request mark and log are updated, because there is no form field to fill.
                    if (markDefEntity.getTriggerType().equals(MarkTriggerType.SAVE_NODE)) {
                        String markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                        if (markDefEntity.getMainCode() == 1) {
                            runtimeData.getRequestBaseInfo().setRequestMark(markresult);
                            runtimeData.setRequestMark(markresult);
                            try {
                                markUtils.updateWfcRequestBaseMarkLog(runtimeData.getRequestParamData().getRecordId(), "", markresult, runtimeData.getRequestId(), runtimeData.getRequestParamData().getUserCurrentNodeId(), user, runtimeData.getRequestParamData().getIsMobile(), null);
                            } catch (Exception e) {
                                logger.info(SystemEnv.getHtmlLabelName(229472, "发起节点保存此时更新记录wfc_requestbase表的requestMark记录"), e);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            logger.error("err", e);
        }

        return runtimeData;
    }

    /**
     * Runs when field content may have changed. For SAVE_NODE definitions, it regenerates existing
     * marks when content-change is on and builds a first mark on the start node. Other trigger
     * types regenerate existing marks only when content-change is on. Results go to the runtime
     * mark (main definitions only) and to the bound field.
     */
    @Override
    public RequestRuntimeDataEntity codeReplace(RequestRuntimeDataEntity runtimeData) {
        try {
            WeaUser user = runtimeData.getCurrentUser();
            long workflowId = runtimeData.getWorkflowId();
            long requestId = runtimeData.getRequestId();
            MarkSetEntity markSetEntity = wfpGenerateMarkRest.getMarkSetEntityByWorkflowId(workflowId, user);
            if (markSetEntity == null) {
                return runtimeData;
            }
            List<MarkDefEntity> allMarkDefEntityList = wfpGenerateMarkRest.getMarkDefEntityListByWorkflowId(workflowId, user);
            if (allMarkDefEntityList.size() <= 0) {
                return runtimeData;
            }
            // 如果现在没有启用多编号，而原来的编号配置是多编号，则直接提取主编号
            if (markSetEntity.getIsMultimark() == 0) {
                allMarkDefEntityList = allMarkDefEntityList.stream().filter(item -> item.getMainCode() == 1).collect(Collectors.toList());
            }
            // 使用多编号,最多只取到流程编号和子流程编号
            else {
                // 未启用编号
                if (markSetEntity.getUse() == 0) {
                    return runtimeData;
                }
                allMarkDefEntityList.removeIf(item -> (item.getMainCode() != 1 && item.getContextId() == -1));

            }
            if (allMarkDefEntityList.size() <= 0) {
                return runtimeData;
            }
            // 判断需要变更的编号的字段是否需要触发
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                // 编号未启用
                if (markDefEntity.getUse() == 0) {
                    continue;
                }
                // markTypeFlag is the remote state for this request and definition. The code
                // treats -1 as nothing to do, 0 as no mark yet and 1 as a mark already generated.
                // A null result would fail on unboxing and end the loop in the catch below.
                Integer markTypeFlag = wfpGenerateMarkRest.getMarkTypeByRequestIdAndMarkDefId(requestId, markDefEntity.getId(), user);
                // 保存节点触发
                if (markDefEntity.getTriggerType().equals(MarkTriggerType.SAVE_NODE)) {
                    // 流程编号字段未开启或未设置清除流程编号不处理
                    if (markTypeFlag == -1) {
                        continue;
                    }
                    // 对于已生成的编号
                    else if (markTypeFlag == 1) {
                        // 未开启流程编号字段变更重新生成
                        if (markDefEntity.getContentChange() == 0) {
                            // An existing mark is left alone unless content-change (contentChange
                            // 1) is enabled.
                            continue;
                        } else {
                            // CodeReplaceCmd recomputes the mark for this definition from the
                            // current request data.
                            String mark = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));

                            if (markDefEntity.getMainCode() == 1) {
                                // Only the runtime mark is updated here; unlike codeMarkInit, the
                                // base info and the mark log are not touched.
                                runtimeData.setRequestMark(mark);
                            }
                            // Definitions without a bound field (contextId -1) change only the
                            // request mark.
                            if (markDefEntity.getContextId() != -1) {
                                boolean workflowSeqAlone = true;
                                if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                                    workflowSeqAlone = false;
                                }
                                markUtils.updateFormFieldByRequestId(mark, markDefEntity.getContextId() + "", workflowId, requestId, runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);

                            }
                        }
                    }
                    // 保存编号节点触发，第一次打开就没有生成编号，并且只有在发起节点才生成
                    else if (markTypeFlag == 0 && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.START) {
                        String mark = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                        if (markDefEntity.getMainCode() == 1) {
                            runtimeData.setRequestMark(mark);
                        }
                        if (markDefEntity.getContextId() != -1) {
                            boolean workflowSeqAlone = true;
                            if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                                workflowSeqAlone = false;
                            }
                            markUtils.updateFormFieldByRequestId(mark, markDefEntity.getContextId() + "", workflowId, requestId, runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);

                        }
                    }
                }
                else {
                    // 未开启流程编号字段变更重新生成
                    if (markDefEntity.getContentChange() == 0) {
                        continue;
                    }
                    if (markTypeFlag == 1) {
                        //如果是发起节点保存时触发的编码
                        String markFieldContextId = markDefEntity.getContextId() + "";
                        if (!"-1".equals(markFieldContextId)) {
                            if (markTypeFlag == 0) {
                                String mark = "";
                                List<WfFieldValueEntity> contextUtilContextValue = wfcContextUtil.getContextValue(runtimeData.getRequestId(), Long.parseLong(markFieldContextId), user);
                                if (contextUtilContextValue != null && contextUtilContextValue.size() > 0) {
                                    mark = contextUtilContextValue.get(0).getValue();
                                }
                                if (!StringUtils.isEmpty(mark)) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("workflowId", runtimeData.getWorkflowId() + "");
                                    params.put("requestId", runtimeData.getRequestId() + "");
                                    params.put("markDefId", markDefEntity.getId() + "");
                                    params.put("requestMark", mark);

                                    params.put("requestName", runtimeData.getRequestBaseInfo().getRequestName());
                                    params.put("requestCreator", runtimeData.getRequestBaseInfo().getCreator());
                                    params.put("isTest", runtimeData.getRequestBaseInfo().isTest());
                                    //生成之后使用已生成的编号
                                    ChangeMark(params);

                                    continue;
                                }
                            }
                        }
                        // Regenerates from the current content and writes into the bound field
                        // when one exists. workflowSeqAlone follows the same form-level rule as
                        // elsewhere.
                        if (markDefEntity.getContentChange() == 1 && markTypeFlag == 1) {
                            String mark = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));
                            if (markDefEntity.getMainCode() == 1) {
                                runtimeData.setRequestMark(mark);
                            }
                            if (!"-1".equals(markFieldContextId)) {
                                boolean workflowSeqAlone = true;
                                if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                                    workflowSeqAlone = false;
                                }
                                markUtils.updateFormFieldByRequestId(mark, markFieldContextId, workflowId, requestId, runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);

                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // As in codeMarkInit, a failure is logged and the partly updated runtime data is
            // returned.
            logger.error("流程编号跟随字段变更", e);
        }
        return runtimeData;
    }

    /**
     * Main generation pass when a request moves on. Per enabled definition, a non-empty field
     * value with no mark yet is adopted. Otherwise the trigger type (LINK, LEAVE_NODE, SAVE_NODE)
     * decides whether to build, replace or do nothing. A non-empty result is applied once, after
     * the switch.
     */
    @Override
    public RequestRuntimeDataEntity codeBuild(RequestRuntimeDataEntity runtimeData) {
        try {
            long workflowId = runtimeData.getWorkflowId();
            long requestId = runtimeData.getRequestId();
            WeaUser user = runtimeData.getCurrentUser();
            MarkSetEntity markSetEntity = wfpGenerateMarkRest.getMarkSetEntityByWorkflowId(workflowId, user);
            if (markSetEntity == null) {
                return runtimeData;
            }
            List<MarkDefEntity> allMarkDefEntityList = wfpGenerateMarkRest.getMarkDefEntityListByWorkflowId(workflowId, user);
            if (allMarkDefEntityList.size() <= 0) {
                return runtimeData;
            }
            // 未开启多编号
            if (markSetEntity.getIsMultimark() == 0) {
                allMarkDefEntityList = allMarkDefEntityList.stream().filter(item -> item.getMainCode() == 1).collect(Collectors.toList());

            }
            // 使用多编号,最多只取到流程编号和子流程编号
            else {
                // 未启用编号
                if (markSetEntity.getUse() == 0) {
                    return runtimeData;
                }
                allMarkDefEntityList.removeIf(item -> (item.getMainCode() != 1 && item.getContextId() == -1));

            }
            if (allMarkDefEntityList.size() <= 0) {
                return runtimeData;
            }
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                // 编号未启用
                if (markDefEntity.getUse() == 0) {
                    continue;
                }
                // Same remote state flag as in codeReplace: -1 nothing to do, 0 no mark yet, 1
                // mark exists.
                Integer markTypeFlag = wfpGenerateMarkRest.getMarkTypeByRequestIdAndMarkDefId(runtimeData.getRequestId(), markDefEntity.getId(), user);
                //直接获取流程编号字段的值，如果值不为空，则不生成
                String markFieldContextId = markDefEntity.getContextId() + "";
                if (!"-1".equals(markFieldContextId)) {
                    // A field value is adopted only when no mark has been generated yet. With flag
                    // 1 the stored field value is ignored and the trigger rules below apply.
                    if (markTypeFlag == 0) {
                        String mark = "";
                        List<WfFieldValueEntity> contextUtilContextValue = wfcContextUtil.getContextValue(runtimeData.getRequestId(), Long.parseLong(markFieldContextId), user);
                        if (contextUtilContextValue != null && contextUtilContextValue.size() > 0) {
                            mark = contextUtilContextValue.get(0).getValue();
                        }
                        if (!StringUtils.isEmpty(mark)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("workflowId", runtimeData.getWorkflowId() + "");
                            params.put("requestId", runtimeData.getRequestId() + "");
                            params.put("markDefId", markDefEntity.getId() + "");
                            params.put("requestMark", mark);

                            params.put("requestName", runtimeData.getRequestBaseInfo().getRequestName());
                            params.put("requestCreator", runtimeData.getRequestBaseInfo().getCreator());
                            params.put("isTest", runtimeData.getRequestBaseInfo().isTest());
                            //生成之后使用已生成的编号
                            ChangeMark(params);

                            // Adoption replaces generation entirely for this definition in this
                            // pass.
                            continue;
                        }
                    }
                }
                Map<String, String> markTriggerInfo = new HashMap<>();
                markTriggerInfo.put("triggerType", markDefEntity.getTriggerType().getType() + "");
                markTriggerInfo.put("triggerObjIds", markDefEntity.getTriggerObjIds());
                if (StringUtils.isEmpty(markTriggerInfo.get("triggerType"))) {
                    markTriggerInfo.put("triggerType", "1");
                }
                String triggerType = markTriggerInfo.get("triggerType");
                // The trigger type is turned back into the enum through its integer code; the
                // switch below relies on this value.
                MarkTriggerType markTriggerType = MarkTriggerType.getMarkTriggerType(DataTransUtil.getIntValue(triggerType));
                String triggerObjIds = markTriggerInfo.get("triggerObjIds");
                List<Long> triggerObjList = new ArrayList<>();
                if (!StringUtils.isEmpty(triggerObjIds)) {
                    // triggerObjIds is a comma-separated list of ids, for example "101,205"
                    // becomes [101, 205]. A non-numeric entry throws, and the outer catch then
                    // ends the whole pass.
                    triggerObjList = Arrays.asList(triggerObjIds.split(",")).stream().map(item -> Long.parseLong(item)).collect(Collectors.toList());
                }
                //流程流入节点集合
                List<RequestNextNodeInfoEntity> nextNodeInfoList = new ArrayList<>();
                // Candidate next nodes are the normal next nodes plus any jump-over nodes computed
                // for this flow step.
                nextNodeInfoList.addAll(runtimeData.getNextNodeInfo());

                //即将跳转到的节点信息
                List<RequestNextNodeInfoEntity> jumpOverNodeInfos = runtimeData.getCalFlowInfoGlobalEntity().getJumpOverNodeInfos();
                if (!CollectionUtils.isEmpty(jumpOverNodeInfos)) {
                    nextNodeInfoList.addAll(jumpOverNodeInfos);
                }
                logger.info("szh审批编号->nextNodeInfoList长度--->" + nextNodeInfoList.size() + "=======" + runtimeData.getRequestId());
                //流程节点连线集合
                List<WfpNodeLinkEntity> nextNodeLinkList = new ArrayList<>();
                List<Long> nextNodeLinkIdList = new ArrayList<>();
                // Only entries that carry a node link are kept; their ids are boxed to Long so
                // they can be compared with the trigger id list. Example: next nodes with links 7
                // and 9 and one without a link give ids [7, 9].
                if (!CollectionUtils.isEmpty(nextNodeInfoList) && nextNodeInfoList.size() > 0) {
                    for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfoList) {
                        if (requestNextNodeInfoEntity.getNodeLink()!=null){
                            nextNodeLinkList.add(requestNextNodeInfoEntity.getNodeLink());
                            nextNodeLinkIdList.add(Long.valueOf(requestNextNodeInfoEntity.getNodeLink().getId()));
                        }
                    }
                }
                // contentChange 1 means the mark follows form changes; many branches below
                // regenerate only when this is set and a mark exists.
                boolean markContentChangeFlag = (markDefEntity.getContentChange() == 1);

                // An empty markresult means the shared block after the switch writes nothing for
                // this definition.
                String markresult = "";
                switch (markTriggerType) {
                    case LINK:
                        // A LINK trigger with no configured links can never fire, so the
                        // definition is skipped.
                        if (CollectionUtils.isEmpty(triggerObjList)) {
                            continue;
                        }
                        // With no outgoing links, the only action is regenerating an existing mark
                        // under content-change. It is applied inline, and the continue skips the
                        // shared block after the switch.
                        if (CollectionUtils.isEmpty(nextNodeLinkIdList)) {
                            if (markContentChangeFlag) {
                                if (markTypeFlag == 1) {
                                    markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));
                                    logger.info(runtimeData.getRequestId() + "(出口为空)编号不为空 + 开启跟随表单字段变更,编号:" + markresult);
                                    if (!StringUtils.isEmpty(markresult) && markDefEntity.getMainCode() == 1) {
                                        runtimeData.setRequestMark(markresult);
                                    }
                                    if (!"-1".equals(markFieldContextId)) {
                                        boolean workflowSeqAlone = true;
                                        if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                                            workflowSeqAlone = false;
                                        }
                                        markUtils.updateFormFieldByRequestId(markresult, markFieldContextId, workflowId, requestId,
                                                runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);
                                    }
                                }
                            }
                            continue;
                        } else {
                            // When links exist, regenerating an existing mark under content-change
                            // takes precedence over link matching. It is applied inline and the
                            // definition is finished.
                            if (markContentChangeFlag && markTypeFlag == 1) {
                                markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));
                                if (!StringUtils.isEmpty(markresult) && markDefEntity.getMainCode() == 1) {
                                    runtimeData.setRequestMark(markresult);
                                }
                                if (!"-1".equals(markFieldContextId)) {
                                    boolean workflowSeqAlone = true;
                                    if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                                        workflowSeqAlone = false;
                                    }
                                    markUtils.updateFormFieldByRequestId(markresult, markFieldContextId, workflowId, requestId, runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);
                                }
                                continue;
                            }
                            //流入节点id集合和触发对象id集合出现交集 为真,则生成编号,并判断类型进行不同操作
                            if (!Collections.disjoint(nextNodeLinkIdList, triggerObjList)) {
                                Map<String, String> otherInfoMap = new HashMap<>();
                                try {
                                    // Link id and name of a matching link are passed to the build
                                    // command. With several matches the map keeps whichever is
                                    // visited last, and the set's iteration order is not
                                    // specified.
                                    Set<Long> repeatLinkIdSet = triggerObjList.stream().distinct().filter(nextNodeLinkIdList::contains).collect(Collectors.toSet());
                                    if (!repeatLinkIdSet.isEmpty()) {
                                        for (Long linkId : repeatLinkIdSet) {
                                            Optional<WfpNodeLinkEntity> first = nextNodeLinkList.stream().filter(item -> (item.getId() == linkId)).findFirst();
                                            if (first.isPresent()) {
                                                otherInfoMap.put("linkId", first.get().getId() + "");
                                                otherInfoMap.put("linkName", first.get().getLinkName() + "");
                                            }

                                        }

                                    }
                                } catch (Exception e) {
                                    // A failure while collecting link details is logged only; the
                                    // build below still runs with whatever the map holds.
                                    logger.error("===========MarkServiceImpl==repeatLinkIdSet==", e);
                                }
                                // Flag 0 builds the first mark. With an existing record, a new
                                // mark is built only when that record's workflowMark is empty.
                                if (markTypeFlag == 0) {
                                    markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId(), otherInfoMap));
                                } else {
                                    MarkRecordEntity markRecordEntity = wfpGenerateMarkRest.getMarkRecordEntityByRequestIdAndMarkDefId(runtimeData.getRequestId(), markDefEntity.getId(), user);
                                    if (markRecordEntity != null && StringUtils.isEmpty(markRecordEntity.getWorkflowMark())) {
                                        //再生成一个号码并填充到流程文号里
                                        markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId(), otherInfoMap));
                                    }
                                }
                            }
                        }
                        break;
                    // LEAVE_NODE generates when the current user leaves a node. The outcome
                    // depends on draft status, whether the node is a START node, and whether this
                    // is a resubmission.
                    case LEAVE_NODE:
                        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
                        // isResubmit is computed from the base info, the user, the node type and
                        // whether this call creates the request; it is used only on the non-draft
                        // path.
                        boolean isResubmit = commonUtil.isResubmit(runtimeData.getRequestBaseInfo(), user, userCurrentNode.getNodeType(), runtimeData.getRequestParamData().isCreate());
                        // A draft builds when there is no mark yet (flag 0), or when the record
                        // has workflowMarkType 0 with requestFlowFlag 1. Otherwise it regenerates
                        // an existing mark under content-change.
                        if (runtimeData.getRequestBaseInfo().getFlowStatus() == RequestFlowStatusEnum.DRAFT) {
                            if (markTypeFlag != -1) {
                                logger.info(runtimeData.getRequestId() + "==szh1=================" + markDefEntity.getId());
                                MarkRecordEntity markRecordEntity = wfpGenerateMarkRest.getMarkRecordEntityByRequestIdAndMarkDefId(runtimeData.getRequestId(), markDefEntity.getId(), user);
                                if (markTypeFlag == 0 || (markRecordEntity != null && markRecordEntity.getWorkflowMarkType() == 0 && markRecordEntity.getRequestFlowFlag() == 1)) {
                                    markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                                } else if (markTypeFlag == 1 && markContentChangeFlag) {
                                    //一旦修改编号生成在相应的字段上
                                    markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));

                                }
                            } else {
                                if (markContentChangeFlag && markTypeFlag == 1) {
                                    logger.info(runtimeData.getRequestId() + "szh2===============" + markDefEntity.getId());
                                    //一旦修改编号生成在相应的字段上
                                    markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));
                                }

                            }
                        } else {
                            // On a non-draft START node, a first submission builds under the same
                            // record rule as the draft case. A resubmission depends on the
                            // definition's regenerate setting.
                            if (userCurrentNode.getNodeType() == WfpNodeType.START) {
                                if (!isResubmit) { //首次发起时
                                    if (markTypeFlag != -1) {
                                        logger.info(runtimeData.getRequestId() + "szh3================" + markDefEntity.getId());
                                        MarkRecordEntity markRecordEntity = wfpGenerateMarkRest.getMarkRecordEntityByRequestIdAndMarkDefId(runtimeData.getRequestId(), markDefEntity.getId(), user);
                                        if (markTypeFlag == 0 || (markRecordEntity != null && markRecordEntity.getWorkflowMarkType() == 0 && markRecordEntity.getRequestFlowFlag() == 1)) {
                                            markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                                        }
                                    }
                                }
                                if (isResubmit) { //重新提交时
                                    // With regenerate 1, a resubmission always builds a fresh mark
                                    // unless the state flag is -1, even when a mark already
                                    // exists.
                                    if (markDefEntity.getRegenerate() == 1) { //重编
                                        if (markTypeFlag != -1) {
                                            logger.info(runtimeData.getRequestId() + "szh4================" + markDefEntity.getId());
                                            markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                                        }
                                    }
                                }
                                if (isResubmit) { //重新提交时
                                    // With regenerate 0, a resubmission keeps the existing mark.
                                    // It changes it only through content-change replacement when a
                                    // mark exists.
                                    if (markDefEntity.getRegenerate() == 0) { //不重编
                                        if (!markContentChangeFlag) { //未开启流程编号字段变更重新生成
                                            logger.info(runtimeData.getRequestId() + "szh5================" + markDefEntity.getId());
                                            continue;
                                        } else if (markTypeFlag == 1) {
                                            logger.info(runtimeData.getRequestId() + "==szh6================" + markDefEntity.getId());
                                            markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));
                                        }
                                    }
                                }
                            }
                            // Past the start node, LEAVE_NODE only regenerates an existing mark,
                            // and only with content-change on; it never builds a first mark there.
                            if (userCurrentNode.getNodeType() != WfpNodeType.START) {
                                if (markContentChangeFlag && markTypeFlag == 1) {
                                    logger.info(runtimeData.getRequestId() + "===szh7============" + markDefEntity.getId());
                                    //一旦修改编号生成在相应的字段上
                                    markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));

                                }
                            }
                            if (userCurrentNode.getNodeType() != WfpNodeType.START) {
                                if (!markContentChangeFlag) { //未开启流程编号字段变更重新生成
                                    logger.info(runtimeData.getRequestId() + "===szh=88888=============");
                                }

                            }
                        }
                        break;
                    case SAVE_NODE:
                        // Identical rules to the SAVE_NODE branch of codeReplace: skip on -1,
                        // replace under content-change when a mark exists, build on a START node
                        // when none exists.
                        if (markTypeFlag == -1) {
                            continue;
                        }
                        if (markTypeFlag == 1) {
                            if (markDefEntity.getContentChange() == 0) {
                                continue;
                            } else {
                                markresult = commandExecutor.execute(new CodeReplaceCmd(runtimeData, markDefEntity.getId()));
                            }
                        } else if (markTypeFlag == 0 && runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.START) {
                            markresult = commandExecutor.execute(new CodeBuildCmd(runtimeData, markDefEntity.getId()));
                        }

                        break;
                }

                // A non-empty result from any branch becomes the request mark only for the main
                // definition.
                if (!StringUtils.isEmpty(markresult) && markDefEntity.getMainCode() == 1) {
                    runtimeData.setRequestMark(markresult);
                }
                // The field is filled only when there is a result and the definition is bound to a
                // field; the value goes to contextId.
                if (!StringUtils.isEmpty(markresult) && !"-1".equals(markFieldContextId)) {

                    boolean workflowSeqAlone = true;
                    if (markDefEntity.getFormId() != -1 && markDefEntity.getWorkflowId() == -1) {
                        workflowSeqAlone = false;
                    }
                    markUtils.updateFormFieldByRequestId(markresult, markFieldContextId, workflowId, requestId, runtimeData.getUserCurrentNode().getId(), workflowSeqAlone, user, runtimeData);

                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        return runtimeData;
    }

    @Override
    public Map<String, String> updateBatchRequestMark(String requestIds) {
        // requestIds is passed through as a single string and the command runs without a user.
        return commandExecutor.execute(new DoUpdateBatchRequestMark(requestIds));
    }

    @Override
    public Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkReserveCurSequenceIdCmd(params, user));
    }

    @Override
    public Map<String, Object> doAddMarkReservedList(Map<String, Object> params) {

        return commandExecutor.execute(new DoAddMarkReservedListCmd(params, user));
    }

    //将上次切换后的编号，重新生成
    @Override
    public Boolean updateBatchRequestMarkByMarkDefId(Map<String, Object> params) {
        // All three params are cast to String before conversion, so each must be present as a
        // string value.
        Long oldMarkDefId = DataTransUtil.getLongValue((String) params.get("oldMarkDefId"));
        Long newMarkDefId = DataTransUtil.getLongValue((String) params.get("newMarkDefId"));
        Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));

        //验证 markdefid的唯一性
        Object oldSetMarkDefIdObj = baseCache.get("WORKFLOW_CORE", "szh" + oldMarkDefId);
        if (oldSetMarkDefIdObj != null) {
            throw new ECException(SystemEnv.getHtmlLabelName(197031, "该套设置存在正在切换的过程，请稍后切换!"));
        }
        Object newSetMarkDefIdObj = baseCache.get("WORKFLOW_CORE", "szh" + newMarkDefId);
        if (newSetMarkDefIdObj != null) {
            throw new ECException(SystemEnv.getHtmlLabelName(197031, "该套设置存在正在切换的过程，请稍后切换!"));
        }
        //需要新旧设置的key的value都是唯一的，在功能使用中key的value都作为判断使用
        boolean oldSetMArkDefId = baseCache.set("WORKFLOW_CORE", "szh" + oldMarkDefId, "szh" + oldMarkDefId);
        boolean newSetMArkDefId = baseCache.set("WORKFLOW_CORE", "szh" + newMarkDefId, "szh" + newMarkDefId);
        if (oldSetMArkDefId && newSetMArkDefId) {
            MarkDefEntity oldMarkDefEntity = wfpGenerateMarkRest.getMarkDefEntityByDefIdAndWorkflowId(oldMarkDefId, workflowId, user);
            MarkDefEntity newMarkDefEntity = wfpGenerateMarkRest.getMarkDefEntityByDefIdAndWorkflowId(newMarkDefId, workflowId, user);

            // These two form-level definitions are added to the caller's params map, so the
            // background job receives them through params.
            MarkDefEntity workflowSeqAloneMarkDefEntity = wfpGenerateMarkRest.getFormMarkDefEntityByWorkflowId(workflowId, user);
            MarkDefEntity formMarkDefEntity = wfpGenerateMarkRest.getFormMarkDefEntityByWorkflow(workflowId, user);
            if (workflowSeqAloneMarkDefEntity != null) {
                params.put("workflowSeqAloneMarkDef", workflowSeqAloneMarkDefEntity);
            }
            if (formMarkDefEntity != null) {
                params.put("formMarkDefEntity", formMarkDefEntity);
            }
            //新建线程循环更新请求编号
            try {
                // The job gets the cache, the record DAO and the insert util directly; it runs
                // later, on a pool thread.
                DoUpdateMarkByMarkDefIdsThread updateMarkThread = new DoUpdateMarkByMarkDefIdsThread(params, user, oldMarkDefEntity, newMarkDefEntity, baseCache, wfcMarkRecordDao, markRecordInsertUtil);
                // The finally block removes both markers only after run() finishes, so a new
                // switch on either definition is refused for the whole run.
                WfcThreadPoolUtil.getUpdateMarkThreadPool().execute(() -> {
                    try {
                        updateMarkThread.run();
                    } finally {
                        // A failed update clears both markers too, so a later switch is not refused.
                        baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
                        baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
                    }
                });
            } catch (Exception e) {
                logger.error("切换主编号后，前台已产生的流程数据对应的主编号显示更新失败", e);
                baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
                baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
                throw new ECException(SystemEnv.getHtmlLabelName(197032, "更新失败，请稍后切换!"));
            }
        }
        // true means the job was queued, not that the requests were re-numbered.
        return true;
    }

    @Override
    public Map<String, String> updateRequestMark2(Map<String, Object> params) {
        // Passes the params map and the inherited user to the command and returns its result map
        // unchanged.
        return commandExecutor.execute(new DoUpdateBatchRequestMark2(params, user));
    }
}
