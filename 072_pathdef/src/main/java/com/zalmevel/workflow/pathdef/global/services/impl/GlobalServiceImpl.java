/*
 * Answers page-level questions for path definition on behalf of the current user: tenant payment
 * status and company path count, the menu tree, which path tabs to show, admin status,
 * apply-setting cards and the authority module name. Each method uses the user and command
 * executor inherited from WeaService. It either runs a command through that executor or asks an
 * injected auth or path utility. Most results are packed into a string-keyed map for the caller.
 */
package com.zalmevel.workflow.pathdef.global.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetApplyCardsCmd;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.applyset.cmd.base.GetPersonalApproveInfoCmd;
import com.zalmevel.workflow.pathdef.global.cmd.GetMenuSetCmd;
import com.zalmevel.workflow.pathdef.global.services.GlobalService;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 该类主要获取租户信息
 *
 */
public class GlobalServiceImpl extends WeaService implements GlobalService {

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private WfDeployUtil wfDeployUtil;

    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * 调用静态方法判断当前租户是否为付费租户
     * @return
     */
    @Override
    public Map<String,Object> getTenantInfo() {

        Map<String,Object> datas = new HashMap<>();
        boolean isPay = TenantUtil.currentTenantIsPay();
        // Counts only valid paths that belong to the company, not personal ones, as seen by the
        // current user.
        int pathTotal = workflowPathUtil.getValidPathTotal(WfpBelongType.COMPANY, user);
        datas.put("isPay", isPay);
        datas.put("pathTotal",pathTotal);
        return datas;
    }

    /**
     * 获取流流程路径菜单树节点信息
     * @param src
     * @return
     */
    @Override
    public Map<String, Object> getMenuSet(String src) {
        // The src value is passed through unchanged together with the current user; the command
        // alone decides the tree contents.
        return commandExecutor.execute(new GetMenuSetCmd(src,user));
    }

    /**
     * 获取用户权限 个人路径与公司路径的权限
     * @return
     */
    @Override
    public Map<String, Object> gePathTabInfo() {

        // Initial capacity 0; the map grows when the two flags are put below.
        Map<String,Object> result = new HashMap<>(0);
        boolean showPerson = false;
        boolean showCompany = false;

        // The company tab needs menu view rights, or failing that, rights on at least one path.
        // For example, with no menu right but access to one path, showCompany is still true. The
        // second check runs only when the first fails.
        boolean hasPathMenuAuth = pathAuthUtil.judgeMenuViewAuth(user);
        if(hasPathMenuAuth){
            showCompany = true;
        }else{
            boolean hasAnyPathAuth = jugdeAuthUtil.judgeHasAnyPathAuth(user);
            if(hasAnyPathAuth){
                showCompany = true;
            }
        }

        boolean personalApprove = false;
        // The personal tab depends only on this command, independent of the company check; both
        // flags may end up false.
        personalApprove = commandExecutor.execute(new GetPersonalApproveInfoCmd(user));
        if(personalApprove){
            showPerson = true;
        }

        result.put("showPerson",showPerson);
        result.put("showCompany",showCompany);

        return result;
    }

    /**
     * 判断是否为管理员
     * @return
     */
    @Override
    public boolean isAdmin() {
        return jugdeAuthUtil.isAdmin(user);
    }

    /**
     * 获取申请设置卡片开关项
     * @return
     */
    @Override
    public Map<String, Object> getApplyCards() {
        Map<String,Object> result = new HashMap<>();
        // 卡片开关项
        Map<FormCardEnum, Boolean> cards = commandExecutor.execute(new GetApplyCardsCmd(user));
        result.put("cards", cards);
        // 页面权限
        WeaForm permissionForm = new WeaForm();
        // Permissions under the APPLYSET menu code are copied into the form's data map, so the
        // caller receives them in form shape.
        Map<String, Boolean> permissionInfo = pathAuthUtil.getPermissionByMenuCode(WorkflowPermissionCode.APPLYSET.getCode(), user);
        permissionForm.getData().putAll(permissionInfo);
        result.put("permissionInfo",permissionForm);
        return result;
    }

    @Override
    public String getCurrentAuthModule() {
        // Returns the enum constant name of the authority module type mapped from the current
        // module type.
        return ModuleUtil.getModuleType().getAuthorityModuleType().name();
    }
}
