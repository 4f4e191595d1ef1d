/*
 * Builds a small map with a request's classified-protection details: whether protection is on for
 * the tenant, plus the request's security level and validity when base info can be found. Base
 * info is either passed in or loaded by request id on the first execute.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取请求密级保密信息
 */
public class GetClassifiedInfoCmd extends AbstractCommand<Map<String, Object>> {

    private long requestId;

    private RequestBaseInfoEntity requestBaseInfo;

    public GetClassifiedInfoCmd(WeaUser user, long requestId) {
        this.user = user;
        this.requestId = requestId;
    }

    /**
     * A null requestBaseInfo leaves requestId at 0, so execute then looks up request 0.
     */
    public GetClassifiedInfoCmd(WeaUser user, RequestBaseInfoEntity requestBaseInfo) {
        this.user = user;
        this.requestBaseInfo = requestBaseInfo;
        if (requestBaseInfo != null) {
            this.requestId = requestBaseInfo.getRequestId();
        }
    }

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;
    @Autowired
    private RequestBaseDao requestBaseDao;
    
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The initial capacity of 3 matches the three keys this map can hold.
        Map<String,Object> classifiedInfo = new HashMap<>(3);
        classifiedInfo.put("isOpenClassified", wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey()));
        if (requestBaseInfo == null) {
            // The loaded entity is stored in the field, so a later execute on the same command
            // skips the query.
            requestBaseInfo = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
        }
        // When no base info exists, the map holds only isOpenClassified.
        if (requestBaseInfo != null) {
            classifiedInfo.put("secLevel", wfcClassifiedUtil.getRequestSecLevel(requestBaseInfo,user));
            classifiedInfo.put("secValidity", requestBaseInfo.getSecValidity());
        }

        return classifiedInfo;
    }
}
