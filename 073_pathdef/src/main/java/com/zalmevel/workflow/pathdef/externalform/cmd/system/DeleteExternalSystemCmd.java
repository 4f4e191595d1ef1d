/*
 * Deletes an external system of the current tenant, but only when no external form still refers to
 * it. The steps run in order. First the system is read, which gives the old values for the log.
 * Next its form references are counted, then the system row is deleted and its share-range entries
 * are given delete type 1. Last, a delete log is written. The result is a map holding status and a
 * localized msg, except when the system is missing, where the shared parameter-error result comes
 * back.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 外部系统删除
 */
public class DeleteExternalSystemCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DeleteExternalSystemCmd.class);
    //需要删除的id
    private long deleteId;
    @Autowired
    private ExternalSystemDao externalSystemDao;
    @Autowired
    private ExternalFormDao externalFormDao;

    /**
     * Stores the id to delete and the acting user, whose tenant key scopes the lookup, the
     * reference count and the delete.
     */
    public DeleteExternalSystemCmd(long deleteId, WeaUser user) {
        this.deleteId = deleteId;
        this.user = user;
    }
    /**
     * Returns null; the delete log is written directly by doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // This map is used only on the refused and success paths.
        Map<String, Object> result = new HashMap<>();
        WfpExternalSystemEntity oldEntity = externalSystemDao.selectById(this.deleteId, this.user.getTenantKey());
        // An id not found for this tenant returns the parameter-error result and changes nothing.
        if (oldEntity == null) {
            return WfGlobalUtil.getParamsExceptionResult();
        }
        //查询表单是否有引用
        long total = externalFormDao.countByTypeId(deleteId, user.getTenantKey());
        // Any referencing external form blocks deletion: nothing is changed and status false comes
        // back with a localized message.
        if (total > 0) {
            result.put("status", false);
            //被外部表单引用，不能删除
            result.put("msg", SystemEnv.getHtmlLabelName(262314L, "被外部表单引用，不能删除"));
            return result;
        }
        // The delete runs only after the reference check passes and is given the current date
        // along with the id and tenant.
        externalSystemDao.deleteById(deleteId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        // Share-range entries for this system under EXTERNAL_SYSTEM_AUTH_SET are set to delete
        // type 1 in one call over a single-item id list.
        ShareOrgRangeServiceImpl shareOrgRangeService = ServiceUtil.getService(ShareOrgRangeServiceImpl.class, user);
        //处理外部系统授权设置的分享信息
        shareOrgRangeService.updateDeleteTypeBySourceIds(Arrays.asList(deleteId), WfpShareOrgRangeTypeEnum.EXTERNAL_SYSTEM_AUTH_SET, 1, user);
        //写日志
        doWriteLog(oldEntity, user);
        // Success returns status true with a localized message.
        result.put("status", true);
        result.put("msg", SystemEnv.getHtmlLabelName(53540L, "删除成功！"));
        return result;
    }

    /**
     * 保存日志
     */
    private void doWriteLog(WfpExternalSystemEntity deleteEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        //日志小类
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM_TYPE);
        // Logged as DELETE, with the entity read before deletion as the old value and null as the
        // new value.
        logEntity.setTargetId(deleteEntity.getId() + "");
        logEntity.setTargetName(deleteEntity.getSystemName());//主对象名称
        logEntity.setOperateType(WfLogOperateType.DELETE);//删除
        //添加老值
        logEntity.setOldValues(deleteEntity);
        //添加新值
        logEntity.setNewValues(null);
        //写日志
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
