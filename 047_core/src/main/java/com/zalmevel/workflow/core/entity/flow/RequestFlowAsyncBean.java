/*
 * Pairs a request's parameter data with the user it acts for, so both travel together as one
 * Serializable object, with plain getters and setters and no checks.
 */
package com.zalmevel.workflow.core.entity.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class RequestFlowAsyncBean implements Serializable {

    private RequestParamDataEntity requestParam;

    private WeaUser user;

    public RequestParamDataEntity getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(RequestParamDataEntity requestParam) {
        this.requestParam = requestParam;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
