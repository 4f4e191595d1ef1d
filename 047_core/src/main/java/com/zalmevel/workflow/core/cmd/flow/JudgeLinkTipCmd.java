/*
 * Finds the node link tips that apply to the current submission and stores them in the runtime
 * data's global flow info, where JudgeLinkTipAndRemindCmd reads them. It applies most of that
 * command's early filters, then takes the tips from the single link in flowTempData. When
 * flowTempData is absent, it takes them from the links of every computed next node instead.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JudgeLinkTipCmd extends RequestFlowCommonCommand<Boolean> {

    private RequestFlowTempDataEntity flowTempData;

    public JudgeLinkTipCmd(RequestRuntimeDataEntity runtimeData,
        RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    @Override public Boolean execute(CommandContext commandContext) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        //秒开提交不显示确认框
        if (requestParamData.isSeconedSubmit()) {
            return false;
        }
        if (requestParamData.isBathOperate()) {
            return false;
        }
        if (requestParamData.getApproveType()!=null) {
            return false;
        }
        if (user.getUserId() == 0L) {
            return false;
        }
        if (requestParamData.isAsync()) {
            return false;
        }
        TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
        if (triggerSource == null) {
            triggerSource = TriggerSourceEnum.NORMAL;
        }
        if (requestParamData.isCreate() && triggerSource != TriggerSourceEnum.NORMAL) {
            return false;
        }
        if (requestParamData.getApiTriggerSource()!=null) {
            return false;
        }
        // Without temp data the result is true whenever there is a next node, even if none of the
        // links carries tips.
        if (flowTempData == null) {
            List<RequestNextNodeInfoEntity> nextNodeInfoList = runtimeData.getNextNodeInfo();
            if (nextNodeInfoList == null || nextNodeInfoList.size() == 0) {
                return false;
            }
            for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfoList) {
                WfpNodeLinkEntity wfpNodeLink = nextNodeInfo.getNodeLink();
                if (wfpNodeLink == null) {
                    continue;
                }
                // The trim is used only for the blank test; the stored tips keep their original
                // spacing.
                String linkTip = DataTransUtil.null2String(wfpNodeLink.getTipsInfo()).trim();
                if (StringUtils.isEmpty(linkTip)) {
                    continue;
                }
                // A later non-blank tip overwrites an earlier one. Example: tips "A", "  ", "B"
                // leave "B" stored.
                runtimeData.getCalFlowInfoGlobalEntity().setNodeLinkTips(wfpNodeLink.getTipsInfo());
            }
        }else {
            // With temp data the result is true only when its link has non-blank tips.
            WfpNodeLinkEntity wfpNodeLink = flowTempData.getNodeLink();
            if (wfpNodeLink == null) {
                return false;
            }
            String linkTip = DataTransUtil.null2String(wfpNodeLink.getTipsInfo()).trim();
            if (StringUtils.isEmpty(linkTip)) {
                return false;
            }
            runtimeData.getCalFlowInfoGlobalEntity().setNodeLinkTips(wfpNodeLink.getTipsInfo());
        }
        return true;
    }

}
