/*
 * Builds the two-level tree of workflow paths grouped by path type, as described in the class
 * comment, for the belong type and search options given to the constructor. execute builds a query
 * from the belong type and the optional status, workflowName and isFree entries of otherParam,
 * then loads flat type and workflow rows. toTreeData folds those rows into type nodes, localizes
 * the type names, and adds an "other" node filled by a second query. Besides datas and total, the
 * result map carries step2 to step4 entries holding timing and row-count text.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.BaseInfoQueryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 从本地rpc树形访问获取流程基本信息树形列表<br>
 *
 * return树结构类型
 * datas List<Map<String, Object>>
 *  type string 路径类型id
 *  typeName string 路径类型名称
 *  children list 当前路径类型下路径信息集合
 *    ---id string 流程基本信息id
 *    ---type string 路径类型id
 *    ---title string 路径名称
 *    ---desc string 路径描述
 *    ---orderid string 路径排序
 *    ---status string 路径状态
 *    ---belongType string 路径归属类型
 *    ---isFree int
 *    ---creator long 创建人 个人流程中心特有属性
 *    ---creatorName string 创建人名称 个人流程中心特有属性
 *    ---createTime string 创建时间 个人流程中心特有属性
 * total int 查询数据总数
 *
 *
 */
public class GetBaseInfoCardListByRpcCmd extends AbstractCommonCommand<HashMap<String, Object>> {
    /**
     * Separator used to split the status filter read from otherParam.
     */
    private static final String SEPARATOR = ",";
    /**
     * Request options; only the status, workflowName and isFree entries are read. The map must not
     * be null, since every filter step calls get on it.
     */
    private Map<String, Object> otherParam;
    /**
     * Chooses the belong_type filter and whether creator fields are added to each child.
     */
    private WfpBelongType belongType;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private BaseInfoQueryUtil baseInfoQueryUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetBaseInfoCardListByRpcCmd(WfpBelongType belongType, Map<String, Object> otherParam, WeaUser user) {
        this.belongType = belongType;
        this.otherParam = otherParam;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public HashMap<String, Object> execute(CommandContext commandContext) {
        // start is taken before the query is built, so step2 reports the time for building and
        // running it; toTreeData keeps its own timer for the later steps.
        long start = System.currentTimeMillis();
        HashMap<String, Object> result = new HashMap<>();
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
        //查询所有有关系的流程
        List<Map<String, Object>> dataList = baseInfoDao.getBaseInfoLeftTree(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        result.put("step2", "查询所有流程耗时:" + (System.currentTimeMillis() - start) + "ms" + "数据总量：" + dataList.size());
        // toTreeData's keys (datas, total, step3, step4) are merged into the same map that already
        // holds step2.
        result.putAll(toTreeData(dataList));
        return result;
    }

    /**
     * 根据数据库所有流程东西，转换成两层树形级结构
     * @param dataList
     * @return
     */
    public HashMap<String, Object> toTreeData(List<Map<String, Object>> dataList) {

        HashMap<String, Object> result = new HashMap<>();
        int total = 0;

        List<Map<String, Object>> treeList = new ArrayList<>();
        List<Long> fatherList = new ArrayList<>();

        long start = System.currentTimeMillis();
        // Grouping does not depend on row order. fatherList and treeList are appended together, so
        // a type id's index in fatherList is its node's index in treeList.
        for (Map<String, Object> item : dataList) {

            Map<String, Object> parentNode = null;
            long typeId = DataTransUtil.getLongValue(item.get("id"));
            int index = fatherList.indexOf(typeId);
            if (index == -1) {
                fatherList.add(typeId);
                parentNode = new HashMap<>();

                String typeName = DataTransUtil.null2String(item.get("typename"));
                // A type without a name shows its id instead; type 12 with no typename gets
                // typeName "12".
                if ("".equals(typeName)) {
                    typeName = typeId + "";
                }

                parentNode.put("type", typeId + "");
                parentNode.put("typeName", typeName);
                parentNode.put("children", new ArrayList<Map<String, Object>>());

                treeList.add(parentNode);

            } else {
                parentNode = treeList.get(index);
            }

            List<Map<String, Object>> childrenList = (List<Map<String, Object>>) parentNode.get("children");
            Map<String, Object> children = new HashMap<>();

            long workflowId = DataTransUtil.getLongValue(item.get("workflowid"));
            // The type node is created before this check. So a type whose only row has workflowid
            // -1 still appears, with an empty children list, and adds nothing to total. Rows (5,
            // 11), (5, 12), (7, -1) give node 5 with two children, node 7 with none, and total 2.
            if (workflowId == -1) {
                continue;
            }
            total++;
            String workflowName = DataTransUtil.null2String(item.get("workflowname"));
            String workflowDesc = DataTransUtil.null2String(item.get("workflowdesc"));
            String orderid = DataTransUtil.null2String(item.get("orderid"));
            String status = DataTransUtil.null2String(item.get("status"));
            String belong = DataTransUtil.null2String(item.get("belong_type"));
            int isfree = DataTransUtil.getIntValue(DataTransUtil.null2String(item.get("isfree")), 0);

            children.put("id", workflowId + "");
            children.put("type", typeId + "");
            children.put("title", workflowName);
            children.put("desc", workflowDesc);
            children.put("orderid", orderid);
            children.put("status", status);
            children.put("belongType", belong);
            children.put("isFree", isfree);

            // Creator details are added only for ALL_PERSONAL, where paths of different users are
            // mixed. A creator of 0 or less keeps an empty creatorName, and no user lookup is
            // made.
            if (belongType == WfpBelongType.ALL_PERSONAL) {
                long creator = DataTransUtil.getLongValue(item.get("creator"));
                String creatorName = "";
                if (creator > 0) {
                    creatorName = OrgUtil.getUser(creator).getUserName();// 获取创建人名称
                }

                children.put("creator", creator);
                children.put("creatorName", creatorName);
                children.put("createTime", DataTransUtil.null2String(item.get("create_time")));
            }
            childrenList.add(children);

            parentNode.put("children", childrenList);
        }

        // 追加多语言流程路径类型
        appendMultiLang(treeList);

        // Type names are localized at this point; the other node is appended afterwards and never
        // passes through appendMultiLang.
        result.put("step3", "根据路径类型分类，生成树形结构，两层，耗时:" + (System.currentTimeMillis() - start) + "ms");
        start = System.currentTimeMillis();
        // 需要增加其它类型
        Map<String, Object> otherTypeDatas = getOtherTypeDatas();
        int otherTypeTotal = DataTransUtil.getIntValue(otherTypeDatas.get("total"));
        total += otherTypeTotal;
        boolean needShowTypeName = true;
        // 用于搜索功能
        String workflowName = DataTransUtil.null2String(otherParam.get("workflowName"));
        // During a name search that finds no other-type paths, the other node is left out. Without
        // a search it is always appended, even when it has no children.
        if (!StringUtils.isEmpty(workflowName) && otherTypeTotal == 0) {
            needShowTypeName = false;
        }
        if (needShowTypeName) {
            treeList.add((Map<String, Object>) otherTypeDatas.get("otherNode"));
        }
        result.put("step4", "增加一个其它类型，耗时:" + (System.currentTimeMillis() - start) + "ms");
        result.put("datas", treeList);
        result.put("total", total);

        return result;
    }

    /**
     * 找到名称多语言，替换原本名称
     * @param treeList
     */
    private void appendMultiLang(List<Map<String, Object>> treeList) {

        //批量查询所有类型id,获取多语言
        List<Long> typeIds = treeList.stream()
                .map(treeNode -> DataTransUtil.getLongValue(treeNode.get("type")))
                .distinct()
                .collect(Collectors.toList());

        // A single batched lookup covers every type id and returns a map keyed by type id.
        Map<Long, WfpMultiLangSetEntity> wfTypeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(typeIds, WfpMultiLangTableFieldConfEnum.wfp_type_name, user);


        for (Map<String, Object> treeNode : treeList) {
            long typeId = DataTransUtil.getLongValue(treeNode.get("type"));

            // Types with id 0 or below and types without a translation keep the name set in
            // toTreeData. An empty translation is skipped too, so a blank value never overwrites a
            // name.
            if (typeId <= 0 || !wfTypeNameMultiLangMap.containsKey(typeId)) {
                continue;
            }

            WfpMultiLangSetEntity typeNameMultialng = wfTypeNameMultiLangMap.get(typeId);

            if (StringUtils.isEmpty(typeNameMultialng.getFieldvalue())) {
                continue;
            }

            treeNode.put("typeName", typeNameMultialng.getFieldvalue());
        }
    }


    private QueryWrapper<Map<String, Object>>  getQueryWrapper() {

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // The a columns must match tenant, undeleted and module, while the b columns also accept
        // NULL. Rows whose b columns are NULL are therefore kept rather than filtered out.
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.module", ModuleUtil.getModule());
        queryWrapper.and(wrapper -> {
            wrapper.isNull("b.tenant_key").or().eq("b.tenant_key", user.getTenantKey());
        });
        queryWrapper.and(wrapper -> {
            wrapper.isNull("b.module").or().eq("b.module", ModuleUtil.getModule());
        });

        // PERSONAL limits results to paths the current user created. ALL_PERSONAL takes every
        // personal path regardless of creator. Any other belong type filters on its own code.
        if (belongType == WfpBelongType.PERSONAL) {
            //我的-我创建的
            queryWrapper.eq("a.belong_type", belongType.getCode());
            queryWrapper.eq("a.creator", user.getUserId());
        } else if (belongType == WfpBelongType.ALL_PERSONAL) {
            //我的-已分享给我的 归属类型为个人，查询所有的 个人路径
            queryWrapper.eq("a.belong_type", WfpBelongType.PERSONAL.getCode());
        } else {
            queryWrapper.eq("a.belong_type", belongType.getCode());
        }


        //自定义条件组装
        queryWrapper = getCusQueryWrapper(queryWrapper);

        // Within one type node, child order follows the b orderid and create_time sort, because
        // toTreeData appends children in row order.
        queryWrapper.orderByAsc("a.orderid","a.create_time","b.orderid","b.create_time");
        return queryWrapper;
    }

    /**
     * 自定义条件组装
     * @param queryWrapper
     * @return
     */
    private QueryWrapper<Map<String, Object>> getCusQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper) {
        String status = DataTransUtil.null2String(otherParam.get("status"));
        // An empty value, or any piece that is not an int, falls back to null, VALID or INVALID.
        // Otherwise the list is matched exactly, e.g. "0,2" becomes IN (0, 2).
        if ("".equals(status) || !Arrays.stream(status.split(SEPARATOR)).allMatch(GetBaseInfoCardListByRpcCmd::isIntValue)) {
            queryWrapper.and(wrapper -> {
                wrapper.isNull("b.status").or()
                        .eq("b.status", WfpBaseStatus.VALID.getCode()).or()
                        .eq("b.status", WfpBaseStatus.INVALID.getCode());
            });
        } else {
            List<Integer> statusList = Arrays.stream(status.split(SEPARATOR)).map(Integer::parseInt).collect(Collectors.toList());
            queryWrapper.in("b.status", statusList);
        }

        // The name search is a LIKE on either b.workflowname or c.fieldvalue, bracketed so the OR
        // stays inside this group.
        String workflowName = DataTransUtil.null2String(otherParam.get("workflowName"));
        if (!StringUtils.isEmpty(workflowName)) {
            queryWrapper.and(wrapper -> {
                wrapper.like("b.workflowname", workflowName).or().like("c.fieldvalue", workflowName);
            });
        }

        // An isFree of -1 leaves b.isfree unfiltered; any other int must match exactly.
        int isFree = DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("isFree")), -1);
        if (isFree != -1) {
            queryWrapper.eq("b.isfree", isFree);
        }

        return queryWrapper;
    }

    /**
     * True only when Integer.parseInt accepts the whole string: "2" and "-1" pass, while " 2", ""
     * and "2147483648" (out of int range) fail. Because String.split drops trailing empty pieces,
     * "0,2," still passes as [0, 2]. "0,,2" fails and falls back to the default status filter.
     */
    public static boolean isIntValue(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 获取其它类型的路径数据
     * @return
     */
    private Map<String, Object> getOtherTypeDatas() {
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> childrenList = new ArrayList<>();

        String name = DataTransUtil.null2String(otherParam.get("workflowName")); // 用户查询
        Map<String, Object> params = new HashMap<String, Object>();
        // A search name is passed to the query util nested as
        // searchParams.quickSearchDatas.workflowName; without one, only checkDetachable is set.
        if (!StringUtils.isEmpty(name)) {
            Map<String, Object> searchParams = new HashMap<String, Object>();
            Map<String, Object> quickSearchDatas = new HashMap<String, Object>();
            quickSearchDatas.put("workflowName", name);
            searchParams.put("quickSearchDatas", quickSearchDatas);
            params.put("searchParams", searchParams);
        }
        params.put("checkDetachable", false);

        // 查询其它类型数据
        QueryWrapper<Map<String, Object>> queryWrapper = baseInfoQueryUtil.getOtherTypeQueryWrapper(user, params, true, belongType.getCode(), new ArrayList<>(), -1L);
        List<Map<String, Object>> otherList = baseInfoDao.getBaseInfoList(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        for (Map<String, Object> item : otherList) {
            Map<String, Object> children = new HashMap<>();

            long workflowId = DataTransUtil.getLongValue(item.get("id"));
            String workflowName = DataTransUtil.null2String(item.get("workflowname"));
            String workflowDesc = DataTransUtil.null2String(item.get("workflowdesc"));
            String orderid = DataTransUtil.null2String(item.get("orderid"));
            String status = DataTransUtil.null2String(item.get("status"));
            String belong_type = DataTransUtil.null2String(item.get("belong_type"));
            int isfree = DataTransUtil.getIntValue(DataTransUtil.null2String(item.get("isfree")), 0);

            children.put("id", workflowId + "");
            // Every child here is typed "-1", matching the other node's own type.
            children.put("type", "-1");
            children.put("title", workflowName);
            children.put("desc", workflowDesc);
            children.put("orderid", orderid);
            children.put("status", status);
            children.put("belongType", belong_type);
            children.put("isFree", isfree);
            if (belongType == WfpBelongType.ALL_PERSONAL) {
                long creator = DataTransUtil.getLongValue(item.get("creator"));
                String creatorName = "";
                if (creator > 0) {
                    creatorName = OrgUtil.getUser(creator).getUserName();// 获取创建人名称
                }

                children.put("creator", creator);
                children.put("creatorName", creatorName);
                children.put("createTime", DataTransUtil.null2String(item.get("create_time")));
            }
            childrenList.add(children);
        }
        Map<String, Object> otherNode = new HashMap<>();
        otherNode.put("type", "-1");
        otherNode.put("typeName", SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), user.getTenantKey(),"其它"));
        otherNode.put("children", childrenList);
        result.put("otherNode", otherNode);
        // total counts every returned row, so it equals the number of children under otherNode.
        result.put("total", otherList.size());
        return result;
    }

}
