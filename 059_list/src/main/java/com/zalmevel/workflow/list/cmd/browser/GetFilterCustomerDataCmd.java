/*
 * Builds the filter data for one related form record. execute maps formDataId to its workflow
 * request id through WfcRelateFormDataUtil, then looks up that request's creator within the user's
 * tenant. It returns the request id as the target, together with the creator as a simple employee.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.zalmevel.common.form.stat.filter.FilterCustomerData;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  获取流程标识自定义数据
 */
public class GetFilterCustomerDataCmd extends AbstractCommand<FilterCustomerData> {
    private long formDataId;
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    protected RequestBrowserDao requestBrowserDao;
    private final Logger logger = LoggerFactory.getLogger(GetFilterCustomerDataCmd.class);

    /**
     * formDataId is unboxed from Long, so passing null throws NullPointerException.
     */
    public GetFilterCustomerDataCmd(Long formDataId, WeaUser user){
        this.formDataId= formDataId;
        this.user = user;
    }

    @Override
    public FilterCustomerData execute(CommandContext commandContext) {
        // The request id is resolved first because the creator lookup is keyed by it and scoped by
        // the user's tenant key.
        long requestId = wfcRelateFormDataUtil.getRequestIdByDataId(formDataId, user);
        long creatorId = requestBrowserDao.getCreatorByRequestId(requestId, user.getTenantKey());
        FilterCustomerData filterCustomerData = new FilterCustomerData();
        filterCustomerData.setTargetId(requestId);
        filterCustomerData.setCreator(OrgUtil.getSimpleEmployeeById(creatorId));
        logger.info("=====>getFilterCustomerDataCmd:requestId:{},creatorId:{},userid:{}",requestId,creatorId,user.getUserId());
        return filterCustomerData;
    }
}
