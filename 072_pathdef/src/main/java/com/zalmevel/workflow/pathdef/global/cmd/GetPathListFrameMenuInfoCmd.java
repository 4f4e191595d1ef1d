/*
 * Assembles the import-menu buttons for the path list frame and returns them under the key
 * "allImportBtns". Excel import is added only when the language and tenant rules in
 * isOpenImportExcel pass. Cloud-store import is added only outside private deployment, and every
 * other button is always present, in a fixed order.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfLanguageEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class GetPathListFrameMenuInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Comma-separated tenant keys that enable Excel import, or "all" for every tenant. Entries are
     * compared exactly against the user's lowercased tenant key, so they need to be lowercase with
     * no spaces.
     */
    @Value("${weaver.workflow.openExcelImportWfTenantKeys:none}")
    private String openExcelImportWfTenantKeys;

    @Autowired
    private WfDeployUtil wfDeployUtil;


    public GetPathListFrameMenuInfoCmd(WeaUser user){
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        List<MenuItem> allImportMenuItemList = new ArrayList<>();
        // Excel import, when enabled, is placed first in the list.
        if (isOpenImportExcel(user)) {
            allImportMenuItemList.add(buildeMenuItem("import-excel", SystemEnv.getHtmlLabelName(220487L, "EXCEL智能导入"), "group1", ""));
        }
        allImportMenuItemList.add(buildeMenuItem("import-template", SystemEnv.getHtmlLabelName(101783L, "从模板中导入"), "group1", ""));
        allImportMenuItemList.add(buildeMenuItem("import-xml", SystemEnv.getHtmlLabelName(154741L, "文件迁入"), "group1", ""));
        // Cloud-store import is offered only when the tenant is not on a private deployment.
        if (!wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
            allImportMenuItemList.add(buildeMenuItem("import-cloud", SystemEnv.getHtmlLabelName(121754L, "从云商店导入"), "group1", ""));
        }
        allImportMenuItemList.add(buildeMenuItem("build-apply", SystemEnv.getHtmlLabelName(56162L, "构建应用"), "group1", ""));
        Map<String, Object> result = new HashMap<>();
        result.put("allImportBtns", allImportMenuItemList);
        return result;
    }

    private boolean isOpenImportExcel(WeaUser user) {
        // Excel import is offered only to users whose language id is Simplified Chinese.
        if (WfLanguageEnum.zh_CN.getLangid() != user.getLanguageId()) {
            return false;
        }
        // It also needs the WORKFLOW module, plus a private deployment, "all", or the user's
        // lowercased tenant key in the list; for example "t1,t2" with tenant key T2 enables it.
        return (ModuleUtil.getModuleType() == ModuleType.WORKFLOW &&
            (wfDeployUtil.isPrivateDeploy(user.getTenantKey())
                || "all".equals(openExcelImportWfTenantKeys)
                || Arrays.asList(openExcelImportWfTenantKeys.split(",")).contains(user.getTenantKeyLower())
            ));
    }

    /**
     * Every button here uses the same group, "group1", and an empty icon.
     */
    private MenuItem buildeMenuItem(String id, String content, String groupId, String icon) {
        MenuItem menuItem = new MenuItem();
        menuItem.setId(id);
        menuItem.setContent(content);
        menuItem.setGroupId(groupId);
        menuItem.setIcon(icon);
        return menuItem;
    }
}
