/*
 * Fetches the smart count reference records for a list of count set IDs, limited to the tenant of
 * the given user, by passing both to the smart count DAO.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.dto.smart.SmartCountReferenceDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartCountSetReferenceCmd extends PubConformanceCmd<List<SmartCountReferenceDto>> {
    private List<String> countSetIdList;

    /**
     * Only Spring injection sets this DAO, since the constructor leaves it unset.
     */
    @Autowired
    WfcSmartCountDao wfcSmartCountDao;

    public GetSmartCountSetReferenceCmd(List<String> countSetIdList, WeaUser user){
        this.countSetIdList = countSetIdList;
        this.user = user;
    }

    @Override
    public List<SmartCountReferenceDto> execute(CommandContext commandContext) {
        // The tenant key comes from the user stored at construction.
        return wfcSmartCountDao.getSmartCountListBySetIds(countSetIdList, getTenantKey(user));
    }
}
