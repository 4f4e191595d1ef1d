/*
 * Reports, for each given business ID, whether any smart log exists for it in the caller's tenant.
 * All logs for the IDs are fetched in one DAO call and then filtered in memory for each ID.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartLog;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.verification.dao.WfcSmartLogDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 智能核对 - 获取流程的智能日志标记  GetIsSmartRemarkLogCmd
 */
public class GetIsSmartRemarkLogCmd extends PubConformanceCmd<Map<Long,Boolean>> {
    private List<Long> businessIds;

    @Autowired
    WfcSmartLogDao wfcSmartLogDao;

    public GetIsSmartRemarkLogCmd(List<Long> businessIds,WeaUser user){
        this.businessIds =  businessIds;
        this.user = user;
    }
    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {
        Map<Long,Boolean> isSmartLogReturn = new HashMap<>();
        List<WfcSmartLog> wfcSmartLogList = wfcSmartLogDao.getSmartLogListByBusinessIds(businessIds,getTenantKey(user));

        // When no logs come back at all, the map stays empty rather than holding false for each
        // ID, so a missing key also means no log.
        if(wfcSmartLogList != null && wfcSmartLogList.size() > 0){
            for (Long businessId : businessIds) {
                // Each ID scans the whole log list, so the cost is IDs times logs; IDs with a
                // match map to true and the rest to false, and a repeated ID just writes the same
                // value again.
                List<WfcSmartLog> filterSmartList = wfcSmartLogList.stream()
                        .filter(wfcSmartLog -> wfcSmartLog.getBusinessId() == businessId).collect(Collectors.toList());
                if(filterSmartList != null && filterSmartList.size() > 0){
                    isSmartLogReturn.put(businessId,true);
                }else{
                    isSmartLogReturn.put(businessId,false);
                }
            }
        }
        return isSmartLogReturn;
    }
}
