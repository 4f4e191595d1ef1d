/*
 * Works out the HTML templates used for workflow titles on list pages. A tenant-wide default comes
 * from the base settings DAO, and per-workflow content comes from the title config DAO. The batch
 * path gives stored rows the tenant default (or a built-in template) when their custom content is
 * empty or switched off. It strips system subfields depending on whether the tenant supports
 * subcompanies. Requested workflows with no stored row get a new entity that carries the default.
 * Runs of whitespace become non-breaking-space entities, so HTML display keeps the spacing.
 */
package com.zalmevel.workflow.pathdef.applyset.util.base;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 列表页标题-自定义模板
 */
@Component
public class CusDefTitletemplateUtil {

    private static Logger logger = LoggerFactory.getLogger(CusDefTitletemplateUtil.class);
    @Autowired
    private BaseSetDao baseSetDao;
    @Autowired
    private TitleConfigDao titleConfigDao;
    @Autowired
    UserService userService;
    @Autowired
    HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    WfpTitleConfigUtil wfpTitleConfigUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;


    /**
     * 获取该租户下流程的标题配置的自定义模板--设置页面，流程未配置时默认生效
     */
    public String getApplySetDefCusTitletemplate(String tenantKey) {
        // Looks up the default by module and tenant; the result may be null.
        return baseSetDao.getDefCusTitletemplate(ModuleUtil.getModule(), tenantKey);
    }

    /**
     * 获取默认使用 的自定义模板
     */
    public String getDefCusTitletemplate(Long workflowId, String tenantKey) {
        // Order of preference: the tenant default, then the workflow's own list content, then the
        // built-in template. Here only null triggers the next step, whereas the batch method also
        // replaces blank values.
        String defCusListTitle = getApplySetDefCusTitletemplate(tenantKey);
        if (defCusListTitle == null) {
            WfpTitleConfigEntity wfpTitleConfigEntity = titleConfigDao.selectByWorkflowId(workflowId, tenantKey);
            defCusListTitle = wfpTitleConfigEntity == null ? null : wfpTitleConfigEntity.getListCustomContent();
            if (defCusListTitle == null) {
                defCusListTitle = "<p style=\"display: inline;\"><span>$-313$</span> <span style = \"color:#999;font-size:12px; font-size: 12px;\"><span>$-312$</span></span></p>";
            }
        }
        return defCusListTitle;
    }

    /**
     * @param workflowIds 鉴权 后的流程集合
     * @Description 批量获取 租户自定义的标题配置
     */
    public List<WfpTitleConfigEntity> getDefCusTitleConfigs(List<Long> workflowIds, Long userId) {
        // Resolves the user by id only to get the tenant key.
        WeaUser user = OrgUtil.getUser(userId);
        return getDefCusTitleConfigs(workflowIds, user.getTenantKey());
    }


    /**
     * @param workflowIds 鉴权 后的流程集合
     * @Description 批量获取 租户自定义的标题配置
     */
    public List<WfpTitleConfigEntity> getDefCusTitleConfigs(List<Long> workflowIds, WeaUser user) {
        // A null user gives an empty list, with no DAO calls.
        if (user != null) {
            return getDefCusTitleConfigs(workflowIds, user.getTenantKey());
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * @return java.util.List<com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity>
     * @Description 批量获取 titleconfig 实体
     */
    private List<WfpTitleConfigEntity> getDefCusTitleConfigs(List<Long> workflowIds, String tenantKey) {
        String applySetDefCusTitle = getApplySetDefCusTitletemplate(tenantKey);
        // A null or blank tenant default falls back to the built-in template.
        String defCusListTitle = StringUtils.isNotBlank(applySetDefCusTitle) ? applySetDefCusTitle : "<p style=\"display: inline;\"><span>$-313$</span> <span style = \"color:#999;font-size:12px; font-size: 12px;\"><span>$-312$</span></span></p>";
        // The default is normalised once here. Stored contents are normalised separately, after
        // their system fields are removed.
        defCusListTitle = replaceMultipleSpaces(defCusListTitle);
        // 当前租户 是否支持分部
        boolean isSubcompanySupport = hrmConfigSetCache.isSubcompanySupport(tenantKey);
        List<WfpTitleConfigEntity> wfpTitleConfigEntitys = titleConfigDao.queryTitleCusTemplateByBatch(workflowIds, tenantKey);
        // 空值赋值默认 或者 自定义配置未开 启 则赋值默认值
        for (WfpTitleConfigEntity wfpTitleConfigEntity : wfpTitleConfigEntitys) {
            // The list type is read as a boolean; false means custom content is switched off, so
            // the default is used even when content exists.
            if (StringUtils.isEmpty(wfpTitleConfigEntity.getListCustomContent()) || !BoolTransUtil.toBool(wfpTitleConfigEntity.getListType())) {
                wfpTitleConfigEntity.setListCustomContent(defCusListTitle);
            }
            // 当前流程自定义内容
            String listCustomContent = wfpTitleConfigEntity.getListCustomContent();
            // 清除系统字段
            wfpTitleConfigEntity.setListCustomContent(replaceMultipleSpaces(wfpTitleConfigUtil.removeSystemSubField(listCustomContent, isSubcompanySupport)));
        }
        // Workflows missing from the query result get a new entity holding only the id and the
        // normalised default.
        List<Long> longIds = wfpTitleConfigEntitys.stream().map(t -> t.getWorkflowId()).collect(Collectors.toList());
        for (Long wfid : workflowIds) {
            if (!longIds.contains(wfid)) {
                WfpTitleConfigEntity wfpTitleConfigEntity = new WfpTitleConfigEntity();
                wfpTitleConfigEntity.setWorkflowId(wfid);
                wfpTitleConfigEntity.setListCustomContent(defCusListTitle);
                wfpTitleConfigEntitys.add(wfpTitleConfigEntity);
            }
        }
        // Per-workflow results are logged only for tenants that `logTenantUtil` flags.
        if (logTenantUtil.needPrint(tenantKey)) {
            Map<Long, String> logMap = new HashMap<>();
            for (WfpTitleConfigEntity wfpTitleConfigEntity : wfpTitleConfigEntitys) {
                logMap.put(wfpTitleConfigEntity.getWorkflowId(), wfpTitleConfigEntity.getListCustomContent());
            }
            logger.info("getDefCusTitleConfigs==tenantKey:{},workflowIds:{},applySetDefCusTitle:{},defCusListTitle:{},result:{}", tenantKey, JSONObject.toJSONString(workflowIds), applySetDefCusTitle
                    , defCusListTitle, JSONObject.toJSONString(logMap));
        }
        return wfpTitleConfigEntitys;
    }

    /**
     * 获取已关闭自定义的 流程id
     */
    public List<Long> getCloseDefCusTitleConfigWfids(String tenantKey) {
        return titleConfigDao.getCloseDefCusTitleConfigWfids(tenantKey);
    }


   // 自定义标题内容中连续的空白会被合并显示，将多个连续空白替换为等量的空格实体，多行值的每一行都需处理。
    public String replaceMultipleSpaces(String input) {
        // A null or empty input comes back unchanged, so null stays null.
        if ("".equals(DataTransUtil.null2String(input))) {
            return input;
        }
        // A single whitespace character is left alone. "a   b" becomes "a&nbsp;&nbsp;&nbsp;b", and
        // a run of two newlines becomes two entities.
        String regex = "\\s{2,}"; // 匹配两个及以上连续的空白字符   开头位置的空白也需处理
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        StringBuffer resultStr = new StringBuffer();
        while (matcher.find()) {
            String replacement = String.join("", Collections.nCopies(matcher.group().length(), "&nbsp;"));
            // `&` and `;` are not special in `appendReplacement` (only `$` and `\` are), so the
            // entity text is inserted literally.
            matcher.appendReplacement(resultStr, replacement);
        }
        // Copies the text after the last match, or the whole input when nothing matched.
        matcher.appendTail(resultStr);
        return resultStr.toString();
    }

}
