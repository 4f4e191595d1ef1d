/*
 * Expands placeholder nodes of a workflow path definition into copies of the nodes and links of
 * the sequences they reference. The caller supplies mappings from placeholder node id to
 * referenced sequence id. For each mapping entry, replaceNodeLink replaces the placeholder with
 * renamed node copies, rewires the links that entered and left it to the entry and exit copies,
 * copies the referenced links with their condition sets, and shifts later orderIds to make room.
 * Each new copy gets a reference row, and execute batch-inserts these rows at the end. In edit
 * mode, saved reference rows let copies keep their ids and return flagged as updates; execute also
 * reports copies whose source was dropped and soft-deletes rows whose placeholder is gone.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.alibaba.nacos.common.utils.StringUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpLinkInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeInfoDto;
import com.zalmevel.workflow.common.dto.pathdef.global.WfpNodeMergeInfoDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefLinkDao;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefNodeDao;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefLinkEntity;
import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefNodeEntity;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * There are two constructors. The add form leaves the update lists, refSourceIds and allLinks
 * null, and replaceNodeLink changes addNodeList and addLinkList in place. The edit form merges
 * adds and updates into working lists and returns them split again. In edit mode, the result map
 * holds addNodeList, updateNodeList, addLinkList and updateLinkList when mappings exist, and
 * deleteNodeIds and deleteLinkIds when saved reference rows exist. In add mode it stays empty.
 */
public class ReplaceRefAuthRespCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(ReplaceRefAuthRespCmd.class);

    /**
     * 工作流标识
     */
    private long seqId;

    /**
     * 编辑 true, 新增 false
     */
    private boolean isEdit;

    /**
     * 新增节点集合
     */
    private List<WfpNodeInfoDto> addNodeList;

    /**
     * 更新节点集合
     */
    private List<WfpNodeInfoDto> updateNodeList;

    /**
     * 删除节点集合
     */
    private List<Long> deleteNodeList;

    /**
     * 新增连线集合
     */
    private List<WfpLinkInfoDto> addLinkList;

    /**
     * 更新连线集合
     */
    private List<WfpLinkInfoDto> updateLinkList;

    /**
     * 删除线集合
     */
    private List<Long> deleteLinkList;

    /**
     * 节点的职责引用集合 key：替换节点Id value：引用职责Id
     */
    private List<Map<Long, Long>> refAuThRespList;

    /**
     * 引用集合 key：职责Id value：{ "nodeList":nodeList,"linkList":linkList }
     */
    private Map<Long, Map<String, Object>> refNodeLinkMap;

    /**
     * 原有引用 新编辑界面 集合
     */
    private List<Long> refSourceIds;

    /**
     * 原有工作流，全部节点连线
     */
    private List<WfpNodeLinkEntity> allLinks;

    /**
     * 操作人
     */
    private WeaUser user;

    /**
     * Reads saved node reference rows for reuse and deletion, inserts new ones in batches, and
     * soft-deletes them by placeholder id.
     */
    @Resource
    WfpRespRefNodeDao wfpRespRefNodeDao;
    /**
     * Same duties as the node DAO, for link reference rows.
     */
    @Resource
    WfpRespRefLinkDao wfpRespRefLinkDao;

    /**
     * Supplies the variables of the referenced links' conditions, fetched once per execution.
     */
    @Resource
    WfpConditionUtil wfpConditionUtil;

    /**
     * Copies or syncs condition sets onto copied links.
     */
    @Autowired
    private ConditionSetUtil conditionSetUtil;

    /**
     * 新增的时候请使用该构造方法
     * @param seqId     工作流标识
     * @param nodeList       新增节点
     * @param linkList       新增连线
     * @param refAuThRespList  职责引用集合
     * @param refNodeLinkMap   引用集合 K：职责标识 V：引用至根集合（新编辑）
     * @param user  操作人
     */
    public ReplaceRefAuthRespCmd(long seqId, List<WfpNodeInfoDto> nodeList,
            List<WfpLinkInfoDto> linkList, List<Map<Long, Long>> refAuThRespList,
            Map<Long, Map<String,Object>> refNodeLinkMap, WeaUser user) {
        this.seqId = seqId;
        // With isEdit false no saved reference rows are read, so every copied node and link gets a
        // fresh id and a new reference row.
        this.isEdit = false;
        this.addNodeList = nodeList;
        this.addLinkList = linkList;
        this.refAuThRespList = refAuThRespList;
        this.refNodeLinkMap = refNodeLinkMap;
        this.user = user;
    }

    /**
     * 编辑的时候需要使用该构造方法
     * @param seqId     工作流标识
     * @param addNodeList      新增节点
     * @param updateNodeList   更新节点
     * @param addLinkList       新增连线
     * @param updateLinkList    更新连线
     * @param refAuThRespList  职责引用集合
     * @param refNodeLinkMap   引用集合 K：职责标识 V：引用至根集合（新编辑）
     * @param refSourceIds  原有引用workflowId（新编辑）
     * @param allLinks  所有的连线
     * @param user  操作人
     */
    public ReplaceRefAuthRespCmd(long seqId, List<WfpNodeInfoDto> addNodeList, List<WfpNodeInfoDto> updateNodeList,
            List<WfpLinkInfoDto> addLinkList, List<WfpLinkInfoDto> updateLinkList, List<Map<Long, Long>> refAuThRespList,
            Map<Long, Map<String,Object>> refNodeLinkMap,List<Long> refSourceIds, List<WfpNodeLinkEntity> allLinks, WeaUser user){
        this.seqId = seqId;
        // refSourceIds limits which saved reference rows are reused and decides which copies are
        // reported for deletion; allLinks supplies the saved condition key of reused links.
        this.isEdit = true;
        this.addNodeList = addNodeList;
        this.updateNodeList = updateNodeList;
        this.addLinkList = addLinkList;
        this.updateLinkList = updateLinkList;
        this.refAuThRespList = refAuThRespList;
        this.refNodeLinkMap = refNodeLinkMap;
        this.refSourceIds = refSourceIds;
        this.allLinks = allLinks;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String,Object> result = new HashMap<>();
        // Holds the ids of every node sent by the edit before expansion, placeholders included. It
        // stays empty in add mode or when no mapping is given, and it drives the soft delete of
        // reference rows at the end.
        List<Long> nodeIdList = new ArrayList<>();
        // Expansion runs only when at least one mapping was supplied; in edit mode the deletion
        // pass further down runs regardless.
        if(refAuThRespList != null && refAuThRespList.size() > 0){
            List<WfpRespRefNodeEntity> addWfpRespRefNodes = new ArrayList<>();
            List<WfpRespRefLinkEntity> addWfpRespRefLinks = new ArrayList<>();
            List<WfpNodeInfoDto> nodeList = new ArrayList<>();
            List<WfpLinkInfoDto> linkList = new ArrayList<>();
            //编辑时，需要处理节点、连线，新增恒为新节点（不存在编辑）
            if(isEdit){
                // Flag 0 marks an added node and 1 an updated one. Both kinds go into one working
                // list so a placeholder is found whichever list it came in, and the flag lets the
                // lists be split again afterwards.
                if (addNodeList != null && addNodeList.size() > 0) {
                    for(WfpNodeInfoDto wfpNodeInfoDto: addNodeList){
                        wfpNodeInfoDto.setFlag(0);
                        nodeList.add(wfpNodeInfoDto);
                        nodeIdList.add(wfpNodeInfoDto.getId());
                    }
                }
                if (updateNodeList != null && updateNodeList.size() > 0) {
                    for(WfpNodeInfoDto wfpNodeInfoDto: updateNodeList){
                        wfpNodeInfoDto.setFlag(1);
                        nodeList.add(wfpNodeInfoDto);
                        nodeIdList.add(wfpNodeInfoDto.getId());
                    }
                }
                if (addLinkList != null && addLinkList.size() > 0) {
                    for(WfpLinkInfoDto wfpLinkInfoDto: addLinkList){
                        wfpLinkInfoDto.setFlag(0);
                        linkList.add(wfpLinkInfoDto);
                    }
                }
                if (updateLinkList != null && updateLinkList.size() > 0) {
                    for(WfpLinkInfoDto wfpLinkInfoDto: updateLinkList){
                        wfpLinkInfoDto.setFlag(1);
                        linkList.add(wfpLinkInfoDto);
                    }
                }
                // Sorting by orderId makes list position follow orderId. replaceNodeOrder and the
                // link shifting in replaceNodeLink rely on this, since they renumber only entries
                // after the placeholder's index.
                Collections.sort(nodeList,(WfpNodeInfoDto node1, WfpNodeInfoDto node2) -> Float.compare(node1.getOrderId(), node2.getOrderId()));
                Collections.sort(linkList,(WfpLinkInfoDto link1, WfpLinkInfoDto link2) -> Float.compare(link1.getOrderId(), link2.getOrderId()));//编辑界面，按照编辑顺序排序
            }
            List<WfpRespRefNodeEntity> wfpRespRefNodes = new ArrayList<>();
            List<WfpRespRefLinkEntity> wfpRespRefLinks = new ArrayList<>();
            if(isEdit){
                // Saved rows for the sources still referenced are read once. A copy that matches
                // one of them by sequence, source, placeholder and original id keeps the saved id
                // instead of getting a new one.
                wfpRespRefNodes = wfpRespRefNodeDao.getWfpRespRefNodeByRefSeqIds(seqId,refSourceIds,user.getTenantKey());
                wfpRespRefLinks = wfpRespRefLinkDao.getWfpRespRefLinkByRefSeqIds(seqId,refSourceIds,user.getTenantKey());
            }
            // These suffix counters are shared across all mapping entries and advanced by
            // replaceNodeLink each time a repeated source is expanded.
            Map<Long, Integer> refAuthRespOrdermap = getRefAuthRespOrdermap();
            // The variables of every condition on every referenced link are fetched in one call
            // before the loop.
            Map<Long, List<Long>> LinkConditionVarMap = getLinkConditionVarMap();
            for (Map<Long, Long> refAuthRespMap : refAuThRespList){
                Iterator<Entry<Long, Long>> itemItor = refAuthRespMap.entrySet().iterator();
                while(itemItor.hasNext()) {
                    Entry<Long, Long> entry = itemItor.next();
                    long newNodeId = entry.getKey(); //职责替换节点Id
                    long refSourceId = entry.getValue(); //引用seq
                    // Each referenced source id must have an entry here holding nodeList and
                    // linkList; the casts below are unchecked.
                    Map<String,Object> refNodeLinkList = refNodeLinkMap.get(refSourceId);
                    List<WfpNodeBaseEntity> refNodeList = (List<WfpNodeBaseEntity>) refNodeLinkList.get("nodeList");
                    List<WfpNodeLinkEntity> refLinkList = (List<WfpNodeLinkEntity>) refNodeLinkList.get("linkList");
                    if(isEdit){
                        if(nodeList != null && nodeList.size() > 0){
                            replaceNodeLink(nodeList, linkList, addWfpRespRefNodes, addWfpRespRefLinks, newNodeId, refSourceId, refNodeList, refLinkList,
                                    wfpRespRefNodes, wfpRespRefLinks, refAuthRespOrdermap, LinkConditionVarMap);
                        }

                    }else{
                        // In add mode the caller's addNodeList and addLinkList are passed
                        // directly, so they are changed in place.
                        if (addNodeList != null && addNodeList.size() > 0) {
                            replaceNodeLink(addNodeList,addLinkList, addWfpRespRefNodes, addWfpRespRefLinks, newNodeId,refSourceId,refNodeList, refLinkList, wfpRespRefNodes, wfpRespRefLinks, refAuthRespOrdermap, LinkConditionVarMap);
                        }
                    }
                }
            }

            if(isEdit){
                // Sorted again because replaceNodeLink appended copies numbered in the
                // placeholder's slot and moved later entries past the old maximum.
                Collections.sort(nodeList,(WfpNodeInfoDto node1, WfpNodeInfoDto node2) -> Float.compare(node1.getOrderId(), node2.getOrderId()));
                Collections.sort(linkList,(WfpLinkInfoDto link1, WfpLinkInfoDto link2) -> Float.compare(link1.getOrderId(), link2.getOrderId()));//编辑界面，按照编辑顺序排序

                // Copies that reused a saved id carry flag 1 and land in the update lists; new
                // copies land in the add lists.
                result.put("addNodeList", nodeList.stream().filter(node -> node.getFlag() == 0).collect(Collectors.toList()));
                result.put("updateNodeList", nodeList.stream().filter(node -> node.getFlag() == 1).collect(Collectors.toList()));
                result.put("addLinkList", linkList.stream().filter(link -> link.getFlag() == 0).collect(Collectors.toList()));
                result.put("updateLinkList", linkList.stream().filter(link -> link.getFlag() == 1).collect(Collectors.toList()));
            }

            if(addWfpRespRefNodes != null && addWfpRespRefNodes.size() > 0){
                // Only rows for new copies are inserted; the paging helper is given 100 as its
                // size.
                WorkflowPageUtil.wrapperInsertPageExecute(addWfpRespRefNodes, tempList -> wfpRespRefNodeDao.batchInsertWfpRespRefNode(tempList), 100);
            }
            if(addWfpRespRefLinks != null && addWfpRespRefLinks.size() > 0){
                WorkflowPageUtil.wrapperInsertPageExecute(addWfpRespRefLinks, tempList -> wfpRespRefLinkDao.batchInsertWfpRespRefLink(tempList), 100);
            }
        }
        if (isEdit) {
            //编辑界面，根据编辑内容，判断哪些引用需要被删除
            List<WfpRespRefNodeEntity> allRefNodes = wfpRespRefNodeDao.getWfpRespRefNodeBySeqId(seqId,user.getTenantKey());
            List<WfpRespRefLinkEntity> allRefLinks = wfpRespRefLinkDao.getWfpRespRefLinkBySeqId(seqId,user.getTenantKey());
            if (allRefNodes != null && allRefNodes.size() > 0) {
                List<Long> deleteNodeIds = new ArrayList<>();
                if (refSourceIds != null && refSourceIds.size() > 0) {
                    // A row whose refSeqId is not in refSourceIds belongs to a dropped source, so
                    // its copied node id is reported. Example: refSourceIds [7] with rows for
                    // sources 7 and 9 yields only the node id from the row for 9.
                    deleteNodeIds = allRefNodes.stream().filter(r -> !refSourceIds.stream().filter(ref -> (ref == r.getRefSeqId())).findAny().isPresent()).map(WfpRespRefNodeEntity::getNodeId).collect(Collectors.toList());
                } else {
                    // With no sources left, every copied node id is reported.
                    deleteNodeIds = allRefNodes.stream().map(WfpRespRefNodeEntity::getNodeId).collect(Collectors.toList());
                }
                result.put("deleteNodeIds", deleteNodeIds);
            }
            if (allRefLinks != null && allRefLinks.size() > 0) {
                List<Long> deleteLinkIds = new ArrayList<>();
                if (refSourceIds != null && refSourceIds.size() > 0) {
                    // Same rule as for nodes, returning copied link ids.
                    deleteLinkIds = allRefLinks.stream().filter(r -> !refSourceIds.stream().filter(ref -> (ref == r.getRefSeqId())).findAny().isPresent()).map(WfpRespRefLinkEntity::getLinkId).collect(Collectors.toList());
                } else {
                    deleteLinkIds = allRefLinks.stream().map(WfpRespRefLinkEntity::getLinkId).collect(Collectors.toList());
                }
                result.put("deleteLinkIds", deleteLinkIds);
            }

            if (allRefNodes != null && allRefNodes.size() > 0) {
                // Rows are grouped by placeholder id, and any placeholder not among the nodes sent
                // in this edit has its rows soft-deleted with the current date. Because nodeIdList
                // is filled only when mappings exist, an edit without mappings deletes the rows of
                // every placeholder.
                List<Long> deleteNodeRefNodeIds = allRefNodes.stream().map(v -> v.getRespNodeId()).distinct()
                        .filter(v -> !nodeIdList.contains(v)).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(deleteNodeRefNodeIds)) {
                    wfpRespRefNodeDao.batchDeleteWfpRespRefNodeByRefSeqIds(seqId, deleteNodeRefNodeIds,
                            DateTimeUtil.getCurrentDate(), user.getTenantKey());
                }
            }

            if (allRefLinks != null && allRefLinks.size() > 0) {
                // Link reference rows are cleared by the same placeholder rule.
                List<Long> deleteLinkRefNodeIds = allRefLinks.stream().map(v -> v.getRespNodeId()).distinct()
                        .filter(v -> !nodeIdList.contains(v)).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(deleteLinkRefNodeIds)) {
                    wfpRespRefLinkDao.batchDeleteWfpRespRefLinkByRefSeqIds(seqId, deleteLinkRefNodeIds,
                            DateTimeUtil.getCurrentDate(), user.getTenantKey());
                }
            }
        }
        return result;
    }

    /**
     * Collects the positive condition keys of the links of every referenced source across all
     * mappings; a source listed twice contributes its keys twice. Their variables are fetched with
     * a single call to wfpConditionUtil. The method returns an empty map when no referenced link
     * has a condition, and getNewConditionKey uses only the keys of the result.
     */
    private Map<Long, List<Long>> getLinkConditionVarMap() {
        Map<Long, List<Long>> allVarMaps = new HashMap<>();
        List<Long> allCondtionKeys = new ArrayList<>();
        for (Map<Long, Long> refAuthRespMap : refAuThRespList){
            Iterator<Entry<Long, Long>> itemItor = refAuthRespMap.entrySet().iterator();
            while(itemItor.hasNext()) {
                Entry<Long, Long> entry = itemItor.next();
                long refSourceId = entry.getValue(); //引用seq

                Map<String,Object> refNodeLinkList = refNodeLinkMap.get(refSourceId);
                List<WfpNodeLinkEntity> refLinkList = (List<WfpNodeLinkEntity>) refNodeLinkList.get("linkList");
                if (refLinkList != null && refLinkList.size() > 0) {
                    for (WfpNodeLinkEntity wfpNodeLink : refLinkList) {
                        if (wfpNodeLink.getConditionKey() > 0) {
                            allCondtionKeys.add(wfpNodeLink.getConditionKey());
                        }
                    }
                }
            }
        }
        if (allCondtionKeys != null && allCondtionKeys.size() > 0) {
            allVarMaps = wfpConditionUtil.getVarByConditionKey(allCondtionKeys,user);
        }
        return allVarMaps;
    }

    /**
     * 生成职责引用的节点的序号
     */
    private Map<Long, Integer> getRefAuthRespOrdermap() {
        // Counts how many mapping entries point at each source across all maps, and keeps only
        // sources counted more than once, each starting at 1. replaceNodeLink turns the counter
        // into a name suffix and increments it, so repeated copies get 01, 02 and so on. Example:
        // values 5, 5 and 8 give counts {5:2, 8:1} and the result {5:1}; the two copies of 5 get
        // suffixes 01 and 02, and copies of 8 get none.
        Map<Long, Integer> refSameAuthCount = new HashMap<>();
        for (Map<Long, Long> refAuthRespMap : refAuThRespList) {
            for (Long value : refAuthRespMap.values()) {
                Integer count = Optional.ofNullable(refSameAuthCount.get(value)).orElse(0);
                refSameAuthCount.put(value, ++count);
            }
        }
        Map<Long, Integer> refSameAuthOrder = new HashMap<>();
        for (Entry<Long, Integer> refSameCountMap : refSameAuthCount.entrySet()) {
            Long refSeqId = refSameCountMap.getKey();
            Integer count = refSameCountMap.getValue();
            if (count > 1) {
                refSameAuthOrder.put(refSeqId, 1);
            }
        }
        return refSameAuthOrder;
    }

    /**
     * Expands one mapping entry by changing nodeList and linkList and by appending reference rows
     * for new copies to wfpRespRefNodes and wfpRespRefLinks. updateRespRefNodes and
     * updateRespRefLinks are the saved rows used for id reuse and are empty in add mode. The steps
     * run in order: shift later node orderIds, build copies in the freed slot, swap them in for
     * the placeholder, find the entry and exit copies, rewire the surrounding links, shift later
     * link orderIds, then copy the referenced links.
     */
    private void replaceNodeLink(List<WfpNodeInfoDto> nodeList, List<WfpLinkInfoDto> linkList, List<WfpRespRefNodeEntity> wfpRespRefNodes,
            List<WfpRespRefLinkEntity> wfpRespRefLinks, long newNodeId, long refSourceId, List<WfpNodeBaseEntity> refNodeList, List<WfpNodeLinkEntity> refLinkList,
            List<WfpRespRefNodeEntity> updateRespRefNodes, List<WfpRespRefLinkEntity> updateRespRefLinks, Map<Long, Integer> refSameAuthCount,
            Map<Long, List<Long>> LinkConditionVarMap) {
        //判断节点存在
        Optional<WfpNodeInfoDto> nodeSelect = nodeList.stream().filter(wfpNodeInfoDto1 -> wfpNodeInfoDto1.getId() == newNodeId).findAny();
        // An id that is not present leaves everything untouched and does not advance the suffix
        // counter. This happens, for example, when an earlier entry already replaced the same
        // placeholder.
        if (!nodeSelect.isPresent()) {
            return;
        }
        // Size is taken before the placeholder is removed; replaceNodeOrder scans up to it.
        int size = nodeList.size();
        Map<String, Object> currentNode = getCurrentNode(nodeList, size, newNodeId);
        int nodeIndex = DataTransUtil.getIntValue(currentNode.get("nodeIndex"));
        WfpNodeInfoDto currentNodeInfoDto = (WfpNodeInfoDto) currentNode.get("currentNodeInfoDto");
        // Nodes after the placeholder with a larger orderId are moved beyond the current maximum,
        // which leaves a gap starting at the placeholder's own orderId. Example: nodes ordered 1
        // to 5, placeholder at 3, two referenced nodes: the start becomes 5 + 2 = 7, nodes 4 and 5
        // become 7 and 8, and the copies take 3 and 4.
        float orderId = replaceNodeOrder(nodeList, refNodeList, size, nodeIndex + 1, currentNodeInfoDto);

        // These are positional fallbacks for the entry and exit copies; the link-based search
        // below overrides them when it finds a node.
        long firstNodeId = -1; //第一个节点Id
        long endNodeId = -1; //最后一个节点Id
        List<WfpNodeInfoDto> refAllNodeList = new ArrayList<>(); //替换节点
        int refNodeIndex = 0;
        Map<Long, Long> replaceNodeMap = new HashMap<>();
        // Stays empty, so no suffix is appended, unless the source is repeated.
        String refOrder = "";
        if (refSameAuthCount.containsKey(refSourceId)) {
            Integer count = refSameAuthCount.get(refSourceId);
            // Counters below 10 get a leading zero, so 3 becomes 03 and 12 stays 12.
            if (count < 10) {
                refOrder = "0" + count;
            } else {
                refOrder = count + "";
            }
            refSameAuthCount.put(refSourceId, ++count);
        }
        for (WfpNodeBaseEntity wfpNodeBase : refNodeList) {
            boolean isUpdate = false;
            long newRefNodeId = -1;
            long oRefNodeId = wfpNodeBase.getId();
            // A saved row for the same sequence, source, placeholder and original node means this
            // copy already exists, so its node id is kept and the copy is sent as an update.
            WfpRespRefNodeEntity updateRespRefNode = updateRespRefNodes.stream().filter(update -> seqId == update.getSeqId() && refSourceId == update.getRefSeqId()
                    && newNodeId == update.getRespNodeId() && update.getoNodeId() == oRefNodeId).findFirst().orElse(null);
            if (updateRespRefNode != null) {
                isUpdate = true;
                newRefNodeId = updateRespRefNode.getNodeId();

            } else {
                newRefNodeId = IdGenerator.generate();
            }
            // The copy's name is the placeholder name, an underscore and the referenced node name,
            // plus the suffix when there is one; for example, Approve_Review_02.
            StringBuilder nodeName = new StringBuilder(currentNodeInfoDto.getNodeName()).append("_")
                    .append(wfpNodeBase.getNodeName());
            if (StringUtils.isNotEmpty(refOrder)) {
                nodeName.append("_").append(refOrder);
            }
            WfpNodeAttr nodeAttr = wfpNodeBase.getNodeAttr();
            // Inside a fork branch, the copies become FORK_MIDDLE unless they are themselves fork
            // start or end nodes.
            if(currentNodeInfoDto.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE.getCode()){
                if(nodeAttr != WfpNodeAttr.FORK_START && nodeAttr != WfpNodeAttr.FORK_END){
                    nodeAttr = WfpNodeAttr.FORK_MIDDLE;
                }
            }
			// Maps original node ids to copy ids so the referenced links can be pointed at the
			// copies.
			replaceNodeMap.put(oRefNodeId, newRefNodeId);
            //为分叉、合并时，节点不需要做子流程根流程的关联
            if(nodeAttr == WfpNodeAttr.FORK_START || nodeAttr == WfpNodeAttr.FORK_END){
                // This sets the field on the referenced entity itself, so later expansions of the
                // same source see 0 as well.
                wfpNodeBase.setPublicNodeId(0L);
            }
            WfpNodeInfoDto wfpNodeInfoDto = getWfpNodeInfoDto(newRefNodeId, nodeName.toString(),
					nodeAttr, wfpNodeBase.getNodeType(), orderId, wfpNodeBase.getPublicNodeId());
            wfpNodeInfoDto.setFlag(isUpdate ? 1: 0);
            refAllNodeList.add(wfpNodeInfoDto);
            if (refNodeIndex == 0) {
                firstNodeId = newRefNodeId;
            }
            if(refNodeIndex == refNodeList.size() - 1) {
                endNodeId = newRefNodeId;
            }
            orderId++;
            refNodeIndex++;
            // Reused copies already have a saved row, so only new copies get a reference row, tied
            // to the placeholder through respNodeId.
            if (!isUpdate) {
                WfpRespRefNodeEntity wfpRespRefNode = new WfpRespRefNodeEntity();
                wfpRespRefNode.setId(IdGenerator.generate());
                wfpRespRefNode.setNodeId(newRefNodeId);
                wfpRespRefNode.setoNodeId(oRefNodeId);
                wfpRespRefNode.setSeqId(seqId);
                wfpRespRefNode.setRefSeqId(refSourceId);
                wfpRespRefNode.setCreator(user.getUserId());
                wfpRespRefNode.setUpdateTime(LocalDateTime.now());
                wfpRespRefNode.setCreateTime(LocalDateTime.now());
                wfpRespRefNode.setDeleteType(0);
                wfpRespRefNode.setTenantKey(user.getTenantKey());
                wfpRespRefNode.setRespNodeId(newNodeId);
                wfpRespRefNodes.add(wfpRespRefNode);
            }
        }
        // The placeholder element found above is removed and the copies are appended, so list
        // order no longer follows orderId until the caller sorts again.
        nodeList.remove(currentNodeInfoDto);
        if (refAllNodeList != null && refAllNodeList.size() > 0) {
            nodeList.addAll(refAllNodeList);
        }
        //连线
        long linkFirstNodeId = getFirstNode(refLinkList, replaceNodeMap);
        if (linkFirstNodeId > 0) {
            firstNodeId = linkFirstNodeId;
        }
        long linkEndNodeId = getEndNode(refLinkList, replaceNodeMap);
        if (linkEndNodeId > 0) {
            endNodeId = linkEndNodeId;
        }
        // Links ending at the placeholder now end at the entry copy, and links leaving it now
        // start at the exit copy; the scan stops once two rewires have been made. The last rewired
        // incoming link sets linkIndex and linkOrderId, which are used to number the copied links.
        int replaceCount = 0; //寻找2个替换节点
        float linkOrderId = -1; //连线顺序
        int li = 0;
        int linkIndex = -1;
        for (WfpLinkInfoDto wfpNodeLink : linkList) {
            if (wfpNodeLink.getDestNodeId() == newNodeId) {
                linkOrderId = wfpNodeLink.getOrderId();
                linkIndex = li;
                wfpNodeLink.setDestNodeId(firstNodeId);
                ++replaceCount;
            }
            if (wfpNodeLink.getSrcNodeId() == newNodeId) {
                wfpNodeLink.setSrcNodeId(endNodeId);
                ++replaceCount;
            }
            if (replaceCount == 2) {
                break;
            }
            li++;
        }
        int i = 0;
        // Later links are moved past the current maximum, as nodes were. Example: link orders 1 to
        // 4, incoming link at 2, three referenced links: the start is 4 + 3 = 7, links 3 and 4
        // become 7 and 8, and the copies are numbered 2, 3 and 4. When no link enters the
        // placeholder, linkIndex stays -1, nothing is moved and the copies are numbered from -1.
        float linkOtherStartOrder = getMaxLinkOrderId(linkList) + refLinkList.size();
        if (linkIndex != -1 && linkIndex + 1 < linkList.size()) {
            for (i = linkIndex + 1; i < linkList.size(); i++) {
                WfpLinkInfoDto linkInfoDto = linkList.get(i);
                if (linkInfoDto.getOrderId() > linkOrderId) {
                    linkInfoDto.setOrderId(linkOtherStartOrder);
                    linkOtherStartOrder++;
                }
            }
        }
        List<WfpLinkInfoDto> refAllLinkList = new ArrayList<>(); //替换连线
        for (WfpNodeLinkEntity wfpNodeLink : refLinkList) {
            boolean isUpdate = false;
            long newRefLinkId = -1;
            long oRefLinkId = wfpNodeLink.getId();
            // Saved link rows are matched the same way as node rows, by original link id and
            // placeholder.
            WfpRespRefLinkEntity updateWfpRespRefLink = updateRespRefLinks.stream().filter(update -> update.getSeqId() == seqId && update.getRefSeqId() == refSourceId
                    && update.getoLinkId() == oRefLinkId && newNodeId == update.getRespNodeId()).findFirst().orElse(null);
            if (updateWfpRespRefLink != null) {
                isUpdate = true;
                newRefLinkId = updateWfpRespRefLink.getLinkId();
            } else {
                newRefLinkId = IdGenerator.generate();
            }
            // Endpoints are translated to copy ids through replaceNodeMap.
            long srcNodeId = DataTransUtil.getLongValue(replaceNodeMap.get(wfpNodeLink.getSrcNodeId()));
            long destNodeId = DataTransUtil.getLongValue(replaceNodeMap.get(wfpNodeLink.getDestNodeId()));

            // A referenced link with a condition gets a copied condition set. New links copy into
            // a fresh key, reused links found in allLinks sync into their saved key, and reused
            // links not found there copy fresh. The referenced link's own key is kept when no copy
            // is made or the copy returns a key not above 0.
            long newConditionKey = wfpNodeLink.getConditionKey();
            if (newConditionKey > 0) {
                if (!isUpdate) {
                    long newKey = getNewConditionKey(LinkConditionVarMap, wfpNodeLink, newRefLinkId, oRefLinkId, -1, false);
                    if (newKey > 0) {
                        newConditionKey = newKey;
                    }
                } else {
                    if (allLinks != null && allLinks.size() > 0) {
                        long linkId = updateWfpRespRefLink.getLinkId();
                        Optional<WfpNodeLinkEntity> optionLink = allLinks.stream().filter(wfpNodeLinkEntity -> wfpNodeLinkEntity.getId() == linkId).findFirst();
                        if (optionLink != null && optionLink.isPresent()) {
                            long newKey = getNewConditionKey(LinkConditionVarMap, wfpNodeLink, newRefLinkId, oRefLinkId, optionLink.get().getConditionKey(), true);
                            if (newKey > 0) {
                                newConditionKey = newKey;
                            }
                        } else {
                            long newKey = getNewConditionKey(LinkConditionVarMap, wfpNodeLink, newRefLinkId, oRefLinkId, -1, false);
                            if (newKey > 0) {
                                newConditionKey = newKey;
                            }
                        }
                    }
                }
            }

            // The copied link takes the mapped endpoints, the referenced link's name, reject and
            // default settings, and the running linkOrderId.
            WfpLinkInfoDto wfpLinkInfoDto = new WfpLinkInfoDto(newRefLinkId, wfpNodeLink.getLinkName(), srcNodeId,
					destNodeId, wfpNodeLink.getIsReject(), wfpNodeLink.getIsDefault(), linkOrderId, newConditionKey);
            wfpLinkInfoDto.setAutoGenerateId(false);
            wfpLinkInfoDto.setFlag(isUpdate ? 1 : 0);
            refAllLinkList.add(wfpLinkInfoDto);
            linkOrderId++;
            if (!isUpdate) {
                WfpRespRefLinkEntity wfpRespRefLink = new WfpRespRefLinkEntity();
                wfpRespRefLink.setId(IdGenerator.generate());
                wfpRespRefLink.setLinkId(newRefLinkId);
                wfpRespRefLink.setoLinkId(oRefLinkId);
                wfpRespRefLink.setSeqId(seqId);
                wfpRespRefLink.setRefSeqId(refSourceId);
                wfpRespRefLink.setCreator(user.getUserId());
                wfpRespRefLink.setUpdateTime(LocalDateTime.now());
                wfpRespRefLink.setCreateTime(LocalDateTime.now());
                wfpRespRefLink.setDeleteType(0);
                wfpRespRefLink.setTenantKey(user.getTenantKey());
                wfpRespRefLink.setRespNodeId(newNodeId);
                wfpRespRefLinks.add(wfpRespRefLink);
            }
        }
        if (refAllLinkList != null && refAllLinkList.size() > 0) {
            linkList.addAll(refAllLinkList);
        }
    }

    /**
     * Copies the referenced link's condition set onto the copied link through conditionSetUtil.
     * newKey is -1 for a fresh copy, or the link's saved key with isSync true to sync into it.
     * When copying throws, the error is logged and -1 is returned, so callers keep the original
     * key.
     */
    private long getNewConditionKey(Map<Long, List<Long>> LinkConditionVarMap, WfpNodeLinkEntity wfpNodeLink, long newRefLinkId, long oRefLinkId, long newKey, boolean isSync) {
        long newConditionKey = -1;
        try {
            long oldConditionKey = wfpNodeLink.getConditionKey();
            Map<Long, Long> variableIdMap = new HashMap<>();
            if (LinkConditionVarMap != null && LinkConditionVarMap.size() > 0) {
                // The variable map sends each variable key to itself; the values of
                // LinkConditionVarMap are not used.
                variableIdMap = LinkConditionVarMap.keySet().stream().collect(Collectors.toMap(key -> key, value -> value, (o, n) -> o));
            }
            newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.LINK, oRefLinkId, newRefLinkId, oldConditionKey,
                    newKey, true, variableIdMap, user, new HashMap<>(), isSync);
        } catch (Exception e) {
            logger.error("ReplaceRefAuthRespCmd-copyConditionSet-{}", e);
        }
        return newConditionKey;
    }

    /**
     * Finds the entry node of the referenced graph: the source of the first link, in list order,
     * whose source is never a destination. That id is translated to its copy, or returned as is
     * when it has no copy. Example: links A to B and B to C give A. Returns -1 for an empty list
     * or when every source is also a destination.
     */
    public long getFirstNode(List<WfpNodeLinkEntity> refLinkList, Map<Long, Long> replaceNodeMap) {
        long firstNodeId = -1;
        if (refLinkList != null && refLinkList.size() > 0) {
            List<Long> allDestLinkList = refLinkList.stream().map(WfpNodeLinkEntity::getDestNodeId).collect(Collectors.toList());
            for (WfpNodeLinkEntity wfpNodeLink : refLinkList) {
                long srcNodeId = wfpNodeLink.getSrcNodeId();
                if (!allDestLinkList.stream().filter(d -> DataTransUtil.getLongValue(d) == srcNodeId).findAny().isPresent()) {
                    firstNodeId = srcNodeId;
                    break;
                }
            }
        }
        if (replaceNodeMap.get(firstNodeId) != null) {
            firstNodeId = DataTransUtil.getLongValue(replaceNodeMap.get(firstNodeId));
        }
        return firstNodeId;
    }

    /**
     * Mirror of getFirstNode for the exit node: the destination of the first link whose
     * destination is never a source. Example: links A to B and B to C give C, since B is the
     * source of the second link.
     */
    public long getEndNode(List<WfpNodeLinkEntity> refLinkList, Map<Long, Long> replaceNodeMap) {
        long endNodeId = -1;
        if (refLinkList != null && refLinkList.size() > 0) {
            List<Long> allSrcLinkList = refLinkList.stream().map(WfpNodeLinkEntity::getSrcNodeId).collect(Collectors.toList());
            for (WfpNodeLinkEntity wfpNodeLink : refLinkList) {
                long destNodeId = wfpNodeLink.getDestNodeId();
                if (!allSrcLinkList.stream().filter(s -> DataTransUtil.getLongValue(s) == destNodeId).findAny().isPresent()) {
                    endNodeId = destNodeId;
                    break;
                }
            }
        }
        if (replaceNodeMap.get(endNodeId) != null) {
            endNodeId = DataTransUtil.getLongValue(replaceNodeMap.get(endNodeId));
        }
        return endNodeId;
    }

    /**
     * nodeIndex here is one past the placeholder, so the scan starts right after it and stops at
     * size. The method returns the placeholder's orderId as the first slot for the copies.
     */
    private float replaceNodeOrder(List<WfpNodeInfoDto> nodeList, List<WfpNodeBaseEntity> refNodeList, int size,
            int nodeIndex, WfpNodeInfoDto currentNodeInfoDto) {
        float orderId = currentNodeInfoDto.getOrderId();
        float otherStartOrder = getMaxOrderId(nodeList) + refNodeList.size();
        int i = 0;
        if (size > nodeIndex && nodeIndex != -1) {
            for (i = nodeIndex; i < size; i++) {
                WfpNodeInfoDto nodeInfoDto = nodeList.get(i);
                if (nodeInfoDto.getOrderId() > orderId) {
                    nodeInfoDto.setOrderId(otherStartOrder);
                    otherStartOrder++;
                }
            }
        }
        return orderId;
    }

    /**
     * Returns the largest node orderId, or -1 for an empty or null list.
     */
    private float getMaxOrderId(List<WfpNodeInfoDto> nodeList) {
        float orderId = -1;
        if (nodeList != null && nodeList.size() > 0) {
            for (WfpNodeInfoDto wfpNodeInfoDto : nodeList) {
                float currentOrderId = wfpNodeInfoDto.getOrderId();
                if (currentOrderId > orderId) {
                    orderId = currentOrderId;
                }
            }
        }
        return orderId;
    }

    /**
     * Returns the largest link orderId, or -1 for an empty or null list.
     */
    private float getMaxLinkOrderId(List<WfpLinkInfoDto> linkList) {
        float orderId = -1;
        if (linkList != null && linkList.size() > 0) {
            for (WfpLinkInfoDto wfpLinkInfoDto : linkList) {
                float currentOrderId = wfpLinkInfoDto.getOrderId();
                if (currentOrderId > orderId) {
                    orderId = currentOrderId;
                }
            }
        }
        return orderId;
    }

    /**
     * Returns the placeholder's list index and element under the keys nodeIndex and
     * currentNodeInfoDto. A missing id gives index 0 and null, which replaceNodeLink avoids by
     * checking presence first.
     */
    private Map<String, Object> getCurrentNode(List<WfpNodeInfoDto> nodeList, int size, long newNodeId) {
        Map<String, Object> curentNode = new HashMap<>();

        int i = 0;
        int nodeIndex = 0;
        WfpNodeInfoDto currentNodeInfoDto = null;
        for (i = 0; i < size; i++) {
            WfpNodeInfoDto nodeInfoDto = nodeList.get(i);
            if (nodeInfoDto.getId() == newNodeId) {
                nodeIndex = i;
                currentNodeInfoDto = nodeInfoDto;
                break;
            }
        }
        curentNode.put("nodeIndex", nodeIndex);
        curentNode.put("currentNodeInfoDto", currentNodeInfoDto);
        return curentNode;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Builds the node DTO from the type and attribute codes with the given id, name, orderId and
     * publicNodeId. Fork end copies also get merge settings built from the PERCENT merge type with
     * the value 100.
     */
    private WfpNodeInfoDto getWfpNodeInfoDto(long nodeId, String nodeName, WfpNodeAttr wfpNodeAttr, WfpNodeType nodeType, float orderId, long publicNodeId) {
        WfpNodeInfoDto wfpNodeInfoDto = new WfpNodeInfoDto(nodeId, nodeName, nodeType.getType(),
                wfpNodeAttr.getCode(), orderId);
        wfpNodeInfoDto.setAutoGenerateId(false);
        wfpNodeInfoDto.setPublicNodeId(publicNodeId);
        if (wfpNodeAttr == WfpNodeAttr.FORK_END) {
            WfpNodeMergeInfoDto wfpNodeMergeInfoDto = new WfpNodeMergeInfoDto(WfpMergeType.PERCENT.getCode(),
                    100, false, "");
            wfpNodeInfoDto.setMergeInfoDto(wfpNodeMergeInfoDto);
        }
        return wfpNodeInfoDto;
    }
}
