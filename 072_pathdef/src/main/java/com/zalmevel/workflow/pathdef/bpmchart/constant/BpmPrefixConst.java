/*
 * Shared string constants for BPMN 2.0 chart handling: XML namespace prefixes (bpmndi, di, dc,
 * bpmn2), a placeholder namespace value, and prefixes for generated definitions, process, node,
 * link, chart and diagram ids.
 */
package com.zalmevel.workflow.pathdef.bpmchart.constant;

import com.google.common.collect.Lists;

import java.util.List;

public class BpmPrefixConst {
    public static String BPMNDiagram_prefix="bpmndi";
    public static String waypoint_prefix="di";
    public static String Bounds_prefix="dc";
    public static String bpm2_prefix="bpmn2";

    public static String xmlns_placeholder="wjf_987";

    /**
     * Each entry is an xmlns declaration for one of the four prefixes with the placeholder as its
     * URI. The list is built once at class load, so reassigning xmlns_placeholder later does not
     * change these strings.
     */
    public static List<String> replace_xmlns_placeholder_List=Lists.newArrayList("xmlns:bpmn2=\""+xmlns_placeholder+"\"",
            "xmlns:dc=\""+xmlns_placeholder+"\"","xmlns:bpmndi=\""+xmlns_placeholder+"\"","xmlns:di=\""+xmlns_placeholder+"\"");

    public static String definitions_id_prefix="weaver_bpm2.0_";
    public static String process_id_prefix="Process_";
    public static String node_id_prefix="node_";
    public static String link_id_prefix="link_";

    public static String chart_node_id_prefix="chart_node_";
    public static String chart_link_id_prefix="chart_link_";

    public static String BPMNDiagram_id="BPMNDiagram_";
    public static String BPMNPlane_id="BPMNPlane_";



}
