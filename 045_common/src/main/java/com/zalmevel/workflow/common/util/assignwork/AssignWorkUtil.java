/*
 * Reports whether the licensed module "FB105" is enabled, checking the license first; any
 * Throwable from either check is logged and the answer falls back to false.
 */
package com.zalmevel.workflow.common.util.assignwork;

import com.zalmevel.common.ln.util.LN;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssignWorkUtil {
	private static Logger logger = LoggerFactory.getLogger(AssignWorkUtil.class);
	
	@Autowired
	private LN ln;
	
	/**
	 * 是否有调整移交代办功能
	 * @return
	 */
	public boolean hasDispatchAuthRef() {
		boolean result = false;
		try {
			ln.ckLicense();
			result = ln.isEnableModule("FB105");
		}catch (Throwable e) {
			logger.error("AssignRightUtil-isShowDispatchAuthRef:{}", e);
		}
		return result;
	}
}
