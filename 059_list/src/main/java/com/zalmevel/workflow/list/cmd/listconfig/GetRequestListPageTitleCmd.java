/*
 * Produces the page title for a request-list dimension, localized for the current user. Normally
 * the title is the dimension's own title label. When the parameters contain subordinateId, the
 * subordinate is loaded through the organization user service. getListTitleBySubDimensions then
 * builds a dimension-specific title that embeds a tag derived from that subordinate's sex.
 */
package com.zalmevel.workflow.list.cmd.listconfig;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GetRequestListPageTitleCmd extends AbstractCommand<String> {

    private RequestListDimensionEnum dimension;

    public GetRequestListPageTitleCmd(RequestListDimensionEnum dimension, WeaUser user,
                                       Map<String, Object> params) {
        this.params = params;
        this.dimension = dimension;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        String listTitle =
                SystemEnv.getHtmlLabelName(dimension.getTitleLabel(), user.getLanguageId(), dimension.getDefaultLabel());
        // when viewing a subordinate's list, the title names that subordinate
        if (params.containsKey("subordinateId")) {
            WeaUser subordinateUser =
                    OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(params.get("subordinateId")));
            return getListTitleBySubDimensions(dimension, subordinateUser.getSex().getType());
        }
        return listTitle;
    }


    /**
     * Each case passes a label id, a default text containing a {0} placeholder, and the
     * one-element list ta, so the sex tag from RequestListDataUtil fills the placeholder.
     * Dimensions without a case, such as MONITOR or RECYCLE, fall back to the dimension's own
     * title. That fallback uses the three-argument lookup without the tenant key or placeholder
     * arguments, as execute does.
     */
    private String getListTitleBySubDimensions(RequestListDimensionEnum dimension, int sex) {
        List<String> ta = Collections.singletonList(RequestListDataUtil.getSexTag(sex, user));
        switch (dimension) {
            case TODO:
                return SystemEnv
                        .getHtmlLabelName(69835L, user.getLanguageId(), user.getTenantKey(), "{0}\u7684\u5f85\u529e\u5ba1\u6279", ta);
            case DONE:
                return SystemEnv
                        .getHtmlLabelName(81754L, user.getLanguageId(), user.getTenantKey(), "{0}\u7684\u5df2\u529e\u5ba1\u6279", ta);
            case MINE:
                return SystemEnv
                        .getHtmlLabelName(149087L, user.getLanguageId(), user.getTenantKey(), "{0}\u53d1\u8d77\u7684\u5ba1\u6279", ta);
            case SHARE:
                return SystemEnv
                        .getHtmlLabelName(63621L, user.getLanguageId(), user.getTenantKey(), "\u5171\u4eab\u7ed9{0}\u7684\u5ba1\u6279", ta);
            case ATTENTION:
                return SystemEnv
                        .getHtmlLabelName(63633L, user.getLanguageId(), user.getTenantKey(), "{0}\u5173\u6ce8\u7684\u5ba1\u6279", ta);
            case SUBORDINATE:
                return SystemEnv
                        .getHtmlLabelName(81755L, user.getLanguageId(), user.getTenantKey(), "{0}\u4e0b\u5c5e\u7684\u5f85\u529e\u5ba1\u6279", ta);
            case ALL:
                return SystemEnv
                        .getHtmlLabelName(63628L, user.getLanguageId(), user.getTenantKey(), "{0}\u7684\u5168\u90e8\u5ba1\u6279", ta);
            case DRAFT:
                return SystemEnv
                        .getHtmlLabelName(63627L, user.getLanguageId(), user.getTenantKey(), "{0}\u7684\u8349\u7a3f\u5ba1\u6279", ta);
            default:
                return SystemEnv
                        .getHtmlLabelName(dimension.getTitleLabel(), user.getLanguageId(), dimension.getDefaultLabel());
        }
    }

}
