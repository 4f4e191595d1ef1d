/*
 * Seeds the per-language values of a workflow title field from the workflow's stored title config.
 * It acts only when a title config exists for the workflow and no multilang records are saved for
 * the field yet. In that case every entry in the list receives the same text, converted for
 * display by WfpTitleConfigUtil. In every other case the list is returned unchanged. The list is
 * edited in place.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultilangDataListCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程多语言-流程标题配置
 *
 */
public class PathTitleConfigMultiLangCmd extends AbstractCommonCommand<List<MultilangsetBean>> {

    /**
     * Chooses which stored title column execute copies.
     */
    private WfpMultiLangTableFieldConfEnum tablefield;
    private long targetId;
    private List<MultilangsetBean> multilangsetBeanList;

    @Autowired
    private TitleConfigDao titleConfigDao;
    /**
     * Converts stored title content into display text, using the regex built in execute.
     */
    @Autowired
    WfpTitleConfigUtil wfpTitleConfigUtil;

    public PathTitleConfigMultiLangCmd(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, WeaUser user) {
        this.tablefield = tablefield;
        this.targetId = targetId;
        this.multilangsetBeanList = multilangsetBeanList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<MultilangsetBean> execute(CommandContext commandContext) {
        //查询流程的标题配置
        WfpTitleConfigEntity titleConfigEntity = titleConfigDao.selectByWorkflowId(targetId, user.getTenantKey());
        // Any saved record means existing translations take precedence, and nothing is seeded.
        List<WfpMultiLangSetEntity> multiLangSetEntities = CommandExecutorUtil.execute(new GetMultilangDataListCmd(targetId,
                tablefield, user));
        // Both conditions are required: there must be a stored config to copy from, and no saved
        // translations to overwrite.
        if (null != titleConfigEntity && multiLangSetEntities.size() == 0) {
            String titleContent = "";
            // Matches a number between dollar signs, with optional leading minus signs. For
            // example, "$7$" matches with group "7".
            String strRegex = "\\$(-*[0-9]+)\\$";
            // Any other field value leaves titleContent as "", and that empty text is still passed
            // to the converter.
            switch (tablefield) {
                case wfp_flowpage_title_content:
                    titleContent = titleConfigEntity.getFlowPageTitle();
                    break;
                case wfp_list_title_content:
                    titleContent = titleConfigEntity.getListCustomContent();
                    break;
                case wfp_submit_title_content:
                    titleContent = titleConfigEntity.getSubmitTitle();
                    break;
            }
            //处理多语言数据
            handleMultiLangData(multilangsetBeanList, wfpTitleConfigUtil.handlerTitleConfigViewValue(titleContent, strRegex, user));
        }
        return multilangsetBeanList;
    }

    /** 处理多语言数据 */
    private void handleMultiLangData(List<MultilangsetBean> multilangsetBeanList, String titleValue) {
        if (null != multilangsetBeanList && multilangsetBeanList.size() > 0) {
            for (MultilangsetBean multilangsetBean : multilangsetBeanList) {
                // Unlike the apply-title command, this overwrites every entry, including entries
                // that are not blank.
                multilangsetBean.setFieldvalue(titleValue);
            }
        }
    }

}
