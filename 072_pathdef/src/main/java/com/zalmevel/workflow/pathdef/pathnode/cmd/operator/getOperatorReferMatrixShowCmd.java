/*
 * Answers a matrix-reference query for the approval workflow application. It counts, through
 * OperatorSetDao, the groups in the tenant that use the given matrix, labels the result with the
 * app name localized to the requesting employee's language, and sets show. execute relies on the
 * tenant, employee and matrix parameter supplied by the three-argument constructor.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class getOperatorReferMatrixShowCmd extends AbstractCommonCommand<HrmMatrixReferRemoteShowAppInfoResult> {

	//获取日志实体
	Logger logger = LoggerFactory.getLogger(getOperatorReferMatrixShowCmd.class);

	String tenantKey;
	Long employeeId;
	HrmMatrixReferRemoteShowAppInfoParam param;

	@Autowired
	OperatorSetDao  operatorSetDao;

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public HrmMatrixReferRemoteShowAppInfoResult execute(CommandContext commandContext) {
		// The user lookup sits outside the try block, so a failure here propagates instead of
		// setting show.
		WeaUser user = OrgConfig.getUserService().getUserById(employeeId);
		HrmMatrixReferRemoteShowAppInfoResult result = new HrmMatrixReferRemoteShowAppInfoResult();
		try{
			//获取引用该矩阵的数量
			long useMatrixGroupCount = operatorSetDao.getUseMatrixGroupCount(tenantKey, DataTransUtil.getLongValue(param.getMatrixId()));
			result.setAppName(SystemEnv.getHtmlLabelName(20571L,user.getLanguageId(),"审批流程"));
			// show is set when the reference count is positive, or when anything here fails.
			if(useMatrixGroupCount > 0){
				result.setShow(true);
			}
		}catch (Exception e){
			logger.error(e.toString());
			result.setShow(true);
		}
		return result;
	}

	/**
	 * Leaves every field null, so execute needs the values set by the other constructor.
	 */
	public getOperatorReferMatrixShowCmd(){}

	public getOperatorReferMatrixShowCmd(String tenantKey, Long employeeId, HrmMatrixReferRemoteShowAppInfoParam param){
		this.tenantKey = DataTransUtil.null2String(tenantKey);
		this.employeeId = DataTransUtil.getLongValue(employeeId);
		this.param = param;
	}
}
