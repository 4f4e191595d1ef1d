/*
 * Lists the second-level options of the request list's ALL dimension, each with a code key, a
 * label id, a Chinese default name and a description. getAllListTabByCode turns a code back into
 * its constant and falls back to PERSONALL, so it never returns null.
 */
package com.zalmevel.workflow.common.constant.list.listdimension;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求列表自定义维度 二级维度
 *
 */
public enum RequestListSubDimensionEnum {

    /**
     * All seven constants name RequestListDimensionEnum.ALL as their main dimension; an option
     * under another main dimension only needs a different last argument.
     */
    PERSONALL("personAll", 246994, "个人全部", "直接参与的数据+共享给我的数据", RequestListDimensionEnum.ALL),
    SUBORDINATES("subordinates", 57721, "下属待办", "下属的待办数据",  RequestListDimensionEnum.ALL),
    PERMISSIONOPEN("permissionOpen", 246995, "权限开放给我的", "权限开放给我的待办数据",  RequestListDimensionEnum.ALL),
    ASSISTANTSUBORDINATE("assistantSubordinate", 246996, "助理下属待办", "助理下属待办的数据", RequestListDimensionEnum.ALL),
    DIRPARTICIPANT("dirParticipant", 68897, "我直接参与的", "我直接参与的流程数据",  RequestListDimensionEnum.ALL),
    SHARE("share", 98363, "共享给我的","共享给我的数据", RequestListDimensionEnum.ALL),
    WATCH("watch", 65629, "我关注的","我关注的数据", RequestListDimensionEnum.ALL),

    ;
    /**
     * 对应的key
     */
    private String code;
    /**
     * 对应的多语言id
     */
    private long labelId;
    /**
     * 默认展示的中文名称
     */
    private String defaultName;

    /**
     * 描述
     */
    private String desc;

    /**
     * 对应的主维度
     */
    private RequestListDimensionEnum dimension;

    RequestListSubDimensionEnum (String code, long labelId, String defaultName, String desc, RequestListDimensionEnum dimension) {
        this.code = code;
        this.labelId = labelId;
        this.defaultName = defaultName;
        this.desc = desc;
        this.dimension = dimension;
    }

    public String getCode() {
        return code;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getDesc() {
        return desc;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    /**
     * Matching is exact and case-sensitive: "watch" gives WATCH, while "Watch" or any other
     * unknown code gives PERSONALL, so a bad value silently becomes the personal-all view.
     */
    public static RequestListSubDimensionEnum getAllListTabByCode(String code) {
        // StringUtils.isEmpty is true for both null and "", so code.equals below never runs on
        // null.
        if(StringUtils.isEmpty(code)){
            return RequestListSubDimensionEnum.PERSONALL;
        }
        for(RequestListSubDimensionEnum allListTabEnum:RequestListSubDimensionEnum.values()){
            if(code.equals(allListTabEnum.getCode())){
                return allListTabEnum;
            }
        }
        return RequestListSubDimensionEnum.PERSONALL;
    }
}
