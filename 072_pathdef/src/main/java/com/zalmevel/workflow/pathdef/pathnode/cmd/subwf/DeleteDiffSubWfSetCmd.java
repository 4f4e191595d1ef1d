/*
 * Deletes the subflow detail settings listed under "diffSubWfSetId" in the request map, for the
 * workflow named by "workflowId". It does so only after the user passes the workflow permission
 * check and no listed detail setting is found under another workflow. After the DAO delete, the
 * same ids go to clearSubSetDetail. The user is stored in the field inherited from the base
 * command and supplies both the permission check and the tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteDiffSubWfSetCmd extends AbstractCommonCommand<WeaResult> {

    @Autowired
    SubWfSetDao setDao;
    @Autowired
	BaseInfoDao wfpBaseInfoDao;
    @Autowired
	PathAuthUtil pathAuthUtil;
	
	@Autowired
	WfpSubWfSetUtil subWfSetUtil;

    private Map<String, Object> params;



	public DeleteDiffSubWfSetCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;

	}
    @Override
    public WeaResult execute(CommandContext commandContext) {

		// A null or empty map fails before any lookup or permission check.
		if (params == null || params.isEmpty())
			return WeaResult.fail("No Checked Datas");
		// The id arrives as an object and is converted through its string form.
		long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));	
	
		
		if (!pathAuthUtil.judgeAuth(workflowId,user)){
			return WeaResult.fail("judgeAuth fail");
		}
		
		// The cast checks only that the value is a List; elements are read as Object and passed
		// through null2String, so non-String ids still reach the lookup.
		List<String> ids= (List<String>)params.get("diffSubWfSetId");
		// A missing list is treated as empty, so the ownership check is skipped.
		for (Object id : ids != null ? ids : new ArrayList<String>()) {
			SubWfDetailSetEntity detailSet = setDao.getDetailSetById(DataTransUtil.null2String(id), user.getTenantKey());
			// An id with no detail row passes; one row under another workflow stops the whole
			// request before anything is deleted. For example, ids [5, 6] where 6 belongs to
			// workflow 9 while workflowId is 7 delete neither.
			if (detailSet != null && DataTransUtil.getLongValue(detailSet.getWorkflowId()) != workflowId) {
				return WeaResult.fail("judgeAuth fail");
			}
		}
		// All ids are deleted in one call, and only after every id has passed the loop above.
		setDao.deleteDiffSubWfSet(ids, Timestamp.valueOf(LocalDateTime.now()), user.getTenantKey());	

		// Runs after the delete and receives the same id list and user.
		subWfSetUtil.clearSubSetDetail(workflowId, ids, user);
        return WeaResult.success(Boolean.TRUE);
    }

	/**写入日志，删除高级设置中的子流程设置 */
	private void writeLog(List<SubWfSetEntity> subWfSets) {
		// Base info is fetched once, from the first setting's workflow, and its name becomes the
		// target name of every entry, so all settings passed in must belong to one workflow; an
		// empty list passes an empty batch to writeLogs.
		WfpBaseInfoEntity wfpBaseInfo = null;
		WfpLogEntity logParam = null;
		List<WfpLogEntity> logParams = new ArrayList<>();
		String desc = SystemEnv.getHtmlLabelName(74184, "删除子流程设置");
		int len = subWfSets.size();
		for (int index = 0; index < len; index++) {
			SubWfSetEntity subWfSet = subWfSets.get(index);
			String workflowId = subWfSet.getWorkflowId();
			if (wfpBaseInfo == null) {
				wfpBaseInfo = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(workflowId), TenantUtil.getCurrentTenantKey(),ModuleUtil.getModule());
			}
			logParam = new WfpLogEntity();
			logParam.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF);
			logParam.setTargetId(workflowId);
			logParam.setOperateType(WfLogOperateType.DELETE);
			logParam.setOperatedesc(desc);
			logParam.setTargetName(wfpBaseInfo.getWorkflowName());
			logParam.setOldValues(subWfSet);
			logParams.add(logParam);
		}
		WfpLogUtil.writeLogs(logParams);
    }
	@Override
	public BizLogContext getLogContext(){
		return null;
	}
}
