/*
 * Wraps the base form-management service with workflow menu-permission checks and
 * workflow-association guards. Each public override first asks WfcJugdeAuthUtil about the caller's
 * rights on the path-manage menu code. It then either throws a localized RuntimeException or
 * delegates to FormManageServiceImpl. Listing additionally marks forms readonly for view-only
 * users. Delete-check, delete and disable query the workflow engine over RPC and refuse forms that
 * workflows still reference. Listing, saving and copying force company ownership on the form
 * involved.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.formmanage.entity.FormCopyParamEntity;
import com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo;
import com.zalmevel.common.form.formmanage.service.FormManageService;
import com.zalmevel.common.form.formmanage.service.impl.FormManageServiceImpl;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.searchentity.FormSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.auth.WfcJugdeAuthUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单管理对外接口rest
 * 底层调用 FormManageServiceImpl 接口 并添加界面操作权限
 *
 */
public class BaseFormManagerServiceImpl extends FormManageServiceImpl implements FormManageService{

    /**
     * 日志
     */
    private final Logger log = LoggerFactory.getLogger(BaseFormManagerServiceImpl.class);

    /**
     * 判断菜单权限工具类
     */
    @Resource
    private WfcJugdeAuthUtil jugdeAuthUtil;

    /**
     * 流程定义服务
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * RPC client returning workflow ids related to given form ids, used by isFormRelatedWorkflow;
     * wfpPathRest instead supplies workflow names for error messages.
     */
    @RpcReference( group = "workflow_engine" )
    private WfpRelateFormRest wfpRelateFormRest;

    @Override
    public Page<Form> getManageFormPage(FormSearchEntity formSearchEntity, SimpleEmployee employee, Page<Form> page) {

        log.info("dbg==getManageFormPage；formSearchEntity："+ JSON.toJSONString(formSearchEntity) + ",tenantKey:" + employee.getTenantKey());

        // getPermission always fills all four keys, so unboxing the Boolean values in the
        // conditions below never meets a missing key.
        Map<String, Boolean> hasAuthor = this.getPermission(OrgUtil.transSimpleEmployee2WeaUser(employee));
        log.info("dbg==getManageFormPage；hasAuthor：{}" + JSON.toJSONString(hasAuthor));

        Page<Form> res;
        // Any one of edit, add or delete gives a normal listing, view alone gives the same query
        // with results marked readonly, and none of the four raises an exception.
        if(hasAuthor.get("edit") || hasAuthor.get("add") || hasAuthor.get("delete")){
            // Ownership is overwritten in both allowed branches, so whatever the caller sent, only
            // company forms are searched.
            formSearchEntity.setOwnership(FormType.company);
            res = super.getManageFormPage(formSearchEntity, employee, page);
        } else if (hasAuthor.get("view")){
            formSearchEntity.setOwnership(FormType.company);// 公共
            res = super.getManageFormPage(formSearchEntity, employee, page);
            // 设置只读权限
            List<Form> formList = res.getResult();
            // The page result may be null or empty, in which case there is nothing to mark.
            if(formList != null && !formList.isEmpty()){
                for (Form form : formList) {
                    // Only the forms on the returned page are tagged, which separates the
                    // view-only case from the full branch, where qx stays as the parent set it.
                    form.setQx("readonly");
                }
            }
        } else {
            // The message is looked up by label id in the employee's language and tenant, with the
            // given text as the fallback.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(9657L, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "无表单管理权限，请联系管理员添加权限"));
        }
        log.info("dbg==getManageFormPage；res:{}", JSON.toJSONString(res));
        return res;
    }

    @Override
    public FormDeleteCheckInfo deleteCheckInfo(List<Long> formIds, SimpleEmployee employee) {
        // Starts empty because the no-permission branch fills it directly without consulting the
        // parent.
        FormDeleteCheckInfo res = new FormDeleteCheckInfo();

        log.info("dbg==deleteCheckInfo；formIds：" + JSON.toJSONString(formIds));

        // 判断权限
        boolean hasAuthor = jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), OrgUtil.transSimpleEmployee2WeaUser(employee));
        log.info("dbg==deleteCheckInfo；hasAuthor：" + hasAuthor);

        // This uses the same menu code and sub-code as the view entry in getPermission, so a
        // view-only user passes this check too.
        if(hasAuthor){
            res = super.deleteCheckInfo(formIds, employee);
            // The workflow lookup runs only when the parent already allows deletion, so a refusal
            // message from the parent is kept and the RPC call is skipped.
            if(res.isContinueDel()){
                // 判断是否有关联工作流
                boolean hasRelateWorkflow = this.isFormRelatedWorkflow(formIds, employee);
                // One relation blocks the whole batch: for ids [1, 2] where only form 2 is used by
                // a workflow, continueDel becomes false for both.
                if(hasRelateWorkflow){
                    res.setMessage(SystemEnv.getHtmlLabelName(229745, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(),  "表单被工作流关联，不允许删除"));
                    res.setContinueDel(false);
                }
            }
        } else {
            res.setContinueDel(false);
            res.setMessage(SystemEnv.getHtmlLabelName(96575, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "无操作权限，不允许删除"));
        }

        return res;
    }

    @Override
    public void deleteManageForm(List<Long> ids, SimpleEmployee employee) {
        log.info("dbg==deleteManageForm；ids："+ JSON.toJSONString(ids) + ",tenantKey:" + employee.getTenantKey());

        boolean hasAuthor = jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), OrgUtil.transSimpleEmployee2WeaUser(employee));
        log.info("dbg==deleteManageForm；hasAuthor：" + hasAuthor);

        if(hasAuthor){
            // 判断表单是否关联工作流，有关联工作流则不能删除
            String relateNames = getRelateWorkflowNames(ids, employee);
            // getRelateWorkflowNames returns the sentinel pass when nothing is related; any other
            // value is the joined workflow names.
            if (!"pass".equals(relateNames)){
                // The message puts two label pieces around the bracketed names, for example prefix
                // + "[Leave] [Expense]" + suffix.
                throw new RuntimeException(SystemEnv.getHtmlLabelName(96573, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "该表单被") + relateNames
                       + SystemEnv.getHtmlLabelName(96574, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "关联，不允许删除"));
            }
            // The parent delete runs only after both the permission check and the association
            // check have passed.
            super.deleteManageForm(ids, employee);
        } else {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(96572, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "无表单管理权限，请联系管理员添加权限"));
        }
    }

    @Override
    public Form saveManageForm(Form form, SimpleEmployee employee, Map<String, Object> customParam) {

        boolean hasAuthor = jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), OrgUtil.transSimpleEmployee2WeaUser(employee));
        if(!hasAuthor){
            throw new RuntimeException(SystemEnv.getHtmlLabelName(96572, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "无表单管理权限，请联系管理员添加权限"));
        }

        // Company ownership is set before the duplicate-name check, so the check sees the same
        // ownership that will be saved.
        form.setOwnership(FormType.company);// 公共

        // True means the name is already taken, and the save is refused before the parent save is
        // called.
        boolean isRename = super.checkFormNameRepeat(form,employee);
        if(isRename){
            throw new RuntimeException(SystemEnv.getHtmlLabelName(256186, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单名称重复，请修改表单名称再保存"));
        }

        form = super.saveManageForm(form, employee, customParam);
        return form;
    }

    @Override
    public String updateManageFormStatus(Form form, SimpleEmployee employee) {
        // res starts as the success label and is returned only if the update goes through; every
        // failure path throws instead.
        String res = SystemEnv.getHtmlLabelName(84607, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "操作成功");
        log.info("dbg==checkFormNameRepeat；updateManageFormStatus："+ JSON.toJSONString(form) + ",tenantKey:" + employee.getTenantKey());

        boolean hasAuthor = jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), OrgUtil.transSimpleEmployee2WeaUser(employee));
        log.info("dbg==checkFormNameRepeat；updateManageFormStatus："+ hasAuthor);

        if(hasAuthor){
            // 表单停用要判断是否有关联在用的工作流
            FormStatus status = form.getStatus();
            // Only a switch to disable is checked against workflows; any other status goes
            // straight to the parent.
            if(FormStatus.disable.equals(status)){
                // The single id is wrapped in a list because getRelateWorkflowNames works on a
                // batch of ids.
                List<Long> formIds = new ArrayList<Long>();
                formIds.add(form.getId());
                String workflowNames = getRelateWorkflowNames(formIds, employee);
                if (!"pass".equals(workflowNames)){
                    res = SystemEnv.getHtmlLabelName(96573, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "该表单被") + workflowNames
                            + SystemEnv.getHtmlLabelName(96579, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "关联，不允许停用");
                    throw new RuntimeException(res);
                }
            }
            // The parent's return value is ignored, so on success the caller always receives the
            // success label from above.
            super.updateManageFormStatus(form, employee);
        } else {
            res = SystemEnv.getHtmlLabelName(96572, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "无表单管理权限，请联系管理员添加权限");
            throw new RuntimeException(res);
        }
        return res;
    }

    @Override
    public Form copyManageForm(FormCopyParamEntity paramEntity) {

        log.info("dbg==checkFormNameRepeat；copyManageForm：paramEntity"+ JSON.toJSONString(paramEntity));

        // The employee comes from the parameter entity; its id and tenant key are used to localize
        // the messages below.
        SimpleEmployee employee = paramEntity.getEmployee();

        boolean hasAuthor = jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), OrgUtil.transSimpleEmployee2WeaUser(paramEntity.getEmployee()));
        log.info("dbg==checkFormNameRepeat；copyManageForm："+ hasAuthor);

        if(hasAuthor){
            // A temporary Form is built from the requested new name and module, with company
            // ownership and the employee's tenant, only to run the duplicate-name check for the
            // copy.
            Form form = new Form();
            form.setOwnership(FormType.company);
            form.setName(paramEntity.getNewFormName());
            form.setModule(paramEntity.getNewModule());
            form.setTenantKey(paramEntity.getEmployee().getTenantKey());
            boolean isRename = super.checkFormNameRepeat(form, paramEntity.getEmployee());
            if(isRename){
                throw new RuntimeException(SystemEnv.getHtmlLabelName(96577, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "表单名称重复"));
            }
            // The copy type is set to company to match the ownership used in the name check above.
            paramEntity.setNewFormType(FormType.company);
            return super.copyManageForm(paramEntity);
        } else {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(96578, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "无权限，不允许复制"));
        }

    }

    /**
     * 判断表单是否被流程关联
     */
    private boolean isFormRelatedWorkflow(List<Long> formIds, SimpleEmployee employee) {
        // 看下是否被工作流关联
        List<Long> workflowIds = wfpRelateFormRest.getWorkflowIdsByRelateKeys(formIds, null, employee.getEmployeeId());
        // Any returned workflow id, for any of the given forms, counts as a relation.
        return workflowIds.size() > 0;
    }

    /**
     * 表单关联的工作流名称，无关联时返回 "pass"
     */
    private String getRelateWorkflowNames(List<Long> formIds, SimpleEmployee employee) {
        // pass is the sentinel for no relation. It is returned for null or empty ids, a null or
        // empty map, or when every workflow list is empty.
        String res = "pass";
        if(formIds != null && formIds.size() > 0){
            // Returns workflow base info grouped by form id, queried with the employee's id.
            Map<Long, List<WfpBaseInfoEntity>> baseInfoMap = wfpPathRest.getBaseInfoByRelateKye(formIds, employee.getId());
            if(baseInfoMap != null && baseInfoMap.size() >0){
                StringBuilder relateNameBuilder = new StringBuilder();
                Set<Map.Entry<Long, List<WfpBaseInfoEntity>>> entries = baseInfoMap.entrySet();
                for (Map.Entry<Long, List<WfpBaseInfoEntity>> entry : entries) {
                    List<WfpBaseInfoEntity> baseInfoList = entry.getValue();
                    if(baseInfoList.isEmpty()){
                        continue;
                    }
                    // Each workflow name is appended as "[name] ": lists [A, B] and [C] give "[A]
                    // [B] [C] ", in the map's iteration order.
                    baseInfoList.forEach(i -> relateNameBuilder.append("[").append(i.getWorkflowName()).append("] "));
                }
                if(relateNameBuilder.length() > 0){
                    // trim removes the trailing space after the last bracket, leaving "[A] [B]
                    // [C]".
                    res = relateNameBuilder.toString().trim();
                }
            }
        }
        return res;
    }


    /**
     * 获取当前用户对表单管理界面的权限
     */
    private Map<String, Boolean> getPermission(WeaUser user) {
        // Each entry is a separate call on the path-manage menu code: view uses the standard
        // sub-code, while add, delete and edit use fixed sub-code strings.
        Map<String, Boolean> res = new HashMap<>();
        // 查看权限
        res.put("view", jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user));
        // 新增权限
        res.put("add", jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_add_permission_code", user));
        // 删除权限
        res.put("delete", jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_delete_permission_code", user));
        // 编辑权限
        res.put("edit", jugdeAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), "path_edit_permission_code", user));

        return res;
    }

}
