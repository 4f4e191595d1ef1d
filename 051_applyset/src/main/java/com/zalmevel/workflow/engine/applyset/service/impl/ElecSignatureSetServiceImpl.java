/*
 * Serves the electronic signature settings: it reads and saves them through commands, expands
 * their stored workflow ranges into browser entries, and decides for a workflow and user whether
 * signing is shown and auto-loaded. The show and auto-load features follow one pattern: an on/off
 * switch on the settings entity, a range type (0 all, 1 inside, 2 outside), and a foreign key into
 * multi-value data that resolves to workflow ids. getIsEnableElecSignature and
 * getElecSignatureSetInfo each load the settings fresh with GetElecSignatureSetInfoCmd and then
 * pass them to the private range helpers.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetElecSignatureSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetElecSignatureSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signature.SaveElecSignatureSetCmd;
import com.zalmevel.workflow.engine.applyset.service.ElecSignatureService;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ElecSignatureSetServiceImpl extends WeaService implements ElecSignatureService {

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Override
    public Map<String, WeaForm> getElecSignatureSetForm() {
        // The form command needs the current settings, so they are loaded first and handed in.
        WfpElecSignatureSetEntity wfpElecSignatureSetEntity = commandExecutor.execute(new GetElecSignatureSetInfoCmd(user));
        return commandExecutor.execute(new GetElecSignatureSetFormCmd(wfpElecSignatureSetEntity,user));
    }

    @Override
    public Map<String,Object> saveElecSignatureSet(WfpElecSignatureSetEntity wfpElecSignatureSetEntity) {
        return commandExecutor.execute(new SaveElecSignatureSetCmd(wfpElecSignatureSetEntity,user));
    }

    @Override
    public WfpElecSignatureSetEntity getElecSignatureSetInfo(WeaUser user) {
        // Settings are read with the service's own user field. The method's user argument is used
        // only for the range lookups below.
        WfpElecSignatureSetEntity entity = commandExecutor.execute(new GetElecSignatureSetInfoCmd(this.user));
        //显示电子签章范围
        if (BoolTransUtil.toBool(entity.getShowSign())) {
            // Type 0 means every workflow, so an empty list is stored instead of resolving ids.
            // When showing is switched off, the browser list is not set at all.
            List<BrowserEntity> showSignRange = entity.getShowSignRangetype() == 0 ? new ArrayList<>() : getWfEntityByMultiData(entity, MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE,user);
            entity.setShowSignRangePathBrowser(showSignRange);
        }

        //自动载入范围
        if (BoolTransUtil.toBool(entity.getAutoLoad())) {
            // The same rule as the show-sign range, applied to the auto-load fields.
            List<BrowserEntity> autoLoadRange = entity.getAutoLoadRangetype() == 0 ? new ArrayList<>() : getWfEntityByMultiData(entity, MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE,user);
            entity.setAutoLaodRangePathBrowser(autoLoadRange);
        }
        return entity;
    }

    /**
     * 判断指定流程是否启用电子签章
     */
    @Override
    public WfpElecSignatureSetDTO getIsEnableElecSignature(long workflowId, long userId) {
        // Both early exits return this freshly built DTO with no flags set by this method.
        WfpElecSignatureSetDTO dto = new WfpElecSignatureSetDTO();
        //机器人下安全起见签批默认为无效设置
        if (RobotUtil.isRoboter(userId)) {
            return dto;
        }
        // From here on, the local user resolved from userId shadows the inherited field and drives
        // the purchase check and the range lookups.
        WeaUser user = OrgUtil.getUser(userId);
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("signcontract", user);
        // 是否安装电子签章模块
        boolean purchased = ModulePurchasedEnum.isPurchased(mPEnum);
        // 为保证系统安全启用,默认都不显示
        if (!purchased) {
            return dto;
        }
        // The settings are loaded only after the purchase check passes, and they are loaded with
        // the inherited user.
        WfpElecSignatureSetEntity entity = commandExecutor.execute(new GetElecSignatureSetInfoCmd(this.user));
        // 显示电子签章范围
        if (BoolTransUtil.toBool(entity.getShowSign())) {
            // Each flag is set only when its switch is on. For example, showSign switched on with
            // range type 0 gives showSign true without any lookup.
            boolean belongRange = this.belongRange(entity, MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE, workflowId,user);
            dto.setShowSign(belongRange);
        }
        //自动载入范围
        if (BoolTransUtil.toBool(entity.getAutoLoad())) {
            boolean belongRange = this.belongRange(entity, MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE, workflowId,user);
            dto.setAutoLoad(belongRange);
        }
        return dto;
    }

    private boolean belongRange(WfpElecSignatureSetEntity entity, MultiDataSceneEnum scene, long workflowId,WeaUser user) {
        // The scene picks which of the two range type fields is read, so any scene other than the
        // show-sign one reads the auto-load type.
        int rangeTyp = scene == MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE ? entity.getShowSignRangetype() : entity.getAutoLoadRangetype();
        switch (rangeTyp) {
            // 默认所有流程都显示
            case 0:
                return true;
            // 指定流程范围内显示
            case 1:
                // The workflow ids come from the multi-value data, and the membership test is left
                // to belongWorkflowRange. Type 2 negates the same test.
                return workflowNewVersionUtil.belongWorkflowRange(workflowId, this.getWfIdsByMultiData(entity, scene,user),user);
            // 指定流程范围外显示
            case 2:
                return !workflowNewVersionUtil.belongWorkflowRange(workflowId, this.getWfIdsByMultiData(entity, scene,user),user);
        }
        // 防御型编程，未知范围类型,默认都不显示
        return false;
    }

    private List<Long> getWfIdsByMultiData(WfpElecSignatureSetEntity entity, MultiDataSceneEnum scene,WeaUser user) {
        // The same scene choice as in belongRange, here selecting the foreign key into the
        // multi-value data.
        long foreignKey = scene == MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE ? entity.getShowSignRangedata() : entity.getAutoLoadRangedata();
        // A key of zero or below means no range was stored, so no lookup is made and the range is
        // empty.
        if (foreignKey <= 0L) {
            return new ArrayList();
        }
        List<Long> wfIds = MultiDataUtilNew.getData(foreignKey, scene, user);
        // An empty lookup result is replaced by a new list before it is returned.
        if (wfIds.size() == 0) {
            return new ArrayList();
        }
        return wfIds;
    }

    private List<BrowserEntity> getWfEntityByMultiData(WfpElecSignatureSetEntity entity, MultiDataSceneEnum scene,WeaUser user) {
        List<BrowserEntity> result = new ArrayList();
        // The stored ids are widened by getAllVersionWfId to the ids of every version of each
        // workflow, so the browser lists all versions.
        List<Long> wfIds = this.getWfIdsByMultiData(entity, scene,user);

        //根据流程id获取对应流程所有版本的流程id
        List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(wfIds,user);

        for (Long wfId : allVersionWfId) {
            // Each entry carries only its id. Its other browser fields are left as constructed.
            BrowserEntity browser = new BrowserEntity();
            browser.setId(wfId);
            result.add(browser);
        }

        return result;
    }
}
