/*
 * Extends field-permission saving so that a form-side permission change is mirrored on the
 * workflow side and logged as a node field-permission change. saveFieldPermissionConfig reads the
 * stored permission before the parent save so the log can compare before and after.
 * saveFieldPermissionRelate then creates the node-form relation for a new permission and writes an
 * old/new log. saveFieldPermissionRewirte writes the same kind of log after the parent save, but
 * only when positive workflowId and nodeId custom parameters are given. objectConversion turns a
 * permission into the workflow log entity with yes/no labels, and getFieldPermissionLogOtherParam
 * adds the client IP and user id.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.fieldpermission.FieldPermissionService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionServiceImpl;
import com.zalmevel.common.form.fieldpermission.param.FieldPermissionSaveParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

import static com.zalmevel.workflow.common.util.DataTransUtil.getLongValue;

/**
 * 字段权限桥接扩展逻辑处理service
 */
public class WorkflowBridgeFieldPermissionServiceImpl extends FieldPermissionServiceImpl {
    private static final Logger logger = LoggerFactory.getLogger(WorkflowBridgeFieldPermissionServiceImpl.class);
    @Autowired
    private FieldPermissionService fieldPermissionService;
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;
    @Autowired
    private LogTenantUtil logTenantUtil;
    /**
     * A permission id of -1 or 0 marks a new permission. Its id is cleared so the parent save
     * creates one, and the relation step is told to add the node-form link.
     */
    @Override
    public FieldPermission saveFieldPermissionConfig(FormViewAttrParam params,SimpleEmployee employee){
        Long permissionId = DataTransUtil.getLongValue(params.getPermissionId());
        boolean addFlag = false;
        if (permissionId==-1||permissionId==0){  //新增，需要创建
            params.setPermissionId(null);
            addFlag = true;
        }
        // This is read before the parent save so the log can compare the prior state. For a new
        // permission the id is null here.
        FieldPermission oldPermissionEt = fieldPermissionService.getFieldPermissionContainsDetailsById(params.getPermissionId(),employee);
        //原先保存逻辑
        FieldPermission res = super.saveFieldPermissionConfig(params,employee);
        WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);
        //保存流程引用
        saveFieldPermissionRelate(params,res,oldPermissionEt,addFlag,user);
        return res;
    }
    /**
     * The new log value is built from the id and details sent in the param, not re-read after the
     * save.
     */
    @Override
    public void saveFieldPermissionRewirte(FieldPermissionSaveParam param,SimpleEmployee employee){
        Boolean addPermission = param.getAddPermission();
        FieldPermission oldPermission = null;
        FieldPermission newPermission = new FieldPermission();
        newPermission.setId(param.getPermissionId());
        newPermission.setPermissionDetails(param.getPermissionDetails());
        if(!addPermission){ //修改时记录原始值
            
            // The previous state is read only when editing, because an added permission has
            // nothing to compare against.
            oldPermission = fieldPermissionService.getFieldPermissionContainsDetailsById(param.getPermissionId(),employee);
        }
        //原先保存逻辑
        super.saveFieldPermissionRewirte(param,employee);
        Map<String, Object> customParam = param.getCustomParam();
        // Missing keys default to -1, so nothing is logged unless both ids are positive. Example:
        // workflowId 7 with no nodeId skips the log.
        long workflowId = getLongValue(customParam.getOrDefault("workflowId", -1));
        long nodeId = getLongValue(customParam.getOrDefault("nodeId", -1));
        if (workflowId > 0 && nodeId > 0){
            //合并日志
            WfFieldPermissionEntity newValue = objectConversion(workflowId,nodeId,newPermission);
            HashMap<String, Object> otherParams = getFieldPermissionLogOtherParam(OrgUtil.transSimpleEmployee2WeaUser(employee));
            // This tags the log with the "designer" scene, which the config save path does not
            // set.
            otherParams.put("scene", "designer");
            if(addPermission){
                // An added permission is logged with a null old value.
                bridgeFormServiceFactory.getPathDefInstance(param.getModule()).nodeFieldPermissionLog(null, newValue, otherParams);
            }else{
                WfFieldPermissionEntity oldValue = objectConversion(workflowId,nodeId,oldPermission);
                // An edit is logged only if an old permission was found, since objectConversion
                // sets details only for a non-null permission.
                if (oldValue.getPermissionDetails()!=null){
                    bridgeFormServiceFactory.getPathDefInstance(param.getModule()).nodeFieldPermissionLog(oldValue, newValue, otherParams);
                }
            }
        }
    }
    
    /**
     * Collects the extra log fields. The client IP stays empty when the current request attributes
     * are not servlet-based.
     */
    private HashMap<String,Object> getFieldPermissionLogOtherParam(WeaUser user){
        HashMap<String, Object> otherParams = new HashMap<>();
        String clientIp = "";
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        if (requestAttributes instanceof ServletRequestAttributes){
            HttpServletRequest request =  ((ServletRequestAttributes) requestAttributes).getRequest();
            clientIp = ElogUtils.getIp(request);
        }
        otherParams.put("address",clientIp);
        otherParams.put("userId", user.getUserId());
        return otherParams;
    }
    
    /**
     * 表单属性中流程字段权限是与 节点字段权限关联的,表单中字段权限改变 那么 流程中字段权限一定会改变，日志记录也一定要关联起来
     * @param formViewAttrParam
     * @param res
     * @param user
     */
    private Boolean saveFieldPermissionRelate(FormViewAttrParam formViewAttrParam,FieldPermission res,FieldPermission oldPermission,boolean addFlag,WeaUser user) {
        // These are localized yes/no labels for the log, with the given defaults as fallback.
        String yesStr = SystemEnv.getHtmlLabelName(58951, "是");
        String noStr = SystemEnv.getHtmlLabelName(58950, "否");
        Map<String, Object> customParam = formViewAttrParam.getCustomParam();
        // Ids missing from the custom parameters default to -1 and are stored as-is on the new
        // relation.
        long workflowId = getLongValue(customParam.getOrDefault("workflowId", -1));
        long nodeId = getLongValue(customParam.getOrDefault("nodeId", -1));
        long requestId = getLongValue(customParam.getOrDefault("requestId", -1));
        HashMap<String, Object> otherParams = getFieldPermissionLogOtherParam(user);
        WfpNodeFormRelateEntity nodeFormRelate = new WfpNodeFormRelateEntity();
        Map<String,Object> nodeFormRelateMap = (Map)customParam.get("nodeFormRelate");
        try {
            // Commons BeanUtils copies map entries onto matching bean properties and does nothing
            // for a null map. A copy failure is only logged, so the relation keeps whatever was
            // set.
            BeanUtils.populate(nodeFormRelate, nodeFormRelateMap);
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
        // Relation contents are printed only for tenants that the log utility selects.
        if (logTenantUtil.needPrint(user.getTenantKey())){
            logger.info("nodeFormRelate:{},nodeFormRelateMap:{}",JSONObject.toJSONString(nodeFormRelate),JSONObject.toJSONString(nodeFormRelateMap));
        }
        // A new relation takes its ids from the custom parameters and its layout, related form,
        // allow-modify and node-permission flags from the copied map. Its permission id comes from
        // the saved result.
        if (addFlag) { //新增
            WfpNodeFormRelateEntity nodeFormRelateEntity = new WfpNodeFormRelateEntity();
            nodeFormRelateEntity.setId(nodeFormRelate.getId());
            nodeFormRelateEntity.setNodeId(nodeId);
            nodeFormRelateEntity.setWorkflowId(workflowId);
            nodeFormRelateEntity.setRequestId(requestId);
            nodeFormRelateEntity.setLayoutId(nodeFormRelate.getLayoutId());
            nodeFormRelateEntity.setRelateFormId(nodeFormRelate.getRelateFormId());
            nodeFormRelateEntity.setPermissionId(res.getId());
            nodeFormRelateEntity.setAllowModify(nodeFormRelate.isAllowModify());
            nodeFormRelateEntity.setTenantKey(user.getTenantKey());
            nodeFormRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            nodeFormRelateEntity.setEnableNodePermission(nodeFormRelate.getEnableNodePermission());
            bridgeFormServiceFactory.getPathDefInstance(formViewAttrParam.getModule()).addAndUpdateNodeFormRelate(nodeFormRelateEntity, user);
        }
        WfFieldPermissionEntity newValue = objectConversion(workflowId,nodeId,res);
        
        // The allow-modify label is taken from the relation map, so it is logged whether or not a
        // relation was added.
        newValue.setAllowModifyLogName(BoolTransUtil.toBool(nodeFormRelate.isAllowModify())?yesStr:noStr);
        if (addFlag){
            bridgeFormServiceFactory.getPathDefInstance(formViewAttrParam.getModule()).nodeFieldPermissionLog(null, newValue, otherParams);
        } else {
            WfFieldPermissionEntity oldValue = objectConversion(workflowId,nodeId,oldPermission);
            if (oldValue.getPermissionDetails()!=null){
                bridgeFormServiceFactory.getPathDefInstance(formViewAttrParam.getModule()).nodeFieldPermissionLog(oldValue, newValue, otherParams);
            }
        }
        return true;
    }

    /**
     * 桥接对象转换
     * @param workflowId
     * @param nodeId
     * @param fieldPermission
     * @return
     */
    private WfFieldPermissionEntity objectConversion(long workflowId,long nodeId,FieldPermission fieldPermission){
        WfFieldPermissionEntity res = new WfFieldPermissionEntity();
        res.setWorkflowId(workflowId);
        res.setNodeId(nodeId);
        if (fieldPermission!=null){
            String yesStr = SystemEnv.getHtmlLabelName(58951, "是");
            String noStr = SystemEnv.getHtmlLabelName(58950, "否");
            res.setId(fieldPermission.getId());
            ArrayList<WfFieldPermissionDetailEntity> wfPermissionDetails = new ArrayList<>();
            List<FieldPermissionDetail> permissionDetails = fieldPermission.getPermissionDetails();
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                // Details without a positive field id are left out. Example: field ids 15 and 0
                // produce one log detail.
                if (getLongValue(permissionDetail.getFieldId())>0) {
                    WfFieldPermissionDetailEntity wfPermissionDetail = new WfFieldPermissionDetailEntity();
                    wfPermissionDetail.setFieldId(permissionDetail.getFieldId());
                    wfPermissionDetail.setFieldReadLogName(permissionDetail.isFieldRead() ? yesStr : noStr);
                    wfPermissionDetail.setFieldWriteLogName(permissionDetail.isFieldWrite() ? yesStr : noStr);
                    wfPermissionDetail.setRequiredLogName(permissionDetail.getRequired() ? yesStr : noStr);
                    wfPermissionDetail.setDisableEditLogName(permissionDetail.getDisableEdit() ? yesStr : noStr);
                    wfPermissionDetails.add(wfPermissionDetail);
                }
            }
            res.setPermissionDetails(wfPermissionDetails);
        }
        return res;
    }
}
