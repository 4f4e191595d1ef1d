/*
 * Reports whether the request was submitted from a mobile client by reading the "isMobile" entry
 * of the value parameters; a missing entry gives false.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckIsMobileSubmit extends AbstractFunction {
	private static Logger log =  LoggerFactory.getLogger(ExecuteSqlFunc.class);

	@Override
	public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {

		if(valueParams.containsKey("isMobile")){
			log.info(valueParams.get("requestid")+":"+valueParams.get("isMobile"));
			// The stored value is cast to Boolean, so a non-Boolean value throws
			// ClassCastException, while a key mapped to null returns null rather than false.
			return (Boolean)valueParams.get("isMobile");
		}else{
			log.info(valueParams.get("requestid")+":isMobile为空");
			return false;
		}
	}

}
