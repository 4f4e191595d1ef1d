/*
 * Holds overview statistics for the flow center. It carries the selected user scope and time
 * scope, each with its option list, a list of CountData cards and a costCount map from String keys
 * to Long values. Each CountData is a display card whose contents are all Strings: icon, titles,
 * statistic text, comparison percent and text, a key, a page URL, average stay time, sort text and
 * a tag. Every number on a card is therefore already formatted by whoever builds it, and nothing
 * here parses or checks it. Both classes are Serializable, so the whole result, cards included,
 * can be serialized together.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OverViewCountRes implements Serializable {

    /**
     * The options the user scope is chosen from; userScope below holds the chosen one as a String,
     * and nothing here checks that it is among these options.
     */
    private List<ScopeOptions> userScopeOptions;
    /**
     * The time-scope options, paired with timeScope in the same way as the user scope fields.
     */
    private List<ScopeOptions> timeScopeOptions;
    private List<CountData> data;
    private String userScope;
    private String timeScope;
    
    /**
     * 流程处理时效数据体
     */
    private Map<String, Long> costCount;

    /**
     * Leaves all fields null; the setters fill them.
     */
    public OverViewCountRes() {
    }

    /**
     * The parameter order is both option lists, then data, then both selected scopes, then
     * costCount. The two List<ScopeOptions> parameters and the two String scopes share types, so
     * swapping either pair still compiles and is only caught at runtime.
     */
    public OverViewCountRes(List<ScopeOptions> userScopeOptions,
                            List<ScopeOptions> timeScopeOptions, List<CountData> data, String userScope,
                            String timeScope, Map<String, Long> costCount) {
        this.userScopeOptions = userScopeOptions;
        this.timeScopeOptions = timeScopeOptions;
        this.data = data;
        this.userScope = userScope;
        this.timeScope = timeScope;
        this.costCount = costCount;
    }

    /**
     * Static and Serializable, so cards serialize along with the outer result.
     */
    public static class CountData implements Serializable {

        private String iconName;
        private String iconBgcolor;
        private String title;
        /**
         * Not set by the eight-argument constructor; only setShortTitle fills it.
         */
        private String shortTitle;
        private String statContent;
        /**
         * A String like the other statistics, so the sign and the percent text come preformatted.
         */
        private String compToPercent;
        private String compToContent;
        /**
         * A plain String with no uniqueness check across the cards in data.
         */
        private String key;
        private String openPageUrl;

        /**
         * This field and the three below are filled only through setters; both constructors leave
         * them null.
         */
        private String avgStayTime;
        private String avgStayTimeData;
        private String sortContent;
        private String sortData;
        
        /**
         * Also filled only by its setter.
         */
        private String tagSpan;

        public CountData() {
        }

        /**
         * Sets eight fields in the given order. shortTitle, avgStayTime, avgStayTimeData,
         * sortContent, sortData and tagSpan stay null.
         */
        public CountData(String iconName, String iconBgcolor, String title, String statContent,
                         String compToPercent, String compToContent, String key, String openPageUrl) {
            this.iconName = iconName;
            this.iconBgcolor = iconBgcolor;
            this.title = title;
            this.statContent = statContent;
            this.compToPercent = compToPercent;
            this.compToContent = compToContent;
            this.key = key;
            this.openPageUrl = openPageUrl;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getIconBgcolor() {
            return iconBgcolor;
        }

        public void setIconBgcolor(String iconBgcolor) {
            this.iconBgcolor = iconBgcolor;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatContent() {
            return statContent;
        }

        public void setStatContent(String statContent) {
            this.statContent = statContent;
        }

        public String getCompToPercent() {
            return compToPercent;
        }

        public void setCompToPercent(String compToPercent) {
            this.compToPercent = compToPercent;
        }

        public String getCompToContent() {
            return compToContent;
        }

        public void setCompToContent(String compToContent) {
            this.compToContent = compToContent;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getOpenPageUrl() {
            return openPageUrl;
        }

        public void setOpenPageUrl(String openPageUrl) {
            this.openPageUrl = openPageUrl;
        }

        public String getAvgStayTime() {
            return avgStayTime;
        }

        public void setAvgStayTime(String avgStayTime) {
            this.avgStayTime = avgStayTime;
        }

        public String getSortContent() {
            return sortContent;
        }

        public void setSortContent(String sortContent) {
            this.sortContent = sortContent;
        }

        public String getSortData() {
            return sortData;
        }

        public void setSortData(String sortData) {
            this.sortData = sortData;
        }

        public String getAvgStayTimeData() {
            return avgStayTimeData;
        }

        public void setAvgStayTimeData(String avgStayTimeData) {
            this.avgStayTimeData = avgStayTimeData;
        }

		public String getShortTitle() {
			return shortTitle;
		}

		public void setShortTitle(String shortTitle) {
			this.shortTitle = shortTitle;
		}

		public String getTagSpan() {
			return tagSpan;
		}

		public void setTagSpan(String tagSpan) {
			this.tagSpan = tagSpan;
		}
		
    }

    public List<ScopeOptions> getUserScopeOptions() {
        return userScopeOptions;
    }

    public void setUserScopeOptions(List<ScopeOptions> userScopeOptions) {
        this.userScopeOptions = userScopeOptions;
    }

    public List<ScopeOptions> getTimeScopeOptions() {
        return timeScopeOptions;
    }

    public void setTimeScopeOptions(List<ScopeOptions> timeScopeOptions) {
        this.timeScopeOptions = timeScopeOptions;
    }

    public List<CountData> getData() {
        return data;
    }

    public void setData(List<CountData> data) {
        this.data = data;
    }

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public String getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(String timeScope) {
        this.timeScope = timeScope;
    }

    public Map<String, Long> getCostCount() {
        return costCount;
    }

    /**
     * Stores the caller's map reference, so later changes to that map show through this object.
     */
    public void setCostCount(Map<String, Long> costCount) {
        this.costCount = costCount;
    }
}
