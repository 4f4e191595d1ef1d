/*
 * Decides whether a workflow's first related form is an external form, and also fills the
 * external-form cache for the user's tenant when ExternalFormUtil reports that no cache exists.
 * execute looks up the first related form through WfpRelateFormUtil. If the cache is missing, it
 * loads the external-form workflow ids from ExternalFormDao and stores them as one comma-joined
 * string. The answer depends only on the form lookup, and any exception from cache loading is
 * logged rather than thrown.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否外部表单流程
 */
public class JudgeIsExternalFormCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(JudgeIsExternalFormCmd.class);

    private long workflowId;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private ExternalFormUtil externalFormUtil;

    @Autowired
    private ExternalFormDao externalFormDao;

    /**
     * user is the field inherited from AbstractCommonCommand, and it supplies the tenant key for
     * the lookups.
     */
    public JudgeIsExternalFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Non-positive ids return false before any lookup, so the cache is not touched for them.
        if (workflowId <= 0) {
            return false;
        }
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId,user);
        // A missing form is only logged and execution continues, so the cache can still be filled;
        // the final return treats null as false.
        if(firstRelateForm == null){
            log.error("未获取到firstRelateForm：workflowId"+workflowId);
        }
        if (!externalFormUtil.checkHasCache(user)) {
            try {

                List<Long> workflowIds = externalFormDao.selectAllExternalFormWfIds(user.getTenantKey(),
                        ModuleUtil.getModule());
                String cacheValue = "";
                if (workflowIds.size() > 0) {
                    // Duplicates are dropped and ids are joined in stream order, so [12, 7, 12]
                    // becomes "12,7".
                    cacheValue = workflowIds.stream().distinct().map(item -> item + "").collect(Collectors.joining(","));
                    externalFormUtil.setCaChe(cacheValue, user);
                } else if (!"".equals(DataTransUtil.null2String(user.getTenantKey()))) {
                    //表示有请求，没有数据，也写缓存
                    externalFormUtil.setCaChe(cacheValue, user);
                }
            } catch (Exception e) {
                log.error("Exception", e);
            }
        }
        return firstRelateForm != null && firstRelateForm.isExternalForm();
    }

}
