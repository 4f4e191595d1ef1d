/*
 * Resolves the after-submit display settings sent to the UI: forward type and stop-in-chart flag
 * for mobile and PC, plus custom URLs. A workflow's own record is used only when it exists and its
 * custom switch is on. Otherwise the shared record is converted instead, fetched by the same
 * command with no workflow id and the flag set to true. When the shared record is also missing, a
 * default entity with forward type NONE and both stop flags 0 stands in, so every call returns a
 * non-null VO.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpSubmitForwardTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.cmd.aftersubmit.DoGetAfterSubmitDisplayDataCmd;

import org.springframework.stereotype.Component;

@Component
public class AfterSubmitDisplayDataUtil {
    /**
     *
     * 功能: 返回提交后时间轴显示数据
     * @param workflowId
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo
     */
    public static WfpAfterSubmitDisplayVo getAfterSubmitDisplayVoData(long workflowId, WeaUser user) {
        // The false flag together with a workflow id asks for this workflow's own record; a null
        // result sends the call to the shared settings.
        WfpApplyAfterSubmitDisplayEntity applyAfterSubmitDisplayData = CommandExecutorUtil.execute(new DoGetAfterSubmitDisplayDataCmd(workflowId, false, user));
        WfpAfterSubmitDisplayVo wfpAfterSubmitDisplayVo = new WfpAfterSubmitDisplayVo();
        if (null == applyAfterSubmitDisplayData) {
            wfpAfterSubmitDisplayVo = getAfterSubmitDisplayApplySetVoData(user);
        } else {
            // When the custom switch is off, the per-workflow record is ignored entirely, even if
            // it holds forward types or URLs, and the shared settings decide.
            if(!BoolTransUtil.toBool(applyAfterSubmitDisplayData.getCustomOpen())){
                wfpAfterSubmitDisplayVo = getAfterSubmitDisplayApplySetVoData(user);
            }else{
                // In this branch the switch was just read as on, so custom is set true; the
                // fallback path never calls setCustom and leaves the VO's default.
                wfpAfterSubmitDisplayVo.setCustom(BoolTransUtil.toBool(applyAfterSubmitDisplayData.getCustomOpen()));
                // Unlike the fallback, a null forward type here leaves the VO field unset rather
                // than substituting NONE.
                if(applyAfterSubmitDisplayData.getMobileForwardType()!=null){
                    wfpAfterSubmitDisplayVo.setMobileForwardType(applyAfterSubmitDisplayData.getMobileForwardType().getType());
                }
                if(applyAfterSubmitDisplayData.getPcForwardType()!=null){
                    wfpAfterSubmitDisplayVo.setPcForwardType(applyAfterSubmitDisplayData.getPcForwardType().getType());
                }
                wfpAfterSubmitDisplayVo.setMobileStopInChart(BoolTransUtil.toBool(applyAfterSubmitDisplayData.getMobileStopInChart()));
                wfpAfterSubmitDisplayVo.setPcStopInChart(BoolTransUtil.toBool(applyAfterSubmitDisplayData.getPcStopInChart()));
                wfpAfterSubmitDisplayVo.setCustomMobileUrl(applyAfterSubmitDisplayData.getCustomMobileUrl());
                wfpAfterSubmitDisplayVo.setCustomPcUrl(applyAfterSubmitDisplayData.getCustomPcUrl());
            }
        }
        return wfpAfterSubmitDisplayVo;
    }

    /**
     * Converts the shared settings into a VO; a null forward type in a stored record becomes
     * NONE's type, so both forward-type fields are always filled.
     */
    private static WfpAfterSubmitDisplayVo getAfterSubmitDisplayApplySetVoData(WeaUser user){
        WfpApplyAfterSubmitDisplayEntity applyAfterSubmitDisplayData = getApplyAfterSubmitDisplayData(user);
        WfpAfterSubmitDisplayVo wfpAfterSubmitDisplayVo = new WfpAfterSubmitDisplayVo();
        wfpAfterSubmitDisplayVo.setMobileForwardType((applyAfterSubmitDisplayData.getMobileForwardType() == null ? WfpSubmitForwardTypeEnum.NONE : applyAfterSubmitDisplayData.getMobileForwardType()).getType());
        wfpAfterSubmitDisplayVo.setPcForwardType((applyAfterSubmitDisplayData.getPcForwardType() == null ? WfpSubmitForwardTypeEnum.NONE : applyAfterSubmitDisplayData.getPcForwardType()).getType());
        wfpAfterSubmitDisplayVo.setMobileStopInChart(BoolTransUtil.toBool(applyAfterSubmitDisplayData.getMobileStopInChart()));
        wfpAfterSubmitDisplayVo.setPcStopInChart(BoolTransUtil.toBool(applyAfterSubmitDisplayData.getPcStopInChart()));
        wfpAfterSubmitDisplayVo.setCustomMobileUrl(applyAfterSubmitDisplayData.getCustomMobileUrl());
        wfpAfterSubmitDisplayVo.setCustomPcUrl(applyAfterSubmitDisplayData.getCustomPcUrl());

        return wfpAfterSubmitDisplayVo;
    }

    /**
     * 功能:返回申请设置-提交后时间轴显示信息管理数据
     * @param user
     * @return com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity
     */
    public static WfpApplyAfterSubmitDisplayEntity getApplyAfterSubmitDisplayData(WeaUser user) {
        // A null workflow id with the flag true selects the shared record. If it is absent, a
        // fresh entity with NONE forward types and stop flags 0 is returned, and its URLs keep the
        // entity's defaults.
        WfpApplyAfterSubmitDisplayEntity wfpApplyAfterSubmitDisplayEntity = CommandExecutorUtil.execute(new DoGetAfterSubmitDisplayDataCmd(null, true, user));
        if (null == wfpApplyAfterSubmitDisplayEntity) {
            wfpApplyAfterSubmitDisplayEntity = new WfpApplyAfterSubmitDisplayEntity();
            wfpApplyAfterSubmitDisplayEntity.setPcForwardType(WfpSubmitForwardTypeEnum.NONE);
            wfpApplyAfterSubmitDisplayEntity.setMobileForwardType(WfpSubmitForwardTypeEnum.NONE);
            wfpApplyAfterSubmitDisplayEntity.setMobileStopInChart(0);
            wfpApplyAfterSubmitDisplayEntity.setPcStopInChart(0);
        }
        return wfpApplyAfterSubmitDisplayEntity;
    }
}
