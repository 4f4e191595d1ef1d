/*
 * Saves a batch of document-property mappings for one workflow. Each entity in the list is filled
 * with the settings shared through a template entity, a field id taken from its own field list, a
 * fresh id, the tenant, timestamps, the creator and deleteType 0. An add log is then written with
 * the workflow name and one line per mapped property. The DAO batch insert result is returned. The
 * log is written before the insert runs.
 */
package com.zalmevel.workflow.pathdef.path.cmd.docprop;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量插入数据
 *
 */
public class DoInsertDataCmd extends AbstractCommonCommand<Integer> {

    @Autowired
    WfpTodocDocPropDao wfpTodocDocPropDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    WfpComInfoUtil comInfoUtil;


    /**
     * Rows to insert; execute changes them in place and then passes the same list to the DAO.
     */
    List<WfpTodocDocPropEntity> wfpTodocDocProps;



    /**
     * Template supplying option, folder, workflow, option type and related field values to every
     * row; it is only read.
     */
    WfpTodocDocPropEntity todocDocPropEntity;

    public DoInsertDataCmd(List<WfpTodocDocPropEntity> wfpTodocDocProps, WfpTodocDocPropEntity todocDocPropEntity, WeaUser user) {
        this.wfpTodocDocProps=wfpTodocDocProps;
        this.todocDocPropEntity=todocDocPropEntity;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        String currentTenantKey = this.user.getTenantKey();
        long userId = this.user.getUserId();
        // Each row's shared fields are overwritten, and any id it already carries is replaced by a
        // generated one.
        wfpTodocDocProps.stream().forEach(wfpTodocDocPropEntity->{
            wfpTodocDocPropEntity.setOptionId(todocDocPropEntity.getOptionId());
            wfpTodocDocPropEntity.setFolderId(todocDocPropEntity.getFolderId());
            wfpTodocDocPropEntity.setWorkflowId(todocDocPropEntity.getWorkflowId());
            wfpTodocDocPropEntity.setOptionType(todocDocPropEntity.getOptionType());
            List<WfFormFieldEntity> fieldIdValue = wfpTodocDocPropEntity.getFieldIdValue();
            // Only the first selected field counts: a list holding fields 5 and 9 stores 5, and a
            // null or empty list stores 0.
            if (fieldIdValue!=null&&!fieldIdValue.isEmpty()){
                wfpTodocDocPropEntity.setFieldId(fieldIdValue.get(0).getId());
            }else {
                wfpTodocDocPropEntity.setFieldId(0L);
            }

            wfpTodocDocPropEntity.setReleateFieldId(todocDocPropEntity.getReleateFieldId());
            wfpTodocDocPropEntity.setId(IdGenerator.generate());
            wfpTodocDocPropEntity.setTenantKey(currentTenantKey);
            // New rows start with create and update times from DateTimeUtil, the current user as
            // creator, and deleteType 0.
            wfpTodocDocPropEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpTodocDocPropEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpTodocDocPropEntity.setCreator(userId);
            wfpTodocDocPropEntity.setDeleteType(0);
        });







        //  新增文档属性页内容
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_TODOC);
        logEntity.setTargetId(todocDocPropEntity.getWorkflowId() + "");
        // The log target name is the workflow name looked up for the template's workflow id.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(todocDocPropEntity.getWorkflowId(), user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        Map<String, String> map = new HashMap<>();
        String key = SystemEnv.getHtmlLabelName(100478L, "文档属性页设置");
        map.put(key, getTodocPropLog(wfpTodocDocProps));
        // An add has no old values, so only new values are logged.
        logEntity.setOldValues(null);
        logEntity.setNewValues(map);
        WfpLogUtil.writeLog(logEntity);




        // Returns the Integer that insertBatch gives back.
        return wfpTodocDocPropDao.insertBatch(wfpTodocDocProps);
    }

    /**
     * Builds one "docPropName:fieldName" line ending in \r\n for each row with a field and skips
     * the rest; rows A with field X and B with none give "A:X\r\n".
     */
    private String getTodocPropLog(List<WfpTodocDocPropEntity> wfpTodocDocProps){
        StringBuffer log = new StringBuffer();
        for (WfpTodocDocPropEntity wfpTodocDocPropEntity :wfpTodocDocProps){
            List<WfFormFieldEntity> fieldIdValue = wfpTodocDocPropEntity.getFieldIdValue();
            if (fieldIdValue!=null&&!fieldIdValue.isEmpty()){
                log.append(wfpTodocDocPropEntity.getDocPropName()).append(":").append(fieldIdValue.get(0).getName()).append("\r\n");
            }
        }
        return log.toString();
    }
}
