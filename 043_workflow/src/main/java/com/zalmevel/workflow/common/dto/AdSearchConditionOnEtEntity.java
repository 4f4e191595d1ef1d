package com.zalmevel.workflow.common.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Advanced search condition as saved by the older list (names, times, people, tags, statuses),
 * read back from its JSON and turned into the list's search params.
 */
@Data
public class AdSearchConditionOnEtEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NamesCondition> names;
    private List<TimeCondition> createTimes;
    private List<TimeCondition> finishTimes;
    private List<JsonCondition> operators;
    private List<Condition> departments;
    private List<Condition> publicTags;
    private List<Condition> personalTags;
    private List<Condition> flowCurrentSteps;
    private List<JsonCondition> types;
    private List<String> formIds;

    /** A condition on the request name: the text and how it is compared. */
    @Data
    public static class NamesCondition implements Serializable {
        private static final long serialVersionUID = 1L;
        private String term;
        private String content;
    }

    /** A date range: from content to endContent. */
    @Data
    public static class TimeCondition implements Serializable {
        private static final long serialVersionUID = 1L;
        private String term;
        private String content;
        private String endContent;
    }

    /** A browser condition: its term and the chosen items. */
    @Data
    public static class Condition implements Serializable {
        private static final long serialVersionUID = 1L;
        private String term;
        private List<IdsJsonEntity> ids;
    }

    /** A condition stored as JSON items (id and shown text). */
    @Data
    public static class JsonCondition implements Serializable {
        private static final long serialVersionUID = 1L;
        private String term;
        private List<IdsJsonEntity> ids;
    }

    /** A condition holding plain ids. */
    @Data
    public static class IdsListEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String term;
        private List<String> ids;
    }

    /** One chosen item: its id and its shown text. */
    @Data
    public static class IdsJsonEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String text;
    }
}
