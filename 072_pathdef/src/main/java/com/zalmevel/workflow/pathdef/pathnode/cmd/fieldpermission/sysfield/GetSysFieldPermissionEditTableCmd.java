/*
 * Builds the editable table that shows system-field permissions for a workflow, optionally for a
 * single target. Rows come from one of two commands, chosen by the workflow's form-range setting.
 * The free-node command also takes the request id, and the regular set command takes the scene.
 * Each row has its timestamps cleared and gets a localized label. The security-level row is
 * dropped when classified protection is off for the tenant, and the rest are sorted by their field
 * type's default order. Edit and mandatory columns appear only when showEditAndMandatory allows
 * them. With a target id, the node type and any active limit-time type are added as extra
 * parameters.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetFreeNodeSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.global.util.seclevel.WfpGlobalSecLevelUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpApproveLimitTimeConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取系统字段权限设置
 *
 */
public class GetSysFieldPermissionEditTableCmd extends AbstractCommonCommand<EditTableEntity<WfpSysFieldPermissionEntity>> {

    private Long workflowId;
    /**
     * May be null; the node-type, limit-time and END-node checks are all skipped when it is.
     */
    private Long targetId;
    private WfpSysFieldPermissonSceneEnum sceneEnum;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpGlobalSecLevelUtil wfpSecLevelUtil;

    @Autowired
    private FormRelateUtil formRelateUtil;

    /**
     * Used only when the free-node command is chosen.
     */
    private long requestId;

    public GetSysFieldPermissionEditTableCmd(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum, WeaUser user,long requestId) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.user = user;
        this.sceneEnum = sceneEnum;
        this.requestId = requestId;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public EditTableEntity<WfpSysFieldPermissionEntity> execute(CommandContext commandContext) {
        return getEditTable();
    }

    private EditTableEntity<WfpSysFieldPermissionEntity> getEditTable() {
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = new ArrayList<>();
        // The free-node command is used when the workflow chooses a form range; otherwise the
        // scene-based command is used.
        if (formRelateUtil.isChooseFormRangeByWfId(workflowId)) {
            sysFieldPermissionEntityList = CommandExecutorUtil.execute(new GetFreeNodeSysFieldPermissionSetCmd(workflowId, targetId, requestId, user));
        } else {
            sysFieldPermissionEntityList = CommandExecutorUtil.execute(new GetSysFieldPermissionSetCmd(workflowId, targetId, sceneEnum, user));
        }
        // An explicit Iterator is used so rows can be removed during the loop without a
        // ConcurrentModificationException; the returned list must therefore support removal.
        Iterator<WfpSysFieldPermissionEntity> iterator = sysFieldPermissionEntityList.iterator();
        while (iterator.hasNext()) {
            WfpSysFieldPermissionEntity sysFieldPermissionEntity = iterator.next();
            // Audit times are cleared so the table rows carry no creation or update timestamps.
            sysFieldPermissionEntity.setCreateTime(null);
            sysFieldPermissionEntity.setUpdateTime(null);
            // Every row must have a non-null field type, because its label id and default order
            // are read from it.
            WfpSysFieldType fieldType = sysFieldPermissionEntity.getFieldType();
            //系统字段名称需要国际化
            sysFieldPermissionEntity.setLabel(SystemEnv.getHtmlLabelName(fieldType.getLabelId(), fieldType.getLabel()));
            //未开启分级保护时不显示密级字段
            if (fieldType == WfpSysFieldType.SECLEVEL && !wfpSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey())) {
                // Removes the row the iterator last returned; the tenant check above runs only for
                // SECLEVEL rows because && short-circuits.
                iterator.remove();
            }
        }
        //重新排序
        sysFieldPermissionEntityList = sysFieldPermissionEntityList.stream().sorted(Comparator.comparing(entity -> entity.getFieldType().getDefaultOrderId())).collect(Collectors.toList());
        // The sort builds a new list, and sorting an ordered stream is stable, so rows with equal
        // default order keep the order the command returned.
        EditTableEntity<WfpSysFieldPermissionEntity> editTableEntity = new EditTableEntity<>();
        editTableEntity.setData(sysFieldPermissionEntityList);
        //构造表头
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(15562L, "字段名"), "label", ""));
        // The third argument repeats the data key for the isview and isedit columns and is blank
        // for the label and ismandatory columns.
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(63091L, "查看"), "isview", "isview"));
        // The same condition guards the matching form-item components below, so columns and
        // components stay paired.
        if (showEditAndMandatory()) {
            editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53461L, "编辑"), "isedit", "isedit"));
            editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(31329L, "必填"), "ismandatory", ""));
        }

        //查看，对应form的组件为checkbox
        EditTableComEntity isviewCom = new EditTableComEntity(WeaFormItemType.CHECKBOX);
        // The view checkbox is always registered, whatever the scene.
        editTableEntity.getFormItemProps().put("isview", isviewCom);


        if (showEditAndMandatory()) {
            //编辑
            EditTableComEntity iseditCom = new EditTableComEntity(WeaFormItemType.CHECKBOX);
            editTableEntity.getFormItemProps().put("isedit", iseditCom);
            //必填
            EditTableComEntity ismandatoryCom = new EditTableComEntity(WeaFormItemType.CUSTOM);
            // Mandatory uses a CUSTOM component rather than a checkbox.
            editTableEntity.getFormItemProps().put("ismandatory", ismandatoryCom);
        }
        if (targetId != null) {
            // The node lookup result is dereferenced directly, so targetId must resolve to a node.
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(targetId, user);
            editTableEntity.getOtherParams().put("nodeType", nodeBaseEntity.getNodeType());
            //获取限时配置信息
            LimitTimeConditionsEntity conditionsEntity = new LimitTimeConditionsEntity(user.getTenantKey(), 0L, workflowId, false, false);
            LimitTimeConfigDto limitTimeConfigDto = ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class).getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
            // limitTimeType is added only when a config exists and its isUsed flag is true.
            if (limitTimeConfigDto != null && BoolTransUtil.toBool(limitTimeConfigDto.getIsUsed())) {
                editTableEntity.getOtherParams().put("limitTimeType", WfpLimitTimeType.getLimitTimeType(limitTimeConfigDto.getLimitTimeType()));
            }
        }
        return editTableEntity;
    }

    /**
     * Returns false for the share scene, and for the node scene when the target is an END node;
     * every other case, including the node scene with a null targetId, returns true. Example:
     * NODE_SYS_PERMISSION with a targetId that points at an END node gives false, so only the
     * label and view columns are built.
     */
    private boolean showEditAndMandatory() {
        if (sceneEnum == WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION) {
            return false;
        } else if (sceneEnum == WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION && targetId != null) {
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(targetId, user);
            if (nodeBaseEntity.getNodeType() == WfpNodeType.END) {
                return false;
            }
        }

        return true;
    }


    /**
     * Resolves the permission-set service implementation bound to the current user.
     */
    private NodeSysFieldPermissionSetService getService() {
        return ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user);
    }
}
