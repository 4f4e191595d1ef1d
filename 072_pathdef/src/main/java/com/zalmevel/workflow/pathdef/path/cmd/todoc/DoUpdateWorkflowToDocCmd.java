/*
 * Saves edited workflow-to-document settings for one workflow and records the change in the
 * operation log. The incoming DTO is copied onto a new entity, and the selected type codes set the
 * document type flags. The chosen save directory and document managers are then resolved. Display
 * names for directory, managers, cover field and layout are filled on both the stored row and the
 * new entity, so the log shows readable before and after values. The order is: write the log,
 * clear the cache entry, update the row, re-cache on success, then sync folder references from the
 * old directory to the new one.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpFolderReferenceType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;
import com.zalmevel.workflow.common.dto.todoc.WfpWorkflowToDocDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.engine.pathset.util.WfpSyncFolderReferenceUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpTodocBaseServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.ImportApprovalSetUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Returns the row count reported by the DAO update.
 */
public class DoUpdateWorkflowToDocCmd extends AbstractCommonCommand<Integer> {
    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpFormUtil wfpformutil;

    /**
     * Print templates are fetched over RPC from the workflow_engine group when the document source
     * is not a form layout.
     */
    @RpcReference(group = "workflow_engine")
    private WfcPrintRest wfcPrintRest;

    @Autowired
    ImportApprovalSetUtil importApprovalSetUtil;

    @Autowired
    private WfpSyncFolderReferenceUtil wfpSyncFolderReferenceUtil;

    /**
     * Edited settings from the caller; its workflowId selects both the stored row and the row to
     * update.
     */
    WfpWorkflowToDocDto wfpWorkflowToDocDto;

    public DoUpdateWorkflowToDocCmd(WfpWorkflowToDocDto workflowToDocDto, WeaUser user){
        this.wfpWorkflowToDocDto = workflowToDocDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        long workflowId = wfpWorkflowToDocDto.getWorkflowId();
        //获取原数据
        WfpWorkflowToDocEntity oldValue = wfpWorkflowToDocDao.queryByWorkflowId(workflowId, user.getTenantKey());
        WfpWorkflowToDocEntity workflowToDocEntity = new WfpWorkflowToDocEntity();
        // Fields absent from the DTO stay at entity defaults, and the values set below overwrite
        // copied ones.
        BeanUtils.copyProperties(wfpWorkflowToDocDto, workflowToDocEntity);
        // The list is iterated without a null check, so callers must pass a list, possibly empty.
        List<String> docTypeList = wfpWorkflowToDocDto.getDocTypes();
        //设置文档类型
        for (String docType : docTypeList) {
            // Each code is compared as text with an enum's numeric type, and a match sets that
            // flag to 1; unknown codes are ignored, and flags of unselected types keep what the
            // copy left. For example, a list holding only the ONLINE code sets onlineHtml to 1 and
            // changes no other flag.
            if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.ONLINE.getType()))) {
                workflowToDocEntity.setOnlineHtml(1);
            } else if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINEHTML.getType()))) {
                workflowToDocEntity.setOfflineHtml(1);
            } else if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.OFFLINPDF.getType()))) {
                workflowToDocEntity.setPdf(1);
            } else if (docType.equals(Integer.toString(WfpWorkflowToDocTypeEnum.FORMATTACH.getType()))) {
                workflowToDocEntity.setFormAttachment(1);
            }
        }

        //保存文档目录选择框, 取第一条数据,key为id和content,分别对应目录ID和名字
        List<Map<String, Object>> saveDirectoryBrowserValue = wfpWorkflowToDocDto.getSaveDirectoryBrowserValue();
        // Only the first entry counts: its id becomes the directory id and its content the shown
        // name. An empty list keeps the copied directory values and skips the old-name lookup.
        if (!saveDirectoryBrowserValue.isEmpty()) {
            Map<String, Object> map = saveDirectoryBrowserValue.get(0);
            long directorId = DataTransUtil.getLongValue(map.get("id"));
            workflowToDocEntity.setSaveDirectoryBrowser(directorId);
            workflowToDocEntity.setSaveDirectoryOptionShowValue(DataTransUtil.null2String(map.get("content")));
            // The stored row must exist here, since its directory id is read directly; the old
            // folder name, taken from the first entry under the key folder, is only for the log.
            Map<String, List<BrowserEntity>>  oldMap = getService().getDirectoryById(oldValue.getSaveDirectoryBrowser());
            List<BrowserEntity> oldResult =  new ArrayList<>();
            if (!oldMap.isEmpty()) {
                oldResult = oldMap.get("folder");
                if (oldResult != null && oldResult.size() > 0) {
                    BrowserEntity browserEntity = oldResult.get(0);
                    oldValue.setSaveDirectoryOptionShowValue(browserEntity.getContent());
                }
            }
        }

        //文档管理员,也就是多选人员
        List<BrowserDataDto> hrmsBrowserData = wfpWorkflowToDocDto.getFileManagerSelectBrowserValue();
        List<Long> ids = new ArrayList<>();
        // Each selected manager id string is converted to a long, in selection order.
        for (BrowserDataDto usersBrowserData : hrmsBrowserData) {
            String id = usersBrowserData.getId();
            ids.add(DataTransUtil.getLongValue(id));
        }
        //多选人员,先更改显示值,再调用更新服务
        Long oldHrmMultiKey = oldValue.getFileManagerSelectBrowser();
        long hrmMultiKey = -1;
        // A stored key above zero means an existing manager set: its current name is kept for the
        // log, and updateData returns the key to store. Otherwise addData creates a new set. The
        // -1 start value is replaced in both branches.
        if(oldHrmMultiKey != null && oldHrmMultiKey > 0){//已有数据则更新
            List<WfFormFieldEntity> browserValueByForeignKey =
                importApprovalSetUtil.getBrowserValueByForeignKey(oldHrmMultiKey, MultiDataSceneEnum.WFP_TODOC_HRM, user);
            if(browserValueByForeignKey.size() > 0){
                String oldName = browserValueByForeignKey.get(0).getName();
                oldValue.setHrmResourceShowValue(oldName);
            }
            hrmMultiKey = MultiDataUtilNew.updateData(workflowId, oldHrmMultiKey, ids, MultiDataSceneEnum.WFP_TODOC_HRM, user);
        }else {
            hrmMultiKey = MultiDataUtilNew.addData(workflowId, ids, MultiDataSceneEnum.WFP_TODOC_HRM, user);
        }
        // Names are read back through the returned key, so the new entity shows the set as stored
        // under that key.
        List<WfFormFieldEntity> newBrowserValue = importApprovalSetUtil.getBrowserValueByForeignKey(hrmMultiKey, MultiDataSceneEnum.WFP_TODOC_HRM, user);
        if(!newBrowserValue.isEmpty()){
            workflowToDocEntity.setHrmResourceShowValue(newBrowserValue.get(0).getName());
        }
        workflowToDocEntity.setFileManagerSelectBrowser(hrmMultiKey);

        //显示字段
        long fileCoverFieldValue = workflowToDocEntity.getFileCoverFieldValue();
        // Cover field ids become field names for the log, for the new and old rows alike; a null
        // lookup leaves the show value unchanged.
        WfFormFieldEntity newCoverFieldCnName = getService().getCNNameById(fileCoverFieldValue, user);
        if(newCoverFieldCnName != null){
            workflowToDocEntity.setFileCoverFieldShowValue(newCoverFieldCnName.getName());
        }
        long oldCoverFieldValue = oldValue.getFileCoverFieldValue();
        WfFormFieldEntity oldCoverFieldCnName = getService().getCNNameById(oldCoverFieldValue, user);
        if(oldCoverFieldCnName != null){
            oldValue.setFileCoverFieldShowValue(oldCoverFieldCnName.getName());
        }

        //写日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_TODOC);
        // The log targets the workflow by its id as text and by the name from its base info.
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, this.user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        //查询模版名称
        setLayoutName(oldValue);
        setLayoutName(workflowToDocEntity);

        // The log is written before the database update; the cache is refreshed only after a
        // successful update.
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(workflowToDocEntity);
        WfpLogUtil.writeLog(logEntity);
        //删除缓存,然后把修改后的值存入缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), workflowId + "");
        workflowToDocEntity.setTenantKey(user.getTenantKey());
        // The tenant key and update time come from the current user and the clock, not from the
        // DTO.
        workflowToDocEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        int daoResult =  wfpWorkflowToDocDao.update(workflowToDocEntity);
        if (daoResult > 0) {
            // Stores the same entity, display names included, that DoGetWorkflowToDocDataCmd reads
            // on a cache hit.
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", workflowId + "", workflowToDocEntity);
        }
        //同步目录引用
        wfpSyncFolderReferenceUtil.syncFolderReference(workflowId, WfpFolderReferenceType.wfToDocFolder, workflowToDocEntity.getSaveDirectoryBrowser(), oldValue.getSaveDirectoryBrowser(), this.user);
        return daoResult;
    }

    //查询模板名称
    private void setLayoutName(WfpWorkflowToDocEntity workflowToDocEntity) {
        // 设置模板名字
        if (workflowToDocEntity != null && DataTransUtil.getLongValue(workflowToDocEntity.getLayoutId()) > 0) {
            // Null entities and layout ids of zero or less were skipped above. Source 0 takes the
            // name from the form layout, and any other source reads templateName from the print
            // template map. A missing layout or name leaves layoutIdLogName unset.
            if (workflowToDocEntity.getDocSource() == 0) {
                WfpFormLayoutEntity formLayoutEntity = wfpformutil
                    .getMultipleLayoutById(workflowToDocEntity.getLayoutId(), this.user);
                if (formLayoutEntity != null) {
                    workflowToDocEntity.setLayoutIdLogName(formLayoutEntity.getLayoutName());
                }
            } else {
                Map<String, Object> templateInfo = wfcPrintRest
                    .getTemplateById(workflowToDocEntity.getLayoutId(), this.user.getUserId());
                if (templateInfo.containsKey("templateName")) {
                    String templateName = DataTransUtil.null2String(templateInfo.get("templateName"));
                    workflowToDocEntity.setLayoutIdLogName(templateName);
                }
            }
        }
    }

    /**
     * The service is resolved for the current user from OrgUtil, not for the user passed to the
     * constructor.
     */
    private WfpTodocBaseServiceImpl getService() {
        WeaUser user = OrgUtil.getCurrentUser();
        return ServiceUtil.getService(WfpTodocBaseServiceImpl.class, user);
    }
}
