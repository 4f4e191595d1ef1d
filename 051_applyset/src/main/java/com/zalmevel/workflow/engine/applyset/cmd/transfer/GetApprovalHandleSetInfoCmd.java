/*
 * Loads the approval-handling settings for the current module and the user's tenant, and returns
 * an entity ready for display. When no record exists, a new entity is built with a generated id,
 * default flags and default robot names. When the stored operator name is null or empty, the names
 * and both type codes are reset to their defaults. Otherwise both names are reloaded in the user's
 * language. The command only reads through the DAO.
 */
package com.zalmevel.workflow.engine.applyset.cmd.transfer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.ApprovalHandleDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *获取审批处理设置数据
 */
public class GetApprovalHandleSetInfoCmd extends AbstractCommonCommand<WfpApprovalHandleSetEntity> {

    /**
     * When true, default names are set on the entity, but the multi-language records are not
     * initialized.
     */
    private boolean isRpc;

    @Autowired
    ApprovalHandleDao approvalHandleDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * The user goes into the inherited field; its tenant key and language id drive the lookups in
     * execute.
     */
    public GetApprovalHandleSetInfoCmd(WeaUser user, boolean isRpc) {
        this.user = user;
        this.isRpc = isRpc;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApprovalHandleSetEntity execute(CommandContext commandContext) {
        // The lookup is per module from ModuleUtil and per tenant, so each tenant has its own
        // record.
        WfpApprovalHandleSetEntity approvalHandleSetInfo = approvalHandleDao.getApprovalHandleSetInfo(ModuleUtil.getModule(),user.getTenantKey());
        if (null == approvalHandleSetInfo) {
            // With no stored record, neAutoLogTrail and neAutoLastLog start at 0 and
            // allowAutoProcess, rnsRemarkType and rnsOperateType at 1. The id is generated first
            // so that multiSetDefValue can key the translation records by it.
            approvalHandleSetInfo = new WfpApprovalHandleSetEntity();
            approvalHandleSetInfo.setId(IdGenerator.generate());
            approvalHandleSetInfo.setNeAutoLogTrail(0);
            approvalHandleSetInfo.setNeAutoLastLog(0);
            approvalHandleSetInfo.setAllowAutoProcess(1);
            approvalHandleSetInfo.setRnsRemarkType(1);
            approvalHandleSetInfo.setRnsOperateType(1);
            multiSetDefValue(approvalHandleSetInfo,user);
        } else if(null == approvalHandleSetInfo.getRnsOperatorName() || "".equals(approvalHandleSetInfo.getRnsOperatorName())){
            multiSetDefValue(approvalHandleSetInfo,user);
            approvalHandleSetInfo.setRnsRemarkType(1);
            approvalHandleSetInfo.setRnsOperateType(1);
        }else {
            // Both names are replaced by the translated values keyed by the record id as text, the
            // user's language id and the tenant.
            approvalHandleSetInfo.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, approvalHandleSetInfo.getId()+"",user.getLanguageId(),user.getTenantKey()));
            approvalHandleSetInfo.setRnsOperateTypeName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, approvalHandleSetInfo.getId()+"",user.getLanguageId(),user.getTenantKey()));
        }
        return approvalHandleSetInfo;
    }

    /**
     * 设置默认值并处理多语言
     */
    private void multiSetDefValue(WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity, WeaUser user){
        // Both names fall back to the localized labels 67334 and 66525; the same label ids seed
        // the multi-language records below.
        wfpApprovalHandleSetEntity.setRnsOperatorName(SystemEnv.getHtmlLabelName(67334L, "审批机器人"));
        wfpApprovalHandleSetEntity.setRnsOperateTypeName(SystemEnv.getHtmlLabelName(66525L, "机器人自动处理"));
        // Skipped for RPC calls, which get only the plain label values.
        if(!isRpc){
            wfpMultiLangUtil.initDefaultMultilangCmd(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, wfpApprovalHandleSetEntity.getId(), 67334L,user);
            wfpMultiLangUtil.initDefaultMultilangCmd(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, wfpApprovalHandleSetEntity.getId(), 66525L,user);
        }
    }


}
