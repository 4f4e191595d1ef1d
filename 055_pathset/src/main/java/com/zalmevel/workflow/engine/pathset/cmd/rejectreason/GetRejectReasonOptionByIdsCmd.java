/*
 * Loads reject-reason options by a list of ids for the user's tenant and turns each into a DTO.
 * The stored text is used unless a translation lookup for the user's language returns something
 * else. The constructor stores the ids and the user; execute makes one DAO query, then one
 * multi-language lookup per returned row.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过选项id获取退回原因选项明细
 * 
 */
public class GetRejectReasonOptionByIdsCmd extends AbstractCommonCommand<List<WfpRejectReasonOptionDTO>> {

    /**
     * Option ids to load, set once by the constructor and passed unchanged to the DAO together
     * with the tenant key.
     */
    private List<Long> ids;

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetRejectReasonOptionByIdsCmd(List<Long> ids, WeaUser user) {
        this.ids = ids;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public List<WfpRejectReasonOptionDTO> execute(CommandContext commandContext) {
        List<WfpRejectReasonOptionEntity> rejectReasonOptionListByIds = rejectReasonOptionDao.getRejectReasonOptionListByIds(ids, user.getTenantKey());
        List<WfpRejectReasonOptionDTO> rejectReasonOptionDTOList = new ArrayList<>();
        // When no rows come back the loop is skipped and an empty list, not null, is returned.
        if (rejectReasonOptionListByIds.size() > 0) {
            for (WfpRejectReasonOptionEntity rejectReasonOptionListById : rejectReasonOptionListByIds) {
                WfpRejectReasonOptionDTO optionDTO = new WfpRejectReasonOptionDTO();
                optionDTO.setId(rejectReasonOptionListById.getId());
                // The stored text is set first as the fallback.
                optionDTO.setReasonText(rejectReasonOptionListById.getReasonText());
                // The lookup is keyed by the option id as a string (id 42 becomes "42") plus the
                // user's language and tenant.
                String multiLangValue = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text, rejectReasonOptionListById.getId() + "", user.getLanguageId(), user.getTenantKey());
                // Any result other than the empty string replaces the stored text.
                if (!"".equals(multiLangValue)) {
                    optionDTO.setReasonText(multiLangValue);
                }
                rejectReasonOptionDTOList.add(optionDTO);
            }
        }
        return rejectReasonOptionDTOList;
    }
}
