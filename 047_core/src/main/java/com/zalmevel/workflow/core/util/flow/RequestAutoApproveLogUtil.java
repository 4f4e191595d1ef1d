/*
 * Records the outcome of automatic penetration (type 0) and automatic approval (type 1) for a
 * workflow request. The builder methods create JudgeAutoApproveLogEntity values that carry the
 * result, type, time and a failure-type enum. Callers keep these entities on an
 * AutoApproveTempDataEntity. Later, judgeWriteLog or writeLog turns the chosen entity into a
 * LoggerContext: it looks up node names over RPC and the user's sub-company through OrgUtil, then
 * hands the context to the injected LoggerTemplate. Errors are caught and logged, and the caller
 * sees a false return instead of an exception.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.JudgeAutoApproveLogEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 自动审批日志工具类
 */
@Component
public class RequestAutoApproveLogUtil {

    /**
     * Every catch block in this class logs through this logger and then swallows the error.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Injected by bean name, so a bean called wfcAutoApproveLoggerTemplate must exist; every
     * record handed to writeLog(LoggerContext) goes to it.
     */
    @Resource(name = "wfcAutoApproveLoggerTemplate")
    private LoggerTemplate wfcAutoApproveLoggerTemplate;


    /**
     * Remote node-definition service in the workflow_engine group. It is called twice for each
     * record written, once for the start node name and once for the target node name.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;


    /**
     * 操作自动审批日志
     *
     * @param user
     * @param autoApproveTempData
     * @param type 0 自动穿透，1 自动审批
     * @return
     */
    public boolean writeLog(WeaUser user, AutoApproveTempDataEntity autoApproveTempData, int type) {
        // Returns false only when building the record throws, for example when a node lookup
        // returns null or the next-node info is missing. The boolean from writeLog(LoggerContext)
        // is not checked, so a failed template write still yields true.
        try {
            // 增加自动审批日志
            JudgeAutoApproveLogEntity autoApproveLog = null;
            // Any type other than 0 or 1 leaves the log null, so nothing is written and the method
            // returns true.
            if (type == 0) {
                autoApproveLog = autoApproveTempData.getAutoPenetrateLog();
            } else if (type == 1) {
                autoApproveLog = autoApproveTempData.getAutoApproveLog();
            }

            // A record is written only when the failure-type enum is set. Success entities built
            // below carry AUTO_FLOW_SUCCESS, so successes are logged as well as failures.
            if (autoApproveLog != null && autoApproveLog.getFailedTypeEnum() != null) {
                LoggerContext loggerContext = new LoggerContext();
                loggerContext.setOperateType("autoApprove");
                loggerContext.setOperateTypeName("自动处理");
                // 消息源ID  关联ID
                loggerContext.setTargetId(String.valueOf(autoApproveTempData.getRequestId()));
                // 操作人ID
                loggerContext.setOperator(String.valueOf(user.getUserId()));

                // 起始节点
                loggerContext.setOld_link_id(autoApproveTempData.getUserCurrentNode().getId());
                // The lookup uses the acting user's id. A null result makes the getNodeName call
                // throw, which ends in a false return.
                WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(autoApproveTempData.getUserCurrentNode().getId(), user.getUserId());
                loggerContext.setOld_content(nodeBase.getNodeName());


                // 转到节点
                loggerContext.setLink_id(autoApproveTempData.getNextNodeInfo().getNextNode().getId());
                // 转到节点名称
                WfpNodeBaseEntity nextNodeBase = wfpNodeRest.getNodeBaseById(autoApproveTempData.getNextNodeInfo().getNextNode().getId(), user.getUserId());
                // After this, the entity's LocalDateTime is converted to a Date through the system
                // default zone, and a true result is stored as "0" while false is stored as "1".
                loggerContext.setTargetName(nextNodeBase.getNodeName());

                // 操作描述（动作描述）
                loggerContext.setOperatedesc(autoApproveLog.getType() + "");
                //租户key
                loggerContext.setTenant_key(user.getTenantKey());
                // 操作时间
                loggerContext.setDate(Date.from(autoApproveLog.getOperateDatetime().atZone(ZoneId.systemDefault()).toInstant()));
                // 操作结果状态 0成功 不然就是失败
                loggerContext.setResult(autoApproveLog.isResult() ? "0" : "1");
                // 操作结果描述
                loggerContext.setResultDesc(autoApproveLog.getFailedTypeEnum().getFailedTypeCode() + "");

                // Only HAS_EDIT_FILED failures fill the redo field (the raw editFieldInfo string)
                // and the cancel field (expendData as JSON). When the entity came from one of the
                // four-argument builders, any WfFormFieldEntity list in expendData was already
                // flattened by getEditFiledInfo.
                if (autoApproveLog.getFailedTypeEnum() == RequestAutoFlowFailedTypeEnum.HAS_EDIT_FILED) {
                    //编辑过的字段信息
                    loggerContext.setRedoContextStr(autoApproveLog.getEditFieldInfo());
                    //扩展数据
                    loggerContext.setCancelContextStr(JSON.toJSONString(autoApproveLog.getExpendData()));
                }
                // delete_type is fixed at 0 for every record written here.
                loggerContext.setDelete_type(0);

                //操作人名字
                loggerContext.setOperatorName(user.getUserName());

                // departmentId is added only when the user has one, and subCompanyId only for a
                // positive id, so either key may be absent.
                Map<String, Object> customInfo = new HashMap<>();
                if (user.getDepartMentId() != null) {
                    customInfo.put("departmentId", user.getDepartMentId());
                }
                WeaSubCompany subCom = OrgUtil.getUserSubCompany(user.getUserId());
                if (subCom != null && subCom.getSubCompanyId() > 0) {
                    customInfo.put("subCompanyId", subCom.getSubCompanyId());
                }
                //额外信息
                loggerContext.setCustomInfo(customInfo);

                // The boolean returned by this overload is ignored.
                writeLog(loggerContext);
            }
            // Also reached when nothing was written, that is for an unknown type, a null log or a
            // null failure type.
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }

    }

    /**
     * 操作自动审批日志
     *
     * @param loggerContext
     * @return
     */
    public boolean writeLog(LoggerContext loggerContext) {
        // Any exception from the template write is logged and turned into false.
        try {
            wfcAutoApproveLoggerTemplate.write(loggerContext);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }


    /**
     * 记录自动审批和自动穿透日志信息
     *
     * @param user
     * @param autoApproveTempData
     * @return
     */
    public boolean judgeWriteLog(WeaUser user, AutoApproveTempDataEntity autoApproveTempData) {
        // Both records are written only when isCanAutoFlow is false, penetration first and then
        // approval; when it is true, nothing is logged here. The results of the two writes are
        // ignored, so false comes back only if the check itself throws, for example on null temp
        // data.
        try {
            if (!autoApproveTempData.isCanAutoFlow()) {
                // 增加自动穿透日志
                writeLog(user, autoApproveTempData, 0);
                // 增加自动审批日志
                writeLog(user, autoApproveTempData, 1);
            }
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }


    /**
     * 构建 失败的 自动穿透日志
     *
     * @param failedTypeEnum
     * @param operateDatetime
     * @return
     */
    public JudgeAutoApproveLogEntity failedAutoPenetrateLog(RequestAutoFlowFailedTypeEnum failedTypeEnum, LocalDateTime operateDatetime) {
        // Failed penetration entry: result false, type 0, plus the given failure type and time.
        // editFieldInfo and expendData stay unset.
        JudgeAutoApproveLogEntity autoApproveLog = new JudgeAutoApproveLogEntity();
        autoApproveLog.setResult(false);
        autoApproveLog.setOperateDatetime(operateDatetime);
        //自动穿透
        autoApproveLog.setType(0);
        autoApproveLog.setFailedTypeEnum(failedTypeEnum);
        return autoApproveLog;

    }


    /**
     * 构建 失败的 自动穿透日志
     *
     * @param failedTypeEnum
     * @param operateDatetime
     * @param editFieldInfo
     * @param expendData
     * @return
     */
    public JudgeAutoApproveLogEntity failedAutoPenetrateLog(RequestAutoFlowFailedTypeEnum failedTypeEnum, LocalDateTime operateDatetime,
                                                            String editFieldInfo, Map<String, Object> expendData) {
        // Starts from the two-argument failed penetration entry and attaches the edit details.
        // expendData passes through getEditFiledInfo, so a null map becomes an empty HashMap.
        JudgeAutoApproveLogEntity autoApproveLog = failedAutoPenetrateLog(failedTypeEnum, operateDatetime);
        autoApproveLog.setEditFieldInfo(editFieldInfo);
        autoApproveLog.setExpendData(getEditFiledInfo(expendData));

        return autoApproveLog;

    }

    /**
     * 构建 失败的 自动审批日志
     *
     * @param failedTypeEnum
     * @param operateDatetime
     * @param editFieldInfo
     * @param expendData
     * @return
     */
    public JudgeAutoApproveLogEntity failedAutoApproveLog(RequestAutoFlowFailedTypeEnum failedTypeEnum, LocalDateTime operateDatetime,
                                                          String editFieldInfo, Map<String, Object> expendData) {
        // Same steps as the penetration variant, but it builds on the two-argument
        // failedAutoApproveLog, so the type is 1.
        JudgeAutoApproveLogEntity autoApproveLog = failedAutoApproveLog(failedTypeEnum, operateDatetime);
        autoApproveLog.setEditFieldInfo(editFieldInfo);
        autoApproveLog.setExpendData(getEditFiledInfo(expendData));
        return autoApproveLog;

    }

    /**
     * Rewrites the "editFieldInfo" entry of expendData in place and returns the same map, so the
     * caller's map changes too. Conversion happens only for a non-empty list whose first element
     * is a WfFormFieldEntity. Every element is then cast, so a mixed list throws; the error is
     * logged and the map comes back with the list unchanged. Example: a list holding a field with
     * id 5, name "amount" and detailDes "Amount" becomes
     * [{"id":5,"name":"amount","detailDes":"Amount"}].
     */
    private Map<String, Object> getEditFiledInfo(Map<String, Object> expendData) {
        try {
            if (expendData == null) {
                return new HashMap<>();
            }
            //如果保存的有编辑的字段信息，可能出现的是WfFormFieldEntity对象，需要处理成json
            Object editFieldInfo = expendData.get("editFieldInfo");
            if (editFieldInfo instanceof List) {
                if (CollectionUtils.isEmpty((Collection) editFieldInfo)) {
                    return expendData;
                }
                Object elementData = ((List) editFieldInfo).get(0);
                if (elementData instanceof WfFormFieldEntity) {

                    List<JSONObject> jsonObjects = new ArrayList<>();
                    for (Object formFieldEntity : (List) editFieldInfo) {
                        JSONObject jsonObject = new JSONObject();
                        WfFormFieldEntity formField = (WfFormFieldEntity) formFieldEntity;
                        jsonObject.put("id", formField.getId());
                        jsonObject.put("name", formField.getName());
                        jsonObject.put("detailDes", formField.getDetailDes());
                        jsonObjects.add(jsonObject);
                    }
                    expendData.put("editFieldInfo", jsonObjects);
                } else {
                    return expendData;
                }
            }
        } catch (Exception e) {
            logger.error("getEditFiledInfo err", e);
        }

        return expendData;
    }

    /**
     * 构建 失败的 自动审批日志
     *
     * @param failedTypeEnum
     * @param operateDatetime
     * @return
     */
    public JudgeAutoApproveLogEntity failedAutoApproveLog(RequestAutoFlowFailedTypeEnum failedTypeEnum, LocalDateTime operateDatetime) {
        // Failed approval entry: result false, type 1, plus the given failure type and time.
        JudgeAutoApproveLogEntity autoApproveLog = new JudgeAutoApproveLogEntity();
        autoApproveLog.setResult(false);
        autoApproveLog.setOperateDatetime(operateDatetime);
        //自动审批
        autoApproveLog.setType(1);
        autoApproveLog.setFailedTypeEnum(failedTypeEnum);
        return autoApproveLog;

    }


    /**
     * 构建 成功的 自动穿透日志
     *
     * @param operateDatetime
     * @return
     */
    public JudgeAutoApproveLogEntity successAutoPenetrateLog(LocalDateTime operateDatetime) {
        // Success entries set AUTO_FLOW_SUCCESS instead of leaving the failure type null; that is
        // what lets writeLog write them.
        JudgeAutoApproveLogEntity autoApproveLog = new JudgeAutoApproveLogEntity();
        autoApproveLog.setResult(true);
        autoApproveLog.setOperateDatetime(operateDatetime);
        //自动穿透
        autoApproveLog.setType(0);
        autoApproveLog.setFailedTypeEnum(RequestAutoFlowFailedTypeEnum.AUTO_FLOW_SUCCESS);
        return autoApproveLog;
    }

    /**
     * 构建 成功的 自动审批日志
     *
     * @param operateDatetime
     * @return
     */
    public JudgeAutoApproveLogEntity successAutoApproveLog(LocalDateTime operateDatetime) {
        // Approval counterpart of successAutoPenetrateLog; the only difference is type 1.
        JudgeAutoApproveLogEntity autoApproveLog = new JudgeAutoApproveLogEntity();
        autoApproveLog.setResult(true);
        autoApproveLog.setOperateDatetime(operateDatetime);
        //自动审批
        autoApproveLog.setType(1);
        autoApproveLog.setFailedTypeEnum(RequestAutoFlowFailedTypeEnum.AUTO_FLOW_SUCCESS);
        return autoApproveLog;
    }
}
