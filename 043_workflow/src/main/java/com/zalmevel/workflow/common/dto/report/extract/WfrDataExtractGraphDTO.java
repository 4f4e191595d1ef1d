/*
 * Directed graph of Long vertex ids, kept as a map from each source to the ordered list of its
 * targets.
 */
package com.zalmevel.workflow.common.dto.report.extract;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WfrDataExtractGraphDTO implements Serializable {
    // No. of vertices
    private int numVertices;
    // Adjacency Lists
    Map<Long, LinkedList<Long>> edgeLists;

    // Constructor
    public WfrDataExtractGraphDTO(int numVertices) {
        this.numVertices = numVertices;
        edgeLists = new HashMap<>(numVertices);
    }

    // Function to add an edge into the graph
    public void addEdge(Long src, Long dest) {
        // Creates a source's list on its first edge. For example, addEdge(1L,2L) then
        // addEdge(1L,3L) gives {1=[2,3]}, and duplicate edges are kept.
        edgeLists.computeIfAbsent(src, k -> new LinkedList<>()).add(dest);
    }

    public int getNumVertices() {
        return numVertices;
    }

    public Map<Long, LinkedList<Long>> getEdgeLists() {
        return edgeLists;
    }
}
