/*
 * Clears the data tied to a batch of number definitions whose ids arrive as strings under the
 * markDefIds key of params. The ids are parsed to longs once, and that list then drives a sequence
 * reset, three batch deletes of abbreviation settings and a per-id physical delete of number
 * components. The definition rows themselves are not deleted here. When onlyUpdateWorkflowId is
 * "1", their workflow id is first rewritten from params. A missing or empty list does nothing, and
 * the result is always true.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dao.ShortNameSettingDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteMarkDefListCmd implements Command<Boolean> {
    private Map<String, Object> params;
    WeaUser user;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkFieldDao markFieldDao;
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private ShortNameSettingDao shortNameSettingDao;
    @Autowired
    private DeptAbbrDao deptAbbrDao;
    @Autowired
    private SubComAbbrDao subComAbbrDao;
    public DoDeleteMarkDefListCmd(Map<String, Object> params,WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The cast is unchecked and each element must be a numeric string, because parsing below
        // throws NumberFormatException for anything else and stops the whole batch before any
        // update.
        List<String> markDefIds = (List<String>) this.params.get("markDefIds");
        String tenantKey = user.getTenantKey();
        if (markDefIds != null && markDefIds.size() > 0) {
            List<Long> collectMarkDefIdList = markDefIds.stream().map(Long::parseLong).collect(Collectors.toList());
            // 仅更新编号定义所属的流程
            if (this.params.get("onlyUpdateWorkflowId") != null && "1".equalsIgnoreCase((String) this.params.get("onlyUpdateWorkflowId"))) {
                Long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
                // This runs before the clean-up calls, so the definitions keep their new workflow
                // id together with the cleared settings.
                markDefDao.updateWorkflowIdByIds(collectMarkDefIdList, workflowId, LocalDateTime.now(), tenantKey);
            }

            // 批量删除编号定义关联的所有信息
            markSeqDao.updatestartSequenceIdByMarkDefIds(collectMarkDefIdList, 1, user.getTenantKey(), LocalDateTime.now());    // 批量更新起始序号至1
            shortNameSettingDao.deleteShortNameSettingList(collectMarkDefIdList, user.getTenantKey(), LocalDateTime.now());  // 删除简称设置
            deptAbbrDao.deleteDeptAbbrEntityList(collectMarkDefIdList, user.getTenantKey(), LocalDateTime.now());  // 删除部门简称维护
            subComAbbrDao.deleteSubComAbbrEntityList(collectMarkDefIdList, user.getTenantKey(), LocalDateTime.now());  // 删除分部简称维护
            // 物理删除编号组成
            for (Long markDefId : collectMarkDefIdList) {
                // Component rows are deleted one definition at a time, unlike the batch calls
                // above, and this call takes no timestamp.
                markFieldDao.deleteMarkFieldByMarkDefId(markDefId, tenantKey);
            }
        }
        return true;
    }




}
