/*
 * Implements the node-form REST contract for copying field permissions and handling layout
 * reference data. The overloads that take a relate-form type and a WeaUser, the six-argument
 * mapping copy, and the layout method all delegate to NodeRelateServiceImpl, which is fetched
 * through ServiceUtil on each call. The overloads keyed by tenant id, and the mapping copy without
 * otherParams, return -1 without calling the service.
 */
package com.zalmevel.workflow.core.form.api.rest.impl;

import com.zalmevel.workflow.application.form.service.NodeRelateService;
import com.zalmevel.workflow.application.form.service.impl.NodeRelateServiceImpl;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflow_wfcNodeFormRestImpl")
public class WfcNodeFormRestImpl implements WfcNodeFormRest {

	/**
	 * Looks up the implementation class through ServiceUtil but exposes it only as the
	 * NodeRelateService interface.
	 */
	private NodeRelateService getService() {
		return ServiceUtil.getService(NodeRelateServiceImpl.class);
	}

	@Override
	public Long copyFieldPermission(long permissionId, long tenantId) {
		return -1L;
	}

	@Override
	public Long copyFieldPermission(long oldPermissionId, WfpRelateFormType type, WeaUser user) {
		// Returns the service's Long as is. This overload sends no otherParams.
		return getService().copyFieldPermission(oldPermissionId,type,user);
	}

	@Override
	public Long copyFieldPermission(long oldPermissionId, WfpRelateFormType type, Map<String, Object> otherParams, WeaUser user) {
		// Forwards otherParams unchanged to the matching service overload.
		return getService().copyFieldPermission(oldPermissionId,type, otherParams,user);
	}

	@Override
	public long copyPermissionByFieldMapping(long newRelateFormId,long permissionId,Map<Long, Long> fieldMapping,long tenantId) {
		return -1L;
	}

	@Override
	public long copyPermissionByFieldMapping(long newRelateFormId,long permissionId,WfpRelateFormType type,Map<Long, Long> fieldMapping,WeaUser user) {
		return -1L;
	}

	@Override
	public long copyPermissionByFieldMapping(long newRelateFormId,long permissionId,WfpRelateFormType type,Map<Long, Long> fieldMapping, Map<String, Object> otherParams, WeaUser user) {
		//需要字段id和权限id的新旧对应关系
		return getService().copyPermissionByFieldMapping(newRelateFormId,permissionId,type,fieldMapping, otherParams, user);
	}

	@Override
	public Boolean dealWithLayoutRefIdHistoricalData(List<WfNodeLayoutRelateDto> list) {
		// The list and the Boolean result pass through with no checks at this level.
		return getService().dealWithLayoutRefIdHistoricalData(list);
	}


}
