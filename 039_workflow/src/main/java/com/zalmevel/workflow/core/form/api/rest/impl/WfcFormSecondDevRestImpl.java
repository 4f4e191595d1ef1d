/*
 * Resolves the field view configuration for one workflow node on a given terminal by merging a
 * form layout with the node's field permissions. The public method reads the node-form relation
 * over RPC. A non-negative layout id goes straight to the layout API. A negative id, or a missing
 * relation, falls back to the workflow's first related form and that form's default layout for the
 * terminal, found by the two private helpers in turn. Any exception on these paths is logged and
 * turned into an empty map.
 */
package com.zalmevel.workflow.core.form.api.rest.impl;

import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.defimpl.form.WfcFormSecondDevDefImplRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_wfcFormSecondDevRest")
public class WfcFormSecondDevRestImpl extends WfcFormSecondDevDefImplRest {

    private static Logger log = LoggerFactory.getLogger(WfcFormSecondDevRestImpl.class);

    /**
     * 布局service
     */
    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     *  节点与表单的关联信息
     */
    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;

    /**
     *  工作流关联的表单
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Override
    public Map<String, FormViewRelateConfig> getFieldViewConfigByWfIdAndNodeId(long workflowId, long nodeId, TerminalType terminalType, SimpleEmployee simpleEmployee) {
        Map<String, FormViewRelateConfig> sameWithFormRelateConfigMap = null;
        try {
            WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee);
            // 获取节点与表单的关联数据
            WfpNodeFormRelateEntity nodeFormRelate = nodeFormRelateRest.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user,
                    null);
            if (nodeFormRelate != null) {
                // 布局id
                long layoutId = (terminalType == TerminalType.PC) ? nodeFormRelate.getLayoutId() : DataTransUtil.getLongValue(nodeFormRelate.getmLayoutId());
                long permissionId = nodeFormRelate.getPermissionId();

                List<Long> permissionIds = new ArrayList<>();
                // Only a positive permission id is passed on. A zero or negative id leaves the
                // list empty, so the layout is merged with no permission ids.
                if (permissionId > 0) {
                    permissionIds.add(permissionId);
                }
                // 布局不存在时走默认布局
                if (layoutId < 0) {
                    sameWithFormRelateConfigMap = getDefaultFormViewRelateConfig(workflowId, permissionIds, terminalType, user);
                } else {
                    // The form id is passed as null here, whereas the default path supplies the
                    // form id found for the workflow. This call receives the original
                    // SimpleEmployee rather than the converted user.
                    sameWithFormRelateConfigMap = formLayoutMultipleAPIService.getViewConfigMergeFieldPermission(null, layoutId, 0, permissionIds, simpleEmployee);
                }
            } else {
                //流程关联上的节点数据不存在时，设置流程上关联的布局
                sameWithFormRelateConfigMap = getDefaultFormViewRelateConfig(workflowId, new ArrayList<>(), terminalType, user);
            }
        } catch (Exception e) {
            // This catches RPC failures and the exception thrown by
            // getDefaultFormViewRelateConfig. The error is logged, and the caller gets an empty
            // map instead of the exception.
            log.error("getFieldViewConfigByWfIdAndNodeId error", e);
            sameWithFormRelateConfigMap = new HashMap<>();
        }
        return sameWithFormRelateConfigMap;
    }

    /**
     *  获取默认的表单布局配置
     *  @param  workflowId  工作流id
     *  @param  permissionIds   字段权限id
     */
    private Map<String, FormViewRelateConfig> getDefaultFormViewRelateConfig(long workflowId, List<Long> permissionIds, TerminalType terminalType, WeaUser user) throws Exception{
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);

        // A missing first related form or a negative relate key ends in the exception below, which
        // the public method turns into an empty map. A key of 0 is still accepted.
        if (firstRelateForm != null && firstRelateForm.getRelateKey() >= 0) {
            long formId = firstRelateForm.getRelateKey();

            // The result is null when no default layout matches the terminal, and it is passed on
            // as is.
            Long defaultLayoutId = getDefaultLayoutIdByTerminal(formId,terminalType,user);
            return formLayoutMultipleAPIService.getViewConfigMergeFieldPermission(formId, defaultLayoutId, 0, permissionIds, OrgUtil.transWeaUser2Employee(user));
        } else {
            throw new Exception("wfpRelateFormRest.getFirstRelateForm error, workflowId:" + workflowId + " userId:" + user.getUserId());
        }
    }

    /**
     * 获取默认的布局id
     * @param formId 表单id
     * @param terminalType 终端类型
     * @param user 用户
     * @return 布局id
     */
    private Long getDefaultLayoutIdByTerminal(long formId,TerminalType terminalType,WeaUser user) {
        // Looks for layouts of this form that have isDelete 0 and isDefault 1, using a fresh Page
        // left at its own default settings.
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(formId);
        searchEntity.setIsDelete(0);
        searchEntity.setIsDefault(1);
        Page<FormLayoutMultiple> multiLayoutPage = formLayoutMultipleService.getFormLayoutMultiplePageByEntity(searchEntity, new Page<>(), OrgUtil.transWeaUser2Employee(user));
        List<FormLayoutMultiple> formDefaultLayout = multiLayoutPage.getResult();
        FormLayoutMultiple defaultLayout = null;
        // The first layout whose terminal type equals the requested one wins, in the order the
        // service returned them.
        for (FormLayoutMultiple formLayoutMultiple:formDefaultLayout) {
            if (terminalType == formLayoutMultiple.getTerminalType()) {
                defaultLayout=formLayoutMultiple;
                break;
            }
        }

        // Returns null instead of an id when nothing matched, which includes a page with no
        // results.
        return  defaultLayout==null?null:defaultLayout.getId();
    }
}
