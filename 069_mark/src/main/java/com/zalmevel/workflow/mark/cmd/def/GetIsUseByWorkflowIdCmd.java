/*
 * Reports whether numbering is in use for a workflow, first creating a default mark set for that
 * workflow and tenant if none exists. The created set starts with use 0, so the call that creates
 * it answers false. Its creation is written to the mark set log with no previous state.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.constant.MarkSetShowEnum;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetIsUseByWorkflowIdCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	private Long workflowId;
	
	@Autowired
	private MarkSetDao markSetDao;
	
	@Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
	
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;
	
	public GetIsUseByWorkflowIdCmd() {
		
	}
	
	public GetIsUseByWorkflowIdCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }
	private MarkSDKService markSdkService = null;

    public BizLogContext getLogContext() {
        return null;
    }
	
	@Override
    public Map<String, Object> execute(CommandContext commandContext) {
		markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		
		// Codes of the mark set options that are shown; they are consulted only when a default set
		// has to be built.
		List<Integer> markSetShowEnums = markSdkService.getShowMarkSetInfo();
		
		MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
		if (markSetEntity == null) {
			markSetEntity = new MarkSetEntity();
			markSetEntity.setId(IdGenerator.generate());
			markSetEntity.setWorkflowId(workflowId);
			markSetEntity.setContentChange(0);
			markSetEntity.setIsMultimark(1);
			
			// Multiple numbering defaults to 1 and is set to 0 when the IS_MULTIMARK code is not
			// among the shown options.
			if(!markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
				markSetEntity.setIsMultimark(0);
			}
        	markSetEntity.setTenantKey(user.getTenantKey());
        	markSetEntity.setCreator(user.getUserId());
        	markSetEntity.setUse(0);
        	markSetEntity.setCreateTime(LocalDateTime.now());
        	markSetEntity.setUpdateTime(LocalDateTime.now());
        	// The set is saved before the log call, which passes null as the old state and the new
        	// entity as the current one.
        	markSetDao.addMarkSet(markSetEntity);
        	//写日志
            markSdkService.writeMarkSetLog(null, markSetEntity);    
		}
		Map<String, Object> resultMap = new HashMap<>();
		// Only a use value of exactly 1 counts as in use; 0 or any other value gives false.
		resultMap.put("isUse", markSetEntity.getUse() == 1 ? true : false);
		return resultMap;
	}
}
