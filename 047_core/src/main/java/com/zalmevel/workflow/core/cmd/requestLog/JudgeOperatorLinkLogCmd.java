/*
 * Decides whether a request log entry counts as having an operator link log. A stored special
 * manual-intervention record for the log id settles it as true at once. Otherwise the answer comes
 * from the remote operatorInfoRest check, and it is overridden to false when the entry's redo
 * context records a must-pass link whose condition was not met. Both constructors take logId from
 * params["logId"] and the tenant from the user, but only the second sets requestLogDetail, which
 * isMustBranchNotPass reads.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorLogBo;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flowdetaillog.SpecialOperatorLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class JudgeOperatorLinkLogCmd extends AbstractCommand<Boolean> {
    private  Logger logger = LoggerFactory.getLogger(JudgeOperatorLinkLogCmd .class);
    private long logId;
    private String tenantKey;
    private List<LinkLogBo> linkLog;
    private RequestLogEntity requestLogDetail;

    @Autowired
    SpecialOperatorLogDao specialOperatorLogDao;
    @RpcReference(group = "workflow_engine")
    OperatorInfoRest operatorInfoRest;

    public JudgeOperatorLinkLogCmd(Map<String, Object> params, List<LinkLogBo> linkLog, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        this.logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
        this.linkLog = linkLog;
    }

    public JudgeOperatorLinkLogCmd(Map<String, Object> params, RequestLogEntity requestLogDetail, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        this.logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
        this.requestLogDetail = requestLogDetail;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // This local lookup runs first, so any special log for this logId and tenant returns true
        // without making the remote call.
        List<SpecialOperatorLogBo> specialLog = specialOperatorLogDao.findSpecialLog(logId, tenantKey);
        if(!CollectionUtils.isEmpty(specialLog)){
            //存在特殊人工干预日志时直接返回true
            return true;
        }
        boolean hasOperatorLinkLog = false;
        // A failing remote call is logged and leaves the flag false, so execute then returns
        // false.
        try {
            hasOperatorLinkLog = operatorInfoRest.hasOperatorLinklog(logId, user);
        } catch (Throwable e) {
            logger.error("hasOperatorLinkLog err", e);
        }
        // Both parts must hold. For example, a remote true with a redo context of type
        // MUST_PADDED_LINK_NOT_MEET_CONDITION gives false, and a remote true with an empty redo
        // context gives true.
        return hasOperatorLinkLog && !isMustBranchNotPass();
    }

    /**
     * 判断是否为强制连线不通过
     */
    private boolean isMustBranchNotPass() {
        try {
            // The redo context is expected to hold a RequestFlowLogEntity as JSON, and an empty
            // value means no failure was recorded.
            String failCause = DataTransUtil.null2String(requestLogDetail.getRedocontext());
            if (StringUtils.isEmpty(failCause)) {
                return false;
            }
            RequestFlowLogEntity requestFlowLogEntity = JSON.parseObject(failCause, RequestFlowLogEntity.class);
            return requestFlowLogEntity != null && requestFlowLogEntity.getFlowExceptionType() == RequestFlowExceptionTypeEnum.MUST_PADDED_LINK_NOT_MEET_CONDITION;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }
}
