/*
 * Runs a caller-supplied MyBatis-Plus query over base nodes and replaces each node's name with the
 * user's multi-language node name where one exists. The constructor captures the wrapper and the
 * user. execute queries through NodeBaseDao and gathers the returned ids. It then fetches one map
 * of name translations keyed by node id and overwrites names on the fetched entities before
 * returning that same list.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据所需查询条件查询节点信息并返回
 * -条件使用queryWrapper
 * -返回节点实体集合
 */
public class GetNodeInfoByConditionCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    /**
     * Dao层接口
     */
    @Autowired
    private NodeBaseDao nodeBaseDao;

    /**
     * mybatis-plus查询条件
     */
    private QueryWrapper<WfpNodeBaseEntity> queryWrapper;


    /**
     * 多语言工具
     */
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Keeps the wrapper as given and stores the user in the inherited field, which execute later
     * passes to the multi-language lookup.
     */
    public GetNodeInfoByConditionCmd(QueryWrapper<WfpNodeBaseEntity> queryWrapper, WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 单次需要传入查询条件参数
     * @param commandContext
     * @return 节点实体集合
     */
    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {

        //根据筛选条件查询所有的节点信息
        List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);

        //获取节点id集合
        List<Long> nodeIds = nodeBaseEntityList.stream().map(
                WfpNodeBaseEntity :: getId).collect(Collectors.toList());

        //查询节点ids所有节点的多语言
        Map <Long, WfpMultiLangSetEntity> nodeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(nodeIds, WfpMultiLangTableFieldConfEnum.wfp_node_nodename,user);

        //存放最终返回结果集合
        List<WfpNodeBaseEntity> wfpNodeListRes = new ArrayList<>();

        for(WfpNodeBaseEntity wfpNodeEntity : nodeBaseEntityList){
            long nodeId = wfpNodeEntity.getId();
            // Nodes with no entry in the translation map keep the name read from the node table;
            // containsKey receives the primitive id boxed back to a Long, so the lookup matches by
            // value.
            if (nodeNameMultiLangMap.containsKey(nodeId)) {
                //多语言值
                WfpMultiLangSetEntity nodeNameMultialng = nodeNameMultiLangMap.get(nodeId);
                //多语言赋值
                if (!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())) {
                    // An empty translated value is skipped, so a blank translation never wipes out
                    // the stored name.
                    wfpNodeEntity.setNodeName(nodeNameMultialng.getFieldvalue());
                }
            }
        }

        // The list from the DAO is returned itself, with names changed in place on its entities,
        // so its order and size match the query result.
        return nodeBaseEntityList;
    }


}
