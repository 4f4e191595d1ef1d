/*
 * Returns card data for a given list of workflow ids as a map whose "datas" entry holds one item
 * per workflow. execute first widens the ids to every version via workflowNewVersionUtil, then
 * keeps only ids with per-workflow permission when the user lacks the menu permission. It fetches
 * rows through baseInfoDao in the batches WorkflowPageUtil produces and converts them with
 * getDataList. It returns early with an empty "datas" for null or empty input, and adds
 * "showNoRightPage" true when none of the ids are permitted.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据ids，获取其对应的卡片列表数据（卡片名称和描述）
 */
public class GetCardListByIdsCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Overwritten in execute with the version-expanded ids, so everything after that step works on
     * all versions rather than the ids passed in.
     */
    private List<Long> workflowIds;

    /**
     * 流程操作
     */
    @Autowired
    private BaseInfoDao baseInfoDao;

    /**
     * 权限判断
     */
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    @Autowired
    private AuthInfoDao authInfoDao;


    /**
     * 权限
     */
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 流程版本相关util
     */
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public GetCardListByIdsCmd(List<Long> workflowIds, WeaUser weaUser) {
        this.workflowIds = workflowIds;
        this.user = weaUser;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = new ArrayList<>();
        // Null or empty input returns only an empty "datas", without "showNoRightPage" and without
        // any version or permission lookup.
        if (this.workflowIds == null || this.workflowIds.size() == 0) {
            result.put("datas", new ArrayList<>());
            return result;
        }

        //获取所有版本的流程id
        this.workflowIds = workflowNewVersionUtil.getAllVersionWfId(this.workflowIds, user);

        //不通过单条流程编辑权限获取流程ids只用判断 菜单管理权限是否具有即可
        boolean hasPathAuth = pathAuthUtil.judgeMenuAuth(user);
        List<Long> hasPathAuthIds = new ArrayList<>();
        List<Long> finalIds = new ArrayList<>();
        // Without the menu permission, ids are de-duplicated and kept only if per-workflow
        // permitted, in first-seen order: expanded [3, 4, 4, 7] with permitted [4, 7, 9] gives [4,
        // 7]. With it, the expanded list is used as is, duplicates included.
        if (!hasPathAuth) {
            //得到具有单条流程 编辑权限的流程
            hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
            // Copied to an effectively final local so the filter lambda can capture it.
            List<Long> finalHasPathAuthIds = hasPathAuthIds;
            finalIds = this.workflowIds.stream().distinct().filter(id -> finalHasPathAuthIds.contains(id)).collect(Collectors.toList());
            if (finalIds.size() == 0) {
                result.put("datas", new ArrayList<>());
                result.put("showNoRightPage", true);
                return result;
            }
        } else {
            finalIds = this.workflowIds;
        }

        //获取list
        List<Map<String, Object>> baseInfoList = new ArrayList<>();
        // The lambda runs once per id list the helper produces, querying with the user's tenant,
        // module and language id and appending each result to baseInfoList.
        WorkflowPageUtil.wrapperPageExecute(finalIds, tempList -> {
            List<Map<String, Object>> tempBaseInfoList = baseInfoDao.getCardListByIds(tempList, user.getTenantKey(), ModuleUtil.getModule(), user.getLanguageId());
            baseInfoList.addAll(tempBaseInfoList);
        });

        //获取流程页面展示的数据list
        datas = getDataList(baseInfoList);

        result.put("datas", datas);
        return result;
    }


    private List<Map<String, Object>> getDataList(List<Map<String, Object>> baseInfoList) {
        List<Map<String, Object>> datas = new ArrayList<>();
        //流程ID   流程名称  流程描述   排列顺序  状态  所属类型  isfree

        for (Map<String, Object> map : baseInfoList) {
            Map<String, Object> item = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(map.get("id"));
            // Each row's lower-case column values become string fields, with null2String for
            // missing ones; id is rendered as text, so 12 becomes "12".
            item.put("id", workflowId + "");
            item.put("title", DataTransUtil.null2String(map.get("workflowname")));
            item.put("desc", DataTransUtil.null2String(map.get("workflowdesc")));
            item.put("orderid", DataTransUtil.null2String(map.get("orderid")));
            item.put("status", DataTransUtil.null2String(map.get("status")));
            item.put("belongType", DataTransUtil.null2String(map.get("belong_type")));
            // isfree is read as a string then parsed with 0 passed as the default, and it is the
            // only field stored as a number.
            int isfree = DataTransUtil.getIntValue(DataTransUtil.null2String(map.get("isfree")), 0);
            item.put("isFree", isfree);

            datas.add(item);
        }
        return datas;
    }
}
