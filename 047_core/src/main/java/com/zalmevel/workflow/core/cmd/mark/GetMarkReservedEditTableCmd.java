/*
 * Command that builds the reserved-mark edit table by calling the remote mark service with the raw
 * params, the mark's field-context ids and a small string request context. Only form calls look up
 * the stored request. Such a call can switch the user to a test request's creator and collect
 * field-context ids. Any other call sends an empty id map and isTest "0".
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetMarkReservedEditTableCmd extends AbstractCommonCommand<WeaTable> {

    private Map<String, Object> params = new HashMap<>();

    /**
     * This context holds "isTest" and, when a form call finds a stored request, "creator". It is
     * an instance field, so its entries stay across repeated execute calls on the same command.
     */
    Map<String, String> requestContext = new HashMap<>();

    private Long workflowId;

    private Long markDefId;

    private Long requestId;

    @Autowired
    private MarkUtils markUtils;

    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * 流程编号api service
     */
    @RpcReference(group = "workflow_engine")
	private WfpGenerateMarkRest wfpGenerateMarkRest;

    public GetMarkReservedEditTableCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        Map<String, WfFieldValueEntity> markFieldContextIdMap = new HashMap<>();
        // Values pass through null2String before parsing, so no String cast is applied to them
        // here.
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));  // 流程id
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));  // 流程编号id

        requestContext.put("isTest", "0");
        // When "isForm" is present it must be a Boolean, and an absent or empty value skips this
        // block. In the form case a request without a base row yet keeps the defaults above.
        if (!StringUtils.isEmpty(params.get("isForm")) && (boolean) params.get("isForm")) {
            requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // The user is switched before getMarkFieldContextIdList runs, so for a test request
            // the field-context ids are gathered as the creator, and that same user is sent to the
            // remote call.
            if (requestBaseInfoEntity != null && requestBaseInfoEntity.isTest()) {
                user = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
            }
            if (requestBaseInfoEntity != null) {
                requestContext.put("creator", requestBaseInfoEntity.getCreator() + "");
                requestContext.put("isTest", requestBaseInfoEntity.isTest() ? "1" : "0");
            }
            // Outside the form case this map stays empty and is still passed to the remote call.
            markFieldContextIdMap = markUtils.getMarkFieldContextIdList(workflowId, markDefId, requestId, user);
        }

        // 调用远程接口 getMarkReservedEditTable
        return wfpGenerateMarkRest.getMarkReservedEditTable(params, markFieldContextIdMap, requestContext, user);
    }

}
