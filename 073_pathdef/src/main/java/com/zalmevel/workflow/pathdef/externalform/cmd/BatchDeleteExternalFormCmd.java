/*
 * Deletes external form records in a batch, with a permission filter and a reference check. The
 * outcome is reported as a map holding a status flag and a localized msg. A user with menu
 * authority may delete any listed form in the tenant. Other users may delete only forms whose type
 * id is among the external system ids they administer. The batch is refused if any listed form is
 * referenced by a workflow; otherwise deletion and one DELETE log entry per removed record follow,
 * page by page.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteExternalFormCmd extends AbstractCommonCommand<Map<String,Object>> {

    private static Logger log = LoggerFactory.getLogger(BatchDeleteExternalFormCmd.class);
    private List<Long> deleteIds;
    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private WfpExternalFormUtil externalFormUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    public BatchDeleteExternalFormCmd(final List<Long> deleteIds,
                                      final WeaUser user) {
        this.deleteIds = deleteIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        // Result map with keys status and msg, used on the permission, reference and success
        // paths.
        Map<String,Object> result = new HashMap<>();
        // Invalid input returns the shared parameter-exception map instead of this result map.
        if (deleteIds==null || deleteIds.size() == 0) {
            log.error("BatchDeleteExternalFormCmd=参数异常=deleteIds："+deleteIds);
            return WfGlobalUtil.getParamsExceptionResult();
        }
        // Menu authority picks the filtering path; with it, hasAuthIds stays an empty list that
        // the paging lambda never consults.
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(this.user);
        List<Long> hasAuthIds;
        if(!hasMenuAuth){
            //无菜单权限，查询有管理权限的外部系统ids，权限过滤!
            hasAuthIds = externalFormUtil.getHasAuthExternalSystemIds(this.user);
            // A user without menu authority and with no administered systems is refused before the
            // reference check runs.
            if(hasAuthIds.size()==0){
                result.put("status",false);
                result.put("msg", SystemEnv.getHtmlLabelName(103414L, "无权限！"));
                return result;
            }
        }else{
            hasAuthIds = new ArrayList<>();
        }

        //外部表单是否已被工作流引用，若引用则不能删除！
        List<Long> refIds = externalFormUtil.filterRefFormIds(deleteIds, this.user);
        // The reference check covers the full requested list before permission filtering, so a
        // referenced form the user could not delete still blocks the batch.
        if(refIds.size()>0){
            log.error("BatchDeleteExternalFormCmd=表单还有引用不能删除=deleteIds："+deleteIds+"=refIds:"+refIds);
            result.put("status",false);
            result.put("msg", SystemEnv.getHtmlLabelName(220411L, "表单被工作流引用，不能删除！"));
            return result;
        }

        List<WfpExternalFormEntity> deleteList = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
            List<WfpExternalFormEntity> tempDeleteList = externalFormDao.selectByIds(tempList, user.getTenantKey());
            // By default the page's requested ids are deleted as given. For a user without menu
            // authority, they are replaced by the ids of rows that passed the type filter. For
            // example, requesting 1, 2 and 3 when only form 2 has an administered type deletes
            // just 2.
            List<Long> finalDeleteIds = tempList;
            if(hasMenuAuth==false){
                //无菜单权限，按有权限的外部系统ids过滤
                tempDeleteList = tempDeleteList.stream().filter(n -> hasAuthIds.contains(n.getTypeId())).collect(Collectors.toList());
                finalDeleteIds = tempDeleteList.stream().map(n -> n.getId()).collect(Collectors.toList());
            }
            // A page with no surviving rows is skipped entirely; when some rows survive for a
            // menu-authority user, the whole requested page of ids is passed to the delete.
            if(tempDeleteList.size()>0){
                deleteList.addAll(tempDeleteList);
                externalFormDao.batchDeleteById(finalDeleteIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
        });
        doWriteLog(deleteList,user);
        // Success is reported even if nothing was deleted, e.g. when every requested form's type
        // was filtered out.
        result.put("status",true);
        result.put("msg",SystemEnv.getHtmlLabelName(53540L, "删除成功！"));
        return result;
    }

    /**
     * Writes one entry per deleted form, keyed by form id and name. appendLogInfo's return value
     * replaces the loop variable and is logged as the old values, after the URLs are copied to
     * their log fields.
     */
    private void doWriteLog(List<WfpExternalFormEntity> deleteList, WeaUser user) {
        for (WfpExternalFormEntity oldEntity:deleteList) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.EXTERNAL_FORM);
            logEntity.setTargetId(oldEntity.getId()+"");
            logEntity.setTargetName(oldEntity.getFormName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            oldEntity.setUrlPcLog(oldEntity.getUrlPc());
            oldEntity.setUrlMobileLog(oldEntity.getUrlMobile());
            oldEntity = externalFormUtil.appendLogInfo(oldEntity,user);
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(null);
            WfpLogCommonUtil.writeLog(logEntity, user);
        }
    }
}
