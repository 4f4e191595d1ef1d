/*
 * Places three system urgency levels ahead of the wfp_customlevel records imported from another
 * team. Other tables, same-team imports and empty batches pass through unchanged. getSysList
 * builds new rows with freshly generated ids, orderid and code set to 0, 1 and 2, and only the
 * first row marked as default. The imported records follow in their original order, and the
 * combined list replaces the context's records.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreTableInstallerServiceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 兼容紧急程度
 * 跨团队导入时，在导入的紧急程度之前补上系统的 正常、重要、紧急 三个紧急程度
 */
@Component
public class WfpCustomLevelHandler {

    private static Logger log = LoggerFactory.getLogger(WfpCustomLevelHandler.class);
    private static final String TABLE_NAME = "wfp_customlevel";

    /**
     * 跨团队导入紧急程度时，把系统的 正常、重要、紧急 三个紧急程度放在导入记录之前
     * @param context
     * @return
     */
    public Boolean execute(EbPreTableInstallerServiceContext context) {
        // Same-team imports keep their records exactly as they arrived.
        if (!TABLE_NAME.equalsIgnoreCase(context.getTableName()) || context.getTheSameTeam()) {
            return true;
        }
        List<Map<String, Object>> records = context.getRecords();
        if (CollectionUtils.isEmpty(records)) {
            return true;
        }
        List<Map<String, Object>> sysList = getSysList();

        // Appending to the new list keeps the system rows at indexes 0 to 2, ahead of every
        // imported row; e.g. 4 imported records give a list of 7.
        sysList.addAll(records);

        log.info("ysh===WfpCustomLevelHandler=兼容紧急程度=newWorkflowId:" + context.getNewExportId() + "==租户key：" + context.getTenantKey() +"==records:" + records.size());

        // The context has to receive the new list, because the original records list is not
        // changed.
        context.setRecords(sysList);
        return true;
    }

    /**
     * Builds the rows anew on each call, so every import gets distinct ids from IdGenerator. Every
     * row has is_sys 1, closed 0 and delete_type 0, and uses the same localized label for
     * default_name and custom_name, with the Chinese text as the fallback.
     */
    private List<Map<String, Object>> getSysList() {
        List<Map<String, Object>> sysList = new ArrayList<>();
        Map<String, Object> normal = new HashMap<>();
        normal.put("id", IdGenerator.generate());
        normal.put("default_name", SystemEnv.getHtmlLabelName(57626L,"正常"));
        normal.put("custom_name", SystemEnv.getHtmlLabelName(57626L,"正常") );
        normal.put("closed", 0);
        normal.put("is_sys", 1);
        normal.put("orderid", 0);
        normal.put("code", 0);
        normal.put("is_default", 1);
        normal.put("delete_type", 0);
        sysList.add(normal);

        Map<String, Object> important = new HashMap<>();
        important.put("id", IdGenerator.generate());
        important.put("default_name", SystemEnv.getHtmlLabelName(57624L,"重要"));
        important.put("custom_name", SystemEnv.getHtmlLabelName(57624L,"重要") );
        important.put("closed", 0);
        important.put("is_sys", 1);
        important.put("orderid", 1);
        important.put("code", 1);
        important.put("is_default", 0);
        important.put("delete_type", 0);
        sysList.add(important);

        Map<String, Object> urgent = new HashMap<>();
        urgent.put("id", IdGenerator.generate());
        urgent.put("default_name", SystemEnv.getHtmlLabelName(57625L,"紧急"));
        urgent.put("custom_name", SystemEnv.getHtmlLabelName(57625L,"紧急") );
        urgent.put("closed", 0);
        urgent.put("is_sys", 1);
        urgent.put("orderid", 2);
        urgent.put("code", 2);
        urgent.put("is_default", 0);
        urgent.put("delete_type", 0);
        sysList.add(urgent);

        return sysList;
    }


}
