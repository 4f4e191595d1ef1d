/*
 * Resolves the operators of one operator group by reading the form's share-field values and
 * turning each value's data options into employees. The request context is looked up by the
 * group's object id. Each matching row's dataOptions JSON goes to the remote form service, which
 * returns employee ids. Those ids are loaded as users, filtered by security level and added to the
 * group's own operator list, which execute then copies into its result. Timing for each stage is
 * gathered in one buffer and logged once. When the field has no value, no operators or no on-job
 * user, an error entity is attached to the group.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.nodeoperator.EmployeeFieldUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetEmployeeShareFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    Logger logger = LoggerFactory.getLogger(GetEmployeeShareFieldOperatorCmd.class);
    /**
     * 操作者组信息
     */
    protected OperatorSetEntity operatorSet;

    /**
     * 操作者组类型
     */
    protected OperatorItemType operatorItemType;

    /**
     * 上下文字段值集合
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;

    protected RequestRuntimeDataEntity requestInfo;

    /**
     * Remote form service that turns a row's parsed data options into employee ids; the RPC
     * framework injects it under the workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * The user argument is stored in the inherited user field; execute later uses its id to build
     * the employee passed to the form service.
     */
    public GetEmployeeShareFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType,
            Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo,
            WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<OperatorInfoEntity>();
        if (requestContext == null) {
            return operatorInfoEntityList;
        }

        StringBuffer groupLogger = new StringBuffer();
        Map<String, Object> otherInfo = new HashMap<>();
        // Stays true until at least one resolved user has on-job status. If the field has no
        // entries at all, it stays true and an error is recorded.
        boolean errorKey = true;

        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        long startTime = System.currentTimeMillis();
        // Field values are keyed by the group's object id, so only the field this group points at
        // is read.
        List<WfFieldValueEntity> wfFieldValueEntitys = tableDatas.get(operatorSet.getObjectId());
        List<Long> valueList = WfpOperatorUtil.getFieldValue(wfFieldValueEntitys);
        groupLogger.append("EmployeeShare:workflowid:" + operatorSet.workflowId + ",nodeid:" + operatorSet.getNodeId() + ",groupdetailid:" + operatorSet.getId() + ",requestid:"+operatorSet.getRequestId()+";a1获取参数耗时:" + (System.currentTimeMillis() - startTime) + ";");

        if (wfFieldValueEntitys != null) {

            UserService userService = OrgConfig.getUserService();
            boolean enableSecurityLevel = userService.getEnableSecurityLevel(operatorSet.getTenantKey());
            int minLevel = userService.getAllowMinLevel(operatorSet.getTenantKey());
            int maxLevel = userService.getAllowMaxLevel(operatorSet.getTenantKey());
            // The per-tenant range is the default. It is replaced only when security levels are
            // enabled and the group sets its own bound, and each bound is replaced on its own.
            if (enableSecurityLevel) {
                minLevel = operatorSet.getMinLevel() == null ? minLevel : DataTransUtil.getIntValue(operatorSet.getMinLevel());
                maxLevel = operatorSet.getMaxLevel() == null ? maxLevel : DataTransUtil.getIntValue(operatorSet.getMaxLevel());
            }

            for (WfFieldValueEntity item : wfFieldValueEntitys) {
                // Rows without dataOptions are skipped silently, so they add no operators and do
                // not affect errorKey.
                if (item != null && item.getOtherParams() != null && item.getOtherParams().get("dataOptions") != null) {
                    long row = DataTransUtil.getLongValue(item.getDetailRowDataId());
                    // A negative detail-row id falls back to the row index. For example,
                    // detailRowDataId -1 with rowIndex 3 gives row 3, which becomes the detail id
                    // of every operator from that row.
                    if (row < 0) {
                        row = DataTransUtil.getLongValue(item.getRowIndex());
                    }
                    startTime = System.currentTimeMillis();
                    List<FormDataOption> dataOptionList = JSON.parseArray(Convert.toStr(item.getOtherParams().get("dataOptions")), FormDataOption.class);
                    groupLogger.append("b2解析json串耗时:" + (System.currentTimeMillis() - startTime) + ";");
                    // The employee for the command's user is sent with the data options, so the
                    // ids returned are resolved on that user's behalf.
                    SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
                    startTime = System.currentTimeMillis();
                    List<Long> tempList = wfcFormRest.getEmployeeIdsByFormData(dataOptionList, employee);
                    groupLogger.append("b2json串获取人耗时:" + (System.currentTimeMillis() - startTime) + ",size:" + (tempList == null ? 0 : tempList.size()) + ";");
                    //最后添加到数据中
                    if (tempList != null) {
                        startTime = System.currentTimeMillis();
                        List<WeaUser> weaUserList = userService.getUserListByIds(tempList);
                        groupLogger.append("c3获取人员:" + (System.currentTimeMillis() - startTime) + ",size:" + weaUserList.size() + ";");
                        startTime = System.currentTimeMillis();
                        // The return value is not used. The size logged next is that of
                        // weaUserList itself, and the loop below runs over that same list.
                        EmployeeFieldUtil.filterByLevel(enableSecurityLevel, minLevel, maxLevel, weaUserList);
                        groupLogger.append("c3过滤安全级别:" + (System.currentTimeMillis() - startTime) + ",size:" + weaUserList.size() + ";");
                        startTime = System.currentTimeMillis();
                        for (WeaUser weaUser : weaUserList) {
                            UserType userType = null;
                            // External users become CUSTOM operators; every other user type
                            // becomes USER.
                            switch (weaUser.getType()) {
                                case EXTERNAL:
                                    userType = UserType.CUSTOM;
                                    break;
                                default:
                                    userType = UserType.USER;
                                    break;
                            }
                            if (errorKey && weaUser.getStatus() == WeaUserStatus.ONTHEJOB) {
                                errorKey = false;
                            }
                            OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(weaUser.getUserId(), userType, operatorSet);
                            operatorInfoEntity.setDetailId(row);
                            // Operators are added to the group's shared list rather than the local
                            // result, so anything already in that list also ends up in the result.
                            operatorSet.getOperatorInfos().add(operatorInfoEntity);
                        }
                        groupLogger.append("d4拼装OperatorInfoEntity耗时:" + (System.currentTimeMillis() - startTime));
                    }
                }
            }

            // Runs once after all rows are handled, so it sees every operator added in this run
            // before the list is copied out.
            WfpOperatorUtil.setDetailSignGroup(operatorSet);
            operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
        }
        logger.info(groupLogger.toString());

        // Any one of the three conditions is enough. For example, values that resolve only to
        // users who are not on the job leave errorKey true and record an error.
        if (valueList.isEmpty() || operatorSet.getOperatorInfos().isEmpty() || errorKey) {
            otherInfo.put("valueList", valueList);
            getErrorMessageContent(operatorSet, otherInfo);
        }


        return operatorInfoEntityList;
    }

    /**
     * Builds one error detail for the group's field and attaches it to the group. It picks the
     * no-on-job-personnel label when field values exist and the no-value label otherwise. Any
     * exception is only logged, and the method always returns null.
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            List<Long> valueList = (List<Long>) otherInfo.get("valueList");
            if (valueList != null && !valueList.isEmpty()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(100868L, "无在职人员");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // 组名称
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            // 顺序
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // 错误标记
            operatorErrorEntity.setErrorCode(123);
            // 操作者类型：表单字段
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960L, "表单字段"));
            // The group holds the error; no result is passed back through the return value.
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return null;
    }

}
