/*
 * Fills in missing short names (initial-letter spellings from Pinyin4jUtil) for workflow base
 * records and workflow nodes, one tenant at a time. For each tenant, execute first updates
 * workflows and then nodes, and both passes use one timestamp taken for that tenant. Each pass
 * reads the rows lacking a short name through its DAO and builds entities that carry only the id
 * and the short name. It then hands them to batchUpdate, which writes them in chunks of 500. Node
 * reading repeats while a full page of nodePageSize rows comes back, and each page's size is
 * collected in a list the caller supplies.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.util.Pinyin4jUtil;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能说明：工作流简称升级<br>
 */
public class UpgradeShortNameCmd extends AbstractCommonCommand<String> {

    private static Logger log = LoggerFactory.getLogger(UpgradeShortNameCmd.class);
    /**
     * Tenants to process; the constructor replaces this default, so a null argument leaves it
     * null, which execute treats as nothing to do.
     */
    private List<String> tenantKeyList = new ArrayList<>();

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public UpgradeShortNameCmd(List<String> tenantKeyList) {
        this.tenantKeyList = tenantKeyList;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // Default summary for a null or empty tenant list; the same tk, wfTotal and nodeTotal
        // format is rebuilt at the end.
        String result = "tk:0|wfTotal:0|nodeTotal:0";
        if (tenantKeyList == null || tenantKeyList.size() == 0) {
            return result;
        }
        log.info("==UpgradeShortNameCmd==开始" + this + "=tenantKeyList:" + tenantKeyList.size());
        int wfTotal = 0;
        int nodeTotal = 0;
        for (String tenantKey : tenantKeyList) {
            // Errors are caught per tenant, so a failing tenant is logged and the loop moves on;
            // workflow counts already added for that tenant stay in the total.
            try {
                // One timestamp per tenant is shared by both the workflow and the node updates.
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                long start = System.currentTimeMillis();
                int wfTotalTemp = doUpgradeWorkflowName(tenantKey, currentDate);
                wfTotal += wfTotalTemp;
                // doUpgradeNodeName appends one size per page it reads, so the sum is all node
                // rows selected; pages of 10000 and 2300 give 12300.
                List<Integer> nodeTotalList = new ArrayList<>();
                doUpgradeNodeName(tenantKey, currentDate, nodeTotalList);
                int nodeTotalTemp = nodeTotalList.stream().mapToInt(Integer::intValue).sum();
                nodeTotal += nodeTotalTemp;
                log.info("UpgradeShortNameCmd=tenantKey:" + tenantKey + "=迁移完毕=耗时:" + (System.currentTimeMillis() - start) + "=wfTotalTemp:" + wfTotalTemp + "=nodeTotalTemp:" + nodeTotalTemp);
            } catch (Exception e) {
                log.error("升级报错=tenantKey:" + tenantKey + "=err:", e);
            }
        }
        // tk counts every tenant in the list, including ones whose upgrade threw.
        result = "tk:" + tenantKeyList.size() + "|wfTotal:" + wfTotal + "|nodeTotal:" + nodeTotal;
        log.info("==UpgradeShortNameCmd==结束" + this + "=result:" + result);
        return result;
    }

    /**
     * Returns the number of rows selected, not rows updated: a name whose conversion fails is
     * skipped but still counted.
     */
    private int doUpgradeWorkflowName(String tenantKey, LocalDateTime currentDate) {
        List<Map<String, Object>> wfInfoList = baseInfoDao.selectAllNoShortName(tenantKey);
        if (wfInfoList.size() == 0) {
            return 0;
        }
        List<WfpBaseInfoEntity> updateList = new ArrayList<>();
        for (Map<String, Object> item : wfInfoList) {
            String shortName = getShortName(DataTransUtil.null2String(item.get("workflowname")));
            if (shortName == null) {
                continue;
            }
            WfpBaseInfoEntity baseInfoEntity = new WfpBaseInfoEntity();
            baseInfoEntity.setId(DataTransUtil.getLongValue(item.get("id")));
            baseInfoEntity.setShortName(shortName);
            updateList.add(baseInfoEntity);
        }
        batchUpdate(new ArrayList<>(), updateList, false, currentDate, tenantKey);
        return wfInfoList.size();
    }

    /**
     * Reads one page of nodes without a short name, records its size in totalList, writes the
     * converted names, then calls itself again when the page held exactly nodePageSize rows. The
     * returned list is the same object passed in.
     */
    private List<Integer> doUpgradeNodeName(String tenantKey, LocalDateTime currentDate, List<Integer> totalList) {
        List<Map<String, Object>> nodeInfoList = nodeBaseDao.selectAllNoShortName(tenantKey);
        totalList.add(nodeInfoList.size());
        List<WfpNodeBaseEntity> updateList = new ArrayList<>();
        for (Map<String, Object> item : nodeInfoList) {
            String shortName = getShortName(DataTransUtil.null2String(item.get("nodename")));
            if (shortName == null) {
                continue;
            }
            WfpNodeBaseEntity nodeInfoEntity = new WfpNodeBaseEntity();
            nodeInfoEntity.setId(DataTransUtil.getLongValue(item.get("id")));
            nodeInfoEntity.setShortName(shortName);
            updateList.add(nodeInfoEntity);
        }
        batchUpdate(updateList, new ArrayList<>(), true, currentDate, tenantKey);
        if (nodeInfoList.size() == nodePageSize) {
            doUpgradeNodeName(tenantKey, currentDate, totalList);
        }
        return totalList;
    }

    /**
     * Returns null when Pinyin4jUtil throws, which both callers treat as a signal to skip the row;
     * the error is only logged.
     */
    private String getShortName(String chines) {
        String shortName = null;
        try {
            shortName = Pinyin4jUtil.converterToFirstSpell(chines);
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return shortName;
    }

    /**
     * Writes whichever list isNode selects and ignores the other. A list of up to 500 goes in one
     * DAO call, and an empty list causes no call. Larger lists are split into 500-row subList
     * views: 1201 rows give times = 2 + 1 = 3 calls, covering 0–500, 500–1000 and 1000–1201.
     */
    private void batchUpdate(List<WfpNodeBaseEntity> nodeList, List<WfpBaseInfoEntity> wfList, boolean isNode, LocalDateTime currentDate, String tenantKey) {
        int size = isNode ? nodeList.size() : wfList.size();
        if (size > 0) {
            if (size > 500) {
                int times = size / 500;
                if (size % 500 > 0) {
                    times = times + 1;
                }
                for (int i = 0; i < times; i++) {
                    int startIndex = (500) * i;
                    int endIndex = startIndex + 500;
                    if (endIndex > size) {
                        endIndex = size;
                    }
                    if (isNode) {
                        List<WfpNodeBaseEntity> tempList = nodeList.subList(startIndex, endIndex);
                        if (tempList.size() > 0) {
                            nodeBaseDao.batchUpdateShortName(currentDate, tempList, tenantKey);
                        }
                    } else {
                        List<WfpBaseInfoEntity> tempList = wfList.subList(startIndex, endIndex);
                        if (tempList.size() > 0) {
                            baseInfoDao.batchUpdateShortName(currentDate, tempList, tenantKey);
                        }
                    }
                }
            } else {
                if (isNode) {
                    nodeBaseDao.batchUpdateShortName(currentDate, nodeList, tenantKey);
                } else {
                    baseInfoDao.batchUpdateShortName(currentDate, wfList, tenantKey);
                }
            }
        }
    }

    /**
     * Page size at which doUpgradeNodeName reads another page, when a page comes back exactly this
     * full.
     */
    private static final int nodePageSize = 10000;

}
