/*
 * Turns a configured custom menu button action into request parameters before the request is
 * processed. execute records the action type in the parameter map and in the result's expand
 * parameters. It then fills fields by type: the target node for FLOW, the target node plus
 * intervention settings for INTERVENTION, and a select-flow parameter built by getSelectFlowParam
 * from each configured branch for SELECT_FLOW. Other types get only the action type recorded. The
 * requestParamData passed in is changed in place and returned, and nothing here catches
 * exceptions, so failures reach the caller.
 */
package com.zalmevel.workflow.core.cmd.flow.custom;

import com.zalmevel.workflow.common.constant.pathdef.custom.CustomOperatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowCcSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuInterventionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSelectFLowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetCustomBtnParamCmd extends AbstractCommand<RequestParamDataEntity> {



    private RequestParamDataEntity requestParamData;

    private WfpCustomMenuActionEntity customMenuAction;

    // 结果实体里面是有自定义动作的
    private RequestOperationResultEntity resultEntity;

    @Autowired
    RequestCommonUtil requestCommonUtil;


    /**
     * params and user are stored in inherited fields and are not read by this class's own code.
     */
    public GetCustomBtnParamCmd(RequestParamDataEntity requestParamData, Map<String, Object> params,
                                WfpCustomMenuActionEntity customMenuAction,
                                RequestOperationResultEntity resultEntity, WeaUser user) {
        this.requestParamData  = requestParamData;
        this.customMenuAction = customMenuAction;
        this.resultEntity = resultEntity;
        this.params = params;
        this.user = user;
    }


    @Override
    public RequestParamDataEntity execute(CommandContext commandContext) {
        // customMenuAction and its action type must be non-null, or the getType call fails before
        // the switch runs.
        WfpMenuActionType actionType =  customMenuAction.getActionType();
        // The parameter map gets the type code, while the result's expand parameters get the enum
        // constant itself.
        requestParamData.getAllRequestParams().put("actionType", actionType.getType());
        resultEntity.getExpandParam().put("actionType", actionType);

        switch (actionType){
            case FLOW:
                WfpCustomMenuSubmitEntity customMenuSubmit = customMenuAction.getWfpCustomMenuSubmitEntity();
                requestParamData.setSubmitToNodeId(customMenuSubmit.getTargetNodeid());
                requestParamData.getAllRequestParams().put("customExecuteAction", customMenuSubmit.getTargetExecuteAction());
                break;
            case INTERVENTION:
                WfpCustomMenuInterventionEntity customMenuIntervention = customMenuAction.getCustomMenuInterventionEntity();
                // The sign order is converted through CustomSignOrderEnum, while the operators are
                // copied as they are configured.
                requestParamData.setSubmitToNodeId(customMenuIntervention.getTargetNodeId());
                requestParamData.setSignType(CustomSignOrderEnum.trans2SignType(customMenuIntervention.getSignOrder()));
                requestParamData.setInterventionReceiverIds(customMenuIntervention.getOperators());
                // 流程干预的其他配置项
                requestParamData.setEnableIntervention(BoolTransUtil.toBool(customMenuIntervention.getExecuteAction()));
                requestParamData.setTriggerSubReq(BoolTransUtil.toBool(customMenuIntervention.getTriggerSubRequest()));
                break;
            case SELECT_FLOW:
                List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities = customMenuAction.getCustomMenuSelectFLowEntities();
                // SELECT_FLOW needs at least one branch. A null or empty list throws here, and the
                // exception is not caught by this command.
                if (CollectionUtils.isEmpty(customMenuSelectFLowEntities)) {
                    throw new IllegalArgumentException("customMenuSelectFLowEntities is empty");
                }
                RequestSelectFlowParamEntity selectFlowParam = getSelectFlowParam(customMenuSelectFLowEntities);
                requestParamData.setSelectFlowParam(selectFlowParam);
                break;
            // Any other action type leaves the parameters with only actionType added.
            default:

        }
        return requestParamData;
    }

    /**
     * Creates one select-flow entry for each configured branch, in list order, with flow type 0.
     * Each entry fills operators, sign order and CC type from that branch's settings.
     */
    private RequestSelectFlowParamEntity getSelectFlowParam(List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities){

        RequestSelectFlowParamEntity selectFlowParam = new RequestSelectFlowParamEntity();

        List<RequestSelectFlowDataEntity> selectNextFlowData = new ArrayList<>();
        selectFlowParam.setSelectNextFlowData(selectNextFlowData);

        for (WfpCustomMenuSelectFLowEntity customMenuSelectFLowEntity : customMenuSelectFLowEntities) {
            RequestSelectFlowDataEntity requestSelectFlowData = new RequestSelectFlowDataEntity();
            // 默认顺序流程
            requestSelectFlowData.setFlowType(0);
            // 下一步操作的节点ID
            requestSelectFlowData.setNodeId(customMenuSelectFLowEntity.getTargetNodeId());
            /**
             * 流程转发操作者类型 SELECT_PERSON:选择流程转发操作者;NODE_OPERATOR_SET:节点操作者设置
             */
            CustomOperatorTypeEnum operatorType = customMenuSelectFLowEntity.getOperatorType();
            // 选择人
            if (operatorType == CustomOperatorTypeEnum.SELECT_PERSON) {
                String[] operatorsArr;
                // Spring's isEmpty treats null and "" alike, so both produce no operators instead
                // of failing in split.
                if (StringUtils.isEmpty(customMenuSelectFLowEntity.getOperators())) {
                    operatorsArr = new String[0];
                } else {
                    // The commons-lang3 split drops empty tokens, so "3,,12" gives ["3","12"].
                    // Each token then becomes one operator with that user id through
                    // DataTransUtil.getLongValue.
                    operatorsArr = org.apache.commons.lang3.StringUtils.split(customMenuSelectFLowEntity.getOperators(), ",");
                }

                List<RequestOperatorEntity> requestOperatorEntities = new ArrayList<>();
                for (String operator : operatorsArr) {
                    RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
                    requestOperatorEntity.setUserId(DataTransUtil.getLongValue(operator));
                    requestOperatorEntities.add(requestOperatorEntity);
                }
                // 指定下一个节点的操作者
                requestSelectFlowData.setNodeOperators(requestOperatorEntities);

                // CC operators are parsed the same way and go into the node CC operator list.
                String[] ccOperatorsArr;
                if (StringUtils.isEmpty(customMenuSelectFLowEntity.getCcOperators())) {
                    ccOperatorsArr = new String[0];
                } else {
                    ccOperatorsArr = org.apache.commons.lang3.StringUtils.split(customMenuSelectFLowEntity.getCcOperators(), ",");
                }

                List<RequestOperatorEntity> ccRequestOperatorEntities = new ArrayList<>();
                for (String ccOperator : ccOperatorsArr) {
                    RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
                    requestOperatorEntity.setUserId(DataTransUtil.getLongValue(ccOperator));
                    ccRequestOperatorEntities.add(requestOperatorEntity);
                }
                requestSelectFlowData.setNodeCCOperators(ccRequestOperatorEntities);
            } else if (operatorType == CustomOperatorTypeEnum.NODE_OPERATOR_SET) {
                requestSelectFlowData.setModifyOperator(false);
            }
            // signOrder must be non-null, because a switch on a null enum throws
            // NullPointerException.
            CustomSelectFlowSignOrderEnum signOrder = customMenuSelectFLowEntity.getSignOrder();
            switch (signOrder) {
                case SIGN:
                    // 会签
                    requestSelectFlowData.setSignOrder(1);
                    break;
                case NO_SIGN:
                    // 只签一个
                    requestSelectFlowData.setSignOrder(0);
                    break;
                case IN_TURN:
                    // 轮转
                    requestSelectFlowData.setSignOrder(2);
                    break;
                case PARALLEL_SHUNT:
                    // 并行分流
                    requestSelectFlowData.setSignOrder(9);
                    break;
                // A sign order that is not listed falls back by operator type: 4 for
                // NODE_OPERATOR_SET, otherwise 1, the same value as SIGN.
                default:
                    // 根据操作者类型
                    if (operatorType == CustomOperatorTypeEnum.NODE_OPERATOR_SET) {
                        requestSelectFlowData.setSignOrder(4);
                    } else {
                        requestSelectFlowData.setSignOrder(1);
                    }
            }
            // ccFeed must also be non-null for the switch below.
            CustomSelectFlowCcSignOrderEnum ccSignOrder = customMenuSelectFLowEntity.getCcFeed();
            switch (ccSignOrder) {
                // 提交
                case SUBMIT:
                    requestSelectFlowData.setCcType(WfpAssignFlowCCTypeEnum.SUBMIT.getCode());
                    break;
                // 未提交
                case NOT_SUBMIT:
                    requestSelectFlowData.setCcType(WfpAssignFlowCCTypeEnum.NOT_SUBMIT.getCode());
                    break;
                // A CC setting that is not listed falls back to the NODE_OPERATOR code for
                // NODE_OPERATOR_SET and to SUBMIT otherwise.
                default:
                    if (operatorType == CustomOperatorTypeEnum.NODE_OPERATOR_SET) {
                        requestSelectFlowData.setCcType(WfpAssignFlowCCTypeEnum.NODE_OPERATOR.getCode());
                    } else {
                        requestSelectFlowData.setCcType(WfpAssignFlowCCTypeEnum.SUBMIT.getCode());
                    }

            }
            // Entries are added in the same order as the configured branches.
            selectNextFlowData.add(requestSelectFlowData);
        }
        return selectFlowParam;
    }


}
