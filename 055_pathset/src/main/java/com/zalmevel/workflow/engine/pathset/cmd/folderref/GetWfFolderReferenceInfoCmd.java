/*
 * Lists one page of workflows whose configuration points at a given folder, either as the save
 * directory for workflow-to-document output or as the upload catalog for signature attachments.
 * execute builds two query wrappers that share every filter except the folder column and passes
 * both, with the page, to the DAO in one call. It then looks up all subcompany names in a single
 * batch and turns each entity into a display map. Paging figures are copied from the caller's page
 * when one is given; otherwise the whole list is reported as one page.
 */
package com.zalmevel.workflow.engine.pathset.cmd.folderref;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.pathdef.WfpFolderReferenceType;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpSearchFolderReferenceEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.folderref.WfpFolderReferenceDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The constructor stores the search criteria, the optional page and the user; user is an inherited
 * field that supplies the tenant key and language used in both the query and the filters.
 */
public class GetWfFolderReferenceInfoCmd extends AbstractCommonCommand<Page<Map<String, Object>>> {

    private static Logger logger = LoggerFactory.getLogger(GetWfFolderReferenceInfoCmd.class);
    @Autowired
    private WfpFolderReferenceDao wfpFolderReferenceDao;

    /**
     * May be null; execute then reports every returned row as a single page.
     */
    private Page<WfpFolderReferenceEntity> page = null;
    private WfpSearchFolderReferenceEntity wfpSearchFolderReferenceEntity;

    public GetWfFolderReferenceInfoCmd(WfpSearchFolderReferenceEntity wfpSearchFolderReferenceEntity, Page<WfpFolderReferenceEntity> page, WeaUser user) {
        this.wfpSearchFolderReferenceEntity = wfpSearchFolderReferenceEntity;
        this.page = page;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Page<Map<String, Object>> execute(CommandContext commandContext) {
        List<Map<String, Object>> result = new ArrayList<>();
        QueryWrapper<WfpFolderReferenceEntity> wfToDocFolderQueryWrapper = getQueryWrapper(WfpFolderReferenceType.wfToDocFolder);
        QueryWrapper<WfpFolderReferenceEntity> signAttachFolderQueryWrapper = getQueryWrapper(WfpFolderReferenceType.signAttachFolder);
        // The same page object is read again after this call to fill in the result's total,
        // current and size.
        List<WfpFolderReferenceEntity> allFolderReferenceEntityList = wfpFolderReferenceDao.getAllFolderReference(page, wfToDocFolderQueryWrapper, signAttachFolderQueryWrapper, user.getLanguageId(),user.getTenantKey());
        // Ids are gathered into a set so each subcompany is requested only once, whatever the
        // number of rows.
        Set<Long> subCompanyIds = allFolderReferenceEntityList.stream().map(WfpFolderReferenceEntity::getSubCompanyId).collect(Collectors.toSet());
        SubCompService subCompService = OrgConfig.getSubCompService();
        List<WeaSubCompany> subCompanyList = subCompService.getSubCompByIds(new ArrayList<>(subCompanyIds));
        // Collectors.toMap throws if two companies share an id, so the lookup must return one row
        // per id; a company without a name maps to "".
        Map<Long, String> subCompanyMap = subCompanyList.stream().collect(Collectors.toMap(WeaSubCompany::getSubCompanyId, s -> DataTransUtil.null2String(s.getSubCompanyName())));
        for (WfpFolderReferenceEntity wfpFolderReferenceEntity : allFolderReferenceEntityList) {
            Map<String, Object> folderRefMap = new HashMap<>();
            int versionId = wfpFolderReferenceEntity.getVersionId();
            // Versions at or below zero are shown as version 1, e.g. workflow "Leave" with
            // versionId 0 becomes "Leave(v1)".
            if (versionId <= 0) {
                versionId = 1;
            }

            String workflowTypeName = DataTransUtil.null2String(wfpFolderReferenceEntity.getTypeName());
            // A null or empty type name is replaced by a localized fallback label.
            if (workflowTypeName.equals("")) {
                workflowTypeName = SystemEnv.getHtmlLabelName(55634L, "其它");
            }
            folderRefMap.put("workflowId", wfpFolderReferenceEntity.getWorkflowId());
            folderRefMap.put("workflowName", wfpFolderReferenceEntity.getWorkflowName() + "(v" + versionId + ")");
            folderRefMap.put("workflowTypeName", workflowTypeName);
            // getLongValue turns the id into the same Long key type as the map; companies missing
            // from the lookup show as "".
            folderRefMap.put("subCompanyName", subCompanyMap.getOrDefault(DataTransUtil.getLongValue(wfpFolderReferenceEntity.getSubCompanyId()), ""));
            String entrance = "";
            // A row whose reference type matches neither known type gets no "entrance" key at all.
            if (WfpFolderReferenceType.wfToDocFolder.getType().equals(wfpFolderReferenceEntity.getFolderRefType())) {
                folderRefMap.put("entrance", SystemEnv.getHtmlLabelName(WfpFolderReferenceType.wfToDocFolder.getLabel().longValue(), WfpFolderReferenceType.wfToDocFolder.getDesc()));
            } else if (WfpFolderReferenceType.signAttachFolder.getType().equals(wfpFolderReferenceEntity.getFolderRefType())) {
                folderRefMap.put("entrance", SystemEnv.getHtmlLabelName(WfpFolderReferenceType.signAttachFolder.getLabel().longValue(), WfpFolderReferenceType.signAttachFolder.getDesc()));
            }
            result.add(folderRefMap);
        }
        Page<Map<String, Object>> resultPage = new Page<>();
        resultPage.setRecords(result);
        // Without a page, total and size both equal the row count and current is 1, e.g. 7 rows
        // give total 7, size 7, current 1.
        if (page != null) {
            resultPage.setTotal(page.getTotal());
            resultPage.setCurrent(page.getCurrent());
            resultPage.setSize(page.getSize());
        } else {
            resultPage.setTotal(result.size());
            resultPage.setCurrent(1);
            resultPage.setSize(result.size());
        }
        return resultPage;
    }

    /**
     * Every wrapper limits rows to the user's tenant and to undeleted wtc and wb records. The
     * folder id is then matched against the column that belongs to the given reference type.
     */
    private QueryWrapper<WfpFolderReferenceEntity> getQueryWrapper(WfpFolderReferenceType folderReferenceType) {
        QueryWrapper<WfpFolderReferenceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("wtc.tenant_key", user.getTenantKey());
        queryWrapper.eq("wtc.delete_type", 0);
        queryWrapper.eq("wb.delete_type", 0);
        if (folderReferenceType == WfpFolderReferenceType.wfToDocFolder) {
            queryWrapper.eq("wtc.save_directory_browser", wfpSearchFolderReferenceEntity.getFolderId());
        } else if (folderReferenceType == WfpFolderReferenceType.signAttachFolder) {
            queryWrapper.eq("wtc.upload_catalog", wfpSearchFolderReferenceEntity.getFolderId());
        }
        long workflowType = DataTransUtil.getLongValue(wfpSearchFolderReferenceEntity.getWorkflowType());
        // -1 selects workflows with no type, where wt.id is null or not positive. A positive value
        // selects that one type, and 0 or any other negative value adds no type filter.
        if (workflowType == -1) {
            queryWrapper.and(wrapper -> wrapper.isNull("wt.id").or().le("wt.id", 0)
            );
        } else if (workflowType > 0) {
            queryWrapper.eq("wt.id", workflowType);
        }
        String workflowTypeName = DataTransUtil.null2String(wfpSearchFolderReferenceEntity.getTypeName());
        if (!workflowTypeName.equals("")) {
            // Both name filters are wrapped in and(...) so their inner OR matches the base column
            // or the multilingual value without escaping the other conditions.
            queryWrapper.and(wrapper -> wrapper.like("wt.typename", workflowTypeName).or().like("multilangwt.fieldvalue", workflowTypeName)
            );
        }

        String workflowName = DataTransUtil.null2String(wfpSearchFolderReferenceEntity.getWorkflowName());
        if (!workflowName.equals("")) {
            queryWrapper.and(wrapper -> wrapper.like("wb.workflowname", workflowName).or().like("multilangwf.fieldvalue", workflowName)
            );
        }
        long workflowId = DataTransUtil.getLongValue(wfpSearchFolderReferenceEntity.getWorkflowId());
        // Ids of zero or below, including the value from an absent id, add no workflow filter.
        if (workflowId > 0) {
            queryWrapper.eq("wb.id", workflowId);
        }
        long subcompanyid = DataTransUtil.getLongValue(wfpSearchFolderReferenceEntity.getSubCompanyId());
        // The subcompany filter follows the same rule: only a positive id narrows the result.
        if (subcompanyid > 0) {
            queryWrapper.eq("wb.subcompanyid", subcompanyid);
        }
        return queryWrapper;
    }
}
