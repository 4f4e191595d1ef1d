/*
 * Manages the records that link print templates to workflows and their nodes. Most methods wrap a
 * single command run through the inherited command executor. The others build a search condition
 * limited to the caller's tenant and to delete type 0, read the matching rows through
 * getTemplateRelateList, and derive their result from those rows. The template copy sits on top of
 * that: it reads the old template's first relation, duplicates its multi-data node reference, and
 * saves the new relation through addOrUpdatePrintRelate.
 */
package com.zalmevel.workflow.pathdef.form.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.AddPrintTemplateCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.BatchAddPrintRelateCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.BatchUpdPrintTempDelTypeCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.GetPrintMoreSetFormCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.GetTemplateNodeMappingCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.GetTemplateRelateListCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.UpdatePrintTemplDelTypeCmd;
import com.zalmevel.workflow.pathdef.form.cmd.printtemplate.UpdatePrintTemplIdConditionCmd;
import com.zalmevel.workflow.pathdef.form.entity.PrintTemplDelCondition;
import com.zalmevel.workflow.pathdef.form.restImpl.WfpPrintTemplateRestImpl;
import com.zalmevel.workflow.pathdef.form.service.WfPrintTemplateService;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfPrintTemplateServiceImpl extends WeaService implements WfPrintTemplateService {

    private static final Logger log = LoggerFactory.getLogger(WfpPrintTemplateRestImpl.class);

    @Autowired private WfpEngineNodeUtil wfpEngineNodeUtil;
    @Autowired private WfpComInfoUtil wfpComInfoUtil;
    @Autowired private PathAuthUtil pathAuthUtil;

    /**
     * Shared read for the add-or-update, node-id mapping and copy methods. The fields set on the
     * condition act as the filter.
     */
    public List<WfpPrintTemplate> getTemplateRelateList(WfpPrintTemplate condition, WeaUser user) {
        return commandExecutor.execute(new GetTemplateRelateListCmd(condition, user));
    }

    /**
     * Upserts a relation matched on workflow id, template id, tenant and delete type 0. Returns -1
     * when the input is null or when the update command reports failure. After a successful update
     * it returns the existing row's id, and on the insert path it returns the add command's result
     * unchanged.
     */
    public Long addOrUpdatePrintRelate(WfpPrintTemplate newRelate, WeaUser user) {
        long res = -1;
        if (newRelate != null) {
            WfpPrintTemplate searchEntity = new WfpPrintTemplate();
            searchEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            searchEntity.setWorkflowId(newRelate.getWorkflowId());
            searchEntity.setTemplateId(newRelate.getTemplateId());
            searchEntity.setTenantKey(user.getTenantKey());
            searchEntity.setDeleteType(0);
            List<WfpPrintTemplate> oldRelateList = this.getTemplateRelateList(searchEntity, user);
            if (oldRelateList.size() > 0) {
                WfpPrintTemplate oldRelate = oldRelateList.get(0);
                // The matched row's id is copied onto the incoming entity, so the update targets
                // that row and the returned id equals it; if several rows match, only the first is
                // updated.
                newRelate.setId(oldRelate.getId());
                Boolean updRes = commandExecutor.execute(new UpdatePrintTemplIdConditionCmd(newRelate, oldRelate, user));
                if (updRes) {
                    res = newRelate.getId();
                }
            } else {
                res = commandExecutor.execute(new AddPrintTemplateCmd(newRelate, user));
            }
        }
        return res;
    }

    public List<WfpPrintTemplate> batchAddPrintRelate(List<WfpPrintTemplate> datas, WeaUser user) {
        return commandExecutor.execute(new BatchAddPrintRelateCmd(datas, user));
    }

    public Boolean updateDelType(WfpPrintTemplate condition, int deleteType, WeaUser user) {
        return commandExecutor.execute(new UpdatePrintTemplDelTypeCmd(condition, deleteType, user));
    }

    public Map<String, Object> getPrintNodeMapping(Long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetTemplateNodeMappingCmd(workflowId, user));
    }

    /**
     * 获取模板节点关联关系
     * @param workflowId
     * @param user
     * @return
     */
    public Map<String, List<String>> getPrintNodeIdMapping(Long workflowId, WeaUser user) {
        // Maps each template id, written as a decimal string, to the node ids stored on its
        // relation; for example, relations for templates 5 and 9 give the keys "5" and "9". A
        // non-positive workflow id gives an empty map. If two rows share a template id, the later
        // row in the list replaces the earlier one.
        HashMap<String, List<String>> res = new HashMap<>();
        if (workflowId > 0) {
            WfpPrintTemplate condition = new WfpPrintTemplate();
            condition.setWorkflowId(workflowId);
            condition.setTenantKey(user.getTenantKey());
            condition.setDeleteType(0);
            List<WfpPrintTemplate> templateRelateList = this.getTemplateRelateList(condition, user);
            if (templateRelateList.size() > 0) {
                for (WfpPrintTemplate wfpPrintTemplate : templateRelateList) {
                    res.put(wfpPrintTemplate.getTemplateId() + "", wfpPrintTemplate.getNodeIds());
                }
            }
        }
        return res;
    }

    @Override
    public boolean copyTemplateRelateByTemplateId(long oldTemplateId, long newTemplateId, WeaUser user) {
        boolean res = false;
        if (oldTemplateId > 0) {
            WfpPrintTemplate condition = new WfpPrintTemplate();
            condition.setTemplateId(oldTemplateId);
            condition.setTenantKey(user.getTenantKey());
            condition.setDeleteType(0);
            List<WfpPrintTemplate> oldRelate = this.getTemplateRelateList(condition, user);
            WfpPrintTemplate newTemplateRelate = new WfpPrintTemplate();
            if (!oldRelate.isEmpty()) {
                WfpPrintTemplate firstRelate = oldRelate.get(0);
                Long nodeRelate = firstRelate.getNodeRelate();
                // 多数据
                if (nodeRelate != null && nodeRelate > 0) {
                    List<Long> data = MultiDataUtilNew.getData(nodeRelate, MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user);
                    long newNodeRelate = MultiDataUtilNew.addData(firstRelate.getWorkflowId(), data, MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user);
                    newTemplateRelate.setNodeRelate(newNodeRelate);
                }
                newTemplateRelate.setTemplateId(newTemplateId);
                newTemplateRelate.setTenantKey(user.getTenantKey());
                newTemplateRelate.setWorkflowId(firstRelate.getWorkflowId());
                newTemplateRelate.setDeleteType(0);
                newTemplateRelate.setSignConfigReadNode(firstRelate.getSignConfigReadNode());
                // The upsert matches on the new template and the workflow, so a live relation that
                // already exists for the new template is updated rather than duplicated.
                Long newRelateId = addOrUpdatePrintRelate(newTemplateRelate, user);
                res = newRelateId > 0;
            }
        }
        log.info("dev====copyTemplateRelateByTemplateId res:{}", res);
        return res;
    }

    public WeaForm getPrintMoreSetForm(Long workflowId, Long templateId, WeaUser user) {
        return commandExecutor.execute(new GetPrintMoreSetFormCmd(workflowId, templateId, user));
    }

    @Override
    public boolean batchUpdPrintTemplateDelType(PrintTemplDelCondition condition, WeaUser user) {
        return commandExecutor.execute(new BatchUpdPrintTempDelTypeCmd(condition, user));
    }
}
