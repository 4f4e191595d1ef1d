/*
 * Builds the "more" button menu for a workflow list page as plain maps stored under the key
 * menuDatas. A view-switch entry with card and list children is always added. When src is anything
 * other than "template" (null included), two more entries can be added: a status-change-plan entry
 * and a build-application entry, each only if the user passes its own permission check. Labels
 * come from SystemEnv, with the Chinese text passed as the fallback.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPathListMoreBtnsCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    /**
     * Page source given by the caller; only the exact value "template" changes the output.
     */
    private String src;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public GetPathListMoreBtnsCmd(String src, WeaUser user) {
        this.src = src;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> menuDatas = new ArrayList<>();//返回列表
        //视图切换
        Map<String, Object> tabs = new HashMap<>();
        tabs.put("id", "tabs");
        tabs.put("content", SystemEnv.getHtmlLabelName(57905L, "视图切换"));
        // groupId puts the view-switch and timer-task entries in group1, and the build-application
        // entry in group2.
        tabs.put("groupId", "group1");
        tabs.put("icon", "Icon-view");
        List<Map<String, Object>> childrens = new ArrayList<>();
        tabs.put("children", childrens);
        Map<String, Object> children1 = new HashMap<>();
        children1.put("id", "card");
        children1.put("content", SystemEnv.getHtmlLabelName(58826L, "卡片式视图"));
        children1.put("icon", "Icon-Card-template");
        // parentId must match the tabs entry's id "tabs", so the two must be changed together.
        children1.put("parentId", "tabs");
        childrens.add(children1);
        Map<String, Object> children2 = new HashMap<>();
        children2.put("id", "list");
        children2.put("content", SystemEnv.getHtmlLabelName(58007L, "列表式视图"));
        children2.put("icon", "Icon-List-view02");
        children2.put("parentId", "tabs");
        childrens.add(children2);
        menuDatas.add(tabs);
        // The constant-first equals makes this null-safe. For src "template" the result is just
        // {menuDatas: [tabs]}; otherwise it holds up to three entries.
        if (!"template".equals(src)) {
            //工作流状态变更计划
            boolean showTimerTask = pathAuthUtil.judgeMenuAuth(user);//全部权限
            // The menu-wide permission is checked first, and the per-workflow check runs only when
            // that fails, so either one shows the entry.
            if (!showTimerTask) {
                //有任意工作流权限
                showTimerTask = jugdeAuthUtil.judgeHasAnyPathAuth(user);
            }
            if (showTimerTask) {
                Map<String, Object> timerTask = new HashMap<>();
                timerTask.put("id", "flow-timer-task");
                timerTask.put("content", SystemEnv.getHtmlLabelName(236134L, "状态变更计划"));
                timerTask.put("groupId", "group1");
                timerTask.put("icon", "Icon-N-file-synchronization");
                menuDatas.add(timerTask);
            }
            //构建应用
            boolean showBuildAP = pathAuthUtil.judgeMenuAuth("AppManage", "createCustomApplication", user);
            if (showBuildAP) {
                Map<String, Object> buildAP = new HashMap<>();
                buildAP.put("id", "buildAP");
                buildAP.put("content", SystemEnv.getHtmlLabelName(56162L, "构建应用"));
                buildAP.put("groupId", "group2");
                buildAP.put("icon", "Icon-integrate-o");
                menuDatas.add(buildAP);
            }
        }
        result.put("menuDatas", menuDatas);
        return result;
    }


}
