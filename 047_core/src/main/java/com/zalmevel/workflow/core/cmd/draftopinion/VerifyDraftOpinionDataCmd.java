/*
 * Checks whether a workflow's required draft opinion widgets hold opinions for a request at a
 * node, and stops with false at the first widget that fails. It fetches the widgets over RPC and
 * reads each widget's PC view configuration for the node. It skips widgets that lack a config or
 * id, or are hidden, read-only, edit-disabled or optional. For each remaining widget it loads the
 * stored value and opens the opinion view it points to. When the view reports no signature, it
 * counts opinion records at this node, and a count of zero fails the check.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.impl.WfWeaFormServiceImpl;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcMultiPersonSameOpinionDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcMultiPersonSameOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcOnePersonOpinionDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcOnePersonOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFieldViewPropCondition;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.widgetdata.SelectByRequestIdAndFieldIdCmd;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验要转入的底稿是否有数据
 */
public class VerifyDraftOpinionDataCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(VerifyDraftOpinionDataCmd.class);

    private Long requestId;
    private Long workflowId;
    private Long nodeId;
    //转入参数
    private Map<String, Object> otherParam;

    /**
     * Both wfpDraftOpinionRest and weaFormService must be injected before execute runs, since
     * execute calls them directly.
     */
    @RpcReference(group = "workflow_engine")
    WfpDraftOpinionRest wfpDraftOpinionRest;

    @Autowired
    WfWeaFormServiceImpl weaFormService;

    @Autowired
    WfcFormWidgetDataDao formWidgetDataDao;


    public VerifyDraftOpinionDataCmd(Long requestId, Long nodeId, Long workflowId, WeaUser user, Map<String, Object> otherParam) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
        this.otherParam = otherParam;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 查询流程建立的底稿字段
        List<WfpDraftOpinionWidgetRpcDTO> draftOpinionWidgets = wfpDraftOpinionRest.getDraftOpinionWidgets(workflowId, user.getUserId());
        // Ids become strings so they can serve as field ids in the view condition and as keys into
        // the returned map; for example, widget id 12 becomes "12".
        List<String> widgetFieldIdList = draftOpinionWidgets.stream().map(e -> e.getWidgetId()+"").collect(Collectors.toList());

        // 获取元素此节点的样式配置
        NodeFieldViewPropCondition condition = new NodeFieldViewPropCondition();
        condition.setNodeId(nodeId);
        condition.setWorkflowId(workflowId);
        condition.setFieldIds(widgetFieldIdList);
        // Visibility and required flags are always read for the PC terminal, whatever client the
        // request came from.
        condition.setTerminal(ClientTypeEnum.PC.getClientType());
        Map<String, FormViewRelateConfig> nodeFieldViewProp = weaFormService.getNodeFieldViewProp(condition, user);

        // 遍历所有底稿元素，校验值是否存在
        for (String widgetId : widgetFieldIdList) {
            FormViewRelateConfig formViewRelateConfig = nodeFieldViewProp.get(widgetId);
            // 判断底稿控件是否必填且未被隐藏和锁定
            if (formViewRelateConfig == null || !formViewRelateConfig.getDisplay() || formViewRelateConfig.getReadOnly() || formViewRelateConfig.getDisableEdit() || !formViewRelateConfig.getRequired() || formViewRelateConfig.getId() == null) {
                continue;
            }
            // The stored value is looked up by request id and the widget id converted back to a
            // number.
            WfcFormWidgetDataEntity widgetDataEntity = CommandExecutorUtil.execute(new SelectByRequestIdAndFieldIdCmd(requestId, DataTransUtil.getLongValue(widgetId), user));
            // 必填底稿无数据时校验不通过
            if (widgetDataEntity == null) {
                return false;
            }
            // 底稿,打开后是意见的查看界面
            WfcDraftOpiniViewDTO result = CommandExecutorUtil.execute(new GetOpinionViewCmd(workflowId, DataTransUtil.getLongValue(widgetDataEntity.getWidgetValue()), DataTransUtil.getLongValue(widgetId), null, user));
            // getIntValue turns the view's flags into ints. signStatus 0 triggers the record
            // count, opinionType 0 selects the multi-person shapes, and enableCountersign 0 means
            // a single DTO rather than a list.
            int enableCountersign = DataTransUtil.getIntValue(result.getEnableCountersign());
            int signStatus = DataTransUtil.getIntValue(result.getSignStatus());
            int opinionType = DataTransUtil.getIntValue(result.getOpinionType());
            // 若当前系统账号未签名,判断是否在当前此节点下是否有过签署意见
            int index = 0;
            // Any signStatus other than 0 accepts the widget without inspecting its records.
            if (signStatus == 0) {
                // 多人签署同样意见场景
                if (opinionType == 0) {
                    if (enableCountersign == 0) {
                        // With countersign off, the opinion is one multi-person DTO. A null at any
                        // level of its record lists fails the check rather than counting as zero.
                        WfcMultiPersonSameOpinionDTO wfcMultiPersonSameOpinionDTO = (WfcMultiPersonSameOpinionDTO) result.getOpinion();
                        if (wfcMultiPersonSameOpinionDTO == null) {
                            return false;
                        }
                        List<WfcMultiPersonSameOpinionRecordDTO> wfcMultiPersonSameOpinionRecordDTOS = wfcMultiPersonSameOpinionDTO.getMultiPersonSameOpinionRecordDTOList();
                        if (wfcMultiPersonSameOpinionRecordDTOS == null) {
                            return false;
                        }
                        for (WfcMultiPersonSameOpinionRecordDTO wfcMultiPersonSameOpinionRecordDTO : wfcMultiPersonSameOpinionRecordDTOS) {
                            List<WfcDraftOpinionRecordDTO> opinionRecordList = wfcMultiPersonSameOpinionRecordDTO.getOpinionRecordList();
                            if (opinionRecordList == null) {
                                return false;
                            }
                            for (WfcDraftOpinionRecordDTO wfcDraftOpinionRecordDTO : opinionRecordList) {
                                // Node ids in records are strings, so nodeId is compared as
                                // decimal text; nodeId 305 matches "305". Records from any
                                // operator count in this branch.
                                if (wfcDraftOpinionRecordDTO.getOperateNodeId().equals(nodeId+"")) {
                                    index++;
                                }
                            }
                        }
                    } else {
                        List<WfcMultiPersonSameOpinionDTO> multiPersonSameOpinions = (List<WfcMultiPersonSameOpinionDTO>) result.getOpinion();
                        if (multiPersonSameOpinions == null) {
                            return false;
                        }
                        // With countersign on, only groups whose department id equals the user's
                        // department as text are kept. If none match, index stays 0 and the widget
                        // fails.
                        multiPersonSameOpinions = multiPersonSameOpinions.stream().filter(wfcMultiPersonSameOpinionDTO -> wfcMultiPersonSameOpinionDTO.getDepartMentId().equals(user.getDepartMentId() + "")).collect(Collectors.toList());
                        for (WfcMultiPersonSameOpinionDTO multiPersonSameOpinion : multiPersonSameOpinions) {
                            List<WfcMultiPersonSameOpinionRecordDTO> sameOpinionRecordDTOS = multiPersonSameOpinion.getMultiPersonSameOpinionRecordDTOList();
                            if (sameOpinionRecordDTOS == null) {
                                return false;
                            }
                            for (WfcMultiPersonSameOpinionRecordDTO sameOpinionRecordDTO : sameOpinionRecordDTOS) {
                                List<WfcDraftOpinionRecordDTO> opinionRecordList = sameOpinionRecordDTO.getOpinionRecordList();
                                if (opinionRecordList == null) {
                                    return false;
                                }
                                // As in the single-DTO branch, every record at this node counts
                                // regardless of who made it.
                                for (WfcDraftOpinionRecordDTO wfcDraftOpinionRecordDTO : opinionRecordList) {
                                    if (wfcDraftOpinionRecordDTO.getOperateNodeId().equals(nodeId+"")) {
                                        index++;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Single-person opinions count only records made at this node whose operator's
                    // user id matches the current user.
                    WfcOnePersonOpinionDTO onePersonOpinionDTO = (WfcOnePersonOpinionDTO) result.getOpinion();
                    if (onePersonOpinionDTO == null) {
                        return false;
                    }
                    List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList = onePersonOpinionDTO.getOnePersonOpinionRecordDTOList();
                    if (onePersonOpinionRecordDTOList == null) {
                        return false;
                    }
                    for (WfcOnePersonOpinionRecordDTO wfcOnePersonOpinionRecordDTO : onePersonOpinionRecordDTOList) {
                        if (wfcOnePersonOpinionRecordDTO.getOperateNodeId().equals(nodeId+"") && wfcOnePersonOpinionRecordDTO.getOperator().getUserId() == user.getUserId()) {
                            index++;
                        }
                    }
                }

                // No matching records for this widget fails the whole check; otherwise the loop
                // moves on to the next widget.
                if (index == 0) {
                    return false;
                }
            }
        }
        // Reached only when every widget passed or was skipped, so an empty widget list also
        // yields true.
        return true;
    }
}
