/*
 * Builds the list of code maintenance types shown as a tree. Rows are filtered by an optional name
 * term and the user's tenant, and by the allowed subcompanies when the user is under detached
 * management. Each row becomes a map with typeId and typeName. A synthetic entry with typeId -1
 * and the localized "其它" label is appended when no term is given or the term is "其", "其它" or "它".
 * The term and the detachable flag are stored in fields during execute, so an instance keeps the
 * state of its last run.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * 获取编码维护树
 */
public class LoadCodeMaintenanceTreeCmd  extends AbstractCommonCommand<List<Map<String, String>>> {
    private static Logger logger = LoggerFactory.getLogger(LoadCodeMaintenanceTreeCmd.class);

    /**
     * Request parameters; only "typeName" is read from them.
     */
    Map<String, Object> params = new HashMap<>();

    private String typeName;

    @Autowired
    private MarkReservedDao markReservedDao;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    boolean detachable = false;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    public LoadCodeMaintenanceTreeCmd(Map<String, Object> params, WeaUser weaUser) {

        this.params = params;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String, String>> execute(CommandContext commandContext) {

        List<Map<String, String>> typeListMap = new ArrayList<>();

        typeName = DataTransUtil.null2String(params.get("typeName"));
        // An empty term is normalized to "", and this same value drives both the like condition
        // and the branch that adds the -1 entry below.
        if (StringUtils.isEmpty(typeName)) {
            typeName = "";
        }

        detachable = markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeUserIsDetachable(user);

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();

        // MyBatis-Plus like wraps the term in % on both sides, so an empty term does not narrow
        // the rows by name.
        queryWrapper.like("t.typename", typeName);

        queryWrapper.eq("t.tenant_key", user.getTenantKey());

        if (detachable) {
            List<Long> detachDeptIds = markSDKServiceFactory.getMarkSDKServiceFromFactory().getDetachOrgIds(user);
            // The subcompany filter is added only when the returned ids lack -1; when -1 is
            // present, only the name and tenant conditions limit the rows.
            if (!detachDeptIds.contains(-1L)) {
                WorkflowPageUtil.wrapperIn(queryWrapper, "t.subcompanyid", detachDeptIds);
            }
        }
        List<Map<String, Object>> maps = this.markReservedDao.loadCodeMaintenanceTree(queryWrapper, user.getLanguageId(), user.getTenantKey());

        maps.forEach(item -> {
            Map<String, String> map = new HashMap<>();
            map.put("typeId", item.get("typeid") + "");
            // Rows with an empty type name get label 55634, with "其它" as the fallback, which is
            // the same text as the synthetic -1 entry.
            map.put("typeName", StringUtils.isEmpty((String) item.get("typename")) ? SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), user.getTenantKey(), "其它") : (String) item.get("typename"));
            typeListMap.add(map);
        });

        //针对搜索词条进行其它支持
        if (StringUtils.isEmpty(typeName)) {
            //无搜索关键字-》添加编码维护的其它
            Map<String, String> map = new HashMap<>();
            map.put("typeId", "-1");
            map.put("typeName", SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), user.getTenantKey(), "其它"));
            typeListMap.add(map);
        } else if ("其".equals(typeName) || "其它".equals(typeName) || "它".equals(typeName)) {
            Map<String, String> map = new HashMap<>();
            map.put("typeId", "-1");
            map.put("typeName", SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), user.getTenantKey(), "其它"));
            typeListMap.add(map);
        }
        return typeListMap;

    }

}
