/*
 * Builds the smart-approval verification log view for one request node, for one rule set on a
 * node, or for one business record. Which of these applies depends on the constructor used.
 * execute reads the matching log rows through WfcSmartLogDao and fetches the rule bases they point
 * to through the workflow_engine RPC service. It turns each base into one SmartLogDto that holds
 * its per-rule detail rows and an overall pass or fail status. The type field chosen by the
 * constructor decides both the query and whether a base may be left out of the result.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.smart.SmartLogDetailDto;
import com.zalmevel.workflow.common.dto.smart.SmartLogDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartLog;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest;
import com.zalmevel.workflow.verification.dao.WfcSmartLogDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取单个智能报审规则日志列表
 */
public class GetSmartLogListCmd extends PubConformanceCmd<List<SmartLogDto>> {

    /**
     * Set by the constructors: 2 by the business-id constructor, 0 by the request/node constructor
     * and 1 by the rule-set constructor. Any other value hits the default branch and execute
     * returns an empty list.
     */
    public int type;//查询方式：0 根据请求id 单日志点击查看；1 根据请求id，节点id，智能报审规则集id；2，根据当前业务id
    /**
     * Holds the rule set id given to the four-argument constructor and is read only when type is
     * 1.
     */
    private long smartRuleId;//智能报审规则id
    private long requestId;//请求id
    private long nodeId;//节点id
    private long businessId;

    @Autowired
    WfcSmartLogDao wfcSmartLogDao;

    @RpcReference(group = "workflow_engine")
    SmartApprovalRest smartApprovalRest;


    /**
     * Type 2 query: all logs of one business record, where bases whose isShowRemark is not 1 are
     * dropped from the result.
     */
    public GetSmartLogListCmd(long businessId, WeaUser user) {
        this.businessId = businessId;
        this.type = 2;
        this.user = user;
    }

    /**
     * Type 0 query: logs of one request node; the DAO call also receives the current user's id.
     */
    public GetSmartLogListCmd(long requestId, long nodeId, WeaUser user) {
        this.type = 0;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public GetSmartLogListCmd(long smartRuleSetId, long requestId, long nodeId, WeaUser user) {
        this.smartRuleId = smartRuleSetId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.type = 1;
        this.user = user;
    }

    @Override
    public List<SmartLogDto> execute(CommandContext commandContext) {
        List<SmartLogDto> smartLogDtoList = new ArrayList<>();
        String tenantKey = this.getTenantKey(user);
        List<WfcSmartLog> smartLogList = new ArrayList<>();
        switch (type) {
            case 0:
                List<WfcSmartLog> wfcSmartLogList = wfcSmartLogDao.getSmartLogListByRequestId(requestId, nodeId, user.getUserId(), tenantKey);
                if (wfcSmartLogList != null && wfcSmartLogList.size() > 0) {
                    smartLogList.addAll(wfcSmartLogList);
                }
                break;
            case 1:
                wfcSmartLogList = wfcSmartLogDao.getSmartLogListByRuleSetId(smartRuleId, requestId, nodeId, tenantKey);
                if (wfcSmartLogList != null && wfcSmartLogList.size() > 0) {
                    smartLogList.addAll(wfcSmartLogList);
                }
                break;
            case 2:
                wfcSmartLogList = wfcSmartLogDao.getSmartLogListByBusinessId(businessId, tenantKey);
                if (wfcSmartLogList != null && wfcSmartLogList.size() > 0) {
                    smartLogList.addAll(wfcSmartLogList);
                }
                break;
            default:
                break;
        }

        if (smartLogList != null && smartLogList.size() > 0) {

            // Only the first log's business id is kept, and the filter below drops logs of any
            // other business, so a query spanning several businesses shows just that one.
            Long businessId = smartLogList.get(0).getBusinessId();
            //智能报审的id
            List<Long> smartBaseIdList = smartLogList.stream().map(WfcSmartLog::getSmartBaseId).collect(Collectors.toList());

            //从承载获取智能表单数据
            List<WfpSmartBase> wfpSmartBaseList = smartApprovalRest.getSmartBaseList(smartBaseIdList, user);
            if (wfpSmartBaseList != null && wfpSmartBaseList.size() > 0) {

                // Reassigned for every base: it is always true outside type 2, and in type 2 it is
                // true only when the base's isShowRemark is 1.
                boolean showVerificationLog = false;
                for (WfpSmartBase wfpSmartBase : wfpSmartBaseList) {

                    SmartLogDto smartLogDto = new SmartLogDto();
                    //规则名称
                    smartLogDto.setRuleName(wfpSmartBase.getRuleName());

                    int ruleRelation = wfpSmartBase.getRuleRelation();
                    smartLogDto.setRemarkShowRuleRelation(ruleRelation);

                    //最上方提示语
                    if (ruleRelation == 1) {
                        // ruleRelation 1 means a single passing rule is enough; every other value
                        // is treated as "all rules must pass", which also decides the overall
                        // status further down.
                        smartLogDto.setRemarkShowTitle(SystemEnv.getHtmlLabelName(136501, "具体规则校验结果如下（有一个规则通过即可）"));
                    } else {
                        smartLogDto.setRemarkShowTitle(SystemEnv.getHtmlLabelName(136500, "具体规则校验结果如下（需全部规则通过）"));
                    }

                    if (type != 2 || (type == 2 && wfpSmartBase.getIsShowRemark() == 1)) {
                        showVerificationLog = true;
                    } else {
                        showVerificationLog = false;
                    }

                    // Hidden bases produce no DTO at all, so the result can be shorter than the
                    // returned base list.
                    if (type == 2 && !showVerificationLog) {
                        //不展示
                        continue;
                    }

                    // Keeps the logs that belong to this base and also to the first log's
                    // business.
                    List<WfcSmartLog> wfcSmartLogList = smartLogList.stream().filter(wfcSmartLog -> {
                        return wfcSmartLog.getSmartBaseId() == wfpSmartBase.getId() && wfcSmartLog.getBusinessId() == businessId.longValue();
                    }).collect(Collectors.toList());


                    List<SmartLogDetailDto> smartLogDetailDtoList = new ArrayList<>();
                    if (wfcSmartLogList != null && wfcSmartLogList.size() > 0) {
                        // Status 2 marks a failed rule and status 1 a passed one; any other status
                        // sets neither flag.
                        boolean isError = false;
                        boolean isOk = false;
                        for (WfcSmartLog detailLog : wfcSmartLogList) {
                            SmartLogDetailDto smartLogDetailDto = new SmartLogDetailDto();
                            smartLogDetailDto.setResult(detailLog.getResults());
                            smartLogDetailDto.setRuleName(detailLog.getRuleName());
                            smartLogDetailDto.setStatus(DataTransUtil.null2String(detailLog.getResultStatus()));
                            smartLogDetailDto.setProcesstype(detailLog.getProcessType());

                            smartLogDetailDtoList.add(smartLogDetailDto);

                            if (detailLog.getResultStatus() == 2) {
                                isError = true;
                            }

                            if(detailLog.getResultStatus() == 1) {
                                isOk = true;
                            }
                        }

                        //规则关系：1 有一个规则通过即可，否则需全部规则通过
                        if (ruleRelation == 1) {
                            // Any-pass mode: one status 1 is enough, e.g. statuses [2, 1] give
                            // "1", while [2, 0] give "2".
                            if (isOk) {
                                //1 校验成功
                                smartLogDto.setResultStatus("1");
                            } else {
                                smartLogDto.setResultStatus("2");
                            }
                        } else {
                            // All-pass mode: a single status 2 fails the whole base, e.g. [1, 2]
                            // give "2", while [1, 0] give "1" because 0 counts as neither.
                            if (isError) {
                                smartLogDto.setResultStatus("2");
                            } else {
                                smartLogDto.setResultStatus("1");
                            }
                        }
                    }

                    // When no log matched this base, the DTO is still added, with an empty detail
                    // list and no overall result status.
                    smartLogDto.setShowVerificationLog(showVerificationLog);
                    smartLogDto.setSmartLogList(smartLogDetailDtoList);
                    smartLogDtoList.add(smartLogDto);
                }
            }
        }
        // Empty when no logs were found, when the RPC returned no bases, or when every base was
        // hidden.
        return smartLogDtoList;
    }


}
