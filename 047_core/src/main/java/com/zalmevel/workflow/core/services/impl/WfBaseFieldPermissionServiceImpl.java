/*
 * Extends the shared form field-permission service so that workflow code can react to permission
 * changes. Reads are only logged and passed to the parent class. A save first normalizes the
 * permission id and loads the permission as it stood before. It then lets the parent class persist
 * the new configuration. Finally it runs SaveFieldPermissionRelateCmd with both the old and new
 * permissions, so the workflow relation tables follow the change.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.relate.FormViewAttrDto;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionServiceImpl;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.util.WfWeaFormUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.fieldPermission.SaveFieldPermissionRelateCmd;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.SharePermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfBaseFieldPermissionServiceImpl extends FieldPermissionServiceImpl {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());


    @RpcReference(group = "workflow_engine", retries = 0)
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

    /**
     * Separate injected instance of the field-permission service; the save path uses it only to
     * read the stored permission before the parent class overwrites it.
     */
    @Autowired
    private FieldPermissionService fieldPermissionService;

    /**
     * Adds a log line with the parameters and employee serialized as JSON, then returns the parent
     * result unchanged.
     */
    @Override
    public FormViewAttrDto getFieldPermissionConfig(FormViewAttrParam params, SimpleEmployee employee) {
        logger.info("getFieldPermissionConfig params:{},employee:{}", JSONObject.toJSONString(params), JSONObject.toJSONString(employee));
        return super.getFieldPermissionConfig(params, employee);
    }

    @Override
    public FieldPermission saveFieldPermissionConfig(FormViewAttrParam params, SimpleEmployee employee) {

        logger.info("saveFieldPermissionConfig params:{},employee:{}", JSONObject.toJSONString(params),
                JSONObject.toJSONString(employee));

        //oldFieldPermissionET
        Long permissionId = DataTransUtil.getLongValue(params.getPermissionId());
        boolean addFlag = false;
        if (permissionId == -1L || permissionId == 0) {
            params.setPermissionId(null);
            addFlag = true;
        }
        // Must run before the parent save: it captures the pre-change permission, including
        // details, that the relation command compares against. In the add case the id is null at
        // this point.
        FieldPermission oldPermissionEt = fieldPermissionService.getFieldPermissionContainsDetailsById(params.getPermissionId(), employee);

        //保存字段权限
        FieldPermission res = super.saveFieldPermissionConfig(params, employee);
        logger.info("saveFieldPermissionConfig fieldPermission:{}", JSONObject.toJSONString(res));
        // The relation command needs the workflow-side WeaUser as well as the original
        // SimpleEmployee, so both are handed over.
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        Map<String, Object> customParam = params.getCustomParam();
        long workflowId = DataTransUtil.getLongValue(customParam.getOrDefault("workflowId", -1));
        long nodeId = DataTransUtil.getLongValue(customParam.getOrDefault("nodeId", -1));
        int scene = DataTransUtil.getIntValue(customParam.getOrDefault("scene", 0));
        WfpSysFieldPermissonSceneEnum sceneEnum = WfpSysFieldPermissonSceneEnum.getPermissonSence(scene);
        boolean isShare = sceneEnum == WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION;
        //处理权限关系表

        CommandExecutorUtil.execute(new SaveFieldPermissionRelateCmd(params, res, oldPermissionEt, addFlag, user, employee));

        return res;
    }

    private WfpSysFieldType tranType(String id) {
        switch (id) {
            case "REQ_REQUEST_NAME":
                return WfpSysFieldType.REQUEST_NAMEL;
            case "REQUEST_NO":
                return WfpSysFieldType.REQUESTMARK;
            case "REQUEST_SECRET_LEVEL":
                return WfpSysFieldType.SECLEVEL;
            case "REQUEST_LEVEL":
                return WfpSysFieldType.REQUEST_LEVEL;
            default:
                return null;
        }
    }

}
