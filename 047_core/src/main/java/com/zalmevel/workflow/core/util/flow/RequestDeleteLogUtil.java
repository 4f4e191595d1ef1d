/*
 * Records deletions of workflow requests in a recycle log, and provides two named @ElogMethod
 * hooks that adjust how that log is read. insertDeleteLog takes the id, name and workflow id from
 * a request's base info. getLoggerContext turns these, with the delete type and operator, into a
 * LoggerContext, and writeLog hands it to the recycle LoggerTemplate. recycleLogTransMethod
 * localizes the operate-type names on result rows. beforeelog restricts a SQL condition to the
 * current user's own entries unless the user holds the recycle-view menu permission.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 删除流程日志记录工具类
 *
 */
@Component
public class RequestDeleteLogUtil {

    /**
     * Used by writeLog and beforeelog to record exceptions that are swallowed rather than
     * rethrown.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    //回收日志
    @Resource(name = "wfcRecycleLoggerTemplate")
    private LoggerTemplate wfcRecycleLoggerTemplate;

    /**
     * Remote permission service in the workflow_engine group, called only by beforeelog.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 初始化日志上下文对象
     *
     * @param deleteTypeEnum
     * @param operator
     * @param requestId
     * @param requestName
     * @param workflowId
     * @return
     */
    public LoggerContext getLoggerContext(RequestDeleteTypeEnum deleteTypeEnum, WeaUser operator, long requestId, String requestName,long workflowId) {
        // The context is typed with RecycleLogCustomInfoUtil so the workflow id travels as custom
        // info; deleteTypeEnum and operator are dereferenced below and must not be null.
        LoggerContext<RecycleLogCustomInfoUtil> loggerContext = new LoggerContext<>();
        loggerContext.setTargetId(String.valueOf(requestId));
        loggerContext.setTargetName(requestName);
        // The enum code is stored as a string, while recycleLogTransMethod reads an int code from
        // each row's "operatetype" and looks the enum up from it.
        loggerContext.setOperateType(DataTransUtil.null2String(deleteTypeEnum.getCode()));
        loggerContext.setOperateTypeName(deleteTypeEnum.getDesc());
        loggerContext.setOperator(String.valueOf(operator.getUserId()));
        loggerContext.setOperatorName(operator.getUserName());
        loggerContext.setTenant_key(operator.getTenantKey());
        // Every recycle entry gets the same group id, group label and function name.
        loggerContext.setGroupId("0");
        loggerContext.setGroupNameLabel("审批");
        loggerContext.setFunctionName("recycle");
        RecycleLogCustomInfoUtil logCustomInfoUtil = new RecycleLogCustomInfoUtil();
        logCustomInfoUtil.setWorkflowId(workflowId);
        loggerContext.setCustomInfo(logCustomInfoUtil);
        return loggerContext;
    }

    /**
     * 写入日志
     *
     * @param loggerContext
     */
    public void writeLog(LoggerContext loggerContext) {
        // A failure to write is only logged, so the calling delete flow never sees a logging
        // exception.
        try {
            wfcRecycleLoggerTemplate.write(loggerContext);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }


    /**
     * 记录删除流程日志
     *
     * @param requestBaseInfoEntity
     * @param requestDeleteTypeEnum
     * @param user
     */
    public void insertDeleteLog(RequestBaseInfoEntity requestBaseInfoEntity, RequestDeleteTypeEnum requestDeleteTypeEnum, WeaUser user) {
        // Takes id, name and workflow id from the entity and writes at once, with no return value
        // to signal a failed write.
        LoggerContext loggerContext = getLoggerContext(requestDeleteTypeEnum, user, requestBaseInfoEntity.getRequestId(), requestBaseInfoEntity.getRequestName(),requestBaseInfoEntity.getWorkflowId());
        writeLog(loggerContext);
    }

    /**
     * @Description 回收日志视图字段转换
     * @Param 
     * @Return java.util.List<java.util.Map>
     */
    @ElogMethod("wffcRecycleLogTransMethod")
    public List<Map> recycleLogTransMethod(List<Map> maps) {
        // Fallback language id, used only when there is no current user.
        int languageId = 7;//默认语言
        WeaUser user = OrgUtil.getCurrentUser();
        if (user != null) {
            languageId = user.getLanguageId();
        }

        // Rows are changed in place and the same list is returned; a row whose code matches no
        // enum is left untouched.
        for (Map map : maps) {
            int operatetype = DataTransUtil.getIntValue(map.get("operatetype"));
            RequestDeleteTypeEnum requestDeleteTypeEnum = RequestDeleteTypeEnum.getRequestDeleteTypeEnum(operatetype);
            if (requestDeleteTypeEnum == null) {
                continue;
            }
            // The label is resolved in the chosen language, with the enum description as the
            // default text.
            String operatetypename = SystemEnv.getHtmlLabelName(requestDeleteTypeEnum.getLabel(), languageId, requestDeleteTypeEnum.getDesc());
            map.put("operatetypename", operatetypename);

            // resultdesc is overwritten with the same localized text as operatetypename.
            map.put("resultdesc", operatetypename);

        }
        return maps;
    }

    @ElogMethod("beforewffcRecycleLogTransMethod")
    public  String beforeelog(String sql) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Stays false if the RPC throws, so a failed permission check restricts the user as if
        // unauthorized.
        boolean isAuth = false;
        try {
            isAuth = wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.APPROVE_RECYCLE_VIEW.getCode(), WorkflowPermissionCode.APPROVE_RECYCLE_VIEW.getSubCode(), currentUser.getUserId());
        } catch (Exception e) {
            logger.error("个人设置，操作日志记录，验权异常", e);
        }
        if (!isAuth) {
            // For example, with "a = 1" and user 5 the result is "a = 1 and  log_operator = 5",
            // and an empty condition becomes " log_operator = 5".
            sql = sql + (StringUtils.isEmpty(sql) ? "" : " and ") + " log_operator = " + currentUser.getUserId();
        }

        return sql;
    }
}
