package com.zalmevel.workflow.rule;

import com.zalmevel.allinone.boot.ProgramTestBase;
import java.io.FileWriter;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ConditionProbeTest extends ProgramTestBase {
    static final String P = "/api/workflow/rule/condition/";

    @Test
    void probe() throws Exception {
        StringBuilder sb = new StringBuilder();
        String[] gets = {"getPubConditionSearchItem", "getPubConditionDelSearchItem", "getConditionBase", "getExpressionBean?conditionId=1"};
        for (String g : gets) {
            sb.append("GET ").append(g).append(" => ").append(rest.getForEntity(P + g, String.class)).append("\n\n");
        }
        Object[][] posts = {
            {"getPubConditionList", Map.of("source", 3)},
            {"getPubConditionDelList", Map.of("source", 3)},
            {"getConditionList", Map.of("conditionKey", 1, "source", 1)},
            {"saveConditionSet", Map.of("mapBaseId", 1, "relation", 0, "source", 1)},
            {"getConditionMappingList", Map.of("source", 3)},
            {"getConditionMappingField", Map.of("source", 3)},
            {"saveConditionMappingOperation", Map.of("source", 3)},
            {"deleteConditionMapping", Map.of("source", 3)},
            {"getConditionSet", Map.of("source", 1, "conditionKey", 1)},
            {"getConditionMapping", Map.of("source", 3)},
            {"getConditionMappingOption", Map.of("source", 3)},
            {"getPubConditionMappingSearchItem", Map.of()},
            {"copyConditionSet", Map.of("conditionKey", 1, "source", 1)},
            {"overtimeCopyConditionSet", Map.of("conditionKey", 1, "source", 1)},
            {"hasRuleRight", Map.of("source", 1)},
            {"deleteConditions", Map.of("conditionKey", 1, "mapIds", "1")},
            {"getRuleDesignCondition", Map.of("source", 1, "conditionId", 1)},
            {"saveConditionBase", Map.of("source", 3)},
            {"deletePubConditions", Map.of("source", 3)},
            {"saveCondition", Map.of("source", 1)},
            {"saveConditionMap", Map.of("source", 1)},
        };
        for (Object[] p : posts) {
            sb.append("POST ").append(p[0]).append(" => ").append(rest.postForEntity(P + p[0], p[1], String.class)).append("\n\n");
        }
        try (FileWriter w = new FileWriter("/tmp/h9e/probe.txt")) { w.write(sb.toString()); }
    }
}
