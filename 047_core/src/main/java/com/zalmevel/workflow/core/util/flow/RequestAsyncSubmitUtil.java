/*
 * Returns true, meaning the operation runs asynchronously, exactly when the operate type is
 * SUBMIT, whatever the request id or user.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public class RequestAsyncSubmitUtil {
	public static boolean judgeAsyncOperate(long requestId, WeaUser weaUser, RequestOperateTypeEnum operateType){
		return operateType == RequestOperateTypeEnum.SUBMIT;
	}
}
