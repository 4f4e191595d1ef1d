/*
 * Decides whether invoices carry a given keyword, for use as a condition function. The first
 * positional argument holds one invoice id or a comma-separated list of ids, and the second holds
 * the keyword. Each id is checked through WfpFunctionServiceImpl under the tenant key of the
 * inherited user, and a list passes only when every checked id passes.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

public class CheckBillKeyWorkds extends AbstractFunction {

	@Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        String invoiceId = DataTransUtil.null2String(valueMap.get(0));
        String keyword = DataTransUtil.null2String(valueMap.get(1));
        // A comma marks a list; without one, the whole string goes to the service as a single id.
        if(invoiceId.contains(",")){
        	//发票id为多个，取所有发票关联关键词为true,才算true
        	String[] invoiceIdArr = invoiceId.split(",");
        	for(String inv : invoiceIdArr){
        		// Empty pieces, such as the middle one in "7,,8", are skipped, so an input made
        		// only of commas returns true.
        		if(!"".equals(inv)){
        			boolean result = ServiceUtil.getService(WfpFunctionServiceImpl.class).checkInvoiceKeyword(inv,keyword,user.getTenantKey());
                	// Stops at the first id that fails, so later ids are not queried.
                	if(!result){
                		return false;
                	}
        		}
        	}
        	return true;
        }else{
        	return ServiceUtil.getService(WfpFunctionServiceImpl.class).checkInvoiceKeyword(invoiceId,keyword,user.getTenantKey());
        }
    }
}
