/*
 * Turns signature-opinion column keys into display captions and builds the MyBatis-Plus filter
 * used to search sign groups. getNameWithKey(String) resolves a key to a SignGroupColEnum and
 * hands it to the enum overload, which picks a caption through SystemEnv. getQueryWrapper reads
 * the search parameters and derives a date range. When type is "and" it joins every condition with
 * AND; otherwise it chains them with or(). The conditions apply to the t1 table and a lang alias,
 * which must both exist in the statement the wrapper is applied to, and toIdList reduces mould ids
 * to numeric tokens before they go into a raw subquery.
 */
package com.zalmevel.workflow.engine.applyset.util.signgroup;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup.SignGroupColEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 签字意见栏写入操作类
 */
public class SignGroupColUtil {

    /**
     * @param key
     * @description 根据显示字段的key获取字段对应的名称
     */
    public static String getNameWithKey(String key)
    {
        String fieldName = "";
        // The enum lookup may yield null, and the overload below returns an empty string in that
        // case instead of failing.
        SignGroupColEnum colEnum = SignGroupColEnum.getListFieldEnum(key);
        fieldName = getNameWithKey(colEnum);
        return fieldName;
    }
    
    /**
     * @param colEnum
     * @description 根据显示字段的枚举值获取字段对应的名称
     */
    public static String getNameWithKey(SignGroupColEnum colEnum) {
        String fieldName ="";
        // A null enum skips the switch, so the empty string set above is returned.
        if(null!=colEnum)
        {
            // Each case asks SystemEnv for a label by a fixed numeric id, passing the Chinese
            // caption as the second argument. Enum values not listed fall to default and yield an
            // empty string.
            switch(colEnum)
            {
            case NODEID:
                //节点
                fieldName = SystemEnv.getHtmlLabelName(99127L,"节点");
                break;
            case OPERATORDEPT:
                //部门
                fieldName = SystemEnv.getHtmlLabelName(40444L,"部门");
                break;
            case INTERVAL:
                //耗时
                fieldName = SystemEnv.getHtmlLabelName(101213L,"耗时");
                break;
            case REMARK:
                //签字意见
                fieldName = SystemEnv.getHtmlLabelName(101214L,"签字意见");
                break;
            case OPERATORTIME:
                //操作时间
                fieldName = SystemEnv.getHtmlLabelName(83616L,"操作时间");
                break;
            case OPERATOR:
                //操作人
                fieldName = SystemEnv.getHtmlLabelName(101215L,"操作人");
                break;
            case RECEIVETIME:
                //接收时间
                fieldName = SystemEnv.getHtmlLabelName(83612L,"接收时间");
                break;
            case RECEIVEUSERS:
                //接收人
                fieldName = SystemEnv.getHtmlLabelName(101216L,"接收人");
                break;
            default :
                fieldName = "";
                break;
            }
        }
        return fieldName;
    }

    /**
     * 只保留逗号分隔列表中的数字id，防止拼接进sql时被注入
     */
    private static String toIdList(String ids) {
        // Splits on commas, trims each piece and keeps only tokens made of an optional minus sign
        // and digits, so " 12, abc,-3 " becomes "12,-3". Non-numeric entries are dropped without
        // any error.
        return Arrays.stream(ids.split(","))
                .map(String::trim)
                .filter(s -> s.matches("-?\\d+"))
                .collect(Collectors.joining(","));
    }

    /**
     * @Description: 编辑搜索条件获取查询条件构造
     */
    public static QueryWrapper<Map<String,Object>> getQueryWrapper(Map<String,String> params, WeaUser user){
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
        String type = DataTransUtil.null2String(params.get("type"));
        String groupNameCondition = DataTransUtil.null2String(params.get("groupNameCondition"));
        // Only the group-name condition gets a default. An empty creatorCondition or
        // mouldIdCondition is not "in", so it selects the exclusion branches below.
        if ("".equals(groupNameCondition)) groupNameCondition = "in"; // 共享条件为空的时候，默认为包含
        String groupName = DataTransUtil.null2String(params.get("groupName"));
        String creatorCondition = DataTransUtil.null2String(params.get("creatorCondition"));
        String creator = DataTransUtil.null2String(params.get("creator"));
        String updateDate = DataTransUtil.null2String(params.get("updateDate"));
        String mouldIdCondition = DataTransUtil.null2String(params.get("mouldIdCondition"));
        String mouldId = DataTransUtil.null2String(params.get("mouldId"));

        // The database id decides below whether update_time is compared directly or through
        // Oracle's to_char.
        String databaseId = DatabaseUtil.getDatabaseId();

        String startDate = "";
        String endDate = "";
        // updateDate is expected as "start,end". The bounds are filled through fillDate2DateTime
        // from its first two entries only when it splits into two or more parts. A single value
        // leaves both bounds empty, so no date condition is added.
        if (!"".equals(updateDate)) {
            List<String> dateList = Arrays.asList(updateDate.split(","));
            if (dateList.size() > 1) {
                dateList = DateTimeUtil.fillDate2DateTime(dateList);
                startDate = dateList.get(0);
                endDate = dateList.get(1);
            }
        }

        // In "and" mode each supplied criterion is added with a plain AND join. and(...) wraps the
        // two-column name test in parentheses, so its inner OR stays local to that test.
        if ("and".equals(type)) {
            if (!groupName.isEmpty()) {
                if ("in".equals(groupNameCondition)) {
                    // "in" matches when the text appears in either the group's own name or
                    // lang.fieldvalue; the else branch requires it to appear in neither.
                    queryWrapper.and(e-> e.like("t1.group_name", groupName).or().like("lang.fieldvalue", groupName));
                } else {
                    queryWrapper.and(e-> e.notLike("t1.group_name", groupName).notLike("lang.fieldvalue", groupName));
                }
            }
            if (!creator.isEmpty()) {
                if ("in".equals(creatorCondition)) {
                    // The creator value is a comma-separated list, split and passed as it is to IN
                    // or NOT IN.
                    queryWrapper.in("t1.creator", Arrays.asList(creator.split(",")));
                } else {
                    queryWrapper.notIn("t1.creator", Arrays.asList(creator.split(",")));
                }
            }
            if (!mouldId.isEmpty()){
                // The subquery returns sign_colid of relation rows that are not deleted
                // (delete_type = 0) and belong to one of the given mould ids and to the current
                // user's tenant. t1.id is then kept or excluded by membership in that set.
                String insql = "select t2.sign_colid from wfp_signgroup_relate t2 where t2.delete_type = 0 and t2.mould_id in ("+ toIdList(mouldId) +") and t2.tenant_key='"+user.getTenantKey()+"'";
                if ("in".equals(mouldIdCondition)) {
                    queryWrapper.inSql("t1.id", insql);
                } else {
                    queryWrapper.notInSql("t1.id", insql);
                }
            }
            // On Oracle the column is turned into a 'yyyy-mm-dd hh24:mi:ss' string with to_char
            // and compared as text. Other databases compare update_time directly. Both bounds give
            // BETWEEN; a single bound gives >= or <=.
            if ("oracle".equals(databaseId)) {
                if(StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)){
                    queryWrapper.between("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')",startDate,endDate);
                }else if(StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)){
                    queryWrapper.ge("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')",startDate);
                }else if(StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)){
                    queryWrapper.le("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')",endDate);
                }
            } else {
                if(StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)){
                    queryWrapper.between("t1.update_time",startDate,endDate);
                }else if(StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)){
                    queryWrapper.ge("t1.update_time",startDate);
                }else if(StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)){
                    queryWrapper.le("t1.update_time",endDate);
                }
            }
        }else {
            // In any other mode each criterion is chained with or(), so a row matching any one of
            // them qualifies. This guard adds nothing when no criterion was supplied.
            if (!groupName.isEmpty() || !creator.isEmpty() || !mouldId.isEmpty() || !startDate.isEmpty() || !endDate.isEmpty()) {
                if (!groupName.isEmpty()) {
                    if ("in".equals(groupNameCondition)) {
                        // Unlike the "and" branch, the include case here is not wrapped in
                        // parentheses, so its two LIKE tests join the same OR chain as the later
                        // criteria.
                        queryWrapper.like("t1.group_name", groupName).or().like("lang.fieldvalue", groupName);
                    } else {
                        // Exclusion still groups both NOT LIKE tests with and(...), so both
                        // columns must lack the text.
                        queryWrapper.and(e-> e.notLike("t1.group_name", groupName).notLike("lang.fieldvalue", groupName));
                    }
                }
                if (!creator.isEmpty()) {
                    if ("in".equals(creatorCondition)) {
                        queryWrapper.or().in("t1.creator", Arrays.asList(creator.split(",")));
                    } else {
                        queryWrapper.or().notIn("t1.creator", Arrays.asList(creator.split(",")));
                    }
                }
                if (!mouldId.isEmpty()){
                    String insql = "select t2.sign_colid from wfp_signgroup_relate t2 where t2.delete_type = 0 and t2.mould_id in ("+ toIdList(mouldId) +") and t2.tenant_key='"+user.getTenantKey()+"'";
                    if ("in".equals(mouldIdCondition)) {
                        queryWrapper.or().inSql("t1.id", insql);
                    } else {
                        queryWrapper.or().notInSql("t1.id", insql);
                    }
                }
                if ("oracle".equals(databaseId)) {
                    if(StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)){
                        queryWrapper.or().between("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')",startDate,endDate);
                    }else if(StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)){
                        queryWrapper.or().ge("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')",startDate);
                    }else if(StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)){
                        queryWrapper.or().le("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')",endDate);
                    }
                } else {
                    if(StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)){
                        queryWrapper.or().between("t1.update_time",startDate,endDate);
                    }else if(StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)){
                        queryWrapper.or().ge("t1.update_time",startDate);
                    }else if(StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)){
                        queryWrapper.or().le("t1.update_time",endDate);
                    }
                }
            }
        }
        // When no criterion was given, the wrapper comes back with no conditions at all.
        return queryWrapper;
    }
}
