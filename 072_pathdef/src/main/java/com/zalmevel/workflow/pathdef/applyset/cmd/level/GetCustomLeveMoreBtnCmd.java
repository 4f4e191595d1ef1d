/*
 * Builds the button list for a level page's extra-actions menu. The returned map holds a single
 * entry under "btns": a list with one operation-log button. That button is described by its id, a
 * localized label, a group id and an icon name.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomLeveMoreBtnCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    private CustomLevelDao customLevelDao;
    @Autowired
    private BaseSetDao baseSetDao;

    public GetCustomLeveMoreBtnCmd(WeaUser user) {

        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> btns = new ArrayList<>();

        // This local map describes a button; it is not a logger. Its label comes from SystemEnv by
        // label id, and the Chinese text is the fallback.
        Map<String, Object> log = new HashMap<>();
        log.put("id", "operateLog");
        log.put("content", SystemEnv.getHtmlLabelName(56163L, "操作日志"));
        log.put("groupId", "group1");
        log.put("icon", "Icon-Operation-log02");
        btns.add(log);

        // Callers get the buttons as a list of plain maps under the single key "btns", not as
        // typed objects.
        result.put("btns", btns);

        return result;
    }

}
