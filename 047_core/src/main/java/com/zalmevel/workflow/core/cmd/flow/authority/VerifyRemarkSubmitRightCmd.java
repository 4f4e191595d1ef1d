/*
 * Tells whether the user may submit a remark on the request. It builds a view parameter from the
 * request parameters and the user's current node and identity, then runs it through the request
 * authority check. When the request is viewable, it fills in an unset remark flag on the
 * parameters and answers from the remark setting that the check returned.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyRemarkSubmitRightCmd extends AbstractCommand<Boolean> {

    @Autowired
    OperateDao operateMapper;

    /**
     * Read to build the view parameter and also written to, since its isRemark may be filled in
     * here.
     */
    private RequestParamDataEntity requestParamData;

    WeaUser user;

    @Autowired
    RequestAuthUtil  authUtil;
    public VerifyRemarkSubmitRightCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user  = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
    	// 查询是否有提交意见权限
    	RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestParamData.getRequestId());
        viewParam.setUserSpecifiedNodeId(requestParamData.getUserCurrentNodeId());
        viewParam.setIdentityId(requestParamData.getIdentityId());
        viewParam.setIdentityType(requestParamData.getIdentityType());
        // The identity ID and type are passed along so the check is made for that identity of the
        // user.
        RequestUserAuthorityDataEntity auth = authUtil.verifyRequest(viewParam, user);
        // If the request is not viewable, the command answers false and leaves isRemark untouched.
        if(auth.isCanView()){
        	// 设置对应操作中 提交意见是否可见属性
        	OperateRemarkEnum isRemark = auth.getIsRemark();
        	// -1 marks the flag as unset, so a value the caller supplied is kept.
        	if((this.requestParamData.getIsRemark() == -1)&& isRemark != null) {
        		this.requestParamData.setIsRemark(isRemark.getCode());
        	}
        	// A null remark setting means no submit right.
        	return isRemark != null && OperateRemarkEnum.isRemarkSubmitRight(isRemark.getCode());
        }else{
        	return false;
        }
    }
}
