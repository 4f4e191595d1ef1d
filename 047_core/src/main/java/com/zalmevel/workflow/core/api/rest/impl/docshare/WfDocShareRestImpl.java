/*
 * Adds document shares for a workflow request based on organisation-field values. Both overloads
 * set a sharing key for the request id, get a WfDocShareServiceImpl bound to the acting user, and
 * remove the key in a finally block. The key is therefore removed whether the service returns,
 * throws, or is skipped.
 */
package com.zalmevel.workflow.core.api.rest.impl.docshare;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareOrgFieldValueDto;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareRpcParamDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.docshare.WfDocShareRest;
import com.zalmevel.workflow.core.services.impl.WfDocShareServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 协同分享对外服务接口实现
 * </p>
 *
 */
@Service("workflowCore_WfDocShareRest")
public class WfDocShareRestImpl  implements WfDocShareRest {

    @Override
    public WeaResult<Boolean> addDocShareForOrgField(Long requestId, List<WfDocShareOrgFieldValueDto> orgFieldValueDtos, Long userId) {
        try {
            // The key is set before the user-bound service is obtained, so both that lookup and
            // the share call run with it in place.
            RequestShardingTableUtil.addSharingKey(requestId);
            WfDocShareServiceImpl wfDocShareService = ServiceUtil.getService(WfDocShareServiceImpl.class, OrgUtil.getUser(userId));
            return wfDocShareService.addDocShareForOrgField(requestId, orgFieldValueDtos);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public WeaResult<Boolean> addDocShareForOrgField(WfDocShareRpcParamDto wfDocShareRpcParamDto) {
        try {
            RequestShardingTableUtil.addSharingKey(wfDocShareRpcParamDto.getRequestId());
            // A missing user id is not treated as failure: the method returns success(true) with a
            // message and adds no shares. The finally block still removes the key that was just
            // set.
            if(wfDocShareRpcParamDto.getUserId()==null){
                return WeaResult.success(true,"人员id没有");
            }
            WfDocShareServiceImpl wfDocShareService = ServiceUtil.getService(WfDocShareServiceImpl.class, OrgUtil.getUser(wfDocShareRpcParamDto.getUserId()));
            return wfDocShareService.addDocShareForOrgField(wfDocShareRpcParamDto);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
