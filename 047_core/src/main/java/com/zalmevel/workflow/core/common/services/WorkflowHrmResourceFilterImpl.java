/*
 * Supplies a custom resource filter for the human-resource browser. doFilter builds a result whose
 * normal and part-time SQL lists are both empty, so it adds no filter conditions regardless of
 * tenant, user or parameters. Two static helpers compare user ids and derive a Long user id from
 * an operator record.
 */
package com.zalmevel.workflow.core.common.services;

import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceFilterProcessor;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkflowHrmResourceFilterImpl implements HrmBrowserResourceFilterProcessor {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @Override
    public HrmBrFilterProcessorResult doFilter(String tenantKey, SimpleEmployee curUser, Map<String, Object> param, HrmBrFilterProcessorParam processorParam) {
        HrmBrFilterProcessorResult result = new HrmBrFilterProcessorResult();
        List<String> customNormalSqlList = new ArrayList<String>();
        List<String> customParttimeSqlList = new ArrayList<String>();

        result.setCustomNormalSqlList(customNormalSqlList);
        result.setCustomParttimeSqlList(customParttimeSqlList);
        return result;
    }

    private static boolean isSameId(Long targetId, Long candidate) {
        // Objects.equals treats two nulls as equal and a single null as unequal, so no null check
        // is needed.
        return Objects.equals(candidate, targetId);
    }

    private static Long toUserId(OperatorInfoEntity operatorInfo) {
        // The id is turned into a string with DataTransUtil.null2String and read back as a long by
        // DataTransUtil.getLongValue.
        return DataTransUtil.getLongValue(
                DataTransUtil.null2String(Long.valueOf(operatorInfo.getUserId())));
    }
}
