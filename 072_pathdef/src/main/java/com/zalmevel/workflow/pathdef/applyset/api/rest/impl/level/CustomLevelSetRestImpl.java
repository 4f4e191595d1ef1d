/*
 * Serves custom workflow level settings through WfpCustomLevelRest. Every method gets a
 * CustomLevelServiceImpl for a WeaUser, which OrgUtil loads from the user id when only an id is
 * given. The two methods that return WfpCustomLevelRpcDto copy entity fields with Spring BeanUtils
 * and then set the closed, default and system flags as booleans. The other methods return the
 * service's RPC objects as they come. getCustomLevelList runs the tenant check before reading
 * levels.
 */
package com.zalmevel.workflow.pathdef.applyset.api.rest.impl.level;

import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.applyset.service.impl.level.CustomLevelServiceImpl;
import com.zalmevel.workflow.pathdef.checktenant.WfpCheckTenantUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpCustomLevelRest")
public class CustomLevelSetRestImpl implements WfpCustomLevelRest {

	private static  Logger log = LoggerFactory.getLogger(CustomLevelSetRestImpl.class);

	/**
	 * Holds the tenant check that getCustomLevelList runs before listing levels.
	 */
	@Autowired
	WfpCheckTenantUtil checkTenantUtil;

	@Override
	public int getDefaultLevelCode(long userId) {
		return ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getDefaultLevelCode();
	}

	@Override
	public WfpCustomLevelRpcDto getCustomLevel(int levelCode, long userId) {
		// The DTO is created before the lookup, so an unknown levelCode yields an empty DTO
		// instead of null.
		WfpCustomLevelRpcDto customLevelRpcDto = new WfpCustomLevelRpcDto();

		WfpCustomLevelEntity baseInfo = ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getCustomLevel(levelCode);
		if (baseInfo != null) {
			// copyProperties copies the properties whose names match. The three flags are then set
			// explicitly from getClosed, getIsDefault and getIsSys through BoolTransUtil.toBool,
			// and the value of getIsSys goes into setSys.
			BeanUtils.copyProperties(baseInfo, customLevelRpcDto);
			customLevelRpcDto.setClosed(BoolTransUtil.toBool(baseInfo.getClosed()));
			customLevelRpcDto.setIsDefault(BoolTransUtil.toBool(baseInfo.getIsDefault()));
			customLevelRpcDto.setSys(BoolTransUtil.toBool(baseInfo.getIsSys()));
		}
		return customLevelRpcDto;
	}

	@Override
	public List<WfpCustomLevelRpcDto> getCustomLevelList(long userId) {

		//校验租户
		checkTenantUtil.tenantValidProcess(userId);

		// One DTO is produced for each entity, in the order the service returns them; an empty
		// level list gives an empty result.
		List<WfpCustomLevelRpcDto> reuslt = new ArrayList<>();

		List<WfpCustomLevelEntity> customLevelList = ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getCustomLevelList();
		for (WfpCustomLevelEntity entity : customLevelList) {

			WfpCustomLevelRpcDto dto = new WfpCustomLevelRpcDto();
			BeanUtils.copyProperties(entity, dto);

			// Applies the same flag conversion as getCustomLevel to each entity.
			dto.setClosed(BoolTransUtil.toBool(entity.getClosed()));
			dto.setIsDefault(BoolTransUtil.toBool(entity.getIsDefault()));
			dto.setSys(BoolTransUtil.toBool(entity.getIsSys()));

			reuslt.add(dto);

		}

		return reuslt;
	}

	@Override
	public WfpLevelListTitleRpcDto getCustomLevelListTitle(long workflowId, int levelCode, long userId) {
		return ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getCustomLevelListTitleRpc(workflowId, levelCode);
	}

	@Override
	public Map<Long,List<WfpLevelListTitleRpcDto>> getCustomLevelListTitleList(List<Long> workflowIds,  long userId) {
		// Loads the user from the id and delegates to the WeaUser overload, so both paths end in
		// the same service call.
		return getCustomLevelListTitleList(workflowIds, OrgUtil.getUser(userId));
	}

	@Override
	public Map<Long,List<WfpLevelListTitleRpcDto>> getCustomLevelListTitleList(List<Long> workflowIds, WeaUser user) {
		return ServiceUtil.getService(CustomLevelServiceImpl.class, user).getCustomLevelListTitleList(workflowIds);
	}

	@Override
	public WfpLevelListDisplayRpcDto getCustomLevelListDisplay(int levelCode, long userId) {
		return ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getListDisplayRpcByLevelCode(levelCode);
	}

	@Override
	public List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList(long userId) {
		// Uses the same id-to-user delegation as the title-list overload above.
		return getCustomLevelListDisplayList(OrgUtil.getUser(userId));
	}

	@Override
	public List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList( WeaUser user) {
		return ServiceUtil.getService(CustomLevelServiceImpl.class, user).getCustomLevelListDisplayList();
	}

	@Override
	public WfpLevelDetailPageRpcDto getCustomLevelDetailPage(int levelCode, long userId) {
		// The single-level and list detail-page reads go straight to the service, with no
		// conversion in this class.
		return ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getDetailPageRpcByLevelCode(levelCode);
	}

	@Override
	public List<WfpLevelDetailPageRpcDto> getCustomLevelDetailPageList(long userId) {
		return ServiceUtil.getService(CustomLevelServiceImpl.class, OrgUtil.getUser(userId)).getCustomLevelDetailPageList();
	}
}
