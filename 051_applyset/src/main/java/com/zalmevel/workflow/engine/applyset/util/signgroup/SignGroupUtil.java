/*
 * Builds MyBatis-Plus query conditions for listing sign group templates (t1) from search
 * parameters, and looks up sign groups linked to workflows. getQuickSearchCondition pulls the
 * filter map out of the request, and getQueryWrapper turns it into "and" or "or" conditions on
 * name, creator, update time and owning workflow. The workflow and batch-delete filters, and the
 * template-to-workflow lookup, take one of two paths: when the ODOC module runs in service mode
 * they call the remote OdocSignGroupRest, otherwise they delegate to a SignGroupService bean
 * resolved per module. RPC failures are logged and the query proceeds without the remote ids.
 */
package com.zalmevel.workflow.engine.applyset.util.signgroup;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.odoc.api.rest.signGroup.OdocSignGroupRest;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.service.SignGroupService;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("signGroupUtil")
public class SignGroupUtil {

    private static Logger log = LoggerFactory.getLogger(SignGroupUtil.class);

    /**
     * Decides per call whether ODOC is in service mode, which selects the remote RPC path or the
     * local service path.
     */
    @Autowired
    private SdkUtil sdkUtil;

    /**
     * Remote ODOC client, used only in service mode.
     */
    @RpcReference
    private OdocSignGroupRest odocSignGroupRest;


    /**
     * Splits on commas; see the overload for parsing rules.
     */
    public static Set<Long> String2LongSet(String str) {
        return String2LongSet(str, ",");
    }


    /**
     * StringUtils.split treats split as a set of separator characters and drops empty tokens, so
     * "3,,5" yields {3, 5}. NumberUtils.toLong turns a non-numeric token into 0, so "3,abc" yields
     * {3, 0}, and duplicates collapse. Null or empty input gives an empty, not null, set.
     */
    public static Set<Long> String2LongSet(String orgStr, String split) {

        Set<Long> set = new HashSet<Long>();

        if (orgStr == null || "".equals(orgStr)) {
            return set;
        }
        String[] strArr = StringUtils.split(orgStr, split);
        for (String str : strArr) {
            if (!"".equals(str)) {
                set.add(NumberUtils.toLong(str));
            }
        }

        return set;
    }

    /**
     * Unlike String2LongSet, null or empty input returns null, split is a regular expression,
     * order and duplicates are kept, and inner empty tokens become 0: "1,,2" gives [1, 0, 2].
     */
    public static List<Long> String2LongList(String str, String split) {
        if (str == null || "".equals(str)) {
            return null;
        }
        String[] strArray = str.split(split);
        List<Long> list = new ArrayList<Long>();
        for (String s : strArray) {
            list.add(Long.valueOf(NumberUtils.toLong(s)));
        }
        return list;
    }


    /**
     * 获得查询条件Map
     *
     * @param params
     * @return Map<String,String>
     */
    public static Map<String, String> getQuickSearchCondition(Map<String, Object> params) {
        // Always returns a non-null map, so callers can read keys without null checks.
        Map<String, String> quickSearchCondition = new HashMap<String, String>();
        if (params == null)
            return quickSearchCondition;
        String searchType = DataTransUtil.null2String(params.get("searchType"));

        // searchParams and the nested data maps are read through raw casts; a value that is not a
        // Map fails here with ClassCastException.
        Map<String, Object> searchParams = (Map) params.get("searchParams");

        // A quick search carries its filters under "quickSearchDatas"; any other searchType,
        // including a missing one, reads the advanced-search "searchDatas" map.
        if ("fromQuickSearch".equals(searchType)) {
            if (searchParams == null)
                return quickSearchCondition;
            Map<String, String> quickSearchDatas = (Map) searchParams.get("quickSearchDatas");
            if (quickSearchDatas != null)
                quickSearchCondition.putAll(quickSearchDatas);
        } else {
            if (searchParams == null) {
                return quickSearchCondition;
            }
            Map<String, String> searchDatas = (Map<String, String>) searchParams.get("searchDatas");
            if (searchDatas != null)
                quickSearchCondition.putAll(searchDatas);
        }
        return quickSearchCondition;
    }


    /**
     * 关键字匹配
     *
     * @param params
     * @param user
     * @return
     */
    public static QueryWrapper<Map<String, Object>> getQueryWrapper(Map<String, String> params, WeaUser user) {

        // params must not be null. type "and" makes every filled field a required condition; any
        // other type joins the filled fields with OR.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();

        String type = DataTransUtil.null2String(params.get("type"));
        String mouldNameCondition = DataTransUtil.null2String(params.get("mouldNameCondition")); //名称类型条件 包含|不包含
        // A missing name condition defaults to "in", so a bare mouldName means a contains match.
        if ("".equals(mouldNameCondition)) {
            mouldNameCondition = "in";    //默认类型 包含
        }
        String mouldName = DataTransUtil.null2String(params.get("mouldName"));

        String creatorCondition = DataTransUtil.null2String(params.get("creatorCondition"));  //创建人条件 包含|不包含
        String creator = DataTransUtil.null2String(params.get("creator"));

        String updateDate = DataTransUtil.null2String(params.get("updateDate"));

        String workflowIdCondition = DataTransUtil.null2String(params.get("workflowIdCondition"));   //所属流程条件
        String workflowId = DataTransUtil.null2String(params.get("workflowId"));

        String databaseId = DatabaseUtil.getDatabaseId();

        // start and end are set together, only when updateDate has at least two comma-separated
        // parts; a single value such as "2020-01-01" leaves both empty and no date condition is
        // added.
        String startDate = "";
        String endDate = "";
        if (!"".equals(updateDate)) {
            List<String> dateList = Arrays.asList(updateDate.split(","));
            if (dateList.size() > 1) {
                dateList = DateTimeUtil.fillDate2DateTime(dateList);
                startDate = dateList.get(0);
                endDate = dateList.get(1);
            }
        }

        // The static method fetches the Spring-managed instance because filterWokflowId needs the
        // injected sdkUtil and RPC client.
        SignGroupUtil signGroupUtil = (SignGroupUtil) SpringBeanUtil.getBean("signGroupUtil");
        if (("and").equals(type)) {


            if (!mouldName.isEmpty()) {
                if ("in".equals(mouldNameCondition)) {  //包含条件处理
                    // The two LIKEs are nested inside and(...) so the OR between the raw name and
                    // its translated value (lang.fieldvalue) stays grouped and does not swallow
                    // the other AND conditions.
                    queryWrapper.and(wrapper -> wrapper.like("t1.mould_name", mouldName).or().like("lang.fieldvalue", mouldName));
                } else {    //不包含条件处理
                    // The "not in" case requires both the raw name and the translated value to
                    // miss the keyword.
                    queryWrapper.and(wrapper -> wrapper.notLike("t1.mould_name", mouldName).notLike("lang.fieldvalue", mouldName));
                }
            }
            if (!creator.isEmpty()) {
                if ("in".equals(creatorCondition)) {
                    // Creator ids parse through String2LongSet, so a non-numeric entry becomes id
                    // 0.
                    queryWrapper.in("t1.creator", String2LongSet(creator));
                } else {
                    queryWrapper.notIn("t1.creator", String2LongSet(creator));
                }
            }


            //流程id
            signGroupUtil.filterWokflowId(params, queryWrapper, user);

            // On Oracle, update_time is formatted as 'yyyy-mm-dd hh24:mi:ss' text so it compares
            // with the string bounds; other databases compare the column directly.
            if ("oracle".equals(databaseId)) {
                if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {

                    queryWrapper.between("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')", startDate, endDate);
                } else if (StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)) {
                    queryWrapper.ge("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')", startDate);
                } else if (StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                    queryWrapper.le("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')", endDate);
                }
            } else {
                if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                    queryWrapper.between("t1.update_time", startDate, endDate);
                } else if (StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)) {
                    queryWrapper.ge("t1.update_time", startDate);
                } else if (StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                    queryWrapper.le("t1.update_time", endDate);
                }
            }

        } else {
            //type or
            //任一条件不为空时才拼接
            if (!mouldName.isEmpty() || !creator.isEmpty() || !workflowId.isEmpty() ||
                    !startDate.isEmpty() || !endDate.isEmpty()) {

                if (!mouldName.isEmpty()) {

                    if ("in".equals(mouldNameCondition)) {
                        // Here the name match is added directly with or(), not grouped, so it
                        // joins the OR chain alongside the later conditions.
                        queryWrapper.like("t1.mould_name", mouldName).or().like("lang.fieldvalue", mouldName);
                    } else {
                        queryWrapper.and(wrapper -> wrapper.notLike("t1.mould_name", mouldName).notLike("lang.fieldvalue", mouldName));
                    }
                }
                if (!creator.isEmpty()) {
                    if ("in".equals(creatorCondition)) {
                        // or() ties each later condition to the previous one with OR, so a row
                        // matching any single filled field qualifies.
                        queryWrapper.or().in("t1.creator", String2LongSet(creator));
                    } else {
                        queryWrapper.or().notIn("t1.creator", String2LongSet(creator));
                    }
                }

                //流程id
                signGroupUtil.filterWokflowId(params, queryWrapper, user);

                if ("oracle".equals(databaseId)) {
                    if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                        queryWrapper.or().between("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')", startDate, endDate);
                    } else if (StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)) {
                        queryWrapper.or().ge("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')", startDate);
                    } else if (StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                        queryWrapper.or().le("to_char(t1.update_time, 'yyyy-mm-dd hh24:mi:ss')", endDate);
                    }
                } else {
                    if (StringUtils.isNotBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                        queryWrapper.or().between("t1.update_time", startDate, endDate);
                    } else if (StringUtils.isNotBlank(startDate) && StringUtils.isBlank(endDate)) {
                        queryWrapper.or().ge("t1.update_time", startDate);
                    } else if (StringUtils.isBlank(startDate) && StringUtils.isNotBlank(endDate)) {
                        queryWrapper.or().le("t1.update_time", endDate);
                    }
                }

            }
        }


        return queryWrapper;
    }


    /**
     * 按所属流程拼接查询条件
     *
     * @param params
     * @param queryWrapper
     * @param user
     */
    public static void getWokflowIdQueryWrapper(Map<String, String> params, QueryWrapper<Map<String, Object>> queryWrapper, WeaUser user) {
        // Static variant of the workflow filter that uses only the local subquery and never
        // consults the remote service.
        String type = DataTransUtil.null2String(params.get("type"));
        String workflowIdCondition = DataTransUtil.null2String(params.get("workflowIdCondition"));   //所属流程条件
        String workflowId = DataTransUtil.null2String(params.get("workflowId"));
        //只拼接解析后的数字id
        String workflowIds = StringUtils.join(String2LongSet(workflowId), ",");
        if (("and").equals(type)) {
            if (!workflowId.isEmpty()) {
                // The subquery selects the template ids configured for the given workflows in the
                // user's tenant, skipping rows with sign_group_mould 0 or less and rows whose
                // delete_type is not 0.
                String insql = "select t3.sign_group_mould from wfp_layout_sign_config t3 where t3.sign_group_mould>0 and t3.workflowid in (" + workflowIds + ") and t3.tenant_key='" + user.getTenantKey() + "' and t3.delete_type = 0";
                if ("in".equals(workflowIdCondition)) {
                    queryWrapper.inSql("t1.id", insql);
                } else {
                    queryWrapper.notInSql("t1.id", insql);
                }
            }
        } else {
            if (!workflowId.isEmpty()) {
                String insql = "select t3.sign_group_mould from wfp_layout_sign_config t3 where t3.sign_group_mould>0 and t3.workflowid in (" + workflowIds + ") and t3.tenant_key='" + user.getTenantKey() + "' and t3.delete_type = 0";
                if ("in".equals(workflowIdCondition)) {
                    queryWrapper.or().inSql("t1.id", insql);
                } else {
                    queryWrapper.or().notInSql("t1.id", insql);
                }
            }
        }
    }


    /**
     * The bean name is the current module name plus "_signGroupService"; the user is set on the
     * bean before it is returned.
     */
    public SignGroupService getSignGroupService(WeaUser user) {
        SignGroupServiceImpl signGroupService = null;
        String beanName = ModuleUtil.getModuleName() + "_signGroupService";
        try {
            ApplicationContext applicationContext = SpringBeanUtil.getContext();
            signGroupService = applicationContext.getBean(beanName, SignGroupServiceImpl.class);
            if (null != signGroupService) {
                signGroupService.setUser(user);
            }
        } catch (Exception e) {

        }
        if (null == signGroupService) {
            // Fallback lookup through ServiceUtil, with the bean name logged when the module bean
            // was not found.
            signGroupService = ServiceUtil.getService(SignGroupServiceImpl.class, user);
            log.info("beanName:{}", beanName);
        }
        return signGroupService;
    }

    /**
     * Maps each template id to workflow ids. Null or empty input returns an empty map with no
     * remote or service call.
     */
    public Map<Long, List<Long>> getOtherWorkflowIdByMouldIds(List<Long> groupMouldIds, WeaUser user) {
        Map<Long, List<Long>> resultMap = new HashMap<>();
        if (null == groupMouldIds || groupMouldIds.isEmpty()) {
            return resultMap;
        }
        //服务模式
        if (sdkUtil.isServiceMode(SdkModuleEnum.ODOC)) {
            try {
                SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                Map<Long, List<Long>> map = odocSignGroupRest.getSignGroupWfIdsByMouldIds(groupMouldIds, employee);
                if (Objects.nonNull(map)) {
                    resultMap.putAll(map);
                }
            } catch (Exception e) {
                if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                    log.error("getOtherWorkflowIdByMouldIds rpc接口异常", e);
                } else {
                    log.error("getOtherWorkflowIdByMouldIds", e);
                }
            }
        } else {
            SignGroupService signGroupService = getSignGroupService(user);
            if (null != signGroupService) {
                // In local mode the service's map replaces resultMap outright, so whatever the
                // service returns is what the caller gets.
                resultMap = signGroupService.getOtherWorkflowIdByMouldIds(groupMouldIds);
            }
        }
        return resultMap;
    }


    /**
     * Adds the owning-workflow condition to queryWrapper in place; an empty workflowId adds
     * nothing.
     */
    public void filterWokflowId(Map<String, String> params, QueryWrapper<Map<String, Object>> queryWrapper, WeaUser user) {
        String type = DataTransUtil.null2String(params.get("type"));
        String workflowIdCondition = DataTransUtil.null2String(params.get("workflowIdCondition"));   //所属流程条件
        String workflowId = DataTransUtil.null2String(params.get("workflowId"));

        if (workflowId.isEmpty()) {
            return;
        }

        //服务模式
        if (sdkUtil.isServiceMode(SdkModuleEnum.ODOC)) {
            // Stays null if the RPC throws, which drops the query back to the subquery-only
            // conditions below.
            List<Long> signGroupIds = null;

            try {
                SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                signGroupIds = odocSignGroupRest.getSignGroupIds(params, employee);
            } catch (Exception e) {
                if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                    log.error("getSignGroupIds rpc接口异常", e);
                } else {
                    log.error("filterWokflowId", e);
                }
            }

            //只拼接解析后的数字id
            String workflowIds = StringUtils.join(String2LongSet(workflowId), ",");
            String insql = "select t3.sign_group_mould from wfp_layout_sign_config t3 where t3.sign_group_mould>0 and t3.workflowid in (" + workflowIds + ") and t3.tenant_key='" + user.getTenantKey() + "' and t3.delete_type = 0";
            if ("and".equals(type)) {
                // With remote ids present, "in" keeps a template found by the local subquery OR
                // returned by ODOC, while "not in" requires it to be absent from both.
                if (Objects.nonNull(signGroupIds) && !signGroupIds.isEmpty()) {

                    // Copy into an effectively final variable, which the lambda below needs
                    // because signGroupIds is reassigned in the try block.
                    List<Long> finalSignGroupIds = signGroupIds;
                    if ("in".equals(workflowIdCondition)) {
                        queryWrapper.and(wrapper -> wrapper.inSql("t1.id", insql).or().in("t1.id", finalSignGroupIds));
                    } else {
                        queryWrapper.and(wrapper -> wrapper.notInSql("t1.id", insql).notIn("t1.id", finalSignGroupIds));
                    }
                } else {
                    if ("in".equals(workflowIdCondition)) {
                        queryWrapper.inSql("t1.id", insql);
                    } else {
                        queryWrapper.notInSql("t1.id", insql);
                    }
                }
            } else {
                // Outside "and" mode the same grouped condition is attached with or(...), so it
                // joins the OR chain built by getQueryWrapper.
                if (Objects.nonNull(signGroupIds) && !signGroupIds.isEmpty()) {

                    List<Long> finalSignGroupIds = signGroupIds;
                    if ("in".equals(workflowIdCondition)) {
                        queryWrapper.or(wrapper -> wrapper.inSql("t1.id", insql).or().in("t1.id", finalSignGroupIds));
                    } else {
                        queryWrapper.or(wrapper -> wrapper.notInSql("t1.id", insql).notIn("t1.id", finalSignGroupIds));
                    }
                } else {
                    if ("in".equals(workflowIdCondition)) {
                        queryWrapper.or().inSql("t1.id", insql);
                    } else {
                        queryWrapper.or().notInSql("t1.id", insql);
                    }
                }
            }
        } else {
            // Local mode hands the whole decision to the module's SignGroupService, which edits
            // the same wrapper.
            SignGroupService signGroupService = getSignGroupService(user);
            if (null != signGroupService) {
                signGroupService.filterWokflowId(params, queryWrapper);
            }
        }
    }

    /**
     * Only "batchDel" adds a condition; any other operationType leaves the wrapper unchanged.
     */
    public void filterOther(Map<String, String> params, String operationType, QueryWrapper<Map<String, Object>> queryWrapper, WeaUser user) {
        if ("batchDel".equals(operationType)) {
            //服务模式
            if (sdkUtil.isServiceMode(SdkModuleEnum.ODOC)) {
                List<Long> signGroupIds = null;
                try {
                    // operationType is written into the caller's params map so the remote side
                    // sees it; the caller's map is changed by this call.
                    params.put("operationType", operationType);
                    SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
                    signGroupIds = odocSignGroupRest.getSignGroupIds(params, employee);
                } catch (Exception e) {
                    if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                        log.error("getSignGroupIds rpc接口异常", e);
                    } else {
                        log.error("filterOther", e);
                    }
                }
                // Templates returned by ODOC are excluded from the batch-delete query; a null or
                // empty reply, including after an RPC failure, excludes nothing.
                if (Objects.nonNull(signGroupIds) && !signGroupIds.isEmpty()) {
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, "t1.id", signGroupIds);
                }
            } else {
                SignGroupService signGroupService = getSignGroupService(user);
                if (null != signGroupService) {
                    // Local mode lets the module service apply its own batch-delete exclusions to
                    // the same wrapper.
                    signGroupService.filterOther(params, operationType, queryWrapper);
                }
            }
        }
    }


}
