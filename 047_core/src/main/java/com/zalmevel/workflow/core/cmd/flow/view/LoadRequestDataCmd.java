/*
 * Reads a stored request by id within the user's tenant and attaches its form information, which
 * is built from the request id and the workflow id recorded on that request. If no request is
 * found, it returns null and builds no forms.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.RequestFormInfoUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取请求信息
 *
 */
public class LoadRequestDataCmd extends AbstractCommand<RequestBaseInfoEntity> {

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestFormInfoUtil formInfoUtil;

    /**
     * requestID
     */
    private long requestId;

    public LoadRequestDataCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public RequestBaseInfoEntity execute(CommandContext commandContext) {
        //从数据库中取
        RequestBaseInfoEntity requestBaseInfo = this.requestBaseDao.findByRequestId(this.requestId, this.user.getTenantKey());
        if (requestBaseInfo == null) {
            return null;
        }
        long workflowId = requestBaseInfo.getWorkflowId();
        // The workflow id comes from the stored record, not from the caller.
        List<RequestFormInfoEntity> formInfos = formInfoUtil.buildFormInfo(this.requestId, workflowId, this.user);
        requestBaseInfo.setFormInfos(formInfos);
        return requestBaseInfo;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * execute reads this field, so it must be set before the command runs.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
