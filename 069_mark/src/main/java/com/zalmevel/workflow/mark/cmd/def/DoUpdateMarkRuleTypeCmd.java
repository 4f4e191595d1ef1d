/*
 * Switches a mark definition's rule type, read with its id from the request parameters, and writes
 * a change log only when the stored type actually differs. Rule type 0 keeps the definition's own
 * realMarkDefId. Rule type 1 points it at the publicMarkDefId parameter and marks the definition
 * as already set. Any other type, a type of -1 or an unknown definition leaves the data alone, and
 * every path returns true.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateMarkRuleTypeCmd extends AbstractCommonCommand<Boolean> {
	private static Logger logger = LoggerFactory.getLogger(DoUpdateMarkRuleTypeCmd.class);
	
	Map<String, Object> params = new HashMap<>();
	private long markDefId = -1;
	private Integer ruleType = -1;
	@Autowired
	private MarkDefDao markDefDao;
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;
	private MarkSDKService markSdkService = null;
	private String workflowName = null;
	
	public DoUpdateMarkRuleTypeCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }
	
    public BizLogContext getLogContext() {
        return null;
    }
	
	@Override
    public Boolean execute(CommandContext commandContext) {
		markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("markDefId")));
		ruleType = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("ruleType")));

		// A parsed ruleType of -1 means there is nothing to switch, so the command stops before
		// any lookup.
		if (ruleType == -1 ) {
			return true;			
		}

		// The lookup receives both the id and the user's tenant key; a null result ends the
		// command without changes.
		MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
		if (markDefEntity == null) {
			return true;
		}

		if (ruleType == 0) {
			// The update runs even when the type is already 0; passing the entity's current
			// realMarkDefId leaves its link as it was.
			markDefDao.updateRuleTypeById(markDefId, ruleType, LocalDateTime.now(), markDefEntity.getRealMarkDefId(), user.getTenantKey());
			
			// The comparison uses the value loaded before the update, so only real transitions
			// such as 1 to 0 are logged, and a repeated request for 0 writes no log.
			if (ruleType.intValue() != markDefEntity.getRuleType()) {//判断是否是实际发现改变，写入日志
				//修改日志
				MarkDefEntity newMarkDefEntity = new MarkDefEntity();
				try {	
					// The copy gives the log an old and a new snapshot that differ only in the two
					// fields set next; if copying fails, the error is logged and the new snapshot
					// carries just those two fields.
					BeanUtils.copyProperties(markDefEntity,newMarkDefEntity); 
					} catch (Exception e) { 
						logger.error("对象属性复制异常", e);
					}
				newMarkDefEntity.setRuleType(ruleType);
				newMarkDefEntity.setRealMarkDefId(markDefEntity.getRealMarkDefId());
				markSdkService.writeMarkDefLog(markDefEntity, newMarkDefEntity);
				//end修改日志
			}
		}
		
		if (ruleType == 1) {
			Long publicMarkDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("publicMarkDefId")));
			// Unlike type 0, realMarkDefId is replaced by the publicMarkDefId request parameter.
			markDefDao.updateRuleTypeById(markDefId, ruleType, LocalDateTime.now(), publicMarkDefId, user.getTenantKey());
			// The first switch to type 1 also changes isAlreadySetting from 0 to 1; any other
			// value is left as it is.
			if (markDefEntity.getIsAlreadySetting() == 0) {
				markDefDao.updateIsAlreadySettingById(markDefEntity.getId(), 1, user.getTenantKey(), LocalDateTime.now());
			}
			
			if (ruleType.intValue() != markDefEntity.getRuleType()) {//判断是否是实际发现改变，写入日志
				//修改日志
				MarkDefEntity newMarkDefEntity = new MarkDefEntity();
				try {	
					BeanUtils.copyProperties(markDefEntity,newMarkDefEntity); 
					} catch (Exception e) { 
						logger.error("对象属性复制异常", e);
					}
				newMarkDefEntity.setRuleType(ruleType);
				newMarkDefEntity.setRealMarkDefId(publicMarkDefId);
				markSdkService.writeMarkDefLog(markDefEntity, newMarkDefEntity);
				//end修改日志
			}
		}

		return true;	
	}
}
