/*
 * Returns the full list of reject-reason options for the current module and tenant: the fixed
 * system options first, then the custom options read from the database. For the custom options,
 * one remote call asks which ids requests already use, and those options are marked as not
 * deletable. Each custom option's text goes through the multi-language helper, and
 * translation-editing parameters are attached in otherParams. An exception during the database or
 * remote steps is logged and the list built so far is returned, so a failure still leaves the
 * system entries.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.applyset.RejectReasonOptionTyepEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取退回原因选项
 * 
 */
public class GetRejectReasonOptionListCmd extends AbstractCommonCommand<List<WfpRejectReasonOptionDTO>> {

    private static final Logger logger = LoggerFactory.getLogger(GetRejectReasonOptionListCmd.class);

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Remote reference in the workflow_engine RPC group, called at most once per execute with all
     * custom option ids.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestLogRest wfcRequestLogRest;

    public GetRejectReasonOptionListCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRejectReasonOptionDTO> execute(CommandContext commandContext) {
        List<WfpRejectReasonOptionEntity> rejectReasonOptionList = new ArrayList<>();
        List<WfpRejectReasonOptionDTO> result = new ArrayList<>();
        // System options are added before the try block so they survive any failure in the
        // database or remote lookups.
        setDefaultOptions(result);
        try {
            rejectReasonOptionList = rejectReasonOptionDao.getRejectReasonOptionList(ModuleUtil.getModule(), user.getTenantKey());
            // With no custom options the remote call is skipped and only the system options are
            // returned.
            if (rejectReasonOptionList.size() > 0) {
                // 获取请求中用到的退回原因
                List<Long> reasonIds = new ArrayList<>();
                // Acts as a set of ids already used by requests: only true is ever stored, so the
                // presence of a key alone marks an id as in use.
                Map<Long, Boolean> hasRequestMap = new HashMap<>();
                for (WfpRejectReasonOptionEntity wfpRejectReasonOptionEntity : rejectReasonOptionList) {
                    reasonIds.add(wfpRejectReasonOptionEntity.getId());
                }
                // A single batched call covers all custom ids rather than one call per option.
                WeaResult<List<Long>> requestRejectReasonIdResult = wfcRequestLogRest.getRequestRejectReasonId(reasonIds, user);
                List<Long> data = requestRejectReasonIdResult.getData();
                if (data.size() > 0) {
                    for (Long datum : data) {
                        hasRequestMap.put(datum, true);
                    }
                }
                for (WfpRejectReasonOptionEntity wfpRejectReasonOptionEntity : rejectReasonOptionList) {
                    WfpRejectReasonOptionDTO optionDTO = new WfpRejectReasonOptionDTO();
                    optionDTO.setId(wfpRejectReasonOptionEntity.getId());
                    // The text shown is what the multi-language helper returns for this option's
                    // field and id, given the stored text and the user.
                    optionDTO.setReasonText(wfpMultiLangUtil.replaceMutiLangValue4Set(wfpRejectReasonOptionEntity.getReasonText(), WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text, user, wfpRejectReasonOptionEntity.getId()));
                    optionDTO.setOptionType(RejectReasonOptionTyepEnum.CUSTOM.getType());
                    optionDTO.setSealOption(BoolTransUtil.toBool(wfpRejectReasonOptionEntity.getSealOption()));
                    // Custom options can always toggle seal.
                    optionDTO.setDisableSeal(false);
                    // Delete is disabled only for ids returned by the remote call. For example,
                    // custom ids [5, 7] with [7] returned leaves 5 deletable and 7 locked.
                    optionDTO.setDisableDelete(null != hasRequestMap.get(optionDTO.getId()));
                    Map<String, Object> otherParams = new HashMap<>();
                    // reasonTextParams carries the table-field key and the option id as a string;
                    // localeParams comes from the helper for the same field and id.
                    otherParams.put("reasonTextParams", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text, wfpRejectReasonOptionEntity.getId() + ""));
                    otherParams.put("localeParams", wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text, wfpRejectReasonOptionEntity.getId(), user));
                    optionDTO.setOtherParams(otherParams);
                    result.add(optionDTO);
                }
            }
        } catch (Exception e) {
            logger.error("get reject reason option error", e);
        }
        return result;
    }

    /**
     * Adds one DTO per system enum constant, in declaration order. Each one is fixed: seal is off
     * and cannot be changed, delete is disabled, and the type is SYSTEM, which is the type
     * SaveRejectReasonOptionCmd filters out before saving.
     */
    private void setDefaultOptions(List<WfpRejectReasonOptionDTO> result) {
        for (WfpSystemRejectReasonOptionEnum systemRejectReasonOptionEnum : WfpSystemRejectReasonOptionEnum.values()) {
            WfpRejectReasonOptionDTO rejectedByInterface = new WfpRejectReasonOptionDTO();
            rejectedByInterface.setId(systemRejectReasonOptionEnum.getId());
            rejectedByInterface.setReasonText(systemRejectReasonOptionEnum.getReasonText());
            rejectedByInterface.setSealOption(false);
            rejectedByInterface.setOptionType(RejectReasonOptionTyepEnum.SYSTEM.getType());
            rejectedByInterface.setDisableDelete(true);
            rejectedByInterface.setDisableSeal(true);
            result.add(rejectedByInterface);
        }
    }
}
