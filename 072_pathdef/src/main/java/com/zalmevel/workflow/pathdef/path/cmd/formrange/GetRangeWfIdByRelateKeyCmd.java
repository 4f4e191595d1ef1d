/*
 * Collects the ids of workflows linked to one related key and relation type. All relation rows for
 * the tenant, key and type code are read. Rows with delete_type 0 add their workflow id directly.
 * Rows marked deleted are set aside and count only when the history lookup in WorkflowPathUtil
 * returns their row id. A null type or a non-positive key gives an empty list, and duplicates are
 * not removed, so a workflow id can appear more than once.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.formrange.RelateFormCloneDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRangeWfIdByRelateKeyCmd extends AbstractCommonCommand<List<Long>> {

    private static final Logger logger = LoggerFactory.getLogger(GetRangeWfIdByRelateKeyCmd.class);

    private long relateKey;

    private WfpRelateFormType relateType;

    /**
     * The user goes into the inherited field and supplies the tenant key for the query and the
     * history lookup.
     */
    public GetRangeWfIdByRelateKeyCmd(long relateKey, WfpRelateFormType relateType, WeaUser user) {
        this.relateKey = relateKey;
        this.relateType = relateType;
        this.user = user;
    }

    @Autowired
    private RelateFormCloneDao relateFormCloneDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    public List<Long> execute(CommandContext commandContext) {
        List<Long> result = new ArrayList<>();
        // An empty list, not null, is returned for invalid input, so callers can iterate the
        // result without a check.
        if (relateType == null || relateKey <= 0) {
            return result;
        }

        QueryWrapper<WfpRelateFormEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("tenant_key", user.getTenantKey());
        wrapper.eq("relatekey", relateKey);
        wrapper.eq("relatetype", relateType.getCode());
        // The query has no delete_type filter, so deleted rows come back too and the loop below
        // splits them out.
        List<WfpRelateFormEntity> relateFormList = relateFormCloneDao.selectByCondition(null, wrapper);
        List<WfpRelateFormEntity> checkHistoryDataList = new ArrayList<>();
        for (WfpRelateFormEntity relateFormEntity : relateFormList) {
            // Active rows are counted at once; every other delete_type value goes to the history
            // check.
            if (relateFormEntity.getDeleteType() == 0) {
                result.add(relateFormEntity.getWorkflowId());
                continue;
            }
            checkHistoryDataList.add(relateFormEntity);
        }

        // This block is skipped when every row is active, so the history lookup runs only when
        // deleted rows exist.
        if (checkHistoryDataList.size() > 0) {
            // 已删除的关联记录需通过历史数据判断是否仍被引用
            List<Long> workflowIds = checkHistoryDataList.stream().map(item -> item.getWorkflowId())
                    .filter(item -> !result.contains(item)).distinct().collect(Collectors.toList());
            // The workflow ids above leave out those already collected and are deduplicated, while
            // these row ids cover every deleted row; both go to the history lookup together with a
            // list holding 0.
            List<Long> relateFormIds = checkHistoryDataList.stream().map(item -> item.getId())
                    .collect(Collectors.toList());
            List<Long> historyDataRelateFormIds = workflowPathUtil.getHistoryDataRelateFormId(workflowIds, relateFormIds,
                    Arrays.asList(0), user);
            if (historyDataRelateFormIds.size() > 0) {
                // Only deleted rows whose id the lookup returned add their workflow id; for
                // example, deleted rows 7 (workflow 3) and 8 (workflow 4) with a lookup result of
                // [8] add only 4.
                List<Long> wfIds = checkHistoryDataList.stream()
                        .filter(item -> historyDataRelateFormIds.contains(item.getId()))
                        .map(item -> item.getWorkflowId()).collect(Collectors.toList());
                result.addAll(wfIds);
            }
        }
        return result;
    }
}
