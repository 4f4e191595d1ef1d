/*
 * Sets and clears the per-request sharding key and the spare-type variable, and decides whether a
 * request counts as archived history data. The key add and remove methods catch and log every
 * exception, so callers carry on even when no key was set. The two spare-type setters have no
 * catch and let exceptions through. isArchiveHistoryData builds on isHistoryData. Its two-argument
 * form turns that check into an operation result that refuses the operation.
 */
package com.zalmevel.workflow.core.util.subtable;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.shardingspare.util.FlowCheckUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 请求分库分表
 */
public class RequestShardingTableUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestShardingTableUtil.class);

    /**
     * description: 添加shardingkey
     * @param requestId
     * @return: void
     */
    public static void addSharingKey(Long requestId){

        try {
            // The boxed id goes through null2String before it is stored as the sharding key. A
            // failure is only logged, so the caller continues without a key.
            ShardingTableUtil.setKeyWfcRequestId(DataTransUtil.null2String(requestId));
        } catch (Exception e) {
            logger.error("requestId:{}", requestId, e);
        }

    }

    /**
     * description: 添加shardingkey
     * @param requestId
     * @return: void
     */
    public static void addSharingKey(long requestId){

        try {
            // This is the primitive overload of the same step. The long is autoboxed here, so it
            // can never be null.
            ShardingTableUtil.setKeyWfcRequestId(DataTransUtil.null2String(requestId));
        } catch (Exception e) {
            logger.error("requestId:{}", requestId, e);
        }

    }

    /**
     * description: 删除shardingkey
     * @return: void
     */
    public static void removeSharingKey(){

        try {
            ShardingTableUtil.removeShardingTableVarible();
        } catch (Exception e) {
            logger.error("remove sharing key");
        }

    }

    public static void removeKeyWfcSpareType(){

        try {
            // This removes the spare-type key that setKeyWfcSpareType2Recent or
            // setKeyWfcSpareType2All stored, and only logs if that fails.
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        } catch (Exception e) {
            logger.error("remove sharing key");
        }

    }


    /**
     * @description: 开放spare数据库查询
     * @return: void
     */
    @Deprecated
    public static void openSharingTable(){

        try {
            // This sets the current thread's spare-table flag to true through the holder that
            // getSpareTableThreadLocal returns.
            FlowCheckUtil.getSpareTableThreadLocal().set(true);
        } catch (Exception e) {
            logger.error("openSharingTable error", e);
        }

    }

    /**
     * @description: 设置分库分表变量为近一年
     * @return: void
     */
    public static void setKeyWfcSpareType2Recent(){
        // Unlike the key methods above, this setter has no try/catch, so an exception from the
        // context reaches the caller.
        WeaverCommonContext.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
    }

    /**
     * @description: 设置分库分表变量为全部
     * @return: void
     */
    public static void setKeyWfcSpareType2All(){
        WeaverCommonContext.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
    }


    /**
     * @description: 是否是历史数据
     * @param requestId
     * @return: boolean
     */
    public static boolean isHistoryData(long requestId){

        // Only a result of exactly 1 from checkTableByID counts as history. Any other value, such
        // as 0, gives false.
        return FlowCheckUtil.checkTableByID(requestId) == 1;

    }

    /**
     * @description: 是否是归档的历史数据
     * @param requestBaseInfo: 流程基础数据
     * @return: boolean
     */
    public static boolean isArchiveHistoryData(RequestBaseInfoEntity requestBaseInfo){

        try {

            if (requestBaseInfo == null) {
                return false;
            }

            RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
            long requestId = requestBaseInfo.getRequestId();

            // Both conditions must hold, and && short-circuits. So isHistoryData is only queried
            // for archived statuses. An archived request whose id check does not return 1 still
            // gives false.
            return RequestFlowStatusEnum.isArchive(flowStatus) && isHistoryData(requestId);

        } catch (Exception e) {
            // Any exception, from the getters or from the table check, is logged and treated as
            // "not history", so the operation is allowed to go ahead.
            logger.error("err", e);
            return false;
        }

    }


    /**
     * @description: 是否是归档的历史数据
     * @param requestBaseInfo: 流程基础数据
     * @param user: 操作人
     * @return: com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity
     */
    public static RequestOperationResultEntity isArchiveHistoryData(RequestBaseInfoEntity requestBaseInfo, WeaUser user){

        // The result starts as success, so null, non-archived or failed-check requests are
        // returned unchanged.
        RequestOperationResultEntity operationResultEntity = RequestOperationResultEntity.initOperationResult(true);
        if (isArchiveHistoryData(requestBaseInfo)){

            // user is only dereferenced on this branch, but here it must be non-null because
            // getUserId and getLanguageId are both called on it.
            logger.info("userId:{},requestId：{}，为历史归档数据，不允许操作", user.getUserId(), requestBaseInfo.getRequestId());
            operationResultEntity.setStatus(false);
            operationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);

            // Label 161145 is looked up in the user's language, with the given Chinese text passed
            // as the default.
            operationResultEntity.setResultMessage(
                    SystemEnv.getHtmlLabelName(161145L,
                            user.getLanguageId(), "该流程为历史归档数据，不允许操作"));

            return operationResultEntity;

        }

        return operationResultEntity;

    }


}
