/*
 * Returns the distinct count-set IDs, as strings, that the current user has already chosen for a
 * workflow in the caller's tenant. A workflowId of zero or below yields an empty list without a
 * query.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取已选中统计项ID
 * GetChoseSmartReferenceIdsCmd
 */
public class GetChoseSmartReferenceIdsCmd extends PubConformanceCmd<List<String>> {
    private long workflowId;
    /**
     * Taken from the user at construction; the query below filters by it together with the
     * workflow.
     */
    private  long userId;
    private WeaUser user;
    @Autowired
    WfcSmartCountDao wfcSmartCountDao;

    public GetChoseSmartReferenceIdsCmd(Map<String,Object> params,WeaUser user ){
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.userId = user.getUserId();
        this.params = params;
        this.user = user;
    }
    @Override
    public List<String> execute(CommandContext commandContext) {
        List<String> referenceIds = new ArrayList<>();
        if(this.workflowId <=0){
            return referenceIds;
        }
        String tenantKey = getTenantKey(user);
        List<WfcSmartCount> wfcSmartCountList = wfcSmartCountDao.getSmartCountReferenceByWfAndUserId(workflowId,userId,tenantKey);
        if (wfcSmartCountList != null && wfcSmartCountList.size() > 0) {
            // IDs of zero or below are dropped and duplicates are removed in first-seen order, so
            // rows with count-set IDs 5, 0, 5, 9 give ["5", "9"].
            referenceIds = wfcSmartCountList.stream()
                    .map(WfcSmartCount::getCountSetId).filter(s -> s > 0).distinct()
                    .map(s->DataTransUtil.null2String(s))
                    .collect(Collectors.toList());
        }
        return referenceIds;
    }
}
