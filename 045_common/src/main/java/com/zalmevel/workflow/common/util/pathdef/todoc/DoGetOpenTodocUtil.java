/*
 * Reports whether the "document" module counts as purchased for a given user. getOpenTodoc passes
 * that key and the user to the injected ModulePurchasedUtil and reduces the returned enum to a
 * boolean through ModulePurchasedEnum.isPurchased.
 */
package com.zalmevel.workflow.common.util.pathdef.todoc;

import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DoGetOpenTodocUtil {
	private static Logger log =LoggerFactory.getLogger(DoGetOpenTodocUtil.class);
	@Autowired
	WfDeployUtil wfDeployUtil;

	public boolean getOpenTodoc(WeaUser user) {
		ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("document",user);
		return ModulePurchasedEnum.isPurchased(mPEnum);
	}
	
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;
}
