/*
 * Turns the filter panel of a comment search into extra conditions on the QueryWrapper taken from
 * the running-data entity, and returns that wrapper. The constructor captures the wrapper and the
 * CommentQueryParam. execute reads otherParam.filterParams and handles a fixed set of filter
 * groups: department, subcompany, content, node, operate date, operator, operate type and
 * receiver. For each group that is present it reads only the group's first entry and appends one
 * condition. The groups do not depend on each other, so the wrapper's default AND joins whatever
 * they add. When otherParam or filterParams is missing, the wrapper comes back with only the
 * conditions it already had.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RequestCommentSearchCmd extends AbstractCommand<QueryWrapper<Map<String, Object>>> {

    /**
     * execute appends conditions to this wrapper and returns it, so callers get the filters on the
     * object they passed in through the running data.
     */
    private QueryWrapper<Map<String, Object>> queryWrapper;
    private CommentQueryParam queryParam;
    RequestCommentRunningDataEntity runningData;

    /**
     * The inherited user field is set here; execute later uses it to get the tenant key for the
     * subcompany lookup.
     */
    public RequestCommentSearchCmd(RequestCommentRunningDataEntity commandDto, WeaUser user) {
        this.user = user;
        queryWrapper = commandDto.getQueryWrapper();
        queryParam = commandDto.getQueryParam();
        runningData = commandDto;
    }

    @Override
    public QueryWrapper<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> otherParam = queryParam.getOtherParam();
        // The database id is read up front but only used by the operate-date group, where Oracle
        // needs a different column expression.
        String databaseId = DatabaseUtil.getDatabaseId();
        if (otherParam == null) {
            return queryWrapper;
        }

        // 数据操作范围
        Object filterParams = otherParam.get("filterParams");
        if (filterParams == null) {
            return queryWrapper;
        }
        // filterParams must be a HashMap; any other type makes this cast throw ClassCastException.
        Map<String, Object> params = (HashMap) filterParams;
        // opt and idOptionList are shared by every group, and each group resets them before use.
        // Any opt other than "in", including an empty or missing one, takes the exclusion branch
        // (notIn / notLike).
        String opt = "";
        List idOptionList;

        // 所属部门
        List<Map<String, Object>> userDepartmentLayout = (List<Map<String, Object>>) params.get("UserDepartmentLayout");
        if (userDepartmentLayout != null && userDepartmentLayout.size() > 0) {
            // Only the first element of each layout list is read; any further elements are
            // ignored.
            Map<String, Object> map = userDepartmentLayout.get(0);
            opt = DataTransUtil.null2String(map.get("UserDepartmentOpt"));
            idOptionList = new ArrayList<Long>();
            List<Map<String, Object>> userDepartment = (List<Map<String, Object>>) map.get("UserDepartment");
            // An empty or missing id list adds no condition at all, even when an operator was
            // sent, so no empty IN clause is ever built.
            if (userDepartment != null && userDepartment.size() > 0) {
                for (Map<String, Object> entry : userDepartment) {
                    idOptionList.add(DataTransUtil.getLongValue(entry.get("id")));
                }

                if ("in".equals(opt)) {
                    queryWrapper.in("E.DEPARTMENT", idOptionList);
                } else {
                    queryWrapper.notIn("E.DEPARTMENT", idOptionList);
                }
            }
        }

        // 所属分部（包含其下级分部）
        List<Map<String, Object>> userSubDepartmentLayout = (List<Map<String, Object>>) params.get("UserSubDepartmentLayout");
        if (userSubDepartmentLayout != null && userSubDepartmentLayout.size() > 0) {
            Map<String, Object> map = userSubDepartmentLayout.get(0);
            opt = DataTransUtil.null2String(map.get("UserSubDepartmentOpt"));
            idOptionList = new ArrayList<Long>();
            List<Map<String, Object>> UserSubDepartment = (List<Map<String, Object>>) map.get("UserSubDepartment");
            if (UserSubDepartment != null && UserSubDepartment.size() > 0) {
                for (Map<String, Object> entry : UserSubDepartment) {
                    // Each chosen subcompany expands to the ids getSubIncludeIds returns for the
                    // user's tenant, and then the chosen id itself is added. For example, choosing
                    // 10 with returned [11, 12] filters on [11, 12, 10]. Ids shared by several
                    // choices appear more than once in the list.
                    List<Long> userSubs = OrgConfig.getSubCompService().getSubIncludeIds(DataTransUtil.getLongValue(entry.get("id")),
                            user.getTenantKey());
                    if (userSubs != null && userSubs.size() > 0) {
                        idOptionList.addAll(userSubs);
                    }

                    idOptionList.add(DataTransUtil.getLongValue(entry.get("id")));
                }

                if ("in".equals(opt)) {
                    queryWrapper.in("WR.operatorsub", idOptionList);
                } else {
                    queryWrapper.notIn("WR.operatorsub", idOptionList);
                }
            }
        }

        // 意见内容
        List<Map<String, Object>> contentLayout = (List<Map<String, Object>>) params.get("contentLayout");
        if (contentLayout != null && contentLayout.size() > 0) {
            Map<String, Object> map = contentLayout.get(0);
            opt = DataTransUtil.null2String(map.get("contentOpt"));

            String content = DataTransUtil.null2String(map.get("content"));

            // A blank content string skips this group. For "in" the two LIKE tests sit inside
            // and(...), so their OR stays in parentheses and cannot loosen earlier conditions;
            // otherwise neither column may contain the text.
            if (!"".equals(content)) {
                if ("in".equals(opt)) {
                    queryWrapper.and(item -> item.like("C.CONTENT", content)
                            .or().like("C.ORIGIN_CONTENT", content));
                } else {
                    queryWrapper.and(item -> item.notLike("C.CONTENT", content)
                            .notLike("C.ORIGIN_CONTENT", content));
                }
            }
        }

        // 节点
        List<Map<String, Object>> nodeIdLayout = (List<Map<String, Object>>) params.get("nodeIdLayout");
        if (nodeIdLayout != null && nodeIdLayout.size() > 0) {
            Map<String, Object> map = nodeIdLayout.get(0);
            opt = DataTransUtil.null2String(map.get("nodeIdOpt"));

            idOptionList = new ArrayList<Long>();
            List<Map<String, Object>> nodeId = (List<Map<String, Object>>) map.get("nodeId");
            if (nodeId != null && nodeId.size() > 0) {
                for (Map<String, Object> entry : nodeId) {
                    idOptionList.add(DataTransUtil.getLongValue(entry.get("id")));
                }

                if ("in".equals(opt)) {
                    queryWrapper.in("WR.nodeid", idOptionList);
                } else {
                    queryWrapper.notIn("WR.nodeid", idOptionList);
                }
            }
        }

        // 操作日期
        List<Map<String, Object>> operateDateLayout = (List<Map<String, Object>>) params.get("operateDateLayout");
        if (operateDateLayout != null && operateDateLayout.size() > 0) {
            Map<String, Object> map = operateDateLayout.get(0);

            // operateDate must hold a start day at index 0 and an end day at index 1; a null list
            // or one with fewer than two entries throws here. The bounds widen to whole days, so
            // days D1 and D2 become D1 00:00:00 through D2 23:59:59, both inclusive.
            List<String> operateDate = (List<String>) map.get("operateDate");
            String startDate = operateDate.get(0) + " 00:00:00";
            String endDate = operateDate.get(1) + " 23:59:59";

            // On Oracle, ADD_TIME is formatted with to_char so it compares as text against the
            // built strings. Other databases compare the column directly with the strings.
            if (databaseId.equals("oracle")) {
                if (!"".equals(startDate) && !"".equals(endDate)) {
                    queryWrapper.between("to_char(C.ADD_TIME, 'yyyy-mm-dd hh24:mi:ss')", startDate, endDate);
                } else if (!"".equals(startDate)) {
                    queryWrapper.ge("to_char(C.ADD_TIME, 'yyyy-mm-dd hh24:mi:ss')", startDate);
                } else if (!"".equals(endDate)) {
                    queryWrapper.le("to_char(C.ADD_TIME, 'yyyy-mm-dd hh24:mi:ss')", endDate);
                }
            } else {
                if (!"".equals(startDate) && !"".equals(endDate)) {
                    queryWrapper.between("C.ADD_TIME", startDate, endDate);
                } else if (!"".equals(startDate)) {
                    queryWrapper.ge("C.ADD_TIME", startDate);
                } else if (!"".equals(endDate)) {
                    queryWrapper.le("C.ADD_TIME", endDate);
                }
            }
        }

        // 操作者
        List<Map<String, Object>> operatorLayout = (List<Map<String, Object>>) params.get("operatorLayout");
        if (operatorLayout != null && operatorLayout.size() > 0) {
            Map<String, Object> map = operatorLayout.get(0);
            opt = DataTransUtil.null2String(map.get("operatorOpt"));

            idOptionList = new ArrayList<Long>();
            List<Map<String, Object>> operator = (List<Map<String, Object>>) map.get("operator");
            if (operator != null && operator.size() > 0) {
                for (Map<String, Object> entry : operator) {
                    idOptionList.add(DataTransUtil.getLongValue(entry.get("id")));
                }

                if ("in".equals(opt)) {
                    queryWrapper.in("C.COMMENTOR", idOptionList);
                } else {
                    queryWrapper.notIn("C.COMMENTOR", idOptionList);
                }
            }
        }

        // 操作类型
        List<Map<String, Object>> operateTypeLayout = (List<Map<String, Object>>) params.get("operateTypeLayout");
        if (operateTypeLayout != null && operateTypeLayout.size() > 0) {
            Map<String, Object> map = operateTypeLayout.get(0);
            opt = DataTransUtil.null2String(map.get("operateTypeOpt"));

            List<Map<String, Object>> operateType = (List<Map<String, Object>>) map.get("operateType");
            if (operateType != null && operateType.size() > 0) {
                // Ids are read as strings. RequestLogUtil.getRequestLogType turns the 0-100 ones
                // into log type enums, whose codes are listed; ids above 100 are then appended
                // unchanged as custom types. For example, ids [3, 150] give [code for 3, "150"].
                List<String> operateTypeList = operateType.stream().map(o -> DataTransUtil.null2String(o.get("id")))
                        .collect(Collectors.toList());

                // 把0-100之间的转化为日志类型
                List<RequestLogTypeEnum> requestLogType = RequestLogUtil.getRequestLogType(operateTypeList);

                List<String> logTypeList = requestLogType.stream().map(o -> DataTransUtil.null2String(o.getCode()))
                        .collect(Collectors.toList());

                // 自定义操作类型
                logTypeList.addAll(
                        operateType.stream().filter(o -> DataTransUtil.getIntValue(o.get("id")) > 100)
                                .map(o -> DataTransUtil.null2String(o.get("id"))).collect(Collectors.toList())
                );

                // Codes are compared as strings because both parts of logTypeList were converted
                // to text above.
                if ("in".equals(opt)) {
                    queryWrapper.in("WR.logtype", logTypeList);
                } else {
                    queryWrapper.notIn("WR.logtype", logTypeList);
                }
            }
        }

        // 接收人
        List<Map<String, Object>> receiverLayout = (List<Map<String, Object>>) params.get("receiverLayout");
        if (receiverLayout != null && receiverLayout.size() > 0) {
            Map<String, Object> map = receiverLayout.get(0);
            opt = DataTransUtil.null2String(map.get("receiverOpt"));

            // A fresh list is used because the lambdas below capture it; idOptionList is
            // reassigned and so could not be captured.
            List<Long> receiverIds = new ArrayList<>();
            List<Map<String, Object>> receivers = (List<Map<String, Object>>) map.get("receiver");
            if (receivers != null && receivers.size() > 0) {
                for (Map<String, Object> entry : receivers) {
                    receiverIds.add(DataTransUtil.getLongValue(entry.get("id")));
                }

                if ("in".equals(opt)) {
                    // allreceivedpersonids is matched with a substring LIKE for each id. For "in",
                    // a match on any one id is enough (ORs inside one parenthesised group);
                    // otherwise the column must match none of them.
                    queryWrapper.and(x -> {
                                for (Long id : receiverIds) {
                                    x.or().like("WR.allreceivedpersonids", id);
                                }
                            }
                    );
                } else {
                    // 排除时每个接收人都不能出现
                    queryWrapper.and(x -> {
                                for (Long id : receiverIds) {
                                    x.notLike("WR.allreceivedpersonids", id);
                                }
                            }
                    );
                }
            }
        }

        // Returned even when no group added a condition.
        return queryWrapper;
    }

}
