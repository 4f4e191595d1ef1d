/*
 * Resolves a node's operators by calling a configured ESB action flow and reading user ids from
 * its response. execute asks getAllUsersByEsb for ids, and that method runs the flow only for a
 * CustomTrigger setting. getEsbResultUserIdList then looks up which output field holds the ids and
 * parses that field's value. Each id that maps to a known user becomes an operator and is appended
 * to the setting's own operator list. When the setting ends up with no operators, or none of the
 * found users is on the job, getErrorMessageContent attaches an error entity to the same setting.
 * The caller's OperatorSetEntity is therefore changed in place, as well as feeding the returned
 * list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.nacos.common.utils.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.api.rest.EsbCustomFlowRest;
import com.zalmevel.esb.base.entity.component.output.ActionData;
import com.zalmevel.esb.base.entity.component.output.ResponseData;
import com.zalmevel.esb.common.sdk.customForm.CustFieldDto;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowQueryDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.ConformanceEsbUtils;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEsbExecuteUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpUnitFieldOperatorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过ESB动态获取人员
 */
public class GeEsbOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    private static final Logger logger = LoggerFactory.getLogger(GeEsbOperatorCmd.class);
    /**
     * The operator setting being resolved. execute appends operators to it and may attach an error
     * entity, so the caller's object is modified.
     */
    protected OperatorSetEntity operatorSet;
    // 实体化对象 详见{@link OperatorItemType}
    protected OperatorItemType operatorItemType;
    /**
     * Form field values keyed by id. Here it is only checked for null: a null map ends execute
     * with an empty list before any ESB call.
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    /**
     * Supplies the request id, the workflow id fallback and the creator for the ESB call.
     */
    protected RequestRuntimeDataEntity requestInfo;
    @Autowired
    protected WfpUnitFieldOperatorUtil wfpUnitFieldOperatorUtil;
    @Autowired
    private ConformanceEsbUtils conformanceEsbUtils;
    @Autowired
    private WfpEsbExecuteUtil wfpEsbExecuteUtil;
    @RpcReference
    private EsbActionFlowRest esbActionFlowRest;
    @RpcReference
    private EsbCustomFlowRest esbCustomFlowRest;

    public GeEsbOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
        if (requestContext == null) {
            return new ArrayList<>();
        }
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        boolean errorKey = false;
        List<WeaUser> esbUsers = new ArrayList<>();
        // Ids returned by the action flow. Each one is looked up below, and ids that match no user
        // are skipped.
        List<Long> esbUserIdList = getAllUsersByEsb(operatorSet);
        logger.info("=====dev======esbUserIdList:{}", JSON.toJSONString(esbUserIdList));
        for (Long userId : esbUserIdList) {
            WeaUser user = OrgUtil.getUser(userId);
            if (user != null && user.getUserId() != null) {
                // errorKey turns true once any resolved user is on the job. It decides below
                // whether an error entry is built.
                errorKey = errorKey || user.getStatus() == WeaUserStatus.ONTHEJOB;
                esbUsers.add(user);
                // Each valid user becomes a USER-type operator with detail id 0. It is added
                // directly to the setting's own list.
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                operatorInfo.setDetailId(0L);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }


        // Sign groups are set on the whole list, including any operators the setting already held
        // before this call.
        WfpOperatorUtil.setDetailSignGroup(operatorSet);
        // The returned list holds all of the setting's operator infos, not only those added here.
        operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
        Map<String, Object> otherInfo = new HashMap<>();
        // An error entry is attached when the setting has no operators, or when none of the found
        // users is on the job. For example, two users found and neither on the job gives two
        // operators plus an error naming both users.
        if (operatorSet.getOperatorInfos().isEmpty() || !errorKey) {
            otherInfo.put("esbId", DataTransUtil.getLongValue(operatorSet.getCustomSql()));
            otherInfo.put("esbUsers", esbUsers);
            getErrorMessageContent(this.operatorSet, otherInfo);
        }
        return operatorInfoEntityList;
    }

    /**
     * 获取ESBId的组下结果用户ID列表
     */
    private List<Long> getAllUsersByEsb(OperatorSetEntity operatorSet) {
        List<Long> esbUserList = new ArrayList<>();
        try {

            ConformanceSetEntity conformanceSet = new ConformanceSetEntity();
            conformanceSet.setWorkflowId(operatorSet.getWorkflowId());
            // A workflow id of 0 or -1 on the setting falls back to the request's workflow.
            if (conformanceSet.getWorkflowId() == 0L || conformanceSet.getWorkflowId() == -1L) {
                conformanceSet.setWorkflowId(requestInfo.getWorkflowId());
            }
            // The setting's custom SQL fields are reused here: customSqlSource as the custom data
            // id, customSql as the ESB id, and customSqlName as the output parameter id.
            conformanceSet.setCustomDataId(DataTransUtil.getLongValue(operatorSet.getCustomSqlSource()));
            Long esbId = DataTransUtil.getLongValue(operatorSet.getCustomSql());
            Long requestId = requestInfo.getRequestId();

            if ("CustomTrigger".equalsIgnoreCase(operatorSet.getCustomActionName())) {
                // 调用自定义动作
                EsbResponseEntity esbResponseEntity = conformanceEsbUtils.executeCustomerConFormanceEsb(conformanceSet, requestId, esbId, this.user, this.user, requestInfo.getCreateUser(), Long.valueOf(operatorSet.getNodeId()));
                esbUserList = getEsbResultUserIdList(esbResponseEntity, DataTransUtil.getLongValue(operatorSet.getCustomSql()), DataTransUtil.getLongValue(operatorSet.getCustomSqlName()));
            }
        } catch (Exception e) {
            logger.error("=====getAllUsersByESB===:{}", e);
        }

        return esbUserList;
    }

    /**
     * 获取返回结构中的 所有用户ID 列表
     */
    public List<Long> getEsbResultUserIdList(EsbResponseEntity esbResponseEntity, Long esbId, Long esbOutParamId) {
        List<Long> esbUserList = new ArrayList<>();
        try {
            if (esbResponseEntity == null) {
                return esbUserList;
            }
            if (esbResponseEntity.getResultCode() != 200) {
                logger.info("======dev====Result:{}", esbResponseEntity.getResultCode());
                return esbUserList;
            }
            logger.info("======dev==requestid:{}==esbInfo:{}", requestInfo.getRequestId(), JSON.toJSONString(esbResponseEntity));
            if (esbResponseEntity.getActionData() == null) {
                return esbUserList;
            }
            ActionData actionData = esbResponseEntity.getActionData();
            if (actionData == null || actionData.getResponseData() == null) {
                return esbUserList;
            }
            ResponseData responseData = actionData.getResponseData();
            if (responseData == null || responseData.getCustomData() == null) {
                return esbUserList;
            }
            // The custom data must be a fastjson JSONObject. Any other type throws
            // ClassCastException, which the outer catch logs.
            JSONObject customData = (JSONObject) responseData.getCustomData();
            if (customData == null) {
                return esbUserList;
            }
            JSONObject mainTable = (JSONObject) customData.get("mainTable");
            if (mainTable == null) {
                return esbUserList;
            }

            // 查询参数信息，判断参数所属表结构中存放的 key 值
            //以下参数配置为固定的
            ActionFlowQueryDto actionFlowQueryDto = new ActionFlowQueryDto();
            // Output field definitions are fetched for the single output parameter id, scoped to
            // the ESB application id and the current user, with a page size of 9999.
            actionFlowQueryDto.setApplicationId(esbId);
            actionFlowQueryDto.setNeedDetail(null);
            actionFlowQueryDto.setPageNo(0);
            actionFlowQueryDto.setPageSize(9999);
            actionFlowQueryDto.setSimpleEmployee(OrgUtil.transWeaUser2Employee(this.user));
            // 传参集合
            List<Long> paramIdList = new ArrayList<>();
            paramIdList.add(esbOutParamId);
            actionFlowQueryDto.setParamId(paramIdList);
            // 返参集合
            List<CustFieldDto> custFieldDtoList = esbCustomFlowRest.getOutCustomFields(actionFlowQueryDto);

            String esbItemName = "";
            if (custFieldDtoList != null && custFieldDtoList.size() > 0) {
                // Only the first returned field's parameter name is used as the key into
                // mainTable. No field, or a blank name, means no users.
                esbItemName = custFieldDtoList.get(0).getParamName();
            }
            logger.info("======dev====esbInfo==esbItemName:{}", esbItemName);
            if (StringUtils.isEmpty(esbItemName)) {
                return esbUserList;
            }

            Object resultData = mainTable.get(esbItemName);
            if (resultData == null) {
                return esbUserList;
            }
            // The value may be a list or a string. Any other type, such as a single number, yields
            // no users.
            if (resultData instanceof List) {
                if (resultData != null && ((List) resultData).size() > 0) {
                    // 所有用户Id 的列表
                    List<String> collectEsbUserList = (List<String>) ((List) resultData).stream().map(String::valueOf).collect(Collectors.toList());
                    for (String esbUserIdString : collectEsbUserList) {
                        if (!StringUtils.isEmpty(esbUserIdString.toString())) {
                            // 去掉首尾的[]，转换成String数组 分割
                            if (esbUserIdString.toString().startsWith("[") && esbUserIdString.toString().endsWith("]")) {
                                esbUserIdString = esbUserIdString.substring(1, esbUserIdString.length() - 1);
                            }
                            List<String> strings = Arrays.asList(esbUserIdString.toString().split(","));
                            for (String idString : strings) {
                                try {
                                    // Whitespace around each piece is trimmed. Ids keep their
                                    // order, and duplicates are not removed.
                                    long id = Long.parseLong(idString.trim());
                                    esbUserList.add(id);
                                } catch (Exception e) {
                                    logger.error("==List==idString:{}==Long.parseLong==:{}", idString, e);
                                }
                            }
                        }
                    }
                }
            } else if (resultData instanceof String) {
                if (!StringUtils.isEmpty(resultData.toString())) {
                    // 去掉首尾的[]，转换成String数组 分割
                    if (resultData.toString().startsWith("[") && resultData.toString().endsWith("]")) {
                        // The same bracket stripping and comma split as for list elements. For
                        // example, "5,6" gives 5 and 6.
                        resultData = ((String) resultData).substring(1, ((String) resultData).length() - 1);
                    }
                    List<String> strings = Arrays.asList(resultData.toString().split(","));
                    for (String idString : strings) {
                        try {
                            long id = Long.parseLong(idString.trim());
                            esbUserList.add(id);
                        } catch (Exception e) {
                            logger.error("=idString:{}==Long.parseLong==:{}", idString, e);
                        }
                    }
                }
            }

        } catch (Exception e) {
            logger.error("=====dev====getEsbResultUserIdList====:{}", e);
        }
        return esbUserList;
    }


    /**
     * Adds a single detail with an empty object name and the label text as the after-tip. It is
     * used when the ESB id is set but no user was found.
     */
    private void getNoOperatorErrorMessageContent(OperatorErrorEntity operatorErrorEntity) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";

        AfterTip = SystemEnv.getHtmlLabelName((long) 284638, "动作流未找到操作者");

        StringBuilder objName = new StringBuilder();
        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * Builds the error entity and stores it on the setting. The return value is always null. Any
     * exception is only logged, which leaves the setting without an error entity.
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            Long esbId = (Long) otherInfo.get("esbId");
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            // A null or -1 ESB id gives a detail naming the setting's object with a no-value label
            // instead of a user list.
            if (esbId != null && esbId != -1L) {
                List<WeaUser> esbUsers = (List<WeaUser>) otherInfo.get("esbUsers");
                // Reached only when none of the found users is on the job, since every found user
                // also adds an operator. So all names listed here belong to users who are not on
                // the job.
                if (esbUsers != null && !esbUsers.isEmpty()) {
                    StringBuilder objNames = new StringBuilder(String.format("%s(%s)", fieldShowName, SystemEnv.getHtmlLabelName(1520L, "ESB找人")));
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    String PreTip = "";
                    String AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
                    // At most nine names are listed. They are joined by a full-width comma after a
                    // leading space, and at index 9 the suffix label replaces the tenth name. For
                    // example, 12 users give nine names plus the label, and 9 users give nine
                    // names with no label.
                    int i = 0;
                    String namePrefix = " ";
                    for (WeaUser meetingRoomUser : esbUsers) {
                        if (i >= 10) break;
                        if (i == 9) {
                            objNames.append(" ").append(SystemEnv.getHtmlLabelName(68898L, "等"));
                        } else {
                            objNames.append(namePrefix).append(meetingRoomUser.getUserName());
                        }
                        namePrefix = "，";
                        i++;
                    }
                    operatorErrorEntityDetail.setObjectName(objNames.toString());
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                } else {
                    getNoOperatorErrorMessageContent(operatorErrorEntity);
                }
            } else {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            // Group name and order come from the setting. Error code 123 and an empty operator
            // type are set in every case.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType("");
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return null;
    }
}
