/*
 * Strips field placeholders from the title settings of a batch of workflows and returns how many
 * config rows were updated. Title configs for all given workflows are loaded in one tenant-scoped
 * query. For each one, the submit title, list content, flow page title and tab title are cleaned,
 * the stored translations of the flow page title and tab title are cleaned through separate
 * multilang commands, and the config row is then written back. Rich-text fields lose only
 * span-wrapped placeholders, and plain fields lose bare ones.
 */
package com.zalmevel.workflow.pathdef.path.cmd.titleconfig;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultilangDataListCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.UpdateSingleMultilangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ClearAllTitleConfigCmd extends AbstractCommonCommand<Long> {

    List<Long> workflowIds;

    @Autowired
    private TitleConfigDao titleConfigDao;

    public ClearAllTitleConfigCmd(List<Long> workflowIds, WeaUser weaUser){
        this.workflowIds = workflowIds;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // Null or empty input returns 0 without querying.
        long row = 0;
        if (null == workflowIds || workflowIds.size() == 0 ){
            return row;
        }

        List<WfpTitleConfigEntity> wfpTitleConfigEntities = titleConfigDao.queryTitleCusTemplateByBatch(workflowIds, user.getTenantKey());

        // Only workflows that have a stored config are visited, so ids without one add nothing to
        // the count.
        for (WfpTitleConfigEntity titleConfig : wfpTitleConfigEntities) {
            Long workflowId = titleConfig.getWorkflowId();
            // 1.提交页标题
            titleConfig.setSubmitTitle(replaceFieldWithEmpty(titleConfig.getSubmitTitle(), false));
            // 2.列表区 
            titleConfig.setListCustomContent(replaceFieldWithEmpty(titleConfig.getListCustomContent(), true));
            // 3.流程页标题
            titleConfig.setFlowPageTitle(replaceFieldWithEmpty(titleConfig.getFlowPageTitle(), true));
            // 3.1 流程页标题多语言处理
            handleMultiLangData(workflowId, WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content, user);
            // 4.流程页标签页
            titleConfig.setPageTitle(replaceFieldWithEmpty(titleConfig.getPageTitle(), false));
            // 4.1 流程页标签页多语言处理
            handleMultiLangData(workflowId, WfpMultiLangTableFieldConfEnum.wfp_tab_title_content, user);

            titleConfig.setUpdateTime(LocalDateTime.now());
            // 执行更新
            row += titleConfigDao.updateByPrimaryKeySelective(titleConfig);
        }
        return row;
    }

    /**
     * 正则表达式：匹配所有 $字段键$、#字段键#
     * @param isRichText 是否是富文本
     * @param titleConfig 待替换的标题配置
     * @return 替换后的标题配置
     */
    private String replaceFieldWithEmpty(String titleConfig, boolean isRichText){
        // 关键字段为空的情况下，不处理(null/空)
        if ("".equals(DataTransUtil.null2String(titleConfig))) return titleConfig;
        // Placeholders are exactly 18 digits between $ or # signs. Example: plain "Leave
        // $123456789012345678$ from #123456789012345678#" becomes "Leave  from ", while a 17-digit
        // token is left alone. The rich-text pattern matches only when the token sits inside a
        // bare <span>...</span>.
        String regex = "<span>\\$\\d{18}\\$</span>|<span>#\\d{18}#</span>";
        if(!isRichText){
            regex = "\\$\\d{18}\\$|#\\d{18}#";
        }
        return titleConfig.replaceAll(regex, "");
    }

    private void handleMultiLangData(long targetId, WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum, WeaUser user)  {
        List<WfpMultiLangSetEntity> flowPageMultiLangDataList = CommandExecutorUtil.execute(new GetMultilangDataListCmd(targetId, wfpMultiLangTableFieldConfEnum, user));
        for (WfpMultiLangSetEntity multiLangSet : flowPageMultiLangDataList) {
            String langValue = multiLangSet.getFieldvalue();
            // Translations equal to the empty string are skipped. Each other one is rewritten with
            // a new entity carrying only its language id, the workflow id and the cleaned value,
            // using rich-text rules for the flow page title and plain rules for the tab title.
            if (!"".equals(langValue)) {
                WfpMultiLangSetEntity updateMultiLangParam = new WfpMultiLangSetEntity();
                updateMultiLangParam.setLangid(multiLangSet.getLangid());
                updateMultiLangParam.setTargetId(targetId);
                if (WfpMultiLangTableFieldConfEnum.wfp_flowpage_title_content == wfpMultiLangTableFieldConfEnum){
                    updateMultiLangParam.setFieldvalue(replaceFieldWithEmpty(langValue, true));
                }
                if (WfpMultiLangTableFieldConfEnum.wfp_tab_title_content == wfpMultiLangTableFieldConfEnum){
                    updateMultiLangParam.setFieldvalue(replaceFieldWithEmpty(langValue, false));
                }
                CommandExecutorUtil.execute(new UpdateSingleMultilangDataCmd(wfpMultiLangTableFieldConfEnum, updateMultiLangParam, user));
            }
        }
    }
}
