/*
 * Decides which display type the select-flow screen uses and returns it. A display type passed in
 * the request wins and is returned without being stored on runningData. Otherwise the user's
 * personal default view is tried first. If that lookup fails, EDIT_TABLE is used when several
 * nodes can be chosen and FORM is used when they cannot. A non-zero assignFlowView in the flow
 * setting then overrides the result, and the outcome is stored on runningData, where
 * GetCommonConfigCmd reads it.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述: 获取显示类型
 */

public class GetDisplayTypeCmd extends AbstractSelectFlowCommonCmd<DisplayTypeEnum>{

    private Logger logger = LoggerFactory.getLogger(GetDisplayTypeCmd.class);

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @RpcReference(group = "workflow_engine")
    private WflPersonalSetRest wflPersonalSetRest;

    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;

    public GetDisplayTypeCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public DisplayTypeEnum execute(CommandContext commandContext) {

        List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();

        // null2String turns a missing parameter into an empty string, which selects the fallback
        // path below.
        String displayType = DataTransUtil.null2String(this.requestParam.getDisplayType());

        DisplayTypeEnum displayTypeEnum = DisplayTypeEnum.FORM;
        if (!"".equals(displayType)) {//显示方式:表单/一体化
            displayTypeEnum = DisplayTypeEnum.getDisplayTypeEnum(displayType);
        }else {

            // 优先使用配置的显示类型的个性化设置
            try {
                List<CustomSetTypeEnum> setTypeEnumList = new ArrayList<>();
                setTypeEnumList.add(CustomSetTypeEnum.PRESCRIBED_REQUEST_DEFVIEW);
                Map<String, Object> customSetByCode = wflPersonalSetRest.getCustomSetByCode(setTypeEnumList, user);
                // The setting is looked up by its set name and converted to an int before being
                // mapped to a display type.
                int code = DataTransUtil.getIntValue(customSetByCode.get(CustomSetTypeEnum.PRESCRIBED_REQUEST_DEFVIEW.getSetName())) ;
                displayTypeEnum = DisplayTypeEnum.getDisplayTypeEnum(code);
            } catch (Exception e) {
                logger.error("err", e);
                // Reached only when the personal-setting lookup throws; if isMultiple is false the
                // FORM default set above stays.
                if (requestSelectNextFlowUtil.isMultiple(runningData, canSelectNodes, runningData.getUserCurrentNode(),runningData.isParallelShunt())) {
                    displayTypeEnum = DisplayTypeEnum.EDIT_TABLE;
                }
            }

            int assignFlowView = wfpTransferSetRest.getFlowSetInfo(user.getUserId()).getAssignFlowView();
            // Zero keeps the type chosen above; any other value replaces it through
            // transToDisplay.
            if(0==assignFlowView){
                runningData.setDisplayType(displayTypeEnum);
            }else {
                displayTypeEnum=transToDisplay(assignFlowView);
                runningData.setDisplayType(displayTypeEnum);
            }

        }

        cmdExecuteLog.setEnd(LocalDateTime.now());
        return displayTypeEnum;
    }

    /**
     * Maps the flow-setting code to a display type: 1 gives FORM, 2 gives EDIT_TABLE and 3 gives
     * TRADITION. Any other value gives null, e.g. 4 yields null, which execute then stores and
     * returns.
     */
    DisplayTypeEnum transToDisplay(int source){
        if(1==source){
            return DisplayTypeEnum.FORM;
        }
        if(2==source){
            return DisplayTypeEnum.EDIT_TABLE;
        }
        if(3==source){
            return DisplayTypeEnum.TRADITION;
        }
        return null;
    }
}
