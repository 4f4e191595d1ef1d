/*
 * Builds display text for applicant system fields on a workflow: department and subcompany names,
 * optionally prefixed by their organization path, and times formatted as the field setting asks.
 * The settings come from WfpApplyFieldSetRpcDTO: path level, separator and time format. Names are
 * resolved through the department and subcompany services from OrgConfig. Single-id methods wrap
 * the batch methods and read their one entry back. The I18n variants do the same lookups but
 * translate the entity and the path into a given language.
 */
package com.zalmevel.workflow.common.util.pathdef.sysfield;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.constant.org.WeaSubPathLevel;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpTimeFormatEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 流程上申请系统字段构造工具类
 */
public class WfpApplySysFieldUtil {

    /**
     * @param deptId
     * @param rpcDTO
     * @param user
     * @return 获取部门显示名称
     */
    public static String getDeptName(long deptId, WfpApplyFieldSetRpcDTO rpcDTO, WeaUser user) {
        // Delegates to the batch lookup with a one-element list; when an argument is null the
        // batch returns an empty map, so the null from get is passed through null2String.
        Map<Long,String> deptNames = getDeptNames(Arrays.asList(deptId),rpcDTO,user);
        return DataTransUtil.null2String(deptNames.get(deptId));
    }

    /**
     * @param subId
     * @param rpcDTO
     * @param user
     * @return 获取分部显示名称
     */
    public static String getSubName(long subId, WfpApplyFieldSetRpcDTO rpcDTO, WeaUser user) {
        // Same wrapping as getDeptName, for subcompanies.
        Map<Long,String> subNames = getSubNames(Arrays.asList(subId),rpcDTO,user);
        return DataTransUtil.null2String(subNames.get(subId));
    }

    /**
     * @param localDateTime
     * @param rpcDTO
     * @return
     * 格式化时间
     */
    public static String formatTime(LocalDateTime localDateTime,WfpApplyFieldSetRpcDTO rpcDTO) {
        // A time format code that getType does not recognize gives null, and the time is then
        // formatted with DateTimeUtil's default pattern instead of failing.
        WfpTimeFormatEnum formatEnum = WfpTimeFormatEnum.getType(rpcDTO.getTimeFormat());
        if(formatEnum!=null){
            return DateTimeUtil.format(localDateTime, formatEnum.getFormat());
        }else {
            return DateTimeUtil.format(localDateTime);
        }
    }

    /**
     * 获取部门显示名称
     * @param deptIds
     * @param rpcDTO
     * @param user
     * @return key为部门id，value为显示名称
     */
    public static Map<Long,String> getDeptNames(List<Long> deptIds,WfpApplyFieldSetRpcDTO rpcDTO, WeaUser user){
        // Any null argument yields an empty map, not an exception, so the single-id wrappers and
        // batch callers need no null checks.
        if (deptIds == null||rpcDTO==null||user==null){
            return new HashMap<>();
        }
        // An unknown or missing levelDep falls back to SELF_LEVEL, which means the plain name with
        // no path lookup at all.
        WeaDeptPathLevel weaSubPathLevel = WeaDeptPathLevel.getWeaSubPathLevel(rpcDTO.getLevelDep());
        if(weaSubPathLevel==null){
            weaSubPathLevel = WeaDeptPathLevel.SELF_LEVEL;
        }
        // The same separator is passed to getDeptPath and is used again to join the path to the
        // name, so both parts match.
        String separator = DataTransUtil.null2String(rpcDTO.getLevelSeparator());
        DepartMentService depService = OrgConfig.getDepService();
        Map<Long,String> result = new HashMap<>();
        // Duplicates are removed first so each department is fetched, and its path built, only
        // once.
        List<Long> distinctDeptIds = deptIds.stream().distinct().collect(Collectors.toList());
        for (Long deptId:distinctDeptIds){
            WeaDepartMent departMent = depService.getDepartMentById(deptId);
            // An id with no department still gets an entry with an empty name, so every distinct
            // input id appears as a key.
            String departMentName = departMent==null?"":departMent.getDepartMentName();
            if(weaSubPathLevel!=WeaDeptPathLevel.SELF_LEVEL){
                // For example, if getDeptPath returns "Head/Sales" with separator "/", department
                // "East" is shown as "Head/Sales/East"; an empty path leaves just "East".
                String deptPath = depService.getDeptPath(deptId,weaSubPathLevel,separator,user.getTenantKey());
                if(!"".equals(deptPath)){
                    departMentName = deptPath + separator+departMentName;
                }
            }
            result.put(deptId,departMentName);
        }
        return result;
    }

    /**
     * 获取分部显示名称
     * @param subIds
     * @param rpcDTO
     * @param user
     * @return key为分部id，value为显示名称
     */
    public static Map<Long,String> getSubNames(List<Long> subIds, WfpApplyFieldSetRpcDTO rpcDTO, WeaUser user){
        if (subIds == null||rpcDTO==null||user==null){
            return new HashMap<>();
        }
        // Same fallback rule as for departments, using levelSub and the subcompany path levels.
        WeaSubPathLevel subPathLevel = WeaSubPathLevel.getWeaSubPathLevel(rpcDTO.getLevelSub());
        if(subPathLevel==null){
            subPathLevel = WeaSubPathLevel.SELF_LEVEL;
        }
        String separator = DataTransUtil.null2String(rpcDTO.getLevelSeparator());
        SubCompService subCompService = OrgConfig.getSubCompService();
        Map<Long,String> result = new HashMap<>();
        List<Long> distinctSubIds = subIds.stream().distinct().collect(Collectors.toList());
        for (Long subId:distinctSubIds){
            WeaSubCompany subCompany = subCompService.getSubCompById(subId);
            // A missing subcompany maps to an empty name, and a non-empty path is joined in front
            // with the separator, exactly as for departments.
            String subCompanyName = subCompany==null?"":subCompany.getSubCompanyName();
            if(subPathLevel!=WeaSubPathLevel.SELF_LEVEL){
                String deptPath = subCompService.getSubPath(subId,subPathLevel,separator,user.getTenantKey());
                if(!"".equals(deptPath)){
                    subCompanyName = deptPath + separator + subCompanyName;
                }
            }
            result.put(subId,subCompanyName);
        }
        return result;
    }

    /**
     * 国际化支持
     * @param deptIds
     * @param rpcDTO
     * @param languageId 指定的语言
     * @param user 用于获取租户key
     * @return
     */
    public static Map<Long,String> getI18nDeptNames(List<Long> deptIds,WfpApplyFieldSetRpcDTO rpcDTO,int languageId, WeaUser user){
        if (deptIds == null||rpcDTO==null||user==null){
            return new HashMap<>();
        }
        // 未指定语言时使用默认语言7
        if(languageId<=0){
            languageId = 7;
        }
        // Same fallback to SELF_LEVEL as in getDeptNames, written with Optional.
        WeaDeptPathLevel weaSubPathLevel = Optional.ofNullable(WeaDeptPathLevel.getWeaSubPathLevel(rpcDTO.getLevelDep())).orElseGet(() -> WeaDeptPathLevel.SELF_LEVEL);
        String separator = DataTransUtil.null2String(rpcDTO.getLevelSeparator());
        DepartMentService depService = OrgConfig.getDepService();
        Map<Long,String> result = new HashMap<>();
        List<Long> distinctDeptIds = deptIds.stream().distinct().collect(Collectors.toList());
        for (Long deptId:distinctDeptIds){
            WeaDepartMent departMent = depService.getDepartMentById(deptId);
            // 国际化处理
            if(departMent != null){
                // Only a found department is translated, and the returned entity replaces the
                // fetched one so its name is in languageId.
                departMent = depService.transIn18WeaDepartMent(departMent, languageId,user.getTenantKey());
            }
            String departMentName = departMent==null?"":departMent.getDepartMentName();
            if(weaSubPathLevel!=WeaDeptPathLevel.SELF_LEVEL){
                // The language-aware overload builds the path, so the ancestor names are in the
                // same language as the department name.
                String deptPath = depService.getDeptPath(deptId,weaSubPathLevel,separator,languageId,user.getTenantKey());
                if(!"".equals(deptPath)){
                    departMentName = deptPath + separator+departMentName;
                }
            }
            result.put(deptId,departMentName);
        }
        return result;
    }

    /**
     * 获取国际化部门名称
     *
     * @param deptId
     * @param rpcDTO
     * @param languageId
     * @param user
     * @return
     */
    public static String getI18nDeptName(long deptId, WfpApplyFieldSetRpcDTO rpcDTO, int languageId, WeaUser user){
        // Like getDeptName but through getI18nDeptNames, so a languageId of zero or less becomes
        // 7.
        Map<Long,String> deptNames = getI18nDeptNames(Arrays.asList(deptId),rpcDTO,languageId, user);
        return DataTransUtil.null2String(deptNames.get(deptId));
    }

    /**
     * 获取国际化分部名称
     * @param subId
     * @param rpcDTO
     * @param languageId
     * @param user
     * @return
     */
    public static String getI18nSubName(long subId, WfpApplyFieldSetRpcDTO rpcDTO, int languageId, WeaUser user){
        // Same wrapping for subcompanies, through getI18nSubNames.
        Map<Long,String> subNames = getI18nSubNames(Arrays.asList(subId),rpcDTO,languageId, user);
        return DataTransUtil.null2String(subNames.get(subId));
    }

    /**
     * 获取国际化分部
     * @param subIds
     * @param rpcDTO
     * @param languageId
     * @param user
     * @return
     */
    public static Map<Long,String> getI18nSubNames(List<Long> subIds, WfpApplyFieldSetRpcDTO rpcDTO, int languageId, WeaUser user){
        if (subIds == null||rpcDTO==null||user==null){
            return new HashMap<>();
        }
        // 未指定语言时使用默认语言7
        if(languageId<=0){
            languageId = 7;
        }
        // An unknown levelSub falls back to SELF_LEVEL, so no path is built.
        WeaSubPathLevel subPathLevel = Optional.ofNullable(WeaSubPathLevel.getWeaSubPathLevel(rpcDTO.getLevelSub())).orElseGet(() -> WeaSubPathLevel.SELF_LEVEL);
        String separator = DataTransUtil.null2String(rpcDTO.getLevelSeparator());
        SubCompService subCompService = OrgConfig.getSubCompService();
        Map<Long,String> result = new HashMap<>();
        List<Long> distinctSubIds = subIds.stream().distinct().collect(Collectors.toList());
        for (Long subId:distinctSubIds){
            WeaSubCompany subCompany = subCompService.getSubCompById(subId);
            // 国际化处理
            if(subCompany != null){
                // Only a found subcompany is translated; a missing one keeps the empty name.
                subCompany = subCompService.transIn18WeaSubCompany(subCompany,languageId,user.getTenantKey());
            }
            String subCompanyName = subCompany==null?"":subCompany.getSubCompanyName();
            if(subPathLevel!=WeaSubPathLevel.SELF_LEVEL){
                // The path comes in the same language, and a non-empty path is joined to the name
                // with the configured separator.
                String deptPath = subCompService.getSubPath(subId,subPathLevel,separator,languageId,user.getTenantKey());
                if(!"".equals(deptPath)){
                    subCompanyName = deptPath + separator + subCompanyName;
                }
            }
            result.put(subId,subCompanyName);
        }
        return result;
    }
}
