/*
 * When a workflow changes its form, clears the form-field number components of the workflow's
 * multi number definitions and then deletes or detaches its workflow-only definitions. Every
 * fetched definition first loses its form-field components in one batch. Each definition that
 * belongs to the workflow and not to a form then goes into either a delete list or a detach list,
 * and each list is applied with one batch call. Any exception is logged and swallowed, so the
 * command always returns true.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoChangeWorkflowFormDealMarkCmd implements Command<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DoChangeWorkflowFormDealMarkCmd.class);
    private long workflowId = -1L;
    WeaUser user;
    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkFieldDao markFieldDao;

    public DoChangeWorkflowFormDealMarkCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Returning here means the form-only case makes no DAO call and never reads the user's
        // tenant key.
        if (workflowId == -1) { // 如果处理的不是流程，则应该是表单（此时流程编号应该为-1）
            return true;
        }

        try {
            List<MarkDefEntity> allMultiMarkDefList = markDefDao.getAllMultiMarkDefByWorkflowId(workflowId, user.getTenantKey());
            if(allMultiMarkDefList.size() <=0){
                return true;
            }

            if (allMultiMarkDefList.size() > 0) { // 物理删除编号组成中“表单域”类型的记录
                List<Long> markDefIds = allMultiMarkDefList.stream().map(MarkDefEntity::getId).collect(Collectors.toList());
                markFieldDao.deletePhysicsFormMarkFieldByMarkDefId(markDefIds, LocalDateTime.now(), user.getTenantKey());
            }

            List<Long> markDefIds = new ArrayList<>();
            List<Long> deleteMarkDefIds = new ArrayList<>();
            // Example: a definition with workflowId 5, formId -1 and workflowSeqAlone 0 is
            // deleted. With workflowSeqAlone 1 and contextId 7, its contextId is reset to 0. With
            // contextId -1 it is left unchanged.
            for (MarkDefEntity markDefEntity : allMultiMarkDefList) {
                // 只处理属于流程、且不属于表单的编号定义
                if (markDefEntity.getWorkflowId() != -1L && markDefEntity.getFormId() == -1L) {
                    if (markDefEntity.getWorkflowSeqAlone() == 0) {// 非独立编号直接删除
                        deleteMarkDefIds.add(markDefEntity.getId());
                    } else {
                        if (markDefEntity.getContextId() != -1L) {
                            // 将工作编号依附专属编号清空
                            markDefIds.add(markDefEntity.getId());
                        }
                    }
                }
            }

            if (markDefIds.size() > 0) {
                markDefDao.updateContextIdByIds(markDefIds, 0L, LocalDateTime.now(), user.getTenantKey());
            }

            if (deleteMarkDefIds.size() > 0) {
                markDefDao.deleteMarkDefByIdList(deleteMarkDefIds, user.getTenantKey(), LocalDateTime.now());
            }
        } catch (Exception e) {
            logger.info("流程切换表单，需要处理的流程编号的设置", e);
        }

        return true;

    }

}
