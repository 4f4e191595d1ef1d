/*
 * Removes subworkflow settings of workflows whose form is being unbound, in three passes driven by
 * unBind. The passes clear archive settings with their sum settings, then subworkflow settings
 * with their detail settings and the archive sum entries tied to those details, and finally the
 * detail rule ids of settings where the workflow is used as a subworkflow. Each pass loops over
 * the workflow ids and scopes every dao call with the user's tenant key. Settings are read before
 * they are deleted so the log helpers can store them as old values; the archive pass runs before
 * the subworkflow pass.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanSubRequestSetImpl implements FormUnBindService {

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    SubWfArchiveSetDao subWfArchiveSetDao;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    BaseInfoDao wfpBaseInfoDao;

    @Autowired
    FreeNodeBaseDao wfpFreeNodeBaseDao;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        // An empty id list skips all three passes; the list must not be null.
        if (workflowIds.size() <= 0) return;
        WeaUser user = params.getUser();
        deleteArchiveSet(workflowIds, user);
        deleteSubSet(workflowIds,user);

       deleteDetailRuleIdBySubWorkflowId(workflowIds, user);
    }

    /**
     * 归档设置
     *
     * @param workflowIds
     */
    public void deleteArchiveSet(List<Long> workflowIds, WeaUser user) {
        // One timestamp is taken for the whole call and passed to every delete in this pass, so
        // all workflows share it.
        Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
        // 根据工作流id删除归档设置
        for (Long workflowId : workflowIds) {
            List<SubWfArchiveSetEntity> archiveSet = subWfArchiveSetDao.getAllArchiveSet(workflowId, -1L, user.getTenantKey());
            if (archiveSet == null || archiveSet.size() == 0) {
                continue;
            }
            // The sum settings of each archive setting are deleted by its id, as a string, before
            // the archive settings of the workflow itself.
            archiveSet.forEach(entity -> subWfArchiveSetDao.delSumSetByArchiveSetId(timestamp, String.valueOf(entity.getId()), user.getTenantKey()));
            subWfArchiveSetDao.deleteArchiveSetByWorkflowId(workflowId, timestamp, user.getTenantKey());
            // Logs the archive settings as they were read before deletion, one entry each.
            doWriteNodeSubLog(workflowId, user, archiveSet);
        }
    }

    /**
     * 删除子流程设置
     *
     * @param workflowIds
     */
    public void deleteSubSet(List<Long> workflowIds, WeaUser user) {
        for (Long workflowId : workflowIds) {
            // Here the timestamp is taken per workflow and used for the setting and detail deletes
            // below.
            Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
            // 获取子流程设置
            List<SubWfSetEntity> wfSets = subWfSetDao.getSetListByNodeId(workflowId, null, user.getTenantKey());
            if (wfSets == null || wfSets.size() == 0) {
                continue;
            }
            // 存在子流程设置,需要删除归档设置中求和子流程相关数据
            for (SubWfSetEntity setEntity : wfSets) {
                List<SubWfDetailSetEntity> detailSet = setEntity.getAllDetailSet();
                // A setting without details skips the sum cleanup and node log but is still
                // deleted below with the others.
                if (detailSet == null || detailSet.size() == 0) {
                    continue;
                }
                List<Long> detailSetIds = detailSet.stream().map(set -> Long.valueOf(set.getId())).collect(Collectors.toList());
                List<SubWfArchiveSetEntity> archiveSet = subWfArchiveSetDao.getAllArchiveSet(workflowId, -1L, user.getTenantKey());
                // 删除归档设置中求和子流程字段相关信息
                subWfArchiveSetDao.deleteSumSetBySubDetailId(detailSetIds, Timestamp.valueOf(LocalDateTime.now()), user.getTenantKey());
                // Runs once per setting that has details, each time logging the whole archive list
                // of the workflow, so two such settings log the same list twice.
                doWriteNodeSubLog(workflowId, user, archiveSet);
            }
            // 根据主流程id删除原设置及对应的子流程字段设置信息
            List<Long> setIds = wfSets.stream().map(set -> Long.valueOf(set.getId())).collect(Collectors.toList());
            // Settings and their detail settings are removed with the same id list and timestamp;
            // logging then uses the list read before.
            subWfSetDao.deleteSetById(setIds, timestamp, user.getTenantKey());
            subWfSetDao.deleteDetailSetBySetId(setIds, timestamp, user.getTenantKey());
            doWriteSubLog(workflowId, user, wfSets);
        }
    }

    /**
     * For each workflow, clears the detail rule ids of settings that use it as a subworkflow, then
     * looks up the main workflows that use it and logs their settings as they stand after the
     * clear.
     */
    public void deleteDetailRuleIdBySubWorkflowId(List<Long> workflowIds,WeaUser user){
        for (Long workflowId : workflowIds) {
            Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
            //删除此改工作流作为子流程的明细规则id
            subWfSetDao.deleteDetailRuleIdBySubWorkflowId(workflowId, timestamp, user.getTenantKey());
            List<Long> list = subWfSetDao.getMainWorkflowIdBySubWorkflowId(workflowId, user.getTenantKey());
            doWriteSubLog(list, user);
        }
    }

    /**
     * Writes one node subworkflow delete log per archive setting, named after its node. The node
     * id string is parsed to a long, so a non-numeric id throws NumberFormatException. Free nodes
     * are read through the free node dao with the tenant key from TenantUtil, other nodes through
     * the cached node info, and a missing node leaves the name empty.
     */
    private void doWriteNodeSubLog(Long workflowId, WeaUser user, List<SubWfArchiveSetEntity> archiveSet) {
        for (SubWfArchiveSetEntity archiveSetEntity : archiveSet) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.NODE_SUBWF);
            logEntity.setTargetId(archiveSetEntity.getNodeId());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            long triNodeId = Long.parseLong(archiveSetEntity.getNodeId());
            String desc = SystemEnv.getHtmlLabelName(74409L, "修改节点子流程设置");
            logEntity.setOperatedesc(desc);
            long wfId = DataTransUtil.getLongValue(workflowId);
            WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(triNodeId)
                    ? wfpFreeNodeBaseDao.getNodeBaseInfo(wfId, triNodeId, TenantUtil.getCurrentTenantKey())
                    : wfpComInfoUtil.getWfpNodeBaseComInfo(triNodeId, user);
            logEntity.setTargetName(nodeBaseEntity != null ? nodeBaseEntity.getNodeName() : "");
            logEntity.setOldValues(archiveSetEntity);
            WfpLogUtil.writeLog(logEntity);
        }
    }

    /**
     * Builds one delete log per subworkflow setting and writes them together in one batch. Base
     * info is loaded on the first setting only and reused, so an empty list loads nothing and
     * passes an empty batch; missing base info gives an empty target name.
     */
    private void doWriteSubLog(Long workflowId, WeaUser user, List<SubWfSetEntity> subWfSets) {
        WfpBaseInfoEntity wfpBaseInfo = null;
        WfpLogEntity logParam = null;
        List<WfpLogEntity> logParams = new ArrayList<>();
        String desc = SystemEnv.getHtmlLabelName(74184L, "删除子流程设置");
        for (int index = 0, len = subWfSets.size(); index < len; index++) {
            SubWfSetEntity subWfSet = subWfSets.get(index);
            if (wfpBaseInfo == null)
                wfpBaseInfo = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(workflowId), user.getTenantKey(), ModuleUtil.getModule());
            logParam = new WfpLogEntity();
            logParam.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF);
            logParam.setTargetId(String.valueOf(workflowId));
            logParam.setOperateType(WfLogOperateType.DELETE);
            logParam.setOperatedesc(desc);
            logParam.setTargetName(wfpBaseInfo != null ? wfpBaseInfo.getWorkflowName() : "");
            logParam.setOldValues(subWfSet);
            logParams.add(logParam);
        }
        WfpLogUtil.writeLogs(logParams);
    }
    /**
     * For each main workflow id, re-reads its current subworkflow settings and logs them through
     * the overload above.
     */
    private void doWriteSubLog(List<Long> workflowIds, WeaUser user) {
        for (Long id : workflowIds) {
            List<SubWfSetEntity> wfSets = subWfSetDao.getSetListByNodeId(id, null, user.getTenantKey());
            doWriteSubLog(id, user, wfSets);
        }
    }
}
