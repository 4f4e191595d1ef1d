/*
 * Maps workflow request status codes (0 to 8, plus -99) to constants that each carry a default
 * Chinese description and a label id, which SystemEnv.getHtmlLabelName uses to turn into a
 * localized name for a language and tenant. A static block runs once at class load and fills
 * public code lists for status groups (unfinished, finished, approval, pending, suspended,
 * non-approval) from private builders. Static helpers look constants up by code or by name and
 * test whether a status is archived or not yet started. Display helpers turn a code into the name
 * shown to users, and some of them give several statuses one shared label. With JsonFormat OBJECT,
 * Jackson writes each constant as an object built from its getters rather than as its name.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程状态 包含流程公共状态
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RequestFlowStatusEnum {

    //草稿“0”，审批中“1”，已退回“2”，正常归档“3”，强制归档“4”，
    // 已作废“5”，待提交“6”，暂停“7”，已撤销“8” 已删除“-99”
    DRAFT(0, "草稿", 57722),
    APPROVAL(1, "审批中", 14333),
    REJECT(2, "已退回", 66538),
    NORMAL_ARCHIVE(3, "正常归档", 69276),
    MANDATORY_ARCHIVE(4, "强制结束", 100163),
    OUT_OF_DATE(5, "已作废", 69277),
    PENDING_APPROVE(6, "待提交", 57951),
    STOP(7, "暂停", 65315),
    CANCEL(8, "撤销", 59804),
    DELETE(-99, "已删除", 61087);

    /**
     * Numeric status code that getFlowStatus and the int overloads match on; DELETE uses -99
     * instead of continuing the 0 to 8 sequence.
     */
    private int code;
    private String desc;
    /**
     * Label id passed to SystemEnv to get the localized text, with desc as the fallback text.
     */
    private long labelid;
    /**
     * The group lists below are shared static state, assigned only in the static block and read
     * directly by callers.
     */
    public static List<Integer> unFinishStatus;
    public static List<Integer> finishStatus;
    public static List<Integer> approvalStatus;
    public static List<Integer> pendingStatus;
    public static List<Integer> suspendStatus;
    public static List<Integer> unApprovalStatus;

    /**
     * 初始化静态变量
     */
    static {
        // Enum constants are created before a static block runs, so every builder already sees the
        // constants and their codes.
        unFinishStatus = getUnFinishStatus();
        finishStatus = getFinishStatus();
        approvalStatus = getApprovalStatus();
        pendingStatus = getPendingStatus();
        suspendStatus = getSuspendStatus();
        unApprovalStatus = getUnApprovalStatus();
    }

    RequestFlowStatusEnum(int code, String desc, long labelid) {
        this.code = code;
        this.desc = desc;
        this.labelid = labelid;
    }

    /**
     * Linear scan over values(); an unknown code such as 9 returns null, so callers must check the
     * result.
     */
    public static RequestFlowStatusEnum getFlowStatus(int code) {
        for (RequestFlowStatusEnum item : RequestFlowStatusEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Localized description for the given language and tenant, falling back to the Chinese desc.
     */
    public String getDesc(int languageid, String tenantKey) {
        return SystemEnv.getHtmlLabelName(labelid, languageid, tenantKey, this.desc);
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelid() {
        return labelid;
    }

    /**
     * Only codes 3 and 4 count as archived.
     */
    public static boolean isArchive(int code) {
        return code == NORMAL_ARCHIVE.getCode() || code == MANDATORY_ARCHIVE.getCode();
    }

    public static boolean isArchive(RequestFlowStatusEnum code) {
        return code == NORMAL_ARCHIVE || code == MANDATORY_ARCHIVE;
    }

    /**
     * DRAFT and PENDING_APPROVE count as not started; null returns false.
     */
    public static boolean isUnStartFlow(RequestFlowStatusEnum statusEnum) {
        return statusEnum == DRAFT || statusEnum == PENDING_APPROVE;
    }

    public static boolean isUnStartFlow(int code) {
        return code == DRAFT.getCode() || code == PENDING_APPROVE.getCode();
    }

    /**
     * 获取映射后的流程状态名称
     *
     * @return  结束、草稿等流程名称
     * */
    public static String getListFlowStatusShowStr(int flowStatusCode, int languageid, String tenantKey) {
        // An unknown code gives an empty string rather than null.
        RequestFlowStatusEnum flowStatus = getFlowStatus(flowStatusCode);
        if (flowStatus != null) {
            return getListFlowStatusShowStr(flowStatus, languageid, tenantKey);
        }
        return "";
    }

    /**
     * 获取映射后的流程状态名称
     *
     * @return  结束、草稿等流程名称
     * */
    public static String getListFlowStatusShowStr(RequestFlowStatusEnum flowStatus, int languageid, String tenantKey) {
        // flowStatus must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (flowStatus) {
            case NORMAL_ARCHIVE:
            case MANDATORY_ARCHIVE:
                // Both archive states share one "已结束" (ended) label instead of their own
                // descriptions.
                return SystemEnv.getHtmlLabelName(57686L, languageid, tenantKey, "已结束");
            default:
                return flowStatus.getDesc(languageid, tenantKey);
        }
    }

    /**
     * 未结束的流程状态
     */
    private static List<Integer> getUnFinishStatus() {
        // Every constant except the two archive states, so this list is the complement of
        // finishStatus.
        List<RequestFlowStatusEnum> RequestFlowStatusEnumList = new ArrayList<>();
        RequestFlowStatusEnumList.add(DRAFT);
        RequestFlowStatusEnumList.add(APPROVAL);
        RequestFlowStatusEnumList.add(REJECT);
        RequestFlowStatusEnumList.add(OUT_OF_DATE);
        RequestFlowStatusEnumList.add(PENDING_APPROVE);
        RequestFlowStatusEnumList.add(STOP);
        RequestFlowStatusEnumList.add(CANCEL);
        RequestFlowStatusEnumList.add(DELETE);
        return RequestFlowStatusEnumList.stream().map(e -> e.getCode()).collect(Collectors.toList());
    }

    /**
     * 指定状态剩余状态集合
     *
     * @param statusCode 业务类所选中中的状态编码
     * @return 流程所有状态编码列表中剔除业务类选中的状态为默认排除的状态
     */
    public static List<Integer> getExcludeStatusCodeList(List<Integer> statusCode) {
        // Returns the codes not in statusCode, in declaration order: for [1, 2] it gives [0, 3, 4,
        // 5, 6, 7, 8, -99]. An empty list gives all ten codes, and a null list throws.
        List<Integer> excludeStatusCodeList = new ArrayList<>();
        for (RequestFlowStatusEnum item : RequestFlowStatusEnum.values()) {
            if (!statusCode.contains(item.getCode())) {
                excludeStatusCodeList.add(item.getCode());
            }
        }
        return excludeStatusCodeList;
    }

    /**
     * 已结束的流程状态
     */
    private static List<Integer> getFinishStatus() {
        // Codes 3 and 4, the same pair that isArchive accepts.
        List<RequestFlowStatusEnum> RequestFlowStatusEnumList = new ArrayList<>();
        RequestFlowStatusEnumList.add(NORMAL_ARCHIVE);
        RequestFlowStatusEnumList.add(MANDATORY_ARCHIVE);
        return RequestFlowStatusEnumList.stream().map(e -> e.getCode()).collect(Collectors.toList());
    }

    /**
     * 审批中流程状态
     */
    private static List<Integer> getApprovalStatus() {
        List<RequestFlowStatusEnum> RequestFlowStatusEnumList = new ArrayList<>();
        RequestFlowStatusEnumList.add(APPROVAL);
        return RequestFlowStatusEnumList.stream().map(e -> e.getCode()).collect(Collectors.toList());
    }

    /**
     * 待提交流程状态
     */
    private static List<Integer> getPendingStatus() {
        // Same pair that isUnStartFlow accepts: codes 0 and 6.
        List<RequestFlowStatusEnum> RequestFlowStatusEnumList = new ArrayList<>();
        RequestFlowStatusEnumList.add(DRAFT);
        RequestFlowStatusEnumList.add(PENDING_APPROVE);
        return RequestFlowStatusEnumList.stream().map(e -> e.getCode()).collect(Collectors.toList());
    }

    /**
     * 暂停流程状态
     */
    private static List<Integer> getSuspendStatus() {
        List<RequestFlowStatusEnum> RequestFlowStatusEnumList = new ArrayList<>();
        // OUT_OF_DATE, STOP, CANCEL and DELETE are grouped as suspended.
        RequestFlowStatusEnumList.add(OUT_OF_DATE);
        RequestFlowStatusEnumList.add(STOP);
        RequestFlowStatusEnumList.add(CANCEL);
        RequestFlowStatusEnumList.add(DELETE);
        return RequestFlowStatusEnumList.stream().map(e -> e.getCode()).collect(Collectors.toList());
    }

    /**
     * 非审批中的流程状态
     */
    private static List<Integer> getUnApprovalStatus() {
        // Every constant except APPROVAL, giving nine codes.
        List<RequestFlowStatusEnum> RequestFlowStatusEnumList = new ArrayList<>();
        RequestFlowStatusEnumList.add(DRAFT);
        RequestFlowStatusEnumList.add(REJECT);
        RequestFlowStatusEnumList.add(NORMAL_ARCHIVE);
        RequestFlowStatusEnumList.add(MANDATORY_ARCHIVE);
        RequestFlowStatusEnumList.add(OUT_OF_DATE);
        RequestFlowStatusEnumList.add(PENDING_APPROVE);
        RequestFlowStatusEnumList.add(STOP);
        RequestFlowStatusEnumList.add(CANCEL);
        RequestFlowStatusEnumList.add(DELETE);
        return RequestFlowStatusEnumList.stream().map(e -> e.getCode()).collect(Collectors.toList());
    }

    /**
     * Groups codes into label ids: 0 and 6 share one, 3, 4 and 5 share another, and 7, 8 and -99
     * each get their own. Any other value, including 1, 2 and unknown codes, falls to the last
     * branch, so 2 gets the same label id as 1. A null code returns null.
     */
    public static Long getFlowStatusNameLabelId(Integer flowStatus) {
        Long labelId = null;
        if (flowStatus == null) {
            return labelId;
        }

        // flowStatus is unboxed for these comparisons, so they compare by value and not by Integer
        // identity.
        if ((flowStatus == 0) || (flowStatus == 6)) {
            labelId = 57951L;
        } else if ((flowStatus == 3) || (flowStatus == 4) || (flowStatus == 5)) {
            labelId = 57686L;
        } else if (flowStatus == 7) {
            labelId = 101296L;
        } else if (flowStatus == 8) {
            labelId = 101402L;
        } else if (flowStatus == -99) {
            labelId = 61087L;
        } else {
            labelId = 14333L;
        }
        return labelId;

    }

    /**
     * Same grouping as the Long overload, resolved to text in the user's language and tenant; the
     * user must be non-null whenever flowStatus is non-null. A null code gives an empty string.
     */
    public static String getFlowStatusNameLabelId(Integer flowStatus, WeaUser user) {
        String label = "";
        if (flowStatus == null) {
            return label;
        }

        if ((flowStatus == 0) || (flowStatus == 6)) {
            label = SystemEnv.getHtmlLabelName(57951L, user.getLanguageId(), user.getTenantKey(), "待提交");
        } else if ((flowStatus == 3) || (flowStatus == 4) || (flowStatus == 5)) {
            label = SystemEnv.getHtmlLabelName(57686L, user.getLanguageId(), user.getTenantKey(), "已结束");
        } else if (flowStatus == 7) {
            label = SystemEnv.getHtmlLabelName(101296L, user.getLanguageId(), user.getTenantKey(), "已暂停");
        } else if (flowStatus == 8) {
            label = SystemEnv.getHtmlLabelName(101402L, user.getLanguageId(), user.getTenantKey(), "已撤销");
        } else if (flowStatus == -99) {
            label = SystemEnv.getHtmlLabelName(61087L, user.getLanguageId(), user.getTenantKey(), "已删除");
        } else {
            label = SystemEnv.getHtmlLabelName(14333L, user.getLanguageId(), user.getTenantKey(), "审批中");
        }
        return label;

    }


     public static List<Integer> getComingFlowStatus() {
         // Codes 1, 2 and 6 in a fresh ArrayList on each call, so a caller can change it without
         // affecting others.
         return new ArrayList<>(Arrays.asList(APPROVAL.getCode(), REJECT.getCode(), PENDING_APPROVE.getCode()));
     }

    /**
     * Matches the constant name ignoring case, so "approval" gives APPROVAL. It never matches on
     * code or desc, and a null, empty or unknown name gives null.
     */
    public static RequestFlowStatusEnum getStatusByName (String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        for (RequestFlowStatusEnum statusEnum : RequestFlowStatusEnum.values()) {
            if (statusEnum.name().equalsIgnoreCase(name)) {
                return statusEnum;
            }
        }

        return null;
    }

    /**
     * 获取子流程所有状态
     * - PENDING_APPROVE 待提交
     * - APPROVAL 审批中
     * - NORMAL_ARCHIVE 归档
     * - STOP 暂停
     * - CANCEL 撤销
     * - DELETE 删除
     * @return List<RequestFlowStatusEnum> 子流程状态
     */
    public static List<RequestFlowStatusEnum> getSubRequestFlowStatus() {
        // A new list on each call, holding these six constants in the order shown.
        List<RequestFlowStatusEnum> enums = new ArrayList<>();
        enums.add(PENDING_APPROVE);
        enums.add(APPROVAL);
        enums.add(NORMAL_ARCHIVE);
        enums.add(STOP);
        enums.add(CANCEL);
        enums.add(DELETE);
        return enums;
    }

    /**
     * Six constants in a new list; REJECT, OUT_OF_DATE, CANCEL and DELETE are left out.
     */
    public static List<RequestFlowStatusEnum> getListDsSupStatus() {
        List<RequestFlowStatusEnum> result = new ArrayList<>();
        result.add(DRAFT);
        result.add(APPROVAL);
        result.add(NORMAL_ARCHIVE);
        result.add(MANDATORY_ARCHIVE);
        result.add(PENDING_APPROVE);
        result.add(STOP);

        return result;
    }

    /**
     * NORMAL_ARCHIVE gets its own "正常结束" label. STOP goes through getFlowStatusNameLabelId(7,
     * user), which gives "已暂停" rather than its own desc "暂停". Every other constant,
     * MANDATORY_ARCHIVE included, uses its own labelid and desc.
     */
    public String getShowName4Ds(WeaUser user) {
        String showName = "";
        switch (this) {
            case NORMAL_ARCHIVE:
                showName = SystemEnv.getHtmlLabelName(250142L, user.getLanguageId(), user.getTenantKey(), "正常结束");
                break;
            case STOP:
                showName = RequestFlowStatusEnum.getFlowStatusNameLabelId(this.code, user);
                break;
            default:
                showName = SystemEnv.getHtmlLabelName(this.labelid, user.getLanguageId(), user.getTenantKey(), this.desc);
        }
        return showName;
    }
}
