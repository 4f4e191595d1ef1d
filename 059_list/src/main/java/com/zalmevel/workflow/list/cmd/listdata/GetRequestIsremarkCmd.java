/*
 * Fetches the operator entry of the current user on one request, using the user's own id and
 * tenant key, and returns it in a map under "operateEntity". The request id comes from the
 * "requestid" entry of params. getIsremarkType maps an isremark code and a flow status to a
 * category string. The flow status, when it is archived or draft, overrides the category that the
 * code alone would give.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestIsremarkCmd extends AbstractCommand<Map<String, Object>> {

    @Autowired
    RequestListDao requestListDao;

    public GetRequestIsremarkCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apidatas = new HashMap<>();
        // Appending "" turns any value into a string before conversion, so the parameter may
        // arrive as a number or as text. A missing key becomes the text "null".
        Long requestid = DataTransUtil.getLongValue(params.get("requestid") + "");
        // The lookup is scoped to the calling user and that user's tenant, not to a tenant passed
        // in the params.
        OperateEntity operateEntity = requestListDao.getIsRemarkByRequestId(requestid, user.getUserId(), user.getTenantKey());
        apidatas.put("operateEntity", operateEntity);
        return apidatas;
    }

    private String getIsremarkType(int isremark, int flowStatus) {
        String isremarkType = "";
        if (isremark < OperateRemarkEnum.OPERATED.getCode()) {
            if (isremark == OperateRemarkEnum.CIRCULATE_OPERATOR.getCode()) {
                isremarkType = "todoCY";//待我传阅
            } else if (isremark == OperateRemarkEnum.CC_OPERATOR.getCode() || isremark == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode()) {
                isremarkType = "todoCC";//待办抄送
            } else if (isremark == OperateRemarkEnum.FORWARD_OPERATOR.getCode()) {
                isremarkType = "todoForward";//待我转发
            } else {
                isremarkType = "todo";//待办任务
            }
        } else {
            if (isremark == OperateRemarkEnum.ANNOTATED.getCode()) {//已批注
                isremarkType = "doneCC";
            } else {
                isremarkType = "done";//已办任务
            }
        }

        // These checks run after the isremark mapping, so an archived or draft request always ends
        // up as "finish" or "draft", whatever its isremark code.
        if (flowStatus == RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode()) {
            isremarkType = "finish";//已归档
        } else if (flowStatus == RequestFlowStatusEnum.DRAFT.getCode()) {
            isremarkType = "draft";
        }
        return isremarkType;
    }
}
