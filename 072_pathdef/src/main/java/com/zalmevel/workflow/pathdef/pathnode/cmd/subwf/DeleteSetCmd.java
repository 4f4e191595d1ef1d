/*
 * Deletes subflow trigger settings, given as a comma-separated id string, for one workflow, along
 * with their detail settings, the data cleared by clearSubSetDetail, their condition rules and
 * their trigger menu entries, then writes one delete log per setting. It returns false, with
 * nothing deleted, when the id string is empty, the user fails the workflow permission check, or
 * any loaded setting belongs to another workflow; otherwise it returns true. The settings and
 * their detail rows are read before deletion, because the rule ids, detail ids and logged old
 * values all come from those loaded entities.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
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
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteSetCmd extends AbstractCommonCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(DeleteSetCmd.class);
    @Autowired
    SubWfSetDao setDao;
    @Autowired
	BaseInfoDao wfpBaseInfoDao;
	@Autowired
	ConditionService conditionService;
    @Autowired
	WfpNodeMenuUtil nodeMenuUtil;
    @Autowired
	PathAuthUtil pathAuthUtil;
	@Autowired
	WfpSubWfSetUtil wfpSubWfSetUtil;

    private Map<String, String> params;

	public DeleteSetCmd(Map<String, String> params, WeaUser user) {
		this.params = params;
		this.user = user;

	}
    @Override
    public Boolean execute(CommandContext commandContext) {

		String subWfSetIds = DataTransUtil.null2String(params.get("subWfSetIds"));
		
		long workflowId =  DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
		// A blank id string returns false before the permission check runs.
		if (Strings.isNullOrEmpty(subWfSetIds))
			return false;
		
		if (!pathAuthUtil.judgeAuth(workflowId,user)){
			return false;
		}

        // Pieces are parsed as they are: "12,15" gives [12, 15], while a space or an empty middle
        // piece, as in "12,,15", makes Long.parseLong throw NumberFormatException.
        String[] idArray = subWfSetIds.split(",");
        List<Long> idList = new ArrayList<>();
        for (String id : idArray) {
            idList.add(Long.parseLong(id));
        }

        List<SubWfSetEntity> subWfSets = setDao.getSetByIds(idList, user.getTenantKey());
        for (SubWfSetEntity set : subWfSets) {
            // One setting under another workflow makes the whole call return false before any
            // delete; ids with no row are simply missing from the list.
            if (DataTransUtil.getLongValue(set.getWorkflowId()) != workflowId) {
                return false;
            }
        }
		// The detail rows are captured before they are deleted, because their ids are needed for
		// clearSubSetDetail below; Optional covers a null DAO result.
		Optional<List<SubWfDetailSetEntity>> allDetailSet = Optional.ofNullable(setDao.getAllDetailSetBySetIds(idList, user.getTenantKey() ));
		// Detail rows are deleted before their parent settings, each call with its own current
		// timestamp.
		setDao.deleteDetailSetBySetId(idList, Timestamp.valueOf(LocalDateTime.now()), user.getTenantKey());	
		setDao.deleteSetById(idList, Timestamp.valueOf(LocalDateTime.now()), user.getTenantKey());	


		if (allDetailSet.isPresent()) {
			List<String> allDetailSetIds = allDetailSet.get().stream().map(d -> d.getId()).collect(Collectors.toList());
			wfpSubWfSetUtil.clearSubSetDetail(workflowId, allDetailSetIds, user);
		}
		
		//删除设置时，一起删掉对应的条件规则
		List<Long> ruleIds = new ArrayList<>();
        // Every loaded setting adds one rule id, so the list is empty only when no setting was
        // loaded.
        subWfSets.forEach(set -> ruleIds.add(DataTransUtil.getLongValue(set.getRuleId())));
        if (!ruleIds.isEmpty()){
            conditionService.deleteConditions(ruleIds, user);
        }

		//删除设置时，一起删掉对应的触发子流程菜单
		try{
            nodeMenuUtil.deleteTriSubMenu(idList, user);
        }catch (Exception e){
		    logger.error(e.getMessage());
        }
		
		// Logged last, from entities loaded before deletion, so the old values show the state
		// before the delete.
		writeLog(subWfSets);
        return true;
    }

	/**写入日志，删除高级设置中的子流程设置 */
	private void writeLog(List<SubWfSetEntity> subWfSets) {
		// Base info is fetched once, using the user's tenant key and the first setting's workflow,
		// and its name is reused for every entry; this holds because execute has already confirmed
		// that all settings share one workflow.
		WfpBaseInfoEntity wfpBaseInfo = null;
		WfpLogEntity logParam = null;
		List<WfpLogEntity> logParams = new ArrayList<>();
		String desc = SystemEnv.getHtmlLabelName(74184, "删除子流程设置");
		int len = subWfSets.size();
		for (int index = 0; index < len; index++) {
			SubWfSetEntity subWfSet = subWfSets.get(index);
			String workflowId = subWfSet.getWorkflowId();
			if (wfpBaseInfo == null) {
				wfpBaseInfo = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(workflowId), user.getTenantKey(),ModuleUtil.getModule());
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
