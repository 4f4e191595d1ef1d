/*
 * Saves per-sub-detail scope settings under the archive setting of a workflow node. execute
 * validates the params, checks the user's authority on the workflow, finds the node's archive
 * setting, and loads its existing scope rows through getScopeSetData into a map keyed by
 * subDetailId. Each submitted row either updates the matching record's flowToNode or inserts a new
 * record. The archive setting's scope is then rewritten as the comma-joined submitted
 * subDetailIds. The returned map is always empty, so success only signals completion.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import joptsimple.internal.Strings;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SaveScopeSetCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    @Autowired
    SubWfArchiveSetDao archiveSetDao;

    @Autowired
    PathAuthUtil pathAuthUtil;

    @Autowired
    SubWfSetDao subWfSetDao;

    /**
     * Expected keys are workflowId, nodeId, and datas, a list of maps that each carry subDetailId
     * and flowToNode.
     */
    private Map<String, Object> params;

    public SaveScopeSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {

        String workflowId = DataTransUtil.null2String((params.get("workflowId")));
        String nodeId = DataTransUtil.null2String((params.get("nodeId")));
        // Unchecked cast. A datas value that is not a List throws ClassCastException.
        List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("datas");


        // The missing-data check runs before the permission check, so bad input fails without
        // touching auth.
        if(CollectionUtils.isEmpty(datas)||Strings.isNullOrEmpty(workflowId)||Strings.isNullOrEmpty(nodeId)){
            return WeaResult.fail("params data is empty",false);
        }

        // Authority is judged on the workflow id converted to a long for the current user.
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(workflowId), this.user)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"),true);
        }

        Map<String, Object> result = new HashMap<>();
        SubWfArchiveSetEntity archiveSet = archiveSetDao.getArchiveSet(workflowId, nodeId, user.getTenantKey());
        // When the node has no archive setting, nothing is written and the result is still
        // success.
        if(archiveSet != null){
            Long archiveSetId = archiveSet.getId();
            List<String> scopes = new ArrayList<>();
            Map<String, Object> scopeSetData = getScopeSetData(workflowId, String.valueOf(archiveSetId));
            // One timestamp is shared by every row created or updated in this save.
            Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());

            for(Map<String, Object> data : datas){
                String subDetailId = DataTransUtil.null2String(data.get("subDetailId"));
                scopes.add(subDetailId);
                // Matching is by subDetailId alone. The map is not updated inside the loop, so a
                // duplicate subDetailId such as 7 appearing twice in datas, with no stored row,
                // inserts two rows.
                SubWfScopeSetEntity oldScopeSet = (SubWfScopeSetEntity)scopeSetData.get(subDetailId);
                if(oldScopeSet != null){
                    oldScopeSet.setTenantKey(user.getTenantKey());
                    oldScopeSet.setFlowToNode(DataTransUtil.null2String(data.get("flowToNode")));
                    // Only tenant, flowToNode and update time change. Creator and create time are
                    // kept.
                    oldScopeSet.setUpdateTime(timestamp);
                    archiveSetDao.updateScopeSet(oldScopeSet);
                }else{
                    // A fresh generated id is stored as a string.
                    String id = String.valueOf(IdGenerator.generate());
                    SubWfScopeSetEntity scopeSet = new SubWfScopeSetEntity();
                    scopeSet.setId(id);
                    scopeSet.setWorkflowId(workflowId);
                    scopeSet.setNodeId(nodeId);
                    scopeSet.setArchiveSetId(String.valueOf(archiveSetId));
                    scopeSet.setCreateTime(timestamp);
                    scopeSet.setUpdateTime(timestamp);
                    scopeSet.setCreator(String.valueOf(user.getUserId()));
                    scopeSet.setTenantKey(user.getTenantKey());
                    scopeSet.setFlowToNode(DataTransUtil.null2String(data.get("flowToNode")));
                    scopeSet.setSubDetailId(DataTransUtil.null2String(data.get("subDetailId")));
                    archiveSetDao.addScopeSet(scopeSet);
                }
            }

            // datas is non-empty here, so this always runs. Duplicates are kept: 7 and 7 give
            // "7,7". Stored rows whose subDetailId was not submitted are left in place but dropped
            // from scope.
            if(!scopes.isEmpty()){
                archiveSet.setScope(Strings.join(scopes,","));
                archiveSetDao.updateArchiveSet(archiveSet);
            }
        }

        return WeaResult.success(result);
    }

    /**
     * Builds a map from subDetailId to the stored scope row. If two rows share a subDetailId, the
     * later one overwrites the earlier.
     */
    private Map<String, Object> getScopeSetData(String workflowId, String archiveSetId) {
        Map<String, Object> result = new HashMap<>();

        //查询归档设置中范围的设置
        List<SubWfScopeSetEntity> scopeSet = archiveSetDao.findScopeSetData(workflowId, archiveSetId, user.getTenantKey());
        // A null or empty query result yields an empty map, so every submitted row is inserted as
        // new.
        if(scopeSet==null || scopeSet.isEmpty()){
            return result;
        }
        for(SubWfScopeSetEntity set : scopeSet){
            result.put(set.getSubDetailId(),set);
        }
        return result;
    }
}
