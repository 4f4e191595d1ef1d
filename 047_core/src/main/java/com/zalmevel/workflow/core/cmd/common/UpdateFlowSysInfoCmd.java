/*
 * Copies the request name, name HTML and request mark from a key-value map onto a new base-info
 * entity for one request and tenant, then updates that request's base info and reports whether a
 * row changed.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新流程基础信息（名称/名称HTML/编号）
 */
public class UpdateFlowSysInfoCmd extends AbstractCommand<Boolean> {
    RequestUpdateFlowSysInfoEntity paramData;


    @Autowired
    RequestBaseDao requestBaseDao;

    public UpdateFlowSysInfoCmd(RequestUpdateFlowSysInfoEntity paramData, WeaUser user) {
        this.paramData = paramData;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Map<String, Object> sysInfo = paramData.getSysInfo();
        // A new entity is filled, so fields for keys absent from the map stay unset on it, and how
        // unset fields are handled is left to the DAO update.
        RequestBaseInfoEntity requestBase = new RequestBaseInfoEntity();
        requestBase.setRequestId(paramData.getRequestId());
        requestBase.setTenantKey(user.getTenantKey());

        // Keys other than the three below are ignored; a present key with a null value is stored
        // as whatever null2String returns for null.
        for (String key : sysInfo.keySet()) {
            switch (key) {
                case "requestName":
                    requestBase.setRequestName(DataTransUtil.null2String(sysInfo.get(key)));
                    break;
                case "requestNameHtml":
                    requestBase.setRequestNameHtml(DataTransUtil.null2String(sysInfo.get(key)));
                    break;
                case "requestMark":
                    requestBase.setRequestMark(DataTransUtil.null2String(sysInfo.get(key)));
                    break;
            }
        }
        // The update time is set on every call, even when the map holds none of the known keys.
        requestBase.setUpdateTime(DateTimeUtil.getCurrentDate());
        int count = requestBaseDao.updateRequestBaseInfo(requestBase);
        return count > 0;
    }
}
