/*
 * Saves a tenant's custom list title template into the apply base settings and records an audit
 * log entry. execute reads the base settings through the module cache and, on a miss, loads them
 * from BaseSetDao and caches the result. With no settings it inserts a defaulted entity holding
 * the raw template. Otherwise it evicts the cache entry and updates only the template column.
 * repleaceStr swaps numeric system-context codes for their labels so logged values are readable,
 * and an update is logged only when those readable forms differ.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.applyset.util.base.CusDefTitletemplateUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateListCustomContentCmd extends AbstractCommonCommand<Long> {


    private static Logger log = LoggerFactory.getLogger(UpdateListCustomContentCmd.class);

    @Autowired
    BaseSetDao baseSetDao;
    @Autowired
    AuthorityService authorityService;


    @Autowired
    CusDefTitletemplateUtil cusDefTitletemplateUtil;
    /**
     * Raw template as given by the caller; it is stored unchanged, and only its label-substituted
     * copy goes into logs.
     */
    String listCustomContent;
    @Autowired
    private BaseCache baseCache;

    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;



    /**
     * user is assigned to the inherited field that execute reads for the tenant key and creator
     * id.
     */
    public UpdateListCustomContentCmd(WeaUser user, String listCustomContent) {
        this.user = user;
        this.listCustomContent = listCustomContent;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        try {
            String tenantKey = user.getTenantKey();
            //获取基础设置对象
            WfpApplyBaseSetEntity baseSetInfo;
            // The cache key is the module key, the fixed "WORKFLOW_APPLYSET" group and the
            // lower-cased tenant key, while the DAO query below uses the tenant key as given.
            if (this.baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower())) {
                Object obj = this.baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
                baseSetInfo = (WfpApplyBaseSetEntity) obj;
            } else {
                baseSetInfo = this.baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
                // The loaded value is cached even when the DAO returns null, together with the
                // table name looked up from WfpCacheKey.
                this.baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_APPLYSET", user.getTenantKeyLower(), baseSetInfo,  WfpCacheKey.getTableName("WORKFLOW_APPLYSET"));
            }
            // No stored settings: build one with default flags and this command's template, insert
            // it, then reshape it for the log.
            if (baseSetInfo == null) {
                baseSetInfo = new WfpApplyBaseSetEntity();
                baseSetInfo.setPersonalApprove(0);
                baseSetInfo.setExceptionHandleWay(ExceptionHandleWayEnum.APPLICANT);
                baseSetInfo.setAutoProcIsOpen(1);
                baseSetInfo.setAuthorityTransfer(0);
                baseSetInfo.setId(IdGenerator.generate());
                baseSetInfo.setCreateTime(DateTimeUtil.getCurrentDate());
                baseSetInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
                baseSetInfo.setCreator(user.getUserId());
                baseSetInfo.setTenantKey(tenantKey);
                baseSetInfo.setCusTitletemplate(this.listCustomContent);
                // The stored page title keeps its numeric placeholders, and the insert writes them
                // as they are.
                baseSetInfo.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
                baseSetInfo.setSdkModule(ModuleUtil.getModule());
                this.baseSetDao.addBaseSetInfo(baseSetInfo);

                // These changes come after addBaseSetInfo, so they affect only the entity passed
                // to the log, not the inserted row.
                baseSetInfo.setCusTitletemplate(repleaceStr(this.listCustomContent));
                baseSetInfo.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$审批标题$</span>&nbsp;-&nbsp;<span>$当前节点名称$</span>&nbsp;</p>");
                // A null old value makes writeLog record an ADD.
                this.writeLog(null, baseSetInfo);
            } else {
                // Two fresh entities carry only the template, so the logged diff compares just
                // that field.
                WfpApplyBaseSetEntity newValue = new WfpApplyBaseSetEntity();
                WfpApplyBaseSetEntity oldValue = new WfpApplyBaseSetEntity();

                newValue.setCusTitletemplate(repleaceStr(this.listCustomContent));
                // repleaceStr maps a null or empty stored template to "", so the equals check
                // below never sees null.
                oldValue.setCusTitletemplate(repleaceStr(baseSetInfo.getCusTitletemplate()));

                baseSetInfo.setCusTitletemplate(this.listCustomContent);

                // Evicted so the next read reloads from the DAO instead of returning the cached
                // entity.
                this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());

                // The comparison uses the label-substituted forms; an unchanged template skips the
                // log but is still written to the DAO below.
                if (!newValue.getCusTitletemplate().equals(oldValue.getCusTitletemplate())) {
                    this.writeLog(oldValue, newValue);
                }
                this.baseSetDao.updateListCustomContent(tenantKey, this.listCustomContent, ModuleUtil.getModule());
            }
            return 1L;
        } catch (Exception e) {
            // Any failure, including DAO or cache errors, is logged and rethrown unchecked with
            // the original exception as its cause.
            log.error("Exception", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a base-set log entry whose target id comes from newValue and whose operate type is
     * ADD when oldValue is null and UPDATE otherwise; both values are attached as given and handed
     * to WfpLogUtil.
     */
    private void writeLog(WfpApplyBaseSetEntity oldValue, WfpApplyBaseSetEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        } else {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.APPLY_BASESET);
            logEntity.setTargetId(newValue.getId() + "");
            logEntity.setTargetName(SystemEnv.getHtmlLabelName(65942L, "基础设置"));
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65942L, "基础设置"));
            logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        }
    }


    private String repleaceStr(String listCustomContent) {
        if (null == listCustomContent || "".equals(listCustomContent)) return "";
        // Matches an optional run of minus signs followed by digits, for example "-102" in
        // "$-102$".
        String regex = "(-*[0-9]+)";
        Pattern replacePattern = Pattern.compile(regex);

        Matcher replaceMatcher = replacePattern.matcher(listCustomContent);
        // The matcher keeps scanning the original text, because reassigning listCustomContent does
        // not change the matcher's input, so earlier replacements never shift later matches.
        while (replaceMatcher.find()) {
            String code = replaceMatcher.group(1);

            if (code.length() > 0) {
                try {
                    // A code such as "--7" fails parseInt, and an unknown number yields null; in
                    // both cases that text is left as it is.
                    SystemContext systemContext = SystemContext.getSystemContext(Integer.parseInt(code));
                    if (null != systemContext) {
                        String value = systemContext.getLaebel();
                        // The lookarounds stop a code from matching inside a longer number: for
                        // "-102" they reject "-1023" and "5-102". quote and quoteReplacement treat
                        // the code and the label as literal text.
                        listCustomContent = listCustomContent.replaceAll("(?<![-0-9])" + Pattern.quote(code) + "(?![0-9])", Matcher.quoteReplacement(value));
                    }
                } catch (Exception e) {
                    log.error("replace systemcontext err", e);
                }
            }
        }
        return listCustomContent;
    }


}
