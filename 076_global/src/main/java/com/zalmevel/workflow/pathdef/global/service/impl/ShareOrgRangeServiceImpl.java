/*
 * Exposes the shareable-person-range operations of a path detail as a service. Add, update,
 * delete, list, verify, copy and count each wrap their arguments in a command and run it through
 * the inherited commandExecutor. The data lookups call the permission services directly under the
 * permission id wfp_share. Source-id lookups and delete-type updates also use the module key
 * wfp_orgrange. The range type enum's typeid selects which kind of range a call works on.
 */
package com.zalmevel.workflow.pathdef.global.service.impl;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.AddShareOrgRangeCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.BatchVerifyShareOrgRangeCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.CopyShareOrgRangeCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.DelShareOrgRangeCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.GetShareOrgRangeCountCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.GetShareOrgRangeListCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.UpdateShareOrgRangeCmd;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.VerifyShareOrgRangeCmd;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述：可共享人员范围 服务实现
 */
public class ShareOrgRangeServiceImpl extends WeaService implements ShareOrgRangeService {

	/**
	 * Reads single permission rows by id and localizes their person names for display.
	 */
	@Autowired
	private PermissionDataFrontService permissionDataFrontService ;
	/**
	 * Queries and updates share records by source id, tenant and module key.
	 */
	@Autowired
	private PermissionShareService permissionShareService ;

	@Override
	public boolean add(Map<String, Object> params) {

		// The cast unboxes the command result, so a null result would throw NullPointerException;
		// the same holds for every boolean and long cast below.
		return (boolean) commandExecutor.execute(new AddShareOrgRangeCmd(params, user));
	}

	@Override
	public boolean update(Map<String, Object> params) {
		return (boolean) commandExecutor.execute(new UpdateShareOrgRangeCmd(params, user));
	}

	@Override
	public boolean delete(PermissionFormListParam permissionFormListParam) {
		return (boolean) commandExecutor.execute(new DelShareOrgRangeCmd(permissionFormListParam, user));
	}

	@Override
	public WeaTable listTable(PermissionFormListParam permissionFormListParam) {
		return commandExecutor.execute(new GetShareOrgRangeListCmd(permissionFormListParam, user));
	}

	@Override
	public boolean hasShareOrgRange(long detailId, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, WeaUser user) {
		// Unlike the other commands, this one gets the user passed by the caller rather than the
		// inherited current user, so the check can target any person.
		return (boolean) commandExecutor.execute(new VerifyShareOrgRangeCmd(detailId, shareOrgRangeTypeEnum, user));
	}

	@Override
	public Map<Long, Map<Long, Boolean>> batchVerifyShareOrgRange(List<Long> detailIds, List<Long> userIds, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum) {
		return commandExecutor.execute(new BatchVerifyShareOrgRangeCmd(detailIds, userIds, shareOrgRangeTypeEnum, user));
	}

    @Override
    public boolean copy(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, long souceDetailId, long targetDetailId) {
	    return (boolean)commandExecutor.execute(new CopyShareOrgRangeCmd(shareOrgRangeTypeEnum,souceDetailId,targetDetailId,user));
    }

    @Override
    public long getShareOrgRangeCount(long detailId, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum)  {
        return (long) commandExecutor.execute(new GetShareOrgRangeCountCmd(detailId, shareOrgRangeTypeEnum, user));
    }

	@Override
	public List<Map<String, Object>> getShareOrgRangeDataById(List<Long> ids) {
		//将权限表数据转换为具体表单的前端展示数据
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null or empty id list skips both permission calls and returns the empty list.
		if (null != ids && !ids.isEmpty()) {
			for (Long id : ids) {
				// Each id is turned into a string key and looked up on its own, so n ids cost n
				// queries, and the rows keep the order of ids.
				Map<String, Object> map = permissionDataFrontService.queryPermissionById("wfp_share", id + "");
				list.add(map);
			}
			// Names are localized in one batch for the current user's tenant and language, after
			// all rows are collected.
			list = permissionDataFrontService.hrmNameI18n(user.getTenantKey(),user.getLanguageId(), list);
		}
		return list ;
	}

	@Override
	public List<Map<String, Object>> getShareOrgRangeData(long detailId, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum) {
		//1. 查询分页条件封装对象
		PermissionFormListParam permissionFormListParam = new PermissionFormListParam();
		// Only the first page of 100 rows is requested, so a detail with more than 100 range
		// entries returns just the first 100.
		permissionFormListParam.setPageSize(100);
        permissionFormListParam.setCurrent(1L);
        permissionFormListParam.setPermissionId("wfp_share");
        permissionFormListParam.setPermissionType(shareOrgRangeTypeEnum.getTypeid());
        permissionFormListParam.setSourceId(detailId + "");
		//2. 调用权限接口查询权限数据
		WeaTable table = commandExecutor.execute(new GetShareOrgRangeListCmd(permissionFormListParam, user));
		List<Map<String, Object>> datas = null ;
		// A null table yields a new empty list instead of null.
		if (null != table) {
			datas = table.getData();
		} else {
			datas = new ArrayList<>() ;
		}
		return datas ;
	}

	/**
	 * Uses the user passed in, not the inherited one. A null result becomes an empty list, and
	 * duplicates are dropped keeping first-occurrence order, e.g. [5, 3, 5] becomes [5, 3].
	 */
	@Override
	public List<Long> getSourceIdsByEmployeeId(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, WeaUser user) {
		//1. 根据当前用户ID查询具有分享范围权限的来源ID列表
		List<Long> sourceIds = permissionShareService.getSourceIdsByEmployeeId(user.getUserId(), user.getTenantKey(), "wfp_orgrange", "wfp_share",
				shareOrgRangeTypeEnum.getTypeid());
		//2. 如果为空则给个默认集合
		if (sourceIds == null) {
			sourceIds = new ArrayList<>();
		}
		//3. 返回结果：去重
		return sourceIds.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * A null list returns false without calling the permission service, but an empty list is still
	 * passed on; the tenant comes from the user parameter.
	 */
	@Override
	public boolean updateDeleteTypeBySourceIds(List<Long> sourceIds, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, int deleteType, WeaUser user) {
		//1. 如果sourceIds为空，则停止执行此方法
		if (sourceIds == null) {
			return false;
		}
		//2. 调用权限服务更新删除类型
		return permissionShareService.updateDeleteTypeBySourceIds(sourceIds, "wfp_orgrange", "wfp_share", deleteType, user.getTenantKey());
	}

}
