/*
 * Defines the three "coming soon" statistics items, TODAY, TOMORROW and RECENT, with keys 1 to 3.
 * Each item also carries a label id, a default label and display styling. getDefStatisticsList
 * turns all three into statistics entities for one user, each with a count of zero.
 * getDateEnumByKey maps a key back to its item.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 列表即将到达 统计项枚举定义
 */
public enum RequestListComingDateEnum {
    TODAY(1, 159173, "预计今日到达", "Icon-Expected-to-arrive-today-mcolor", "#FFA816", "#FFF9E7","1px solid rgba(255,212,139,1)"),
    TOMORROW(2, 159174, "预计明日到达", "Icon-Expected-to-tomorrow-mcolor", "#2DCD2B","#EDFBED","1px solid rgba(147,227,142,1)"),
    RECENT(3, 159175, "预计近期总共到达", "Icon-Expected-to-arrive-in-the-near-future-mcolor", "#5793FF","#EEF8FF","1px solid rgba(158,204,255,1)")
    ;

    private int key;
    private long labelId;
    private String defaultLabel;
    // 图标名称
    private String iconName;
    // 图标背景色
    private String iconBgcolor;
    // 背景色
    private String background;
    // 边框样式
    private String borderStyle;

    RequestListComingDateEnum(int key, long labelId, String defaultLabel,String iconName,String iconBgcolor,String background,String borderStyle) {
        this.key = key;
        this.labelId = labelId;
        this.defaultLabel = defaultLabel;
        this.iconName = iconName;
        this.iconBgcolor = iconBgcolor;
        this.background = background;
        this.borderStyle = borderStyle;
    }

    public static List<RequestListComingStatisticsEntity> getDefStatisticsList(WeaUser user) {
        List<RequestListComingStatisticsEntity> results = new ArrayList<>();
        // values() yields the constants in declaration order, so the result list is always TODAY,
        // TOMORROW, RECENT.
        List<RequestListComingDateEnum> comingDateEnumList = Stream.of(RequestListComingDateEnum.values()).collect(Collectors.toList());
        comingDateEnumList.forEach(child->{
            RequestListComingStatisticsEntity statisticsEntity = new RequestListComingStatisticsEntity();
            statisticsEntity.setKey(child.getKey());
            statisticsEntity.setIconName(child.getIconName());
            statisticsEntity.setIconBgcolor(child.getIconBgcolor());
            // The title is resolved through SystemEnv.getHtmlLabelName with the user's language id
            // and tenant key, so user must be non-null.
            statisticsEntity.setTitle(SystemEnv.getHtmlLabelName(child.getLabelId(),user.getLanguageId(),user.getTenantKey(),child.getDefaultLabel()));
            // Every count starts at 0; background, borderStyle, showCompTo and selected are left
            // at the entity's field defaults.
            statisticsEntity.setStatContent(0L);
            results.add(statisticsEntity);
        });
        return results ;
    }
    public static RequestListComingDateEnum getDateEnumByKey(int key) {
        for (RequestListComingDateEnum value : RequestListComingDateEnum.values()) {
            // Keys outside 1 to 3, such as 0, match nothing and return null.
            if (key == value.getKey()){
                return value;
            }
        }
        return null;
    }

    public int getKey() {
        return key;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconBgcolor() {
        return iconBgcolor;
    }

    public String getBackground() {
        return background;
    }

    public String getBorderStyle() {
        return borderStyle;
    }
}
