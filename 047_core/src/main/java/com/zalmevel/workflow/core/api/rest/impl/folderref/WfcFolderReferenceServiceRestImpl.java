/*
 * Tells the document module which workflow definitions and form data reference a given folder.
 * getReferenceDetail takes the caller from extra["USER"] and, depending on referenceType, fills
 * one result with workflow references paged from the remote pathdef service, form references paged
 * from FormFolderRefService, or both. Search filters and paging come from the same extra map, with
 * 1 and 10 as the fallback page number and page size. getModule reports the module name this
 * implementation answers for.
 */
package com.zalmevel.workflow.core.api.rest.impl.folderref;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.FormFolderReference;
import com.zalmevel.teams.client.doc.domain.ModuleFolderReferenceDetailResult;
import com.zalmevel.teams.client.doc.domain.Pagination;
import com.zalmevel.teams.client.doc.remote.ModuleFolderReferenceService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpSearchFolderReferenceEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.folderref.WfpFolderReferenceRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Bean name used to find this folder-reference provider among the document module's
 * implementations.
 */
@Service("workflowCore_ModuleFolderReferenceService")
public class WfcFolderReferenceServiceRestImpl implements ModuleFolderReferenceService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    FormFolderRefService formFolderRefService;
    /**
     * Remote reference resolved in the workflow_engine RPC group, so workflow lookups leave this
     * process.
     */
    @RpcReference(group = "workflow_engine")
    WfpFolderReferenceRest wfpFolderReferenceRest;

    @Override
    public ModuleFolderReferenceDetailResult getReferenceDetail(long folderId, int referenceType, int languageId, Map<String, Object> extra, String tenantKey) {
        ModuleFolderReferenceDetailResult result = new ModuleFolderReferenceDetailResult();
        // extra must not be null, and a USER value that is not a SimpleEmployee fails the cast
        // with ClassCastException.
        SimpleEmployee employee = (SimpleEmployee) extra.getOrDefault("USER", null);
        logger.info("folderId:{},referenceType:{},languageId:{},extra:{},tenantKey:{},employee:{}", folderId, referenceType, languageId, extra, tenantKey, employee);
        // Without a user the method logs and returns an empty result instead of throwing.
        if (employee == null) {
            logger.error("employee 为空");
            return result;
        }
        // Workflow lookups need a WeaUser while form lookups take the SimpleEmployee, so both
        // forms of the caller are kept.
        final WeaUser user = OrgUtil.transSimpleEmployee2WeaUser(employee);

        // 1 fills both workflow and form parts, 2 only workflow, 3 only form; any other value
        // returns the empty result. For example, type 1 sets pagination and details from the
        // workflow page plus the form reference list.
        switch (referenceType) {
            case 1:
                getWorkflowReferences(result, folderId, referenceType, languageId, extra, tenantKey, user);
                getFormReferences(result, folderId, referenceType, languageId, extra, tenantKey, employee);
                break;
            case 2:
                getWorkflowReferences(result, folderId, referenceType, languageId, extra, tenantKey, user);
                break;
            case 3:
                getFormReferences(result, folderId, referenceType, languageId, extra, tenantKey, employee);
                break;
            default:
        }
        return result;
    }

    private void getWorkflowReferences(ModuleFolderReferenceDetailResult result, long folderId, int referenceType, int languageId, Map<String, Object> extra, String tenantKey, WeaUser user) {
        String workflowName = DataTransUtil.null2String(extra.get("workflowName"));
        long workflowId = DataTransUtil.getLongValue(extra.get("workflowId"));
        String workflowTypeName = DataTransUtil.null2String(extra.get("workflowTypeName"));
        long workflowTypeId = DataTransUtil.getLongValue(extra.get("workflowTypeId"));
        long subCompanyId = DataTransUtil.getLongValue(extra.get("subCompanyId"));
        // Paging values are read as strings and parsed with fallbacks: no pageNo gives page 1, no
        // pageSize gives 10 rows.
        int pageNo = DataTransUtil.getIntValue(DataTransUtil.null2String(extra.get("pageNo")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(extra.get("pageSize")), 10);
        WfpSearchFolderReferenceEntity wfpSearchFolderReferenceEntity = new WfpSearchFolderReferenceEntity();
        wfpSearchFolderReferenceEntity.setFolderId(folderId);
        wfpSearchFolderReferenceEntity.setSubCompanyId(subCompanyId);
        wfpSearchFolderReferenceEntity.setWorkflowName(workflowName);
        // The type filter is set only when the key is present, unlike the other filters, which are
        // always set from whatever extra holds.
        if (extra.containsKey("workflowTypeId")) {
            wfpSearchFolderReferenceEntity.setWorkflowType(workflowTypeId);
        }
        wfpSearchFolderReferenceEntity.setTypeName(workflowTypeName);
        wfpSearchFolderReferenceEntity.setWorkflowId(workflowId);
        // The mybatis-plus Page carries page number and size to the remote call, which returns
        // records plus total, current page and size.
        Page<WfpFolderReferenceEntity> page = new Page<>(pageNo, pageSize);
        logger.info("formFolderRefParam:{}", JSONObject.toJSONString(wfpSearchFolderReferenceEntity));
        Page<Map<String, Object>> resultPage = wfpFolderReferenceRest.getWfFolderReferenceInfoNew(wfpSearchFolderReferenceEntity, page, user);
        List wfFolderReferenceInfo = resultPage.getRecords();
        Pagination moduleReferencePagination = new Pagination();
        // Page counters arrive as long and are narrowed to int for Pagination; a remote page with
        // total 25, current 2 and size 10 yields Pagination 25/2/10.
        moduleReferencePagination.setTotal(DataTransUtil.getIntValue(Long.valueOf(resultPage.getTotal())));
        moduleReferencePagination.setPageNo(DataTransUtil.getIntValue(Long.valueOf(resultPage.getCurrent())));
        moduleReferencePagination.setPageSize(DataTransUtil.getIntValue(Long.valueOf(resultPage.getSize())));
        // Pagination is only set from the workflow lookup, so for type 3 the result carries form
        // references without pagination.
        result.setModuleReferencePagination(moduleReferencePagination);
        logger.info("formFolderReferences:{},moduleReferencePagination:{}", JSONObject.toJSONString(wfFolderReferenceInfo), JSONObject.toJSONString(moduleReferencePagination));
        // Details are passed on as the remote page's raw record maps without conversion.
        result.setModuleReferenceDetails(wfFolderReferenceInfo);
    }

    private void getFormReferences(ModuleFolderReferenceDetailResult result, long folderId, int referenceType, int languageId, Map<String, Object> extra, String tenantKey, SimpleEmployee employee) {
        String formName = DataTransUtil.null2String(extra.get("formName"));
        String fieldName = DataTransUtil.null2String(extra.get("fieldName"));
        String dataKey = DataTransUtil.null2String(extra.get("dataKey"));
        int pageNo = DataTransUtil.getIntValue(DataTransUtil.null2String(extra.get("pageNo")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(extra.get("pageSize")), 10);
        FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
        // The folder id is sent as its decimal string because the form parameter holds the target
        // id as a string.
        formFolderRefParam.setTargetId(folderId + "");
        formFolderRefParam.setFormName(formName);
        formFolderRefParam.setFieldName(fieldName);
        formFolderRefParam.setDataKey(dataKey);
        formFolderRefParam.setTenantKey(tenantKey);
        // Restricts the form reference search to references owned by the workflow module.
        formFolderRefParam.setModule("workflow");
        // This Page type is the teams ORM one, distinct from the mybatis-plus Page used for
        // workflow lookups.
        com.zalmevel.teams.core.orm.mybatis.Page<FormFolderReference> page = new com.zalmevel.teams.core.orm.mybatis.Page<>(pageNo, pageSize);
        logger.info("formFolderRefParam:{}", JSONObject.toJSONString(formFolderRefParam));
        com.zalmevel.teams.core.orm.mybatis.Page<FormFolderReference> formFolderReferencePage = formFolderRefService.pageFormFolderReferenceByParam(formFolderRefParam, FormUser.createFormUser(employee), page);
        // Only the current page's list is copied into the result; the form page's totals are not
        // carried over.
        List<FormFolderReference> formFolderReferences = formFolderReferencePage.getResult();
        logger.info("formFolderReferences:{}", JSONObject.toJSONString(formFolderReferences));
        result.setFormReferences(formFolderReferences);
    }

    private List<FormFolderRef> getFormFileFieldFolderRef(long folderId, int referenceType, int languageId, Map<String, Object> extra, String tenantKey, SimpleEmployee employee) {
        List<FormFolderRef> formRefs = new ArrayList<>();
        String formName = DataTransUtil.null2String(extra.get("formName"));
        String fieldName = DataTransUtil.null2String(extra.get("fieldName"));
        String dataKey = DataTransUtil.null2String(extra.get("dataKey"));
        FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
        formFolderRefParam.setTargetId(folderId + "");
        formFolderRefParam.setFormName(formName);
        formFolderRefParam.setFieldName(fieldName);
        formFolderRefParam.setDataKey(dataKey);
        formFolderRefParam.setTenantKey(tenantKey);
        logger.info("formFolderRefParam:{}", JSONObject.toJSONString(formFolderRefParam));
        com.zalmevel.teams.core.orm.mybatis.Page<FormFolderRef> formFolderRefPage = formFolderRefService.pageFormFolderRefByParam(formFolderRefParam, FormUser.createFormUser(employee), null);
        return formFolderRefPage.getResult();
    }

    @Override
    public String getModule() {
        // Returns the workflow entity type's name, the module key this provider is matched under.
        return EntityType.workflow.name();
    }
}
