/*
 * Completes a dynamic chart from a linked chain of nodes passed in params under "chartInfoDto".
 * The start node is the head of the chain, and the end node is the last node reached by following
 * next pointers from it. generateLink walks the chain recursively and links each node to its next
 * node. A fork node with a parallel list is instead linked to each branch head, and each branch's
 * tail is linked to the node after the fork. During that walk the link list and start2EndNodeMap
 * fields collect results, and execute copies both into the DTO at the end.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartLinkDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartNodeDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;

/**
 * 补全动态图信息
 * 1、前端只需要传递节点和环节信息，图的起结点信息都由后台去完成
 *
 */
public class BuildDynamicChartInfoCmd extends AbstractCommand<DynamicChartInfoDto> {

    /**
     * Replaced in execute by the links already in the DTO; each generated link is appended to it.
     */
    private List<DynamicChartLinkDto> dynamicChartLinkDtoList = new ArrayList<>();

    /**
     * Maps a node id to the id where its span ends: each fork node to the node after it, and the
     * head node to the last node of the chain.
     */
    private Map<Long, Long> start2EndNodeMap = new HashMap<>();

    private Long endNodeId;

    public BuildDynamicChartInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public DynamicChartInfoDto execute(CommandContext commandContext) {
        // When the param is absent, the null default is returned and the command returns null.
        DynamicChartInfoDto dynamicChartInfoDto = Convert.convert(DynamicChartInfoDto.class, params.get("chartInfoDto"), null);
        if (dynamicChartInfoDto == null) {
            return null;
        }
        // A null link list from the client becomes an empty list, so generated links can be
        // appended to it.
        dynamicChartLinkDtoList = Optional.ofNullable(dynamicChartInfoDto.getDynamicChartLinkDtoList()).orElse(new ArrayList<>());
        // Computed before the walk and only from next pointers, so parallel branches never affect
        // it. A head with no next node yields 0.
        long endNodeId = getEndNodeId(dynamicChartInfoDto.getDynamicChartNodeDto());
        // The top-level call passes null as the join target, so the main chain's last node gets no
        // outgoing link.
        generateLink(null, dynamicChartInfoDto.getDynamicChartNodeDto());
        // Put after the walk, so the head's mapping to the chain end overwrites any fork entry
        // stored for the head.
        start2EndNodeMap.put(dynamicChartInfoDto.getDynamicChartNodeDto().getDynamicNodeEntityDto().getId(), endNodeId);
        dynamicChartInfoDto.setStartNodeId(dynamicChartInfoDto.getDynamicChartNodeDto().getDynamicNodeEntityDto().getId());
        dynamicChartInfoDto.setEndNodeId(endNodeId);
        dynamicChartInfoDto.setStart2EndNodeMap(start2EndNodeMap);
        dynamicChartInfoDto.setDynamicChartLinkDtoList(dynamicChartLinkDtoList);
        return dynamicChartInfoDto;
    }

    /**
     * Follows next pointers and returns the id of the last node reached. For A→B→C it returns C's
     * id, and for a lone A it returns 0 because the loop body never runs.
     */
    private long getEndNodeId(DynamicChartNodeDto dynamicChartNodeDto) {
        long endNodeId = 0L;
        while (dynamicChartNodeDto.isHasNext()) {
            dynamicChartNodeDto = dynamicChartNodeDto.getNextDynamicChartNodeDto();
            endNodeId = dynamicChartNodeDto.getDynamicNodeEntityDto().getId();
        }
        return endNodeId;
    }

    /**
     * endNodeId is the id of the node a branch must rejoin, or null on the main chain. Each node's
     * own links are appended after those of everything below it, because the recursion runs before
     * the link is added.
     */
    private void generateLink(Long endNodeId, DynamicChartNodeDto dynamicChartNodeDto) {
        // A fork needs a next node, because that node is the join point for every branch.
        if (CollectionUtils.isNotEmpty(dynamicChartNodeDto.getParallelNodeList())) {
            start2EndNodeMap.put(dynamicChartNodeDto.getDynamicNodeEntityDto().getId(), dynamicChartNodeDto.getNextDynamicChartNodeDto().getDynamicNodeEntityDto().getId());
            for (DynamicChartNodeDto chartNodeDto : dynamicChartNodeDto.getParallelNodeList()) {
                // Each branch is walked with the join id, so its tail is linked to the join. For
                // fork F with branches P and Q and next node J, this adds P→J, F→P, Q→J and F→Q.
                generateLink(dynamicChartNodeDto.getNextDynamicChartNodeDto().getDynamicNodeEntityDto().getId(), chartNodeDto);
                DynamicChartLinkDto dynamicChartLinkDto = new DynamicChartLinkDto();
                dynamicChartLinkDto.setId(IdGenerator.generate());
                dynamicChartLinkDto.setSrcNodeId(dynamicChartNodeDto.getDynamicNodeEntityDto().getId());
                dynamicChartLinkDto.setDestNodeId(chartNodeDto.getDynamicNodeEntityDto().getId());
                dynamicChartLinkDtoList.add(dynamicChartLinkDto);
            }
        }
        if (dynamicChartNodeDto.isHasNext()) {
            generateLink(endNodeId, dynamicChartNodeDto.getNextDynamicChartNodeDto());
            // A fork gets no direct link to its next node; it reaches that node only through its
            // branches.
            if (CollectionUtils.isEmpty(dynamicChartNodeDto.getParallelNodeList())) {
                DynamicChartLinkDto dynamicChartLinkDto = new DynamicChartLinkDto();
                dynamicChartLinkDto.setId(IdGenerator.generate());
                dynamicChartLinkDto.setSrcNodeId(dynamicChartNodeDto.getDynamicNodeEntityDto().getId());
                dynamicChartLinkDto.setDestNodeId(dynamicChartNodeDto.getNextDynamicChartNodeDto().getDynamicNodeEntityDto().getId());
                dynamicChartLinkDtoList.add(dynamicChartLinkDto);
            }
        } else if (!dynamicChartNodeDto.isHasNext() && endNodeId != null) {
            DynamicChartLinkDto dynamicChartLinkDto = new DynamicChartLinkDto();
            dynamicChartLinkDto.setId(IdGenerator.generate());
            dynamicChartLinkDto.setSrcNodeId(dynamicChartNodeDto.getDynamicNodeEntityDto().getId());
            dynamicChartLinkDto.setDestNodeId(endNodeId);
            dynamicChartLinkDtoList.add(dynamicChartLinkDto);
        }
    }
}
