/*
 * Assembles the data for the forced take-back settings of a workflow as a map with two entries.
 * "archiveManagerForm" is a form with two switches, allowTackback and allowIntervene. They are
 * filled from the workflow's archive set, or from defaults when none exists, and the form is then
 * passed through `layoutFiterUtil` for the current module and form card. "mandatoryBackTable" is
 * an editable table with one flow-control row per node plus a final free-node row. It has a name
 * column and three checkbox columns.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;
import com.zalmevel.workflow.pathdef.path.dao.withdraw.WithdrawConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMandatoryBackCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Set once by the constructor. The user supplies both the tenant key and the language id for
     * the lookups.
     */
    private long workflowId;
    private WeaUser user;
    @Autowired
    ArchiveSetDao archiveSetDao;

    @Autowired
    WithdrawConfigDao withdrawConfigDao;

    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;
    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetMandatoryBackCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        WeaForm weaForm = new WeaForm();

        // Each switch is registered under a key, and that same key is reused in the layouts and in
        // the form data, so all three must stay in sync.
        WeaFormItem allowTackbackItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowTackback", allowTackbackItem);
        WeaFormItem allowInterveneItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowIntervene", allowInterveneItem);

        // Each switch gets its own layout group, with ids "4" and "5". They are added to the form
        // in that order.
        List<WeaFormLayout> layouts4 = new ArrayList<>();
        layouts4.add(new WeaFormLayout("4",
                SystemEnv.getHtmlLabelName(102855, "结束后允许强制收回"),
                new String[]{"allowTackback"}
        ));

        List<WeaFormLayout> layouts5 = new ArrayList<>();
        layouts5.add(new WeaFormLayout("5",
                SystemEnv.getHtmlLabelName(62880, "结束后允许审批干预"),
                new String[]{"allowIntervene"}
        ));

        weaForm.getLayout().add(layouts4);
        weaForm.getLayout().add(layouts5);

        // When a saved archive set exists, both switches come from its stored values through
        // `BoolTransUtil.toBool`. Without one, take-back defaults to false and intervention to
        // true.
        WfpArchiveEntity archiveEntity = archiveSetDao.getArchiveSet(workflowId,user.getTenantKey());
        if (archiveEntity != null) {
            weaForm.getData().put("allowTackback", BoolTransUtil.toBool(archiveEntity.getAllowTackback()));
            weaForm.getData().put("allowIntervene", BoolTransUtil.toBool(archiveEntity.getAllowIntervene()));
        } else {
            //默认值
            weaForm.getData().put("allowTackback", false);
            weaForm.getData().put("allowIntervene",  true);
        }
        // The form is not returned as built. Instead, the result of `fiterExcuter` for the current
        // module type and the ADVANCED_FUNCTION_MANDATORYBACK card is what callers receive.
        result.put("archiveManagerForm",layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),FormCardEnum.ADVANCED_FUNCTION_MANDATORYBACK,weaForm));

        result.put("mandatoryBackTable", getFlowControlEditTable());
        return result;
    }
    /**
     * Loads the per-node flow-control rows in the user's language and relabels each one. It then
     * appends the free-node row and wraps everything in a table definition whose column keys match
     * the entity's property names.
     */
    private EditTableEntity<WfpNodeFlowControlEntity> getFlowControlEditTable() {
        List<WfpNodeFlowControlEntity> flowControlSetList = nodeFlowControlSetDao.getFlowControlSetList(
                workflowId,user.getTenantKey(),user.getLanguageId());
        // Each node name becomes a role label followed by the original name in parentheses. START
        // nodes get the initiator label and every other type gets the approver label, so a START
        // node "Draft" turns into "<initiator label>(Draft)". `getNodeType` must be non-null here.
        for (WfpNodeFlowControlEntity nodeFlowControlEntity : flowControlSetList) {
            if(nodeFlowControlEntity.getNodeType().equals(WfpNodeType.START)){
                nodeFlowControlEntity.setNodeName(  SystemEnv.getHtmlLabelName(62881,"流程发起人") +  "(" + nodeFlowControlEntity.getNodeName() + ")");
            }else{
                nodeFlowControlEntity.setNodeName( SystemEnv.getHtmlLabelName(62882, "审批操作人员") + "(" + nodeFlowControlEntity.getNodeName() + ")");
            }
            // A null id marks a node with no saved flow-control record, and such rows default to
            // allowing take-back before viewing.
            if(nodeFlowControlEntity.getId() == null){
                nodeFlowControlEntity.setBeforeTakeback(1);
            }
        }

        // Node id -9 is the key for the free-node pseudo-row. It is used both for the lookup and
        // as the id of a newly created row.
        WfpNodeFlowControlEntity freenodeset = nodeFlowControlSetDao.getFlowControlSet(workflowId,-9L,user.getTenantKey());

        // With nothing saved, a new row is made with beforeTakeback 1 and both afterTackback and
        // allowArchive set to 0. In either branch the row gets the localized free-node name and is
        // appended last, after all real nodes.
        if(freenodeset == null){
            freenodeset = new WfpNodeFlowControlEntity();
            freenodeset.setNodeId(-9L);
            freenodeset.setNodeName( SystemEnv.getHtmlLabelName(62883,"自由节点"));
            freenodeset.setWorkflowId(workflowId);
            freenodeset.setAfterTackback(0);
            freenodeset.setAllowArchive(0);
            freenodeset.setBeforeTakeback(1);
            flowControlSetList.add(freenodeset);
        }else{
            freenodeset.setNodeName( SystemEnv.getHtmlLabelName(62883,"自由节点"));
            flowControlSetList.add(freenodeset);
        }

        EditTableEntity<WfpNodeFlowControlEntity> editTableEntity = new EditTableEntity<>();
        editTableEntity.setData(flowControlSetList);
        // The first column shows `nodeName` and is given an empty third argument, unlike the three
        // setting columns that follow.
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(62885,"操作主体"), "nodeName", ""));

        //查看前收回 beforeTakeback
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(62886,"查看前收回"), "beforeTakeback", "beforeTakeback"));
        //查看后收回 afterTackback
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(62887,"查看后收回"), "afterTackback", "afterTackback"));
        //强制结束 allowArchive
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(100163,"强制结束"), "allowArchive", "allowArchive"));
        // Each checkbox editor is registered under the same key as its column's property, which
        // links the editor to the column; a mismatched key would leave the column without it.
        EditTableComEntity beforeTakebackCom = new EditTableComEntity(WeaFormItemType.CHECKBOX);
        editTableEntity.getFormItemProps().put("beforeTakeback", beforeTakebackCom);
        EditTableComEntity afterTackbackCom = new EditTableComEntity(WeaFormItemType.CHECKBOX);
        editTableEntity.getFormItemProps().put("afterTackback", afterTackbackCom);
        EditTableComEntity allowArchiveCom = new EditTableComEntity(WeaFormItemType.CHECKBOX);
        editTableEntity.getFormItemProps().put("allowArchive", allowArchiveCom);

         // The returned table holds the node rows, four columns and three checkbox editors.
         return editTableEntity;
    }


}
