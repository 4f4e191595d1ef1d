/*
 * Pages through a candidate set of node ids supplied by the caller, keeping only those whose node
 * name passes optional filters. execute reads canSelectNodeIds from params and builds a
 * MyBatis-Plus QueryWrapper that limits wn.id to that set. The wrapper also adds name filters
 * taken from quickSearchDatas, formDatas and searchValue. It then hands the wrapper and a Page to
 * NodeBaseDao. The DAO's list replaces the input ids in the response, and the Page total is
 * reported with it. With a null or empty candidate list no query runs, and that same list is
 * returned with total 0.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FindCanSelectNodesListCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(FindCanSelectNodesListCmd.class);
    /**
     * Request map. The keys read are canSelectNodeIds, quickSearchDatas, formDatas and
     * searchValue.
     */
    private Map<String, Object> params;
    /**
     * Page number and page size for the MyBatis-Plus Page. The constructor always overwrites these
     * defaults.
     */
    private int current = 1;
    private int pageSize = 0;
    private long requestId = 0;
    private long workflowId = 0;
    @Autowired
    NodeBaseDao nodeBaseDao;

    public FindCanSelectNodesListCmd(Map<String, Object> params, int current, int pageSize, long requestId, long workflowId, WeaUser user) {
        this.params = params;
        this.current = current;
        this.pageSize = pageSize;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        // Unchecked cast: the value must be a List of Long ids or null.
        List<Long> canSelectNodeIds = (List<Long>) params.get("canSelectNodeIds");
        long total = 0L;
        if (canSelectNodeIds != null && canSelectNodeIds.size() > 0) {
            // 获取查询条件
            QueryWrapper queryWrapper = getQuertWrapper(canSelectNodeIds);
            Page<Long> page = new Page<>(current, pageSize);
            // A null DAO result becomes an empty list, so once the query runs the response never
            // holds null ids.
            canSelectNodeIds = Optional.ofNullable(nodeBaseDao.findCanSelectNodesList(page, queryWrapper, requestId, workflowId, user.getTenantKey())).orElse(new ArrayList<>());
            // The total is read after the DAO call, because MyBatis-Plus pagination fills the Page
            // during that call.
            total = page.getTotal();
        }
        // The response always has both keys. canSelectNodeIds is the filtered page, or the
        // untouched input when no query ran.
        apiResult.put("canSelectNodeIds", canSelectNodeIds);
        apiResult.put("total", total);
        return apiResult;
    }

    /**
     * Builds the filter. On any exception it logs params as JSON and returns null, and execute
     * passes that null on to the DAO.
     */
    private QueryWrapper getQuertWrapper(List<Long> canSelectNodeIds) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        try {
            // Every name filter added below is ANDed with this id restriction.
            queryWrapper.in("wn.id", canSelectNodeIds);
            String nodeName_quickSearchDatas = "";
            Map<String, String> quickSearchDatas = (LinkedHashMap<String, String>) params.get("quickSearchDatas");
            // The quick-search name is used only under the key nodeName. A missing key or null
            // value leaves it as "", which adds no filter.
            if (quickSearchDatas != null && quickSearchDatas.containsKey("nodeName")) {
                nodeName_quickSearchDatas = DataTransUtil.null2String(quickSearchDatas.get("nodeName"));
            }

            String nodeNameCondition = "";
            String nodeName = "";
            if (params.get("formDatas") != null) {
                Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
                // Only the first condition map under nodeName is read. Example:
                // {"nodeName":[{"nodeNameCondition":"nin","nodeName":"Audit"}]} gives wn.nodename
                // NOT LIKE '%Audit%'.
                for (String key : formDatas.keySet()) {
                    if ("nodeName".equals(key)) {
                        Map<String, Object> nameConditionMap = formDatas.get(key).get(0);
                        nodeNameCondition = DataTransUtil.null2String(nameConditionMap.get("nodeNameCondition"));
                        nodeName = DataTransUtil.null2String(nameConditionMap.get("nodeName"));
                    }
                }
            }

            // Copied into effectively final locals because the lambdas below capture them.
            String finalNodeName = nodeName;
            String finalNodeNameCondition = nodeNameCondition;
            String finalNodeName_quickSearchDatas = nodeName_quickSearchDatas;
            String searchValue = DataTransUtil.null2String(params.get("searchValue"));
            // All name filters sit in one nested group. apply("1=1") keeps the group valid when no
            // filter is set. Each non-empty filter is ANDed, so all supplied names must match
            // together.
            queryWrapper.nested(root -> {
                root.apply("1=1");
                // 节点名称条件
                if (!"".equals(finalNodeName)) {
                    root.nested(child -> {
                        // Any condition value other than "nin", including an empty one, falls back
                        // to a LIKE match.
                        if ("nin".equals(finalNodeNameCondition)) {
                            child.notLike("wn.nodename", finalNodeName);
                        } else {
                            child.like("wn.nodename", finalNodeName);
                        }
                    });
                }
                if (!"".equals(finalNodeName_quickSearchDatas)) {
                    root.nested(child -> child.like("wn.nodename", finalNodeName_quickSearchDatas));
                }
                if (!"".equals(searchValue)) {
                    root.nested(child -> child.like("wn.nodename", searchValue));
                }

            });
            return queryWrapper;
        } catch (Exception e) {
            logger.error("FindCanSelectNodesListCmd获取查询条件报错param:{}", JSON.toJSONString(params), e);
            return null;
        }
    }
}
