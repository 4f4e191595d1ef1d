/*
 * Saves a workflow node's field permission and links it either to the workflow's shared permission
 * or to the node's own form relation, then writes an operation log comparing old and new settings.
 * saveNodeExtSet picks the form back end from the workflow's first related form type, reads the
 * existing permission with its details, and saves the new one. It then either stores the saved
 * permission id on the workflow path or upserts the node–form relation with that id.
 * objectConversion and objectConversionShare turn a FieldPermission into the node or share log
 * entities, rendering each field's read and write flags as yes/no labels.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.entity.NodeExtSet;
import com.zalmevel.workflow.application.form.service.NodeExtSetService;
import com.zalmevel.workflow.bridge.form.service.FieldBridgeFormService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfShardPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.SharePermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class  NodeExtSetServiceImpl implements NodeExtSetService {

    /**
     * Remote services in the workflow_engine RPC group, used to find the first related form, read
     * and upsert node–form relations, write permission logs and store the workflow's shared
     * permission id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private NodeFieldPermissionRest nodeFieldPermissionRest;

    @RpcReference(group = "workflow_engine")
    private SharePermissionRest sharePermissionRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Chooses the FieldBridgeFormService implementation that matches a workflow's related form
     * type.
     */
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
    /**
     *@description: 节点权限设置 如果节点权限没有设置过（permissionId没有生成）表单权限和表单独立布局也没有设置过（layoutID和WfpNodeFormRelateEntity的ID没有）需要考虑：
     * 1:新表单的层级那些 全局的
     * 2:默认设置简单字段的编辑权限  全局的
     *@param: [nodeExtSet, user]
     *@return: com.zalmevel.common.form.fieldpermission.FieldPermission
     */
    @Override
    public FieldPermission saveNodeExtSet(NodeExtSet nodeExtSet, WeaUser user) {
        boolean isShare = false;
        // -1 marks ids that are not yet known; relateFormId stays -1 when the workflow has no
        // related form.
        long workflowId=-1,nodeId=-1,relateFormId=-1;
        //原关联表单是否允许编辑
        boolean oldAllowModify = false,addFlag = false;
        FieldPermission res = null,oldPermissionEt = null;
        String address = "";
        // otherParams carries the client address and user id to every log call below.
        HashMap<String,Object> otherParams = new HashMap<>();
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        //获取request，用来获取IP地址
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.currentRequestAttributes()).getRequest();
        // The request comes from Spring's thread-bound request context, which throws
        // IllegalStateException outside a web request, so this method must be called while serving
        // one.
        address = request.getRemoteAddr();
        otherParams.put("address",address);
        otherParams.put("userId",user.getUserId());
        // When nodeExtSet is null, nothing is saved or logged and null is returned. Otherwise its
        // node-form relation and field permission must both be non-null, since they are
        // dereferenced without checks.
        WfpNodeFormRelateEntity nodeFormRelate = nodeExtSet != null ? nodeExtSet.getNodeFormRelate() : null;
        if(nodeExtSet!=null) {
            FieldPermission fieldPermission = nodeExtSet.getFieldPermission();
            //是否是新增字段权限
            if (fieldPermission.getId() == -1 || fieldPermission.getId() == 0) {
                // An id of -1 or 0 means a new permission: clearing it to null lets the save
                // create a record, and addFlag makes the log record a creation with no old value.
                fieldPermission.setId(null);
                addFlag = true;
            }
            workflowId = nodeFormRelate.getWorkflowId();
            nodeId = nodeFormRelate.getNodeId();
            //获取流程的第一个关联表单
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
            // Without a related form the type falls back to WEA_FORM, which then picks the bridge
            // service used for both reading and saving.
            WfpRelateFormType relateFormType= WfpRelateFormType.WEA_FORM;
            if(relateForm != null) {
                relateFormId = relateForm.getId();
                relateFormType = relateForm.getRelateType();
            }
            // Any non-null share object, whatever its content, routes the result to the shared
            // permission instead of this node's relation.
            isShare = nodeExtSet.getShare()!=null;

            //打印日志改版需要获取字段权限的原来的信息
            oldPermissionEt  = bridgeFormServiceDispatchFactory.getFieldBridgeFormService(new RelateFormTypeCondition(workflowId,relateFormType),user).getFieldPermissionContainsDetailsById(fieldPermission.getId(),employee);
            // If nothing is stored for the given id, the save is forced to create a new record and
            // is logged as an addition; for example, an id of 42 with no stored permission becomes
            // a new one.
            if(oldPermissionEt==null) {
                fieldPermission.setId(null);
                addFlag = true;
            }

            // Reading uses getFieldBridgeFormService while saving uses getEbDefaultService. The id
            // on the returned result is what gets linked below, so a newly generated id reaches
            // the path or the relation.
            res = bridgeFormServiceDispatchFactory.getEbDefaultService(FieldBridgeFormService.class, new RelateFormTypeCondition(workflowId, relateFormType), user).saveFieldPermission(fieldPermission, employee);
            //设置共享则修改共享为同一个字段权限ID 否则修改关联表的字段权限
            if (isShare) {
                // The saved permission id is stored on the workflow path keyed by workflowId
                // alone, not on this node's relation.
                wfpPathRest.updateFieldPermission(workflowId, res.getId(), user.getUserId());
                WfShardPermissionEntity newValue = objectConversionShare(workflowId, fieldPermission);
                if(addFlag){
                    sharePermissionRest.sharePermissionLog(null,newValue,otherParams);
                }else{
                    WfShardPermissionEntity oldValue = objectConversionShare(workflowId,oldPermissionEt);
                    sharePermissionRest.sharePermissionLog(oldValue, newValue, otherParams);
                }
            } else {
                //记录原关联表单是否允许编辑查看日志
                WfpNodeFormRelateEntity oldNodeFormRelateEntity = nodeFormRelateRest.getNodeFormRelateById(nodeFormRelate.getId(), user.getUserId());
                // The old allow-modify flag is captured before the upsert below overwrites it; a
                // missing relation counts as false.
                oldAllowModify = oldNodeFormRelateEntity==null?false:BoolTransUtil.toBool(oldNodeFormRelateEntity.isAllowModify());
                // A fresh entity copies only selected fields from the submitted relation. It swaps
                // in the saved permission id and the workflow's related form id, and stamps tenant
                // and update time before the upsert.
                WfpNodeFormRelateEntity nodeFormRelateEntity = new WfpNodeFormRelateEntity();
                nodeFormRelateEntity.setId(nodeFormRelate.getId());
                nodeFormRelateEntity.setNodeId(nodeId);
                nodeFormRelateEntity.setWorkflowId(workflowId);
                nodeFormRelateEntity.setLayoutId(nodeFormRelate.getLayoutId());
                nodeFormRelateEntity.setRelateFormId(relateFormId);
                nodeFormRelateEntity.setPermissionId(res.getId());
                nodeFormRelateEntity.setAllowModify(nodeFormRelate.isAllowModify());
                nodeFormRelateEntity.setTenantKey(user.getTenantKey());
                nodeFormRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                nodeFormRelateEntity.setEnableNodePermission(nodeFormRelate.getEnableNodePermission());
                // The upsert is keyed by the submitted relation id and is made as the employee
                // converted from the user.
                nodeFormRelateRest.addAndUpdateNodeFormRelate(nodeFormRelateEntity, employee.getId());
                WfFieldPermissionEntity newValue = objectConversion(workflowId, nodeId, fieldPermission);
                // The log shows allow-modify as label 58951 (default 是) when true and 58950
                // (default 否) otherwise, for both new and old values.
                newValue.setAllowModifyLogName(BoolTransUtil.toBool(nodeFormRelate.isAllowModify())?SystemEnv.getHtmlLabelName(58951L,"是"):SystemEnv.getHtmlLabelName(58950L,"否"));
                if (addFlag) {
                    nodeFieldPermissionRest.nodeFieldPermissionLog(null, newValue, otherParams);
                }else {
                    WfFieldPermissionEntity oldValue = objectConversion(workflowId, nodeId, oldPermissionEt);
                    oldValue.setAllowModifyLogName(oldAllowModify?SystemEnv.getHtmlLabelName(58951L,"是"):SystemEnv.getHtmlLabelName(58950L,"否"));
                    // The old/new comparison is logged only when the old entity carries a detail
                    // list.
                    if(oldValue.getPermissionDetails()!=null){
                        nodeFieldPermissionRest.nodeFieldPermissionLog(oldValue, newValue, otherParams);
                    }
                }
            }
        }
        // res is null only when nodeExtSet is null; otherwise it is whatever the bridge service's
        // save returned.
        return res;
    }

    @Override
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Long nodeFormRelateId, WeaUser user) {
        // Always returns null; no view data is built here.
        return null;
    }

    /**
     * Builds the node log entity. Workflow and node ids are always set; the permission id and one
     * detail per field are added only when fieldPermission is non-null. Its detail list must then
     * be non-null, or the loop throws NullPointerException.
     */
    private WfFieldPermissionEntity objectConversion(long workflowId, long nodeId, FieldPermission fieldPermission) {
        WfFieldPermissionEntity res = new WfFieldPermissionEntity();
        res.setWorkflowId(workflowId);
        res.setNodeId(nodeId);
        if (fieldPermission!=null){
            res.setId(fieldPermission.getId());
            ArrayList<WfFieldPermissionDetailEntity> wfPermissionDetails = new ArrayList<>();

            List<FieldPermissionDetail> permissionDetails = fieldPermission.getPermissionDetails();
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                WfFieldPermissionDetailEntity wfPermissionDetail = new WfFieldPermissionDetailEntity();
                wfPermissionDetail.setFieldId(permissionDetail.getFieldId());
                // Read and write flags become yes/no label text, so the log shows words rather
                // than booleans.
                wfPermissionDetail.setFieldReadLogName(permissionDetail.isFieldRead()? SystemEnv.getHtmlLabelName(58951L,"是"):SystemEnv.getHtmlLabelName(58950L,"否"));
                wfPermissionDetail.setFieldWriteLogName(permissionDetail.isFieldWrite()?SystemEnv.getHtmlLabelName(58951L,"是"):SystemEnv.getHtmlLabelName(58950L,"否"));
                wfPermissionDetails.add(wfPermissionDetail);
            }
            res.setPermissionDetails(wfPermissionDetails);
        }
        return res;
    }
    /**
     * Same mapping as objectConversion but for the shared log: no node id or permission id is set,
     * and the details go into the share-specific list.
     */
    private WfShardPermissionEntity objectConversionShare(long workflowId, FieldPermission fieldPermission) {
        WfShardPermissionEntity res = new WfShardPermissionEntity();
        res.setWorkflowId(workflowId);
        if (fieldPermission!=null){
            ArrayList<WfFieldPermissionDetailEntity> wfPermissionDetails = new ArrayList<>();

            List<FieldPermissionDetail> permissionDetails = fieldPermission.getPermissionDetails();
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                WfFieldPermissionDetailEntity wfPermissionDetail = new WfFieldPermissionDetailEntity();
                wfPermissionDetail.setFieldId(permissionDetail.getFieldId());
                wfPermissionDetail.setFieldReadLogName(permissionDetail.isFieldRead()?SystemEnv.getHtmlLabelName(58951L,"是"):SystemEnv.getHtmlLabelName(58950L,"否"));
                wfPermissionDetail.setFieldWriteLogName(permissionDetail.isFieldWrite()?SystemEnv.getHtmlLabelName(58951L,"是"):SystemEnv.getHtmlLabelName(58950L,"否"));
                wfPermissionDetails.add(wfPermissionDetail);
            }
            res.setSharePermissionDetails(wfPermissionDetails);
        }
        return res;
    }
}
