/*
 * Carries application statistics for one time scope: the selected scope and its options, a reject
 * percentage, a total request count and a list of ApplyData entries. Each entry has a name, a
 * value and a count. No field is derived from another here, so totalRequest and rejectPercent are
 * not computed from data and may disagree with it if a caller sets them inconsistently.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;

import java.util.List;

public class MyApplyCountRes {

    private String timeScope;
    //退回率
    private String rejectPercent;
    /**
     * An Integer, so it is null when unset rather than 0.
     */
    private Integer totalRequest;
    private List<ScopeOptions> timeScopeOptions;
    private List<ApplyData> data;

    public String getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(String timeScope) {
        this.timeScope = timeScope;
    }

    public List<ScopeOptions> getTimeScopeOptions() {
        return timeScopeOptions;
    }

    public void setTimeScopeOptions(List<ScopeOptions> timeScopeOptions) {
        this.timeScopeOptions = timeScopeOptions;
    }

    public List<ApplyData> getData() {
        return data;
    }

    public void setData(List<ApplyData> data) {
        this.data = data;
    }


    public String getRejectPercent() {
        return rejectPercent;
    }

    public void setRejectPercent(String rejectPercent) {
        this.rejectPercent = rejectPercent;
    }

    public Integer getTotalRequest() {
        return totalRequest;
    }

    public void setTotalRequest(Integer totalRequest) {
        this.totalRequest = totalRequest;
    }

    /**
     * Static nested class, so entries can be created without an outer instance. Its value and
     * count are separate Integers with no enforced relation.
     */
    public static class ApplyData{

        private String name;
        private Integer value;
        private Integer count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public ApplyData() {
        }

        /**
         * Stores the three arguments as given; any of them may be null.
         */
        public ApplyData(String name, Integer value, Integer count) {
            this.name = name;
            this.value = value;
            this.count = count;
        }
    }
}
