/*
 * Resolves the effective draft-opinion settings for one workflow and returns them as a DTO. A
 * workflow row whose custom-setting flag is 1 is used as is. Otherwise its display fields are
 * copied from the tenant default row stored under workflow id -99 for the current module, and when
 * no default row exists the built-in initial values are used. Before copying, the log-viewer key
 * is replaced by 1 or 0, telling whether the current user is in that key's log-viewer share range.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.api.rest.impl.WfpDraftOpinionRestImpl;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionDao;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDraftOpinionConfigDataCmd extends AbstractCommonCommand<WfpDraftOpinionRpcDTO> {
	
	@Autowired
	private WfpDraftOpinionDao wfpDraftOpinionDao;
	
	/**
	 * Workflow id of the tenant-wide default row; GetDraftOpinionConfigCmd uses the same value in
	 * global mode.
	 */
	public static final long GLOBAL_WORKFLOWID = -99;
	
	@Autowired
	WfpDraftOpinionRestImpl wfpDraftOpinionRestImpl;

    private long workflowId = 0;
	
	public GetDraftOpinionConfigDataCmd(long workflowId, WeaUser user){
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public WfpDraftOpinionRpcDTO execute(CommandContext commandContext){
		List<WfpDraftOpinionEntity> list = wfpDraftOpinionDao.getByWfIds(Arrays.asList(this.workflowId), user.getTenantKey());
		ShareOrgRangeService service = ServiceUtil.getService(ShareOrgRangeServiceImpl.class, user);
		WfpDraftOpinionEntity entity = null != list && list.size()>0 ? list.get(0):null;
		// Without a stored row, in-memory initial values are used; unlike the form command,
		// nothing is inserted here.
		if(null == entity){ 
			entity = WfpDraftOpinionEntity.initData();
        }
		
		WfpDraftOpinionEntity globalEntity = null;
		//没有开启，取默认值
		if(1 != entity.getOpenCustomSet()){
			List<WfpDraftOpinionEntity> globalList = wfpDraftOpinionDao.getByWfIdsAndModule(Arrays.asList(GLOBAL_WORKFLOWID), user.getTenantKey(), ModuleUtil.getModule());
			globalEntity = null != globalList && globalList.size()>0 ? globalList.get(0):null;
			// With no default row for this tenant and module, the whole entity is replaced by
			// initial values, discarding the workflow row's own fields too.
			if(null != globalEntity){
				// Only these eleven display fields come from the default; id, workflow id,
				// log-viewer key and the custom flag stay from the workflow row.
				entity.setOpenTextarea(globalEntity.getOpenTextarea());		
				entity.setDefautFont(globalEntity.getDefautFont());
		        entity.setDefaultFontSize(globalEntity.getDefaultFontSize());
		        entity.setShowBlank(globalEntity.getShowBlank());
		        entity.setOpenSearch(globalEntity.getOpenSearch());		        
		        entity.setMenuFontPosition(globalEntity.getMenuFontPosition());
		        entity.setMenuFontSize(globalEntity.getMenuFontSize());
	            entity.setMenuFont(globalEntity.getMenuFont());
	            entity.setDisplayContent(globalEntity.getDisplayContent());
	            entity.setOpinionOrder(globalEntity.getOpinionOrder());
	            entity.setShowLog(globalEntity.getShowLog());
			}else{
				//默认值也没有，就给个空的吧
				entity = WfpDraftOpinionEntity.initData();
			}
        }
		
		//日志查看权限
		boolean hasLogViewPermission = service.hasShareOrgRange(entity.getLogviewerMultikey(),WfpShareOrgRangeTypeEnum.DRAFT_OPINION_LOGVIEWER, user);
		// The key field is reused to carry the permission result, 1 if the user may view logs and
		// 0 otherwise, so DTO readers get a flag rather than a key.
		entity.setLogviewerMultikey(hasLogViewPermission ? 1L : 0L);
		
		WfpDraftOpinionRpcDTO dto = new WfpDraftOpinionRpcDTO();
		// Spring copies the properties whose names and types match from entity to DTO.
		BeanUtils.copyProperties(entity, dto);
		
		return dto;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
