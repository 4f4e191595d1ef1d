/*
 * Names the configuration items a cached request-overview tree depends on, each with a code key
 * and a description. getConfigByDimension maps a list dimension to the items that apply to it.
 * Because the enum constants are shared, the code and desc setters change them for every caller in
 * the same JVM.
 */
package com.zalmevel.workflow.common.constant.list.tree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程概览缓存树结构配置
 */
public enum WflCacheTreeCheckConfigItemEnum {
    BELONG_TO_USERIDS("belongToUserIds", "主次账号配置，存储当前人主次账号ID，且ID做过排序"),

    IUT_SHOW("iutShow", "是否显示异构系统数据"),

    IUT_SHOW_DONE("iutShowDone", "异构数据是否显示已办"),

    SDK_SHOW_MODULES("sdkShowModules", "启用了聚合的sdk模块module，且module做过排序");

    /** 配置项 **/
    private String code;

    /** 配置项的描述 **/
    private String desc;

    private WflCacheTreeCheckConfigItemEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获得流程概览树的配置，类似于主次账号，是否展示异构，是否展示异构已办等
     * @param dimension
     * @return
     */
    public static List<WflCacheTreeCheckConfigItemEnum> getConfigByDimension(
        RequestListDimensionEnum dimension) {

        // A null dimension yields a new empty list rather than null, so callers can iterate the
        // result without a null check.
        if (dimension == null) {
            return new ArrayList<WflCacheTreeCheckConfigItemEnum>();
        }

        // Each call builds a fresh list, so a caller may add to or remove from it without
        // affecting other callers.
        List<WflCacheTreeCheckConfigItemEnum> result = new ArrayList<WflCacheTreeCheckConfigItemEnum>();
        switch (dimension) {
            // PARTICIPANT falls through to ALL, so both get the same three items in this order:
            // user ids, heterogeneous-data display and sdk modules.
            case PARTICIPANT:
            case ALL:
                // 主次账号
                result.add(WflCacheTreeCheckConfigItemEnum.BELONG_TO_USERIDS);
                // 异构系统数据显示
                result.add(WflCacheTreeCheckConfigItemEnum.IUT_SHOW);
                // 聚合sdk模块
                result.add(WflCacheTreeCheckConfigItemEnum.SDK_SHOW_MODULES);
                break;
            // DONE gets the same three items plus IUT_SHOW_DONE appended last, four items in all.
            case DONE:
                // 主次账号
                result.add(WflCacheTreeCheckConfigItemEnum.BELONG_TO_USERIDS);
                // 异构系统数据显示
                result.add(WflCacheTreeCheckConfigItemEnum.IUT_SHOW);
                // 聚合sdk模块
                result.add(WflCacheTreeCheckConfigItemEnum.SDK_SHOW_MODULES);
                // 异构已办
                result.add(WflCacheTreeCheckConfigItemEnum.IUT_SHOW_DONE);
                break;
            // Any other dimension adds nothing, so the result is an empty list.
            default:
                break;
        }

        return result;
    }

};
