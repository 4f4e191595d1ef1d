/*
 * Saves what follows a field permission change in a workflow and writes a change log for it. The
 * scene in the form view's custom parameters picks the branch. The shared-permission scene links
 * the permission id to the workflow and logs a share record. Any other scene saves the
 * node-to-form relation with the permission id and logs a node field permission record. Both
 * branches turn FieldPermission objects into log entities through the two conversion methods,
 * which label each field's read and write flags with the localized yes and no words set at the
 * start of execute. addFlag decides whether an old value goes into the log.
 */
package com.zalmevel.workflow.core.cmd.fieldPermission;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfShardPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.SharePermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SaveFieldPermissionRelateCmd extends AbstractCommand<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @RpcReference(group = "workflow_engine")
    private WfpSysFieldPermissionRest wfpSysFieldPermissionRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Resource(name = "wfWeaFormUtil")
    private WfWeaFormUtil wfWeaFormUtil;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    @RpcReference(group = "workflow_engine")
    private NodeFieldPermissionRest nodeFieldPermissionRest;

    @RpcReference(group = "workflow_engine")
    private SharePermissionRest sharePermissionRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private FieldPermissionService fieldPermissionService;

    /**
     * Its custom parameter map supplies workflowId, nodeId, scene and the nodeFormRelate map that
     * execute reads.
     */
    private FormViewAttrParam formViewAttrParam;

    /**
     * Permission after the save; its id is linked to the workflow or the node relation, and it is
     * the new value in the log.
     */
    private FieldPermission res;

    /**
     * Permission before the save; it is read only when addFlag is false, as the old value in the
     * log.
     */
    private FieldPermission oldPermission;

    private SimpleEmployee employee;

    /**
     * True when the permission was just created; the log then receives null as its old value.
     */
    private boolean addFlag;
    /**
     * Built-in labels; execute overwrites both with localized messages before either conversion
     * method reads them.
     */
    private String yesStr = "是";
    private String noStr = "否";

    /**
     * Only stores the inputs; user goes into the inherited field that execute uses for messages,
     * tenant and log parameters.
     */
    public SaveFieldPermissionRelateCmd(FormViewAttrParam formViewAttrParam, FieldPermission res, FieldPermission oldPermission, boolean addFlag, WeaUser user, SimpleEmployee employee) {
        this.formViewAttrParam = formViewAttrParam;
        this.res = res;
        this.oldPermission = oldPermission;
        this.employee=employee;
        this.user=user;
        this.addFlag=addFlag;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // Message lookups keyed by number, with the built-in words as fallback, localized for the
        // current user.
        yesStr=I18nUtil.getMsg(58951l,"是",user);
        noStr=I18nUtil.getMsg(58950l,"否",user);
        Map<String, Object> customParam = formViewAttrParam.getCustomParam();
        // Missing keys fall back to -1 for both ids and 0 for the scene before conversion.
        long workflowId = DataTransUtil.getLongValue(customParam.getOrDefault("workflowId", -1));
        long nodeId = DataTransUtil.getLongValue(customParam.getOrDefault("nodeId", -1));
        int scene = DataTransUtil.getIntValue(customParam.getOrDefault("scene", 0));
        WfpSysFieldPermissonSceneEnum sceneEnum = WfpSysFieldPermissonSceneEnum.getPermissonSence(scene);
        // Only the shared-permission scene takes the share branch; every other scene value is
        // handled as a node permission.
        boolean isShare = sceneEnum == WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION;

        HashMap<String, Object> otherParams = new HashMap<>();
        // Stays empty outside a servlet request, so the log then carries an empty address.
        String clientIp = "";
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        if (requestAttributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
            clientIp = ElogUtils.getIp(request);
        }
        //接口调用日志记录
        otherParams.put("address", clientIp);
        otherParams.put("userId", user.getUserId());
        WfpNodeFormRelateEntity nodeFormRelate = new WfpNodeFormRelateEntity();
        // The submitted relation arrives as a map and is copied onto the entity by property name.
        Map<String, Object> nodeFormRelateMap = (Map<String, Object>) customParam.get("nodeFormRelate");
        try {
            BeanUtils.populate(nodeFormRelate, nodeFormRelateMap);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("nodeFormRelate:{},nodeFormRelateMap:{}",JSONObject.toJSONString(nodeFormRelate),JSONObject.toJSONString(nodeFormRelateMap));
        if (isShare) {
            // Links the saved permission id to the workflow, passing the current user's id, before
            // the share log is written.
            wfpPathRest.updateFieldPermission(workflowId, res.getId(), user.getUserId());
            WfShardPermissionEntity newValue = objectConversionShare(workflowId, res);
            if(addFlag){
                // New permission: there is no previous value, so only the new one is logged.
                sharePermissionRest.sharePermissionLog(null, newValue, otherParams);
            }else {
                WfShardPermissionEntity oldValue = objectConversionShare(workflowId, oldPermission);
                sharePermissionRest.sharePermissionLog(oldValue, newValue, otherParams);
            }
        } else {
            //更新或保存节点和表单关联关系
            WfpNodeFormRelateEntity nodeFormRelateEntity = new WfpNodeFormRelateEntity();
            nodeFormRelateEntity.setId(nodeFormRelate.getId());
            nodeFormRelateEntity.setNodeId(nodeId);
            nodeFormRelateEntity.setWorkflowId(workflowId);
            //其他可以为空，只需要用到几个必须要用到的字段
            nodeFormRelateEntity.setLayoutId(nodeFormRelate.getLayoutId());
            nodeFormRelateEntity.setRelateFormId(nodeFormRelate.getRelateFormId());
            nodeFormRelateEntity.setPermissionId(res.getId());
            nodeFormRelateEntity.setAllowModify(nodeFormRelate.isAllowModify());
            nodeFormRelateEntity.setTenantKey(user.getTenantKey());
            nodeFormRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeFormRelateEntity.setEnableNodePermission(nodeFormRelate.getEnableNodePermission());
            //更新表单是否可修改
            nodeFormRelateRest.addAndUpdateNodeFormRelate(nodeFormRelateEntity, employee.getId());
            //记录日志
            WfFieldPermissionEntity newValue = objectConversion(workflowId, nodeId, res);
            // The allow-modify flag is logged as a word, e.g. true gives yesStr and false gives
            // noStr.
            newValue.setAllowModifyLogName(BoolTransUtil.toBool(nodeFormRelate.isAllowModify())?yesStr:noStr);
            if(addFlag){
                nodeFieldPermissionRest.nodeFieldPermissionLog(null, newValue, otherParams);
            }else {
                // The old value is built with the same workflow and node ids as the new one.
                WfFieldPermissionEntity oldValue = objectConversion(workflowId, nodeId, oldPermission);
                nodeFieldPermissionRest.nodeFieldPermissionLog(oldValue, newValue, otherParams);
            }
        }
        return true;
    }

    /**
     * Builds a share log entity with the workflow id and one detail per field, its read and write
     * flags turned into the yes/no words. A null permission yields an entity holding only the
     * workflow id. Unlike objectConversion it sets no permission id.
     */
    private WfShardPermissionEntity objectConversionShare(long workflowId , FieldPermission fieldPermission) {
        WfShardPermissionEntity res = new WfShardPermissionEntity();
        res.setWorkflowId(workflowId);
        if (fieldPermission != null) {
            List<WfFieldPermissionDetailEntity> wfPermissionDetails = new ArrayList<>();
            List<FieldPermissionDetail> permissionDetails = fieldPermission.getPermissionDetails();
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                WfFieldPermissionDetailEntity wfPermissionDetail = new WfFieldPermissionDetailEntity();
                wfPermissionDetail.setFieldId(permissionDetail.getFieldId());
                wfPermissionDetail.setFieldReadLogName(permissionDetail.isFieldRead()?yesStr:noStr);
                wfPermissionDetail.setFieldWriteLogName(permissionDetail.isFieldWrite()?yesStr:noStr);
                wfPermissionDetails.add(wfPermissionDetail);
            }
            res.setSharePermissionDetails(wfPermissionDetails);
        }
        return res;
    }

    /**
     * Same mapping as objectConversionShare, but it also sets the node id and, when the permission
     * is present, its id, storing the details through setPermissionDetails. A detail with read
     * true and write false gets yesStr and noStr.
     */
    private WfFieldPermissionEntity objectConversion(long workflowId, long nodeId, FieldPermission fieldPermission) {
        WfFieldPermissionEntity res= new WfFieldPermissionEntity();
        res.setWorkflowId(workflowId);
        res.setNodeId(nodeId);
        if(fieldPermission!=null){
            res.setId(fieldPermission.getId());
            List<WfFieldPermissionDetailEntity> wfPermissionDetails=new ArrayList<>();
            List<FieldPermissionDetail> permissionDetails = fieldPermission.getPermissionDetails();
            for (FieldPermissionDetail permissionDetail: permissionDetails) {
                WfFieldPermissionDetailEntity wfPermissionDetail = new WfFieldPermissionDetailEntity();
                wfPermissionDetail.setFieldId(permissionDetail.getFieldId());
                wfPermissionDetail.setFieldReadLogName(permissionDetail.isFieldRead()?yesStr:noStr);
                wfPermissionDetail.setFieldWriteLogName(permissionDetail.isFieldWrite()?yesStr:noStr);
                wfPermissionDetails.add(wfPermissionDetail);
            }
            res.setPermissionDetails(wfPermissionDetails);
        }
        return res;
    }
}
