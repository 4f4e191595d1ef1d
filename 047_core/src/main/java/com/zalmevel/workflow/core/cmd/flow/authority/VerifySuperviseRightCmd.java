/*
 * Decides whether the current user may send a reminder on a request, returning an operation result
 * rather than throwing. execute reads the request and workflow ids from the parameter map and uses
 * a preloaded base info entity if one was given, otherwise loads it by request id and tenant.
 * Requests that are missing, in draft, archived, stopped or cancelled get a localized no-right
 * result at once. After enriching the base info, the stop-flow and archive-history checks may each
 * return their own result. Otherwise status is granted only when at least one reminder channel
 * module is purchased.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.SuperviseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.SuperviseDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The injected DAO and utility fields are dereferenced in execute, so they must be populated
 * before it runs.
 */
public class VerifySuperviseRightCmd extends AbstractCommand<RequestOperationResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(VerifySuperviseRightCmd.class);

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    SuperviseDao superviseDao;

    /**
     * Only the "requestId" and "workflowId" entries feed execute, each converted to a long through
     * DataTransUtil.getLongValue.
     */
    private Map<String, Object> requestParamData;

    WeaUser user;
    private long requestId;
    private long workflowId;
    private long operateUserId;
    /**
     * Optional on input: when null, execute loads it itself, and execute later replaces it with
     * the result of loadWfpBaseInfo.
     */
    private RequestBaseInfoEntity requestBaseInfoEntity;

    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    public VerifySuperviseRightCmd(Map<String, Object> requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    /**
     * Passing base info here lets execute skip the database lookup by request id.
     */
    public VerifySuperviseRightCmd(Map<String, Object> requestParamData, RequestBaseInfoEntity requestBaseInfoEntity, WeaUser user) {
        this.requestParamData = requestParamData;
        this.requestBaseInfoEntity = requestBaseInfoEntity;
        this.user = user;
    }

    /**
     * Copies the request and workflow ids from the common entity into a new parameter map and
     * reuses its base info, so execute loads it only when that is null.
     */
    public static VerifySuperviseRightCmd init(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, WeaUser user) {
        Map<String, Object> requestParamData = new HashMap<>();
        requestParamData.put("requestId", requestCommonEntity.getRequestId());
        requestParamData.put("workflowId", requestCommonEntity.getWorkflowId());
        return new VerifySuperviseRightCmd(requestParamData, requestCommonEntity.getRequestBaseInfo(), user);
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // The result starts with status false; only the final purchase check sets it, so every
        // early rejection built here stays a failure.
        RequestOperationResultEntity operationResultEntity = RequestOperationResultEntity.initOperationResult(false);

        this.requestId = DataTransUtil.getLongValue(requestParamData.get("requestId"));
        this.workflowId = DataTransUtil.getLongValue(requestParamData.get("workflowId"));
        requestParamData.get("ua");

        this.operateUserId = user.getUserId();

        // The lookup is scoped by the user's tenant key.
        if(requestBaseInfoEntity == null){
            requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
        }

        //流程不存在/已归档/草稿/暂停/撤销就不需要催办
        if(requestBaseInfoEntity == null || requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT
            || (RequestFlowStatusEnum.isArchive(requestBaseInfoEntity.getFlowStatus()))
            || (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.STOP)
            || (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.CANCEL))
        {
            // Result type and message both come from FAIL_NO_OPERATED_RIGHT; the message is looked
            // up by the enum's label in the user's language and tenant, falling back to the enum
            // description.
            operationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            RequestOperationResultTypeEnum resultType  = RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT;
            String  resultMsg = SystemEnv.getHtmlLabelName(resultType.getLabel(),user.getLanguageId(),user.getTenantKey(),resultType.getDesc());
            operationResultEntity.setResultMessage(resultMsg);
            return operationResultEntity;
        }

        // Runs only after the status filter, and the stop-flow and archive checks below receive
        // the enriched entity.
        requestBaseInfoEntity = requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfoEntity, user);

        //判断流程是否可以操作
        RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestBaseInfoEntity, RequestOperateTypeEnum.REMIND ,user);
        // When the stop-flow check fails for the REMIND operation, its result is returned
        // unchanged in place of the local one, with its own status and message.
        if (!stopFlowRequestOperationResul.isStatus()) {
            return stopFlowRequestOperationResul;
        }

        //归档流程判断
        RequestOperationResultEntity archiveHistoryData = RequestShardingTableUtil.isArchiveHistoryData(requestBaseInfoEntity, user);
        // A failing archive-history check is likewise returned as is.
        if (!archiveHistoryData.isStatus()) {
            return archiveHistoryData;
        }

        List<SuperviseEntity> superviseEntityList = superviseDao.findSuperviseByRequestId(requestId, operateUserId,user.getTenantKey());
        if (superviseEntityList.size() == 0) {
        }

        // Reached only when every earlier check passed, so the purchase state alone decides the
        // final status.
        boolean purchased = judgeModulePurchased();
        if (!purchased) {
            // The language here comes from I18nLanguageUtil by user id, unlike the no-right
            // message above, which uses the user's own language id.
            operationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(236547L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(),"模块未采购"));
        }
        // Status mirrors the purchase check, while the result type stays as initialized.
        operationResultEntity.setStatus(purchased);
        return operationResultEntity;
    }

    // 校验模块采购
    public boolean judgeModulePurchased() {
        if (modulePurchasedUtil.isPurchasedEmail(user) == ModulePurchasedEnum.PURCHASED ||
                modulePurchasedUtil.isPurchasedSms(user) == ModulePurchasedEnum.PURCHASED ||
                modulePurchasedUtil.isPurchasedIM(user) == ModulePurchasedEnum.PURCHASED) {
            return true;
        }

        return false;
    }

}
