/*
 * Deletes a batch of public flow segments, skipping any that are still referenced. execute rejects
 * an empty id list, then builds the deletable ids in one of two modes chosen by checkAllVersion.
 * In one mode every version of each requested segment is gathered and kept only if the group has
 * no reference; in the other, each requested id is checked alone. The surviving ids are loaded for
 * logging and batch-deleted with the current date. Their nodes and links are removed through
 * DeleteSegmentNodeAndLinkCmd, and one delete log is written per loaded entity. The result map
 * carries a boolean status and a localized msg.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeletePublicSegmentCmd extends AbstractCommonCommand<Map<String, Object>> {
    private final Logger log = LoggerFactory.getLogger(BatchDeletePublicSegmentCmd.class);
    /**
     * Ids requested by the caller; execute calls size() on this list, so it must not be null.
     */
    private List<Long> deleteIds;
    private boolean checkAllVersion; // 是否针对所有版本(包含历史)进行引用检查
    @Autowired
    private PublicFlowSegmentDao segmentDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public BatchDeletePublicSegmentCmd(List<Long> deleteIds, WeaUser user){
        this.deleteIds = deleteIds;
        this.user = user;
        // The two-argument constructor defaults to checking every version of each segment.
        this.checkAllVersion = true;
    }
    /**
     *
     * @param deleteIds
     * @param user
     * @param checkAllVersion 片段是否针对所有版本(包含历史)进行检查
     */
    public BatchDeletePublicSegmentCmd(List<Long> deleteIds, WeaUser user, boolean checkAllVersion){
        this.deleteIds = deleteIds;
        this.user = user;
        this.checkAllVersion = checkAllVersion;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // Only an empty list is rejected here; a list that holds only non-positive ids passes this
        // check.
        if(deleteIds.size() == 0){
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
            return result;
        }
        // 如果被引用不能删除
        List<Long> canDeleteIds = new ArrayList<>();
        if(checkAllVersion){
            for (long deleteId : deleteIds) {
                // In all-version mode, non-positive ids are skipped rather than failing the whole
                // batch.
                if(deleteId <= 0){
                    continue;
                }
                // All version ids of the segment are checked together as one group. For example,
                // if versions 11, 12 and 13 exist and checkHasRef reports the group referenced,
                // none of the three is added.
                List<Long> segmentIds = this.publicFlowUtil.getAllVersionSegmentId(deleteId, user);
                boolean hasRef = this.publicFlowUtil.checkHasRef(segmentIds, user);
                if(hasRef){
                    log.info("片段还有被引用，不能删除，segmentIds：" + segmentIds);
                    continue;
                }

                canDeleteIds.addAll(segmentIds);
            }
        }else{
            // Per-id mode: only keys of the returned map are considered, and only entries mapped
            // to false are kept for deletion.
            Map<Long, Boolean> refMap = this.publicFlowUtil.segmentsHasRef(deleteIds, user);
            for (Map.Entry<Long, Boolean> entry : refMap.entrySet()) {
                // 没有被引用的片段才能删除
                if(!entry.getValue()){
                    canDeleteIds.add(entry.getKey());
                }
            }
        }

        // 过滤之后没有片段可以删除直接返回
        if(canDeleteIds.size() == 0){
            // Logs the user, tenant and original ids, then returns status false with the
            // referenced-segment message.
            log.info("dev==BatchDeletePublicSegmentCmd==过滤后没有可以删除的流转卡片id==userid:" + user.getUserId() + "==租户key:" + user.getTenantKey() + "==deleteIds:" + deleteIds);
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211132L, "片段已被引用，无法删除！"));
            return result;
        }

        // 从数据库获取老实体
        List<WfpPublicFlowSegmentEntity> oldList = this.segmentDao.selectByIds(canDeleteIds, user.getTenantKey());
        // 批量删除片段信息
        this.segmentDao.batchDeleteById(canDeleteIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        // 同时删除片段下的节点和连线
        CommandExecutorUtil.execute(new DeleteSegmentNodeAndLinkCmd(canDeleteIds, user));
        // 删除片段的日志
        doWriteLog(oldList, user);

        result.put("status", true);
        result.put("msg", SystemEnv.getHtmlLabelName(53540L, "删除成功！"));
        return result;
    }

    // 删除片段的日志
    private void doWriteLog(List<WfpPublicFlowSegmentEntity> oldList, WeaUser user) {
        // One delete log is written per entity that selectByIds returned.
        for (WfpPublicFlowSegmentEntity entity : oldList) {
            publicFlowUtil.writeDeleteSegmentLog(entity, user);
        }
    }
}
