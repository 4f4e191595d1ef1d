/*
 * Builds the request-list left tree through a fixed pipeline that subclasses fill in. The steps
 * run in order: init, base query, advanced search, other params and default conditions. An
 * extension hook may then replace the query wrapper, and the tree data is loaded, filled, sorted
 * and converted to nodes. Every node id becomes a default-expanded key, and the time each stage
 * took is returned in the tree's custom parameters under "costDto". The weaTree, listParamVoEntity
 * and treeQueryDto fields are shared state between this driver and the subclass hooks.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.dto.cost.ReqListTreeCostDto;
import com.zalmevel.workflow.common.dto.list.hook.RequestListTreeHookDTO;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取左侧树基类
 */
public abstract class AbstractRequestListTreeCmd extends AbstractListCmd<WeaTree> {

    private static final Logger logger =
            LoggerFactory.getLogger(AbstractRequestListTreeCmd.class);

    /**
     * Created once per command instance and filled in place by executionProcess, so it is also the
     * returned object.
     */
    protected WeaTree weaTree = new WeaTree();
    /**
     * The pipeline reads this but never assigns it, so a subclass must set it (normally in its
     * constructor) before executionProcess runs.
     */
    protected RequestListParamVoEntity listParamVoEntity;
    protected RequestListTreeQueryDto treeQueryDto;

    @Autowired
    WfCommonBackHookUtil<RequestListTreeHookDTO> wfCommonBackHookUtil;

    @Override
    public WeaTree executionProcess() {

        // Each stage subtracts startTime from the current time and then resets startTime, so each
        // cost field holds only its own stage's milliseconds.
        ReqListTreeCostDto costDto = new ReqListTreeCostDto();
        long startTime = System.currentTimeMillis();

        // 类初始化处理语句
        beforeExecute();
        costDto.setBeforeExecute(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        // (1)获取查询Condition
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = getQueryWrapper();
        costDto.setGetQueryWrapper(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        // (2)处理高级搜索条件
        parseSearchAdCondition(queryWrapper);
        costDto.setParseSearchAdCondition(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        // (3)处理其他请求参数
        parseOtherParams(queryWrapper);
        costDto.setParseOtherParams(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        // (4)处理统一传入的默认条件
        handleDefaultCondition(queryWrapper);
        costDto.setHandleDefaultCondition(System.currentTimeMillis() - startTime);
        // startTime is not reset after the hook block, so the hook's time is counted in the
        // getTreeDataFromDao cost.
        startTime = System.currentTimeMillis();

        // (*)二开钩子处理
        try{
            // Logs the WHERE text as it was before the hook, so it can be compared with the hook's
            // result logged below.
            logger.info("list-tree接口执行二开钩子原始QueryWrapper:{}",RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper)  );
            RequestListTreeHookDTO hookParamsDTO = new RequestListTreeHookDTO();
            hookParamsDTO.setListParamVoEntity(listParamVoEntity);
            hookParamsDTO.setQueryWrapper(queryWrapper);
            hookParamsDTO.setDimension(dimension);
            hookParamsDTO.setUser(user);
            RequestListTreeHookDTO hookResult = wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflBeforeQueryListTree, hookParamsDTO);
            // A null hook result keeps the wrapper built so far; a non-null result replaces it
            // with whatever wrapper the hook returns.
            if(hookResult != null) {
                queryWrapper = hookResult.getQueryWrapper();
                logger.info("list-tree接口执行二开钩子拿到的结果：listHookDTO:{}",
                        RequestListUtil.getSqlWhereStrByQueryWrapper(hookResult.getQueryWrapper()));
            }else{
                logger.info("list-tree接口执行二开钩子拿到的结果，返回为空");
            }
        }catch(Exception e){
            // Any hook exception is logged and swallowed, so the query proceeds with the last
            // assigned wrapper instead of failing the request.
            logger.info("list-tree接口执行二开钩子异常", e);
        }
        // (5)查询左侧树信息
        List<RequestListTreeDataEntity> treeDataList = getTreeDataFromDao(queryWrapper);
        costDto.setGetTreeDataFromDao(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();


        // (6)填充请求左侧树信息
        RequestListTreeUtil.fillRequestListTreeData(treeDataList, user, dimension, treeQueryDto);
        costDto.setFillRequestListTreeData(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        // (7)左侧树数据排序
        RequestListTreeUtil.sortRequestListTree(treeDataList, user);
        // Sorting and conversion share one cost field; subclasses may sort again on the converted
        // nodes.
        List<WeaTreeNode> treeComponentList = convertTreeData(treeDataList);
        costDto.setConvertTreeData(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        // (8)设置默认展开节点
        weaTree.setData(treeComponentList);
        weaTree.setDefaultExpandedKeys(getDefaultExpandedKeys(treeComponentList));
        costDto.setGetDefaultExpandedKeys(System.currentTimeMillis() - startTime);

        // Creates the custom-parameter map only if none exists, so parameters a subclass already
        // put there are kept alongside costDto.
        weaTree.setCustomParameters(Optional.ofNullable(weaTree.getCustomParameters()).orElse(new HashMap<>()));
        weaTree.getCustomParameters().put("costDto", costDto);
        return weaTree;
    }

    /**
     * @description 类初始化处理
     */
    public void beforeExecute(){

    }

    /**
     * @description 处理统一传入的默认条件
     */
    abstract protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper);

    /**
     * @description: 获取查询条件
     */
    abstract public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper();

    /**
     * @description: 获取自定义搜索条件，转为查询条件
     */
    abstract public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper);

    /**
     * @description: 将其他请求参数转为查询条件
     */
    abstract public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper);

    /**
     * @description: 查询左侧树数据
     */
    abstract public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper);

    /**
     * @description: 将查询数据转为左树组件节点
     */
    abstract public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList);

    /**
     * @description: 获取树节点默认展开信息
     */
    private List<Object> getDefaultExpandedKeys(List<WeaTreeNode> treeNode) {
        // Walks the nodes recursively and adds each child's ids before the parent's own id, so
        // every node, leaf or not, ends up expanded. For example, root A with children B and C
        // yields [B, C, A]. An empty list returns an empty list.
        List<Object> getDefaultExpandedKeys = new ArrayList<>();
        for(WeaTreeNode node:treeNode){
           if(node.getChildren()!=null && node.getChildren().size()>0){
               getDefaultExpandedKeys.addAll(getDefaultExpandedKeys(node.getChildren()));
           }
           getDefaultExpandedKeys.add(node.getId());
        }
        return getDefaultExpandedKeys;
    }
}
