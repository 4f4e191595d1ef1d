/*
 * Builds the plain-text smart-approval remark for one business record. execute runs
 * GetSmartLogListCmd through CommandExecutorUtil and keeps only the logs flagged to show their
 * verification log. It passes each kept log to getRemarkWordFormat, and every call appends to one
 * shared StringBuffer. Each shown log becomes a numbered heading with its rule name, then a line
 * with its remark title and an overall compliant or non-compliant label, then three lines per
 * detail entry: rule name, check result and check status. A null or empty log list yields an empty
 * string.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.smart.SmartLogDetailDto;
import com.zalmevel.workflow.common.dto.smart.SmartLogDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartLogDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 智能审批标记文字模板
 */
public class GetSmartRemarkWordTemplateCmd extends PubConformanceCmd<String> {

    /**
     * Identifies the record whose smart logs are read and turned into remark text.
     */
    private long businessId;

    @Autowired
    WfcSmartLogDao wfcSmartLogDao;

    public GetSmartRemarkWordTemplateCmd(long businessId, WeaUser user) {
        this.businessId = businessId;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        List<SmartLogDto> smartLogDtoList = CommandExecutorUtil.execute(new GetSmartLogListCmd(businessId, user));
        StringBuffer result = new StringBuffer();
        if (smartLogDtoList != null && smartLogDtoList.size() > 0) {
            // Numbering starts at 1 and grows only for shown logs, so shown, hidden, shown logs
            // are numbered 1 and 2. It still grows for a shown log whose detail list is empty,
            // even though nothing is written for that log.
            int i = 1;
            for (SmartLogDto smartLogDto : smartLogDtoList) {
                boolean isShowRemark = smartLogDto.isShowVerificationLog();
                if (isShowRemark) {
                    String remarkShowTitle = smartLogDto.getRemarkShowTitle();
                    String ruleNameTitle = smartLogDto.getRuleName();
                    int ruleRelation = DataTransUtil.getIntValue(smartLogDto.getRemarkShowRuleRelation());
                    // A resultStatus of 1 prints the compliant label, and any other value prints
                    // the non-compliant label.
                    int resultStatus = DataTransUtil.getIntValue(smartLogDto.getResultStatus());
                    List<SmartLogDetailDto> smartLogDetailDtos = smartLogDto.getSmartLogList();
                    getRemarkWordFormat(result, ruleRelation, ruleNameTitle, remarkShowTitle, resultStatus, i, smartLogDetailDtos);
                    i++;
                }
            }
        }
        return result.toString();
    }

    /**
     * Writes nothing when the detail list is null or empty. The three field labels are looked up
     * once per log, before the detail loop runs.
     */
    private void getRemarkWordFormat(StringBuffer result, int ruleRelation, String ruleNameTitle, String remarkShowTitle, int resultStatus, int rowIndex, List<SmartLogDetailDto> smartLogDetailDtos) {
        if (smartLogDetailDtos != null && smartLogDetailDtos.size() > 0) {
            String ruleTileName = SystemEnv.getHtmlLabelName(58942L, "规则名称");
            String resultTitleName = SystemEnv.getHtmlLabelName(95255L, "检测结果");
            String resultTitleStatus = SystemEnv.getHtmlLabelName(98880L, "校验状态");
            result.append("");
            result.append(rowIndex);
            result.append("、");
            result.append(ruleNameTitle);
            result.append("\n");
            result.append(remarkShowTitle);
            result.append("        ");
            result.append(resultStatus == 1 ? SystemEnv.getHtmlLabelName(91702L, "合规") : SystemEnv.getHtmlLabelName(91703L, "不合规"));
            result.append("      ");
            result.append("\n");
            for (SmartLogDetailDto verificationMap : smartLogDetailDtos) {
                int status = DataTransUtil.getIntValue(verificationMap.getStatus());
                String ruleName = DataTransUtil.null2String(verificationMap.getRuleName());
                String verificationResult = DataTransUtil.null2String(verificationMap.getResult());
                result.append(" ");
                result.append(ruleTileName);
                result.append("：");
                result.append(ruleName);
                result.append("\n");
                result.append(" ");
                result.append(resultTitleName);
                result.append("：");
                result.append(verificationResult);
                result.append("\n");
                result.append(" ");
                result.append(resultTitleStatus);
                result.append("：");
                // Each detail's own status decides success (1) or failure (any other value),
                // independent of the log-level resultStatus above.
                result.append(status == 1 ? SystemEnv.getHtmlLabelName(61939L, "校验成功") : SystemEnv.getHtmlLabelName(98387L, "校验失败"));
                result.append("\n");
            }
        }
    }
}
