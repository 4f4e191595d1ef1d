/*
 * Extends the base layout manager so that saving and deleting layouts respect workflow node
 * bindings. On save, a workflow id in customParam becomes the layout's refId before the base save
 * runs. After a successful save, node-layout relations are built through the module's core
 * service. Single and batch deletes first ask the module's path-definition service which layouts
 * are bound to nodes, and refuse to remove those. The module carried in params selects every
 * factory-provided service.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.manage.FormLayoutManageService;
import com.zalmevel.common.form.layout.manage.dto.FormLayoutManageDto;
import com.zalmevel.common.form.layout.manage.impl.FormLayoutManageServiceImpl;
import com.zalmevel.common.form.param.FormLayoutMultipleParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.RelateFormInstanceFactory;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class WorkflowBridgeFormLayoutManageServiceImpl extends FormLayoutManageServiceImpl implements FormLayoutManageService {

    /**
     * Supplies the module-specific core service (used to build relations) and path-definition
     * service (used to read relations).
     */
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;
    /**
     * Used only to look up the names of bound layouts for the batch-delete error message.
     */
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Resolves the form related to a workflow, so that bound layouts can be searched under that
     * form's id.
     */
    @Autowired
    private RelateFormInstanceFactory relateFormInstanceFactory;


    @Override
    public WeaResult<FormLayoutManageDto> save(FormLayoutMultipleParam params, SimpleEmployee employee) {
        //编辑的时候才会传sourceId
        Long sourceId = params.getSourceId();
        Map<String, Object> customParam = params.getCustomParam();
        FormLayoutMultiple formLayoutMultiple = params.getFormLayoutMultiple();
        if (null == sourceId) {
            //新建布局一般需要关联某一个流程，会传workflow，后面在保存完后还需要将该布局添加到该工作流下
            if (customParam != null && customParam.containsKey("workflowId")) {
                // In the new-layout branch, workflowId is read as a String. Only a positive value
                // is stamped as refId, so e.g. "0" leaves refId untouched.
                Long workflowId = Long.valueOf((String) customParam.get("workflowId"));
                if (workflowId > 0) {
                    formLayoutMultiple.setRefId(workflowId);
                }
            }
            // Relations are built only after a successful save, because they need the generated
            // layout id and terminal type from the returned DTO. A failed result is returned
            // unchanged.
            WeaResult<FormLayoutManageDto> res = super.save(params, employee);
            if (res.isStatus()) {
                FormLayoutMultipleDto formLayoutMultipleDto = res.getData().getFormLayoutMultiple();
                //新建布局后在个工作流下构建布局相关性
                bridgeFormServiceFactory.getCoreInstance(params.getModule()).buildNodeLayoutRelate(formLayoutMultipleDto.getId(), formLayoutMultipleDto.getTerminalType(), customParam, employee);
            }
            return res;
        } else {
            // Here customParam is read without a null check, so an edit request must always carry
            // it.
            if (customParam.containsKey("workflowId")) {
                long workflowId = -1;
                if (customParam.get("workflowId") instanceof String) {
                    String workflowStr = (String) customParam.get("workflowId");
                    // An empty string maps to -1, so no refId is set; e.g. "42" sets refId 42.
                    // isLayoutCopy is put for any String value, including an empty one.
                    workflowId = Long.parseLong("".equals(workflowStr) ? "-1" : workflowStr);
                    if (workflowId > 0) {
                        formLayoutMultiple.setRefId(workflowId);
                    }
                    //布局复制时此标识为true，用于区分布局复制
                    customParam.put("isLayoutCopy", true);
                }
            }
            WeaResult<FormLayoutManageDto> res = super.save(params, employee);
            if (res.isStatus()) {
                FormLayoutMultipleDto formLayoutMultipleDto = res.getData().getFormLayoutMultiple();
                //customParam.buildRelate为false时不进行布局相关性的构建
                if (!customParam.containsKey("buildRelate") || (boolean) customParam.get("buildRelate")) {
                    bridgeFormServiceFactory.getCoreInstance(params.getModule()).buildNodeLayoutRelate(formLayoutMultipleDto.getId(), formLayoutMultipleDto.getTerminalType(), customParam, employee);
                }
            }
            return res;
        }
    }

    /**
     * A layout bound to any node is not deleted; a fail result with a localized message is
     * returned instead of an exception. With no layoutMultiId, the check is skipped and the base
     * delete runs.
     */
    @Override
    public WeaResult<FormLayoutManageDto> delete(FormLayoutMultipleParam params, SimpleEmployee employee) {
        //需要判断流程节点的表单布局关联表
        if (params.getLayoutMultiId() != null) {
            List<WfpNodeFormRelateEntity> nodeFormRelateList = bridgeFormServiceFactory.getPathDefInstance(params.getModule()).getNodeFormRelateByLayoutId(params.getLayoutMultiId(), OrgUtil.transSimpleEmployee2WeaUser(employee));
            if (nodeFormRelateList != null && nodeFormRelateList.size() > 0) {
                //存在着表单布局相关数据，则不允许删除
                return WeaResult.fail(SystemEnv.getHtmlLabelName(181109L, "当前布局绑定了节点，无法删除"), true);
            }
        }
        return super.delete(params, employee);
    }

    @Override
    public WeaResult<FormLayoutManageDto> batchDelete(FormLayoutMultipleParam params, SimpleEmployee employee) {
        //需要判断流程节点的表单布局关联表
        List<Long> ids = params.getLayoutMultiIds();
        // With nothing to check, the request goes straight to the base batch delete.
        if (ids == null || ids.isEmpty()) {
            return super.batchDelete(params, employee);
        }
        List<WfpNodeFormRelateEntity> nodeFormRelateList =
                bridgeFormServiceFactory
                        .getPathDefInstance(params.getModule())
                        .getNodeFormRelateByLayoutIds(ids, OrgUtil.transSimpleEmployee2WeaUser(employee));
        // The workflow of the first relation row is later used to find the form whose layouts are
        // named in the error message.
        long workflowId = -1;
        if (nodeFormRelateList != null && nodeFormRelateList.size() > 0) {
            workflowId = nodeFormRelateList.get(0).getWorkflowId();
            //过滤出已被流程绑定的布局ids
            List<Long> pcLayoutIds = nodeFormRelateList.stream()
                    .map(WfpNodeFormRelateEntity::getLayoutId)
                    .distinct()
                    .collect(Collectors.toList());
            List<Long> mLayoutIds = nodeFormRelateList.stream()
                    .map(WfpNodeFormRelateEntity::getmLayoutId)
                    .distinct()
                    .collect(Collectors.toList());
            List<Long> relatedLayoutIds = new ArrayList<>();
            relatedLayoutIds.addAll(pcLayoutIds);
            relatedLayoutIds.addAll(mLayoutIds);
            List<Long> unDelIds = new ArrayList<>();
            //过滤掉已经绑定了流程的布局id
            ids.removeIf(layoutId -> {
                if (relatedLayoutIds.contains(layoutId)) {
                    unDelIds.add(layoutId);
                    return true;
                } else {
                    return false;
                }
            });
            if (!unDelIds.isEmpty()) {
                //存在着布局被节点绑定了的情况，则不允许删除
                WfpRelateFormEntity relateForm = relateFormInstanceFactory
                        .getWfpRelateFormRest(params.getModule())
                        .getFirstRelateForm(workflowId, OrgUtil.transSimpleEmployee2WeaUser(employee));
                if (relateForm == null) {
                    throw new IllegalStateException("this workflow has no relationship with form, workflowId:" + workflowId);
                }

                // Looks up only non-deleted layouts of that form with the bound ids, so that their
                // names can be listed.
                FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
                searchEntity.setFormId(relateForm.getRelateKey());
                searchEntity.setLayoutIds(unDelIds);
                searchEntity.setIsDelete(0);
                List<FormLayoutMultiple> unDelLayouts = formLayoutMultipleService.listFormLayoutMultipleByEntity(searchEntity, employee);
                String unDelLayoutsName = "";
                if (unDelLayouts != null && !unDelLayouts.isEmpty()) {
                    // The names are joined with a trailing ";" each, e.g. "Main;Mobile;".
                    StringBuilder builder = new StringBuilder("");
                    for (FormLayoutMultiple unDelLayout : unDelLayouts) {
                        builder.append(unDelLayout.getName()).append(";");
                    }
                    unDelLayoutsName = builder.toString();
                }
                // The whole batch fails with an exception rather than a fail result whenever at
                // least one requested layout is bound. The message has the form
                // "<label>【Main;Mobile;】,<label>".
                throw new IllegalStateException(String.format("%s【%s】,%s",
                        SystemEnv.getHtmlLabelName(191144L, "以下布局已被流程节点关联，删除失败。"),
                        unDelLayoutsName,
                        SystemEnv.getHtmlLabelName(191145L, "请排除以上布局后重新删除。"))
                );
            }
            super.batchDelete(params, employee);
        }
        return super.batchDelete(params, employee);
    }
}
