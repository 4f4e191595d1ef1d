/*
 * Maps each given request id to a plan-log status. Every id starts as EXCLUDE. Ids whose base info
 * is found become USUBMITT when the flow status is draft or pending approve, and SUBMITTED for any
 * other status. The sharding key is set before the base-info lookup, and the found rows are handed
 * to requestCommonUtil before their statuses are read.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanLogRequestStutasEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPlanLogRequestStutasCmd extends AbstractAgentCmd<Map<Long, WfpPlanLogRequestStutasEnum>> {

	@Autowired
	private RequestBaseDao requestBaseDao;

	@Autowired
	private RequestCommonUtil requestCommonUtil;

	private List<Long> requestIdList;

	/**
	 * A null user is replaced by OrgUtil's current user, so execute can always read a tenant key.
	 */
	public GetPlanLogRequestStutasCmd(List<Long> requestIdList,WeaUser user) {
        if (user == null) {
            user = OrgUtil.getCurrentUser();
        }
        this.user = user;
		this.requestIdList = requestIdList;
	}

	@Override
	public Map<Long, WfpPlanLogRequestStutasEnum> execute(CommandContext commandContext) {

        Map<Long, WfpPlanLogRequestStutasEnum> statusMap = new HashMap<>();

        if (requestIdList != null && requestIdList.size() > 0){
            String tenantKey = user.getTenantKey();
            // Sets the sharding-table key right before the base-info query below; keep this order.
            RequestShardingTableUtil.setKeyWfcSpareType2Recent();
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = requestBaseDao.findByRequestIds(requestIdList, tenantKey);
            // Hands the id list and the rows found so far to requestCommonUtil before statuses are
            // read from that list.
            requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE,requestIdList,requestBaseInfoEntityList,0L,user);
            // Defaults every id to EXCLUDE; e.g. ids [1, 2] with only 1 found as a draft yield {1:
            // USUBMITT, 2: EXCLUDE}.
            for (long requestId : requestIdList) {
                statusMap.put(requestId, WfpPlanLogRequestStutasEnum.EXCLUDE);
            }

            for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntityList) {

                WfpPlanLogRequestStutasEnum wfpPlanLogRequestStutasEnum = null;
                switch (requestBaseInfoEntity.getFlowStatus()) {
                    case DRAFT:  //草稿状态
                    case PENDING_APPROVE: //待审核
                        wfpPlanLogRequestStutasEnum = WfpPlanLogRequestStutasEnum.USUBMITT;
                        break;
                    default:  //已提交
                        wfpPlanLogRequestStutasEnum = WfpPlanLogRequestStutasEnum.SUBMITTED;
                        break;
                }
                // A found row overwrites the EXCLUDE default for its request id.
                statusMap.put(requestBaseInfoEntity.getRequestId(), wfpPlanLogRequestStutasEnum);
            }
            return statusMap;
        }
		// A null or empty id list yields an empty map without any query.
		return statusMap;
	}

}
