/*
 * Saves the sub-workflow view settings held in a SubWfDetailSetEntity after checking that the user
 * may edit the workflow they belong to. The caller builds the command with the entity and user.
 * execute stamps the update time and the user's tenant on the entity, turns each of the three
 * comment parameter arrays into a boolean flag, and hands the entity to SubWfSetDao.saveViewSet.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveViewSetCmd extends AbstractCommonCommand<WeaResult>{
	@Autowired
	SubWfSetDao setDao;
	@Autowired
	PathAuthUtil pathAuthUtil;
	
	private SubWfDetailSetEntity detailSetEntity;
	
	public SaveViewSetCmd(SubWfDetailSetEntity detailSetEntity, WeaUser user){
		this.detailSetEntity = detailSetEntity;
		this.user = user ;
	} 
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaResult execute(CommandContext commandContext) {
		// The workflow id is converted to a long for the permission check. Without permission the
		// command returns a failure result built from label 99458 and its fallback text, and
		// nothing is written.
		boolean hasAuth = pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(detailSetEntity.getWorkflowId()), user);
		if(!hasAuth) return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
		detailSetEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
		detailSetEntity.setTenantKey(user.getTenantKey());
		// Each read flag is true only when its parameter array is non-null and has at least one
		// element. A null array, or one of length 0, stores false.
		detailSetEntity.setReadMainComment(detailSetEntity.getReadMainCommentParam()!=null&&detailSetEntity.getReadMainCommentParam().length>=1);
		detailSetEntity.setReadSubComment(detailSetEntity.getReadSubCommentParam()!=null&&detailSetEntity.getReadSubCommentParam().length>=1);
		detailSetEntity.setReadParalleComment(detailSetEntity.getReadParalleCommentParam()!=null&&detailSetEntity.getReadParalleCommentParam().length>=1);
		setDao.saveViewSet(detailSetEntity);
		return WeaResult.success(true);
	}

}
