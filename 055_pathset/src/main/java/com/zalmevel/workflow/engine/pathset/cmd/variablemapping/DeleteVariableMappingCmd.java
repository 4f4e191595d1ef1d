/*
 * Command that gathers the ids of variables owned by a flow-fragment version and by a set of
 * common nodes, then deletes this workflow's mappings for exactly those variables. Both lookups go
 * through the variable DAO with the caller's tenant and the current module. Their ids are merged
 * into one list before a single delete call. Errors are not thrown: they are logged together with
 * the inputs and the command returns false. A run with nothing to delete still returns true.
 */
package com.zalmevel.workflow.engine.pathset.cmd.variablemapping;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.pathset.dao.variablemapping.VariableMappingDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteVariableMappingCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(DeleteVariableMappingCmd.class);

    private long workflowId;
    private long createVersionId;
    /**
     * May be null or empty, in which case the common-node lookup is skipped.
     */
    private List<Long> commonNodeIds;


    @Autowired
    private VariableDao variableDao;
    @Autowired
    private VariableMappingDao variableMappingDao;

    public DeleteVariableMappingCmd(long workflowId, long createVersionId, List<Long> commonNodeIds, WeaUser user) {
        this.workflowId = workflowId;
        this.createVersionId = createVersionId;
        this.commonNodeIds = commonNodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Declared outside the try so the catch block can log whatever ids were collected before
        // the failure.
        List<Long> variableIds = new ArrayList<>();

        try {
            //获取流程片段变量
            List<VariableEntity> fragmentVariableList = variableDao.getVariableList(user.getTenantKey(), ModuleUtil.getModule(), WfpVariableReferScene.FLOWFRAGMENT.getSceneCode(), createVersionId);
            if (fragmentVariableList.size() > 0) {
                variableIds.addAll(fragmentVariableList.stream().map(BaseEntity::getId).collect(Collectors.toList()));
            }

            //公共节点流程变量
            if (commonNodeIds != null && commonNodeIds.size() > 0) {

                // Keeps only rows from alias a that are not deleted, belong to this tenant and
                // module, sit in the common-node scene, and have an owner id in commonNodeIds.
                QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("a.delete_type", 0);
                queryWrapper.eq("a.tenant_key", user.getTenantKey());
                queryWrapper.eq("a.sdk_module", ModuleUtil.getModule());
                queryWrapper.eq("a.belong_scene", WfpVariableReferScene.COMMONNODE.getSceneCode());
                WorkflowPageUtil.wrapperIn(queryWrapper, "a.belong_scene_id", commonNodeIds);

                List<VariableEntity> commonNodeVariableList = variableDao.getVariableListByCondition(null, queryWrapper, user.getLanguageId());
                if (commonNodeVariableList.size() > 0) {
                    // These ids are appended after the fragment ids and the list is not
                    // deduplicated. An id found by both lookups therefore appears twice in the
                    // delete.
                    variableIds.addAll(commonNodeVariableList.stream().map(BaseEntity::getId).collect(Collectors.toList()));
                }
            }

            // An empty id list skips the delete entirely, yet the command still returns true.
            if (variableIds.size() > 0) {
                variableMappingDao.deleteVariableMapping(workflowId, variableIds, user.getTenantKey(), LocalDateTime.now());
            }

            return true;
        } catch (Exception e) {
            log.error("解引用时删除变量映射error", e);
            // The inputs and any partly gathered ids are logged after the error so the failed call
            // can be traced. A null commonNodeIds prints as an empty string.
            log.info("workflowId:{},createVersionId:{},commonNodeIds:{},variableIds:{},tenantKey:{}", workflowId, createVersionId, commonNodeIds != null ? commonNodeIds.toString() : "", variableIds.toString(), user.getTenantKey());

        }
        // Reached only through the catch block, so callers see false instead of an exception.
        return false;

    }
}
