/*
 * Saves the opinion-area and comment-area display settings for one scope as two config records,
 * logs each record whose content changed, and then clears the cached style view for that scope.
 * execute builds a template id-to-name map and, unless the request is save-as-new, looks up the
 * scope's existing sign and comment config ids. It then calls saveSignStyleTConfig once for each
 * area. That method inserts or updates the record, asks SignStyleTConfigUtil whether anything
 * changed, and if so converts both the new and old entities to readable text with
 * trans2LogValueEntity before writeLog records them. The request DTO and user set in the
 * constructor are read by every step.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.WfpSignStyleTConfigButtonEnum;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleTConfigDTO;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTemplateEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存意见区、评论区显示设置（背景图 /风格）（显示内容及配置、评论/提交来源、按钮配置、分割线）
 * 
 *
 */
public class SaveSignStyleTConfigCmd extends AbstractCommonCommand<Map<String,Object>> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 保存意见区显示设置参数
     */
    private WfpSignStyleTConfigDTO wfpSignStyleTConfigDTO;

    /**
     * Data access for template, scope and config records; the scope and config lookups also take
     * the user's tenant key.
     */
    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;
    /**
     * Converts request DTOs to entities and decides whether a save changed anything that should be
     * logged.
     */
    @Autowired
    private SignStyleTConfigUtil signStyleTConfigUtil;

    /**
     * Shared cache; only the style view entry for the saved scope is deleted here.
     */
    @Autowired
    BaseCache baseCache;

    /**
     * 保存意见区、评论区显示设置（背景图 /风格）（显示内容及配置、评论/提交来源、按钮配置、分割线）
     * @param wfpSignStyleTConfigDTO 保存意见区显示设置参数
     * @param user 操作用户
     */
    public SaveSignStyleTConfigCmd(WfpSignStyleTConfigDTO wfpSignStyleTConfigDTO, WeaUser user) {
        this.wfpSignStyleTConfigDTO = wfpSignStyleTConfigDTO;
        // user is inherited from the base command and supplies the tenant key, creator id and
        // tenant suffix of the cache key.
        this.user = user;

    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied; audit entries for this command come from writeLog.
        return null;
    }

    /**
     * Returns a map with status, signId and commentId. The ids are the record ids returned by
     * saveSignStyleTConfig, not row counts, and status is true only when both are above zero.
     */
    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        /**
         * 操作日志用模板map
         */
        Map<Long, String> templateInfpMap;

        /**
         * 意见区配置保存id，默认-1
         */
        long saveSignSet = -1;

        /**
         * 评论区配置保存id，默认-1
         */
        long saveCommentSet = -1;
        try {
            // The map is filled once and shared by both saves, so log entries for either area can
            // show a template name. A null or empty template list leaves it empty.
            templateInfpMap = new HashMap<>();
            List<WfpSignStyleTemplateEntity> templateList =
                    signStyleTConfigDao.getSignStyleTemplateList(wfpSignStyleTConfigDTO.getClientType(), "all_teams");
            if (null != templateList && templateList.size() > 0) {
                for (WfpSignStyleTemplateEntity templateEntity : templateList) {

                    // The word 模板 inside each stored name is replaced by its localized label. A
                    // null name becomes an empty string before the replace.
                    templateInfpMap.put(templateEntity.getId(), DataTransUtil.null2String(templateEntity.gettName())
                            .replace("模板", SystemEnv.getHtmlLabelName(173500, "模板")));
                }
            }

            /* 判断是更新还是新增 */
            // 意见区id
            long signId = -1;
            // 评论区id
            long commentId = -1;
            // With save-as-new, or when the scope has no row, both ids stay -1 and are passed as
            // they are. saveSignStyleTConfig then inserts a new record whenever its lookup finds
            // none.
            if (!wfpSignStyleTConfigDTO.isSaveAsNew()) { // 新增流程保存时，配置id、关联样式id均直接新增
                WfpSignStyleScopeEntity signStyleScopeInfo =
                        signStyleTConfigDao.getSignStyleScopeInfo(wfpSignStyleTConfigDTO.getScopeId(), user.getTenantKey());
                if (null != signStyleScopeInfo) {
                    signId = signStyleScopeInfo.getSignTConfigId();
                    commentId = signStyleScopeInfo.getCommentTConfigId();
                }
            }

            // The sign area is saved before the comment area. An exception in the first save means
            // the second never runs.
            saveSignSet = saveSignStyleTConfig(signStyleTConfigUtil.transTConfigDto2Entity(wfpSignStyleTConfigDTO.getSign()),
                    signId, templateInfpMap);

            saveCommentSet = saveSignStyleTConfig(signStyleTConfigUtil.transTConfigDto2Entity(wfpSignStyleTConfigDTO.getComment()),
                    commentId, templateInfpMap);
        } catch (Exception e) {
            // The error is logged and rethrown unchanged, so on any failure the cache entry below
            // is not cleared and no result map is built.
            logger.error("saveViewSet error", e);

            throw e;
        }

        // Key is scopeId, client type and custom flag (0/1) joined by "_", plus the lower-case tenant
        // key, e.g. scope 12, client 0, not custom, tenant "abc" give "12_0_0abc". Deleting it makes
        // the next read reload the saved style.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNTHEMEVIEWSET",
                DataTransUtil.null2String(wfpSignStyleTConfigDTO.getScopeId()) + "_" + wfpSignStyleTConfigDTO.getClientType() + "_"
                + BoolTransUtil.toInt(wfpSignStyleTConfigDTO.getIsCustom()) + user.getTenantKeyLower());

        // 是否保存成功
        boolean saveSignStyleTConfig = (saveSignSet > 0 && saveCommentSet > 0);

        // Example: sign saved as id 501 and comment as id 502 give status true, signId 501 and
        // commentId 502.
        Map<String, Object> result = new HashMap<>();
        result.put("status", saveSignStyleTConfig);
        result.put("signId", saveSignSet);
        result.put("commentId", saveCommentSet);

        return result;

    }

    /**
     * 保存意见区、评论区设置
     * @param wfpSignStyleTConfigEntity 配置实体数据
     * @param configId 配置id
     * @param templateInfpMap 样式模板map,用于保存日志时，显示样式名称
     * @return 配置id
     */
    private long saveSignStyleTConfig(
            WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity, long configId, Map<Long, String> templateInfpMap) {

        long row = -1l; // 保存/更新影响行数
        // Looks the record up by id, custom flag and tenant. A null result means insert; otherwise
        // the fetched row's id is reused so the update targets that row.
        WfpSignStyleTConfigEntity signStyleTCOnfigInfo = signStyleTConfigDao.getSignStyleTConfigInfo(configId, wfpSignStyleTConfigDTO.getIsCustom(), user.getTenantKey());
        if (null == signStyleTCOnfigInfo) {
            // Only the insert path sets a generated id, create time, creator, custom flag and
            // module. The update path below fills in just the id, update time and tenant.
            wfpSignStyleTConfigEntity.setId(IdGenerator.generate());
            wfpSignStyleTConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpSignStyleTConfigEntity.setCreator(user.getUserId());
            wfpSignStyleTConfigEntity.setTenantKey(user.getTenantKey());
            wfpSignStyleTConfigEntity.setIsCustom(wfpSignStyleTConfigDTO.getIsCustom());
            wfpSignStyleTConfigEntity.setSdkModule(ModuleUtil.getModule());
            row = signStyleTConfigDao.addSignStyleTConfig(wfpSignStyleTConfigEntity);
        } else {
            wfpSignStyleTConfigEntity.setId(signStyleTCOnfigInfo.getId());
            wfpSignStyleTConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpSignStyleTConfigEntity.setTenantKey(user.getTenantKey());
            row = signStyleTConfigDao.updateSignStyleTConfig(wfpSignStyleTConfigEntity);
        }

        // 判断是否需要写日志
        if (signStyleTConfigUtil.isHasChanged(wfpSignStyleTConfigEntity, signStyleTCOnfigInfo, wfpSignStyleTConfigDTO.getClientType())) {
            // The change check runs on the raw entities first. trans2LogValueEntity then
            // overwrites showConfig, sourceConfig and buttonConfig on these same objects with
            // display text, so reversing the order would compare text instead of stored values. On
            // insert the fetched entity is null, which writeLog records as an ADD.
            writeLog(trans2LogValueEntity(wfpSignStyleTConfigEntity, templateInfpMap),
                    trans2LogValueEntity(signStyleTCOnfigInfo, templateInfpMap));
        }

        // The log conversion leaves the id untouched, so this is the saved record's id that
        // execute reports and tests for being above zero.
        return wfpSignStyleTConfigEntity.getId();
    }

    /**
     * 保存操作日志
     * @param newValue 操作后设置值
     * @param oldValue 操作前设置值
     */
    private void writeLog(WfpSignStyleTConfigEntity newValue, WfpSignStyleTConfigEntity oldValue) {
        // newValue is the just-saved entity passed in by saveSignStyleTConfig, so in practice only
        // oldValue is null, on insert.
        if (newValue == null && oldValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_SIGNSTYLE_TCONFIG);
        logEntity.setTargetId(newValue.getId() + "");

        // templateType 0 labels the entry as the opinion area and 1 as the comment area. An
        // isCustom of 0 picks the default-setting label and any other value picks the custom one,
        // while other template types leave target name and description unset.
        if (newValue.getTemplateType() == 0) {
            logEntity.setTargetName(SystemEnv.getHtmlLabelName((newValue.getIsCustom() == 0 ? 155478 : 155479),
                    (newValue.getIsCustom() == 0 ? "默认意见区显示设置" : "意见区显示设置")));
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName((newValue.getIsCustom() == 0 ? 155478 : 155479),
                    (newValue.getIsCustom() == 0 ? "默认意见区显示设置" : "意见区显示设置")));
        }

        if (newValue.getTemplateType() == 1) {
            logEntity.setTargetName(SystemEnv.getHtmlLabelName((newValue.getIsCustom() == 0 ? 155480 : 155481),
                    (newValue.getIsCustom() == 0 ? "默认评论区显示设置" : "评论区显示设置")));
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName((newValue.getIsCustom() == 0 ? 155480 : 155481),
                    (newValue.getIsCustom() == 0 ? "默认评论区显示设置" : "评论区显示设置")));
        }

        // ADD when no earlier record existed, otherwise UPDATE; both snapshots hold display text,
        // not stored values.
        logEntity.setOperateType((null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE));
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);

    }

    /**
     * 将配置实体各字段转换为日志显示用的文字描述
     * @param configEntity 配置实体
     * @param templateInfpMap 模板id-名称组
     * @return 转换后的配置实体，入参为空时返回null
     */
    private WfpSignStyleTConfigEntity trans2LogValueEntity(WfpSignStyleTConfigEntity configEntity,
            Map<Long, String> templateInfpMap) {
        // Returns null for the missing old record on insert. Below, a template id of zero or less
        // becomes empty text, and an id not in the map becomes null.
        if (null == configEntity) {
            return null;
        }

        // 样式模板
        configEntity.setTemplateIdLogValue(configEntity.getTemplateId() > 0 ? templateInfpMap.get(configEntity.getTemplateId()) : "");

        // 显示内容及设置
        JSONObject showContent = JSON.parseObject(configEntity.getShowConfig());

        String showConfigLogValue = "";
        // showConfig holds JSON flags, and a key counts as on only when its value reads as "1", so
        // a missing key logs as off. For example {"avatar":"1","userName":"0"} logs avatar on and
        // every other item off. Type 0 uses opinion-area labels and includes receiver; other types
        // use comment-area labels without it.
        if (configEntity.getTemplateType() == 0) {
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154481, "操作人头像") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("avatar")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154482, "操作人姓名") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("userName")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(153085, "操作人部门") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("department")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(109341, "意见内容") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("content")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(65848, "接收人") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("receiver")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(57634, "操作日期") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("operateDate")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(106102, "操作时间") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("operateTime")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154484, "操作节点/类型") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("operateType")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(100945, "意见来源") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("client")))) + ";";
        } else {
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154485, "评论人头像") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("avatar")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154486, "评论人姓名") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("userName")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154488, "评论人部门") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("department")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(116331, "评论内容") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("content")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(121070, "发表日期") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("operateDate")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154489, "发表时间") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("operateTime")))) + ";";
            showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154490, "评论来源") + ":"
                    + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("client")))) + ";";
        }

        // The operate-button flag is appended last for both area types.
        showConfigLogValue = showConfigLogValue + SystemEnv.getHtmlLabelName(154491, "操作按钮") + ":"
                + multiLangOpenLogDesc("1".equals(DataTransUtil.null2String(showContent.get("operateOptions")))) + ";";
        // From here on this entity holds readable text rather than storable JSON.
        configEntity.setShowConfig(showConfigLogValue); // 设置记录日志的具体字段内容描述

        // 意见/评论来源配置
        String sourceConfigLogValue = "";
        // Only the exact strings "1", "2" and "1,2" match. "2,1", an empty value or any other
        // value logs empty text.
        switch (DataTransUtil.null2String(configEntity.getSourceConfig())) {
            case "1":
                sourceConfigLogValue = SystemEnv.getHtmlLabelName(118114, "PC端提交，显示意见/评论来源");
                break;
            case "2":
                sourceConfigLogValue = SystemEnv.getHtmlLabelName(118115, "非PC端提交，显示意见/评论来源");
                break;
            case "1,2":
                sourceConfigLogValue = SystemEnv.getHtmlLabelName(118114, "PC端提交，显示意见/评论来源") + ","
                        + SystemEnv.getHtmlLabelName(118115, "非PC端提交，显示意见/评论来源");
                break;
            case "":
            default:
                break;
        }
        configEntity.setSourceConfig(sourceConfigLogValue);

        // 按钮展示配置
        String buttongConfigLogValue = "";
        // Splitting an empty string gives one empty element, which the first-element check
        // catches, so no text is built.
        String[] buttonConfig = DataTransUtil.null2String(configEntity.getButtonConfig()).split(",");
        if (buttonConfig.length > 0 && !"".equals(DataTransUtil.null2String(buttonConfig[0]))) {
            // Codes that the enum does not recognise are skipped, and the trailing comma is
            // trimmed. For example "a,zz,b" with zz unknown gives "descA,descB".
            for (String buttonType : buttonConfig) {
                if (null != WfpSignStyleTConfigButtonEnum.getButtonSetOption(buttonType)) {
                    buttongConfigLogValue += WfpSignStyleTConfigButtonEnum.getButtonSetOption(buttonType).getDesc() + ",";
                }
            }
            buttongConfigLogValue =
                    (buttongConfigLogValue.length() > 0 ? buttongConfigLogValue.substring(0, buttongConfigLogValue.length() - 1) : "");

        }
        configEntity.setButtonConfig(buttongConfigLogValue);

        // 分割线样式
        String dividerStyleLogValue = "";
        // Style codes 0 to 4 each map to a sample line pattern; any other code logs empty text.
        switch (configEntity.getDividerStyle()) {
            case 0:
                dividerStyleLogValue = "—————————";
                break;
            case 1:
                dividerStyleLogValue = "— — — — — — — ";
                break;
            case 2:
                dividerStyleLogValue = "---------------------------";
                break;
            case 3:
                dividerStyleLogValue = ".................................";
                break;
            case 4:
                dividerStyleLogValue = "— - — - — - — - — -";
                break;
            default:
                break;
        }
        configEntity.setDividerStyleLogValue(dividerStyleLogValue);

        return configEntity;
    }

    /**
     * Returns the localized "on" label when true and the "off" label otherwise; the Chinese text
     * is the fallback.
     */
    private String multiLangOpenLogDesc(boolean type) {
        if (type) {
            return SystemEnv.getHtmlLabelName(72878, "开启");
        }
        return SystemEnv.getHtmlLabelName(59779, "关闭");
    }
}
