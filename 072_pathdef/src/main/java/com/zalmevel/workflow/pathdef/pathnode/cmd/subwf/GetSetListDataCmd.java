/*
 * Builds the editable table that lists the subworkflow trigger settings of one node in a workflow,
 * after checking that the user may view the workflow's menu. execute first runs the view check,
 * then loads the settings for the workflowId, nodeId and user's tenant given at construction. It
 * fills display names into each loaded entity in place and pairs the rows with fixed columns and a
 * switch editor for the enable column. The DAOs and the auth helper arrive through Spring's
 * @Autowired fields.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriOperationEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoCmd;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSetListDataCmd extends AbstractCommonCommand<WeaResult<EditTableEntity>> {
    /**
     * Column keys: getColumns binds each column to one of them, and getColumnProps uses ENABLE to
     * attach its editor.
     */
    private final String TRI_NAME = "triName";
    private final String TRI_NODE = "triNodeName";
    private final String TRI_TIME = "triTimeName";
    private final String SUBWF_NAME = "subWfName";
    private final String ENABLE = "enable";
    private final String MORE = "more";
    @Autowired
    SubWfSetDao setDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    BaseInfoDao baseInfoDao;


    @Autowired
    PathAuthUtil pathAuthUtil;


    private long workflowId;

    private String nodeId;

    /**
     * The user goes into the inherited field, which drives the auth check, tenant-scoped DAO
     * queries and language-specific node names.
     */
    public GetSetListDataCmd(long workflowId, String nodeId,WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<EditTableEntity> execute(CommandContext commandContext) {
        // Without view authority the command returns a localized failure before any DAO query
        // runs.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,user)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458,"对不起，您暂时没有权限！"));
        }

        EditTableEntity table = new EditTableEntity();
        table.setData(getTableDatas());
        table.setColumns(getColumns());

        table.setFormItemProps(getColumnProps());



        return WeaResult.success(table);
    }

    /**
     * 获取表头
     */
    private List<EditTableColumnEntity> getColumns() {
        List<EditTableColumnEntity> columns = new ArrayList<>();
        // The widths 30, 15, 15, 25, 10 and 5 percent add up to 100.
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53549, "触发名称"), TRI_NAME, "", "30%"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53551, "触发节点"), TRI_NODE, "", "15%"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53552, "触发时间"), TRI_TIME, "", "15%"));
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(33776, "子流程"), SUBWF_NAME, "", "25%"));
        // Only this column passes its key as the third argument, the same key that getColumnProps
        // maps to a switch editor.
        columns.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, "启用"), ENABLE, ENABLE, "10%"));
        // The last column has an empty title and the literal key "more", which equals the MORE
        // constant.
        columns.add(new EditTableColumnEntity("", "more", "", "5%"));
        return columns;
    }

    private Map<String, EditTableComEntity> getColumnProps() {
        Map<String, EditTableComEntity> columnProps = new HashMap<>();
        // The enable column is the only one given an editor component.
        columnProps.put(ENABLE, new EditTableComEntity(WeaFormItemType.SWITCH));
        return columnProps;
    }

    /**
     * 获取表数据
     */
    private List<SubWfSetEntity> getTableDatas() {
        List<SubWfSetEntity> subWfSetEntities = setDao.getSetListByNodeId(workflowId, nodeId, user.getTenantKey());


        //名称为空，自动拼装名称
        int index = 1;
        String triName = SystemEnv.getHtmlLabelName(65944, "触发子流程");
        for (int i=0, size=subWfSetEntities.size(); i<size; i++) {
            SubWfSetEntity subWfSetEntity = subWfSetEntities.get(i);
            if (Strings.isNullOrEmpty(subWfSetEntity.getTriName())) {
                subWfSetEntity.setTriName(String.format("%s%s", triName, index));
            }
            index++;

            //获取节点名称
            long triNodeId = Long.parseLong(subWfSetEntity.getTriNodeId());
            WfpNodeBaseEntity nodeBaseEntity = null;
            // Free nodes come from FreeNodeBaseDao without a language. Other nodes go through the
            // multilanguage lookup with the user's language id.
            if (NodeUtil.isFree(triNodeId)) {
                nodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId,triNodeId,user.getTenantKey());
            } else {
                nodeBaseEntity = nodeBaseDao.getNodeBaseInfoMultilang(workflowId,triNodeId,user.getTenantKey(),user.getLanguageId());
            }
            // When neither DAO finds the node, the entity keeps whatever triNodeName it was loaded
            // with.
            if (nodeBaseEntity != null) {
                subWfSetEntity.setTriNodeName(nodeBaseEntity.getNodeName());
            }

            //触发时间、触发操作、触发类型的显示名称
            WfpSubWfTriTimeEnum triTimeEnum = subWfSetEntity.getTriTime();
            if (triTimeEnum != null) {
                // The enum's name is passed as the label key with an empty default, so a key with
                // no label falls back to an empty string.
                subWfSetEntity.setTriTimeName(SystemEnv.getHtmlLabelName(triTimeEnum.getName(), ""));
            }
            WfpSubWfTriOperationEnum triOperationEnum = subWfSetEntity.getTriOperation();
            if (triOperationEnum != null) {
                subWfSetEntity.setTriOperationName(SystemEnv.getHtmlLabelName(triOperationEnum.getName(), ""));
            }
            WfpSubWfTriTypeEnum triTypeEnum = subWfSetEntity.getTriType();
            if (triTypeEnum != null) {
                subWfSetEntity.setTriTypeName(SystemEnv.getHtmlLabelName(triTypeEnum.getName(), ""));
            }


            //子流程名称
            String subWfId = subWfSetEntity.getSubWfId();
            // A null or empty subworkflow id leaves subWfName untouched. Otherwise GetBaseInfoCmd
            // runs once per row through CommandExecutorUtil, so the cost grows with the number of
            // settings.
            if (!Strings.isNullOrEmpty(subWfId)) {
                WfpBaseInfoEntity baseInfoEntity = CommandExecutorUtil.execute(new GetBaseInfoCmd(Long.parseLong(subWfId), user));
                if (baseInfoEntity != null) {
                    subWfSetEntity.setSubWfName(baseInfoEntity.getWorkflowName());
                }
            }

        }
        // The same list the DAO returned is handed back, with its entities changed in place.
        return subWfSetEntities;
    }
}
