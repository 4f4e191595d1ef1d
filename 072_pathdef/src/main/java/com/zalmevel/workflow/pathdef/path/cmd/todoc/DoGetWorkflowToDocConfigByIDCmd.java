/*
 * Loads a workflow-to-document config by id for the user's tenant and fills in the data the caller
 * needs around it. When no row exists, it falls back to an empty entity, so the result is never
 * null. A positive file-manager key is resolved through multi-data stored under the WFP_TODOC_HRM
 * scene into user ids. Those ids are formatted as resource browser entries. Document-property rows
 * are then fetched by one of two DAO queries, chosen by the entity's save-directory selection, and
 * attached to the entity.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 根据主键获取配置
 */
public class DoGetWorkflowToDocConfigByIDCmd extends AbstractCommonCommand<WfpWorkflowToDocEntity> {

    @Autowired
    WfpWorkflowToDocDao wfpWorkflowToDocDao;
    @Autowired
    WfpTodocDocPropDao wfpTodocDocPropDao;
    private long id;
    public DoGetWorkflowToDocConfigByIDCmd(long id, WeaUser user) {
        this.user = user;
        this.id = id;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpWorkflowToDocEntity execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        WfpWorkflowToDocEntity workflowToDocEntity = wfpWorkflowToDocDao.queryById(id , tenantKey);
        if( null == workflowToDocEntity){
            // The empty fallback keeps the getters below callable. The property queries still use
            // the requested id as mainId.
            workflowToDocEntity = new WfpWorkflowToDocEntity();
        }
        Long hrmMultiKey=workflowToDocEntity.getFileManagerSelectBrowser();
        /**
         * 获取文件管理员多人员
         */
        if(hrmMultiKey != null && hrmMultiKey > 0) {
            // Turns the stored multi-data key into the list of file-manager user ids.
            List<Long> errRemindUserArrayList = MultiDataUtilNew.getData(hrmMultiKey, MultiDataSceneEnum.WFP_TODOC_HRM, user);
            // Formats those ids as RESOURCE browser entries for the tenant, so the caller gets
            // display-ready values rather than bare ids.
            List<BrowserDataDto> browserDataDtos = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, errRemindUserArrayList, user.getTenantKey());
            workflowToDocEntity.setHrmResourceBroswerValue(browserDataDtos);
        }
        WfpTodocDocPropEntity entity= new WfpTodocDocPropEntity();
        List<WfpTodocDocPropEntity> wfpTodocDocPropEntities= new ArrayList<>();
        // A selection of 0 filters by the configured folder id with option type 0 through
        // queryAllByCondition. Any other value filters by the related field id with option type 1
        // through getDocPropByCondition. Both filters carry the tenant key and mainId equal to the
        // requested id.
        if (workflowToDocEntity.getSaveDirectorySelect()==0){
            entity.setFolderId(workflowToDocEntity.getSaveDirectoryBrowser());
            entity.setTenantKey(user.getTenantKey());
            entity.setOptionType(0);
            entity.setMainId(id);
            wfpTodocDocPropEntities=wfpTodocDocPropDao.queryAllByCondition(entity);
        }else {
            entity.setReleateFieldId(workflowToDocEntity.getSaveDirectoryOptionValue());
            entity.setTenantKey(user.getTenantKey());
            entity.setOptionType(1);
            entity.setMainId(id);
            wfpTodocDocPropEntities=wfpTodocDocPropDao.getDocPropByCondition(entity);
        }
        // The list from whichever query ran replaces the initial empty list.
        workflowToDocEntity.setWfpTodocDocPropEntityList(wfpTodocDocPropEntities);
        return workflowToDocEntity;
    }
}
