/*
 * Builds the response map that tells a caller whether it may edit or view a workflow's path chart
 * and, outside the menu source, which chart features apply. execute first asks getPermission. When
 * neither edit nor view is granted, it returns only a no-right tip. With chartSrc 1 it returns
 * only the permission map. Otherwise it adds the free flag, history data, the auth-response flag,
 * the form-range relation and the BPM import/export decision. workflowId, chartSrc and user are
 * fixed by the constructor and read by all three private paths.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否是自由流程，以及是否具有可编辑权限
 */
public class JudgeFreeWorkflowCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(JudgeFreeWorkflowCmd.class);
    private long workflowId;
    /**
     * 1 selects menu-level checks in getPermission and makes execute and supportBpmImportAndExport
     * stop early; any other value means workflow-level handling.
     */
    private int chartSrc;
    @Autowired
    BaseInfoDao baseInfoDao;

    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;
    @Autowired
    SdkConfigDao sdkConfigDao;
    public JudgeFreeWorkflowCmd(long workflowId, int chartSrc, WeaUser user) {
        this.workflowId = workflowId;
        this.chartSrc = chartSrc;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Boolean> permission = getPermission();
        // getPermission only ever stores true, so an absent key means denied; both keys absent is
        // the no-access case.
        if (Objects.isNull(permission.get("isEdit")) && Objects.isNull(permission.get("isView"))) {
            map.put("noRightTip", pathAuthUtil.getNoRightInfo(user));
            return map;
        } else {
            map.put("permission", permission);
            // Menu-source requests get the permission map alone, without base info or feature
            // flags.
            if (chartSrc == 1) {
                return map;
            }
            BaseSetServiceImpl baseService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
            WfpBaseInfoEntity wfpBaseInfoEntity = baseService.getBaseInfo(workflowId);
            // The same isFree value is read again by supportBpmImportAndExport, where 1 rules out
            // BPM import and export.
            map.put("isFree", wfpBaseInfoEntity.getIsFree());
            // If the history check throws, hadCreateData is reported as true, so callers treat the
            // workflow as having data. The stack trace array is returned under
            // hadCreateDataException.
            try {
                map.put("hadCreateData", workflowPathUtil.hasHistoryData(workflowId, user));
            } catch (Exception e) {
                map.put("hadCreateData", true);
                map.put("hadCreateDataException", e.getStackTrace());
                logger.error("error", e);
            }
            // Computed once so that the same value is both returned and passed into
            // supportBpmImportAndExport.
            boolean isAuthResp = wfpPublicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
            map.put("isAuthResp", isAuthResp);
            map.put("isFreeRelateForm", formRelateUtil.isChooseFormRangeByWfId(workflowId));
            map.put("supportBpmImportAndExport", supportBpmImportAndExport(wfpBaseInfoEntity,isAuthResp));
        }
        return map;
    }

    /**
     * Edit is checked first, by menu auth when chartSrc is 1 and by workflow auth otherwise. View
     * auth is only queried when edit is denied. The map therefore holds at most one key, always
     * true, and is empty when both are denied.
     */
    private Map<String, Boolean> getPermission() {
        Map<String, Boolean> map = new HashMap<>();
        boolean isEdit;
        if (chartSrc == 1) {
            isEdit = pathAuthUtil.judgeMenuAuth();
        } else {
            isEdit = pathAuthUtil.judgeAuth(workflowId, user);
        }
        if (isEdit) {
            map.put("isEdit", true);
            return map;
        }
        boolean isView = pathAuthUtil.judgeMenuViewAuth(workflowId, user);
        if (isView) {
            map.put("isView", true);
            return map;
        }
        return map;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 判断是否支持bpm导入导出：
     * 如果是菜单来源，不支持
     * 如果是自由流程，不支持
     * 如果是授权应答的流程，不支持
     * 如果不是的话，命中全局配置接口中的白名单才支持
     */
    private boolean  supportBpmImportAndExport(WfpBaseInfoEntity wfpBaseInfoEntity,boolean isAuthResp){
        if(chartSrc==1){
            // 如果是菜单来的，不支持
            return false;
        }
        if(wfpBaseInfoEntity.getIsFree()==1){
            return false;
        }
        if(isAuthResp){
            return false;
        }
        SdkConfigEntity config = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>().
                eq(SdkConfigEntity::getConfigName, "supportBpmImportAndExport"));
        if(config==null){
            return false;
        }
        // The config value is free text, matched against the tenant key, which is quoted so its
        // regex characters are literal. With value "t1,t2", tenant "t2" matches because its
        // neighbours are ',' and the string end, while tenant "t" fails because the following '1'
        // is a word character.
        String configValue = config.getConfigValue();
        if(StringUtils.isBlank(configValue)){
            return false;
        }
        // The tenant key must match a whole entry, so a list such as "t1,t2" enables each listed
        // tenant key. The literal "all" enables every tenant.
        return Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(user.getTenantKey()) + "(?![A-Za-z0-9_])").matcher(configValue).find()||"all".equals(configValue);
    }
}
