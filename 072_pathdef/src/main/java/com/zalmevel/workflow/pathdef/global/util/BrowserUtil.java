/*
 * Supports browse-box queries in two ways: it parses the comma-separated selected ids from request
 * parameters, and it adds node-name search conditions to a MyBatis-Plus QueryWrapper. The two
 * condition builders change the wrapper they are given and return nothing, so they must run before
 * the wrapper is used for the query. They name columns through the aliases a and nodemultilang, so
 * the query that owns the wrapper must define both aliases.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Spring bean with no fields; every method depends only on its arguments.
 */
@Component
public class BrowserUtil {

    /**
     * 获取浏览框已选id列表
     * @param params
     */
    public List<String> getBrowserSelectedIds(Map<String,Object> params){
        // Example: "3,,7," splits into [3, "", 7] because String.split drops trailing empty
        // strings, and the filter then removes the inner empty entry, giving [3, 7]; spaces are
        // not trimmed, so " 7" stays as it is.
        String selectIds = DataTransUtil.null2String(params.get("selectIds"));
        List<String> ids = Arrays.asList(selectIds.split(","));
        return ids.stream()                            // 将List对象转为Stream
				.filter(s -> !"".equals(s))     // 使用filter()方法过滤所有id为空字符串的字符串
				.collect(Collectors.toList());   // 将处理后的字符串列表换回为List集合
    }

    /**
     * 获取审批或节点浏览框节点名称检索SQL
     *
     * @param queryWrapper
     * @param nodeName
     */
    public void getNodeNameAutoComplete(QueryWrapper<?> queryWrapper, String nodeName) {
        // A null or empty nodeName adds nothing; otherwise the three LIKE tests, which
        // MyBatis-Plus wraps as %nodeName%, are ORed inside one and(...), so they form a bracketed
        // group and do not loosen conditions already on the wrapper.
        if (nodeName != null && !"".equals(nodeName)) {
            queryWrapper.and(wrapper ->               // and
                wrapper.like("a.nodename", nodeName)
                    .or()
                    .like("nodemultilang.fieldvalue", nodeName)
                    .or()
                    .like("a.shortname", nodeName)
            );
        }
    }

    /**
     * 获取审批或节点浏览框节点名称检索SQL
     *
     * @param queryWrapper
     * @param nodeNameMap  { 'nameCondition': 'in', 'name': '请填写....' }
     */
    public void getNodeNameQueryWrapper(QueryWrapper<?> queryWrapper, Map<String, Object> nodeNameMap) {
        String nameCondition = DataTransUtil.null2String(nodeNameMap.get("nameCondition"));
        String name = DataTransUtil.null2String(nodeNameMap.get("name"));
        // Both a name and a condition are required; if either is missing, nothing is added.
        if ("".equals(name) || "".equals(nameCondition)) {
            return;
        }
        // A condition other than in, nin, eq or neq matches no case and there is no default, so
        // the wrapper is left unchanged.
        switch (nameCondition) {
            // "in" searches nodename, the multi-language value and shortname, like
            // getNodeNameAutoComplete.
            case "in":
                //LIKE 包含
                queryWrapper.and(wrapper ->               // and
                    wrapper.like("a.nodename", name)
                        .or()
                        .like("nodemultilang.fieldvalue", name)
                        .or()
                        .like("a.shortname", name)
                );
                break;
            // Three separately ANDed groups, so a row passes only if none of the three columns
            // contains name; each group allows NULL explicitly, because NOT LIKE on a NULL value
            // is unknown in SQL and would drop the row.
            case "nin":                       //不包含
                queryWrapper.and(wrapper ->               // and
                    wrapper.isNull("a.nodename")
                        .or()
                        .notLike("a.nodename", name)
                );
                queryWrapper.and(wrapper ->               // and
                    wrapper.isNull("nodemultilang.fieldvalue")
                        .or()
                        .notLike("nodemultilang.fieldvalue", name)
                );
                queryWrapper.and(wrapper ->               // and
                    wrapper.isNull("a.shortname")
                        .or()
                        .notLike("a.shortname", name)
                );
                break;
            // Exact match on any one of the three columns, grouped in one and(...) like the in
            // case.
            case "eq":
                queryWrapper.and(wrapper ->               // and
                    wrapper.eq("a.nodename", name).or()
                        .eq("nodemultilang.fieldvalue", name)
                        .or()
                        .eq("a.shortname", name)
                );
                break;
            // The row matches only when nodename differs from name and the multi-language value
            // and shortname are each null or different, all joined with AND.
            case "neq":
                //不等于
                queryWrapper.ne("a.nodename", name);
                queryWrapper.and(wrapper ->               // and
                    wrapper.isNull("nodemultilang.fieldvalue")
                        .or()
                        .ne("nodemultilang.fieldvalue", name)
                );
                queryWrapper.and(wrapper ->               // and
                    wrapper.isNull("a.shortname")
                        .or()
                        .ne("a.shortname", name)
                );
                break;
        }
    }

}
