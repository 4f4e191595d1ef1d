/*
 * Works out, from a copy-recipient operate record's permission string, whether that recipient may
 * edit the form, and builds copy-recipient operator entries for a node's operator list.
 * isCanModify first checks whether the record is a copy co-operator with a non-empty permission
 * string and flag "1" set; in that case it asks the DAO how many organisers have not yet
 * submitted, and only then falls through to the flag "3" test in canModifyForm. The three static
 * flag checks look for one digit character in the permission string. initCoOperatorInfo works on
 * the caller's list in place: it groups operators that have copying open by group detail id and
 * then by department, gives those operators fresh group ids, and appends one copy entry per
 * department.
 */
package com.zalmevel.workflow.core.util.flow;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 抄送人员得到数据  应该排过序的操作人  抄送信息要插入到操作人后面
 */
@Component
public class CoOperateUtil {

    /**
     * Used only by isCanModify; the static helpers never touch the DAO.
     */
    @Autowired
    private OperateDao operateDao;

    /**
     * 判断抄送人员 是否能修改流程  0 不可以编辑
     * @param currentOperate
     * @return
     */
    public boolean isCanModify(OperateEntity currentOperate, WeaUser user){
        // Any other record skips the sponsor check and goes straight to the form-permission test.
        if(currentOperate.getIsRemark() == OperateRemarkEnum.CC_CO_OPERATOR && StringUtils.isNotEmpty(currentOperate.getCoPermissions())){
            //判断是否能提交节点
            if(canSubmitOnlyBeforeSponsor(currentOperate)){
                // Counts organisers that have not submitted yet for the same request, tenant,
                // detail group and node.
                int count = operateDao.countOrganiserUnSubmit(currentOperate.getRequestId(), user.getTenantKey(), currentOperate.getDetailGroupId(), currentOperate.getNodeId());
                // A zero count returns false even when flag "3" is set; a positive count falls
                // through. Example: permissions "13" with count 0 gives false, and with count 2
                // gives true through canModifyForm.
                if(count <= 0){
                    return false;
                }
            }
        }
        return canModifyForm(currentOperate);
    }

    /**
     * 设置了 仅流程发起人提交之后可提交  true 可以
     * @return
     */
    public static boolean canSubmitOnlyBeforeSponsor(OperateEntity operateEntity) {
        String coPermissions = DataTransUtil.null2String(operateEntity.getCoPermissions());
        // The flag matches if the character "1" appears anywhere, so "13" and "31" both enable it.
        return coPermissions.indexOf("1") >= 0;
    }

    /**
     * 不查看流程的情况下,让抄送任务始终保持在待办 true可以
     * @param operateEntity
     * @return
     */
    public static boolean noViewAwaysStayTodo(OperateEntity operateEntity) {
        String coPermissions = DataTransUtil.null2String(operateEntity.getCoPermissions());
        // Same test for the character "2"; the position of the digit and any other digits do not
        // matter.
        return coPermissions.indexOf("2") >= 0;
    }

    /**
     * 抄送人有修改表单的权限  true 可以
     * @param operateEntity
     * @return
     */
    public static boolean canModifyForm(OperateEntity operateEntity) {
        String coPermissions = DataTransUtil.null2String(operateEntity.getCoPermissions());
        // Same test for the character "3"; its result is the final answer of isCanModify.
        return coPermissions.indexOf("3") >= 0;
    }

    /**
     * 抄送添加抄送人员信息   此方法只适合 非异构 抄送
     * @param nodeOperators
     */
    public static void initCoOperatorInfo(List<OperatorInfoEntity> nodeOperators){
        //1: 获取抄送人的operatorId   根据 签字明细id 分组
        Map<Long, List<OperatorInfoEntity>> coOperatorMap = nodeOperators.stream().filter(item -> BoolTransUtil.toBool(item.getCoIsOpen()) && item.getCoOperator() > 0L).collect(Collectors.groupingBy(OperatorInfoEntity :: getGroupDetailId));
        // When no operator has copying open with a positive copy operator, the list is left
        // unchanged.
        if(coOperatorMap.size() == 0){
            return;
        }

        //2: 开始构造抄送人数据
        Iterator<Long> it = coOperatorMap.keySet().iterator();
        // Keyed by operator department id and shared across every group detail id. A department
        // therefore gets at most one copy entry for the whole call, and that entry is built from
        // the first operator met in that department.
        Map<Long, OperatorInfoEntity> ccOperatorInfoMap = new HashMap<>();
        while (it.hasNext()){
            long groupDetailId = it.next();//得到签字明细
            List<OperatorInfoEntity> operatorInfos = coOperatorMap.get(groupDetailId);
            if(operatorInfos == null || operatorInfos.size() == 0){
                continue;
            }

            //在构造抄送人的顺序和具体逻辑

            OperatorInfoEntity operatorInfoEntity = operatorInfos.get(0);
            //2.1 得到操作人的详细签字顺序
            SignOrder groupDetailSignOrder = operatorInfoEntity.getOperatorSetSignOrder() ==  null ? operatorInfoEntity.getSignOrder() : operatorInfoEntity.getOperatorSetSignOrder();

            //2.2 获取部门签字顺序签字顺序
            SignOrder departMentSignOrder = operatorInfoEntity.getSignOrder();

            //2.3 获取抄送的默认签字顺序
            int coSignOrder = operatorInfos.get( 0).getCoSignOrder();

            //2 得到操作人根据部门分组 然后根据部门得到他们的部门 抄送人
            Map<Long, List<OperatorInfoEntity>>  deptOperatorInfoMap = operatorInfos.stream().collect(Collectors.groupingBy(OperatorInfoEntity :: getOperatorDeptId));
            Iterator<Long> deptIt = deptOperatorInfoMap.keySet().iterator();
            // The first operator of the group supplies the detail sign order (its operator-set
            // order, or else its own order), the department order and the copy order. A copy order
            // of 6 is tested first, so it wins over the detail order. A detail order outside SIGN,
            // IN_TURN and NO_SIGN produces neither new ids nor copy entries.
            if(coSignOrder == 6){
                //同时提保持一致
                while (deptIt.hasNext()){
                    // Every operator of a department gets one new detail group id; its group id is
                    // not touched in this branch.
                    long deptId  = deptIt.next();
                    long detailGroupId = IdGenerator.generate();
                    List<OperatorInfoEntity> deptOperators = deptOperatorInfoMap.get(deptId);
                    for(OperatorInfoEntity item : deptOperators){
                        item.setDetailGroupId(detailGroupId);
                        OperatorInfoEntity coOperatorInfo =   ccOperatorInfoMap.get(item.getOperatorDeptId());
                        if(coOperatorInfo == null){
                            coOperatorInfo = new OperatorInfoEntity();
                            BeanUtil.copyProperties(item, coOperatorInfo);
                            // Fields not set here keep the values copied from the operator. The
                            // copy entry is always CC_SUBMIT with sign group 0.
                            coOperatorInfo.setSignOrder(SignOrder.CC_SUBMIT);
                            coOperatorInfo.setUserId(item.getCoOperator());
                            coOperatorInfo.setCoOperatorRecord(true);
                            coOperatorInfo.setAutoApprove(false);
                            coOperatorInfo.setSignGroup(0L);
                            coOperatorInfo.setUser(OrgUtil.getUser(item.getCoOperator()));
                            ccOperatorInfoMap.put( item.getOperatorDeptId(), coOperatorInfo);
                        }
                    }
                }
            }else if(groupDetailSignOrder == SignOrder.SIGN || groupDetailSignOrder == SignOrder.IN_TURN){
                Map<Long, Long>  deptGroupMap = new HashMap<>();
                // Each department gets a new group id and a new detail group id, and both are
                // written to all of its operators.
                while (deptIt.hasNext()){
                    long deptId  = deptIt.next();
                    long detailGroupId = IdGenerator.generate();
                    //先从deptGroupMap 取groupId
                    Long deptGroupId =  deptGroupMap.get(deptId);
                    if(deptGroupId == null){
                        deptGroupId = IdGenerator.generate();
                        deptGroupMap.put(deptId, deptGroupId);
                    }
                    List<OperatorInfoEntity> deptOperators = deptOperatorInfoMap.get(deptId);
                    for(OperatorInfoEntity item : deptOperators){
                        item.setGroupId(deptGroupId);
                        item.setDetailGroupId(detailGroupId);
                        OperatorInfoEntity coOperatorInfo =   ccOperatorInfoMap.get(item.getOperatorDeptId());
                        if(coOperatorInfo == null){
                            coOperatorInfo = new OperatorInfoEntity();
                            BeanUtil.copyProperties(item, coOperatorInfo);

                            // The copy entry's order comes from the copy order. When that order
                            // equals SIGN, the copy also gets its own new sign group.
                            coOperatorInfo.setSignOrder(SignOrder.getSignOrder(coSignOrder));
                            if(coSignOrder == SignOrder.SIGN.getValue()){
                                coOperatorInfo.setSignGroup(IdGenerator.generate());
                            }
                            // Only the first operator of a department reaches this block. The
                            // operator and its copy then share a one-by-one id, taken from the
                            // operator's OneByOneHrm when present and generated otherwise.
                            if(groupDetailSignOrder == SignOrder.IN_TURN){
                                //设置环逐签中间表id   sql  生成 需要关联  oa logic 先在此赋值一次
                                long onebyoneHrmId = IdGenerator.generate();
                                if(item.getOneByOneHrm() != null){
                                    onebyoneHrmId = item.getOneByOneHrm().getId();
                                }
                                item.setOnebyoneHrmId(onebyoneHrmId);
                                coOperatorInfo.setOnebyoneHrmId(onebyoneHrmId);
                                // When the copy order equals NO_SIGN, the operator and its copy
                                // share a single new sign group.
                                if(coSignOrder == SignOrder.NO_SIGN.getValue()){
                                    //环逐签 如果同时提交  并且不允许同时提交节点  根据是否可以同时强制给 组
                                    long signGroup = IdGenerator.generate();
                                    coOperatorInfo.setSignGroup(signGroup);
                                    item.setSignGroup(signGroup);
                                }
                            }
                            coOperatorInfo.setUserId(item.getCoOperator());
                            coOperatorInfo.setCoOperatorRecord(true);
                            coOperatorInfo.setAutoApprove(false);
                            coOperatorInfo.setUser(OrgUtil.getUser(item.getCoOperator()));
                            // Permissions are set explicitly from the operator, so the copy entry
                            // carries the same flags that isCanModify later reads.
                            coOperatorInfo.setCoPermissions(item.getCoPermissions());
                            ccOperatorInfoMap.put( item.getOperatorDeptId(), coOperatorInfo);
                        }
                    }
                }
            }else if(groupDetailSignOrder == SignOrder.NO_SIGN){
                while (deptIt.hasNext()) {
                    long deptId = deptIt.next();
                    // All operators of the department share these new detail group and group
                    // detail ids.
                    Long deptDetailGroupId = IdGenerator.generate();
                    Long deptGroupDetailId = IdGenerator.generate();

                    //如果是强制组
                    Long signGroupId = IdGenerator.generate();

                    List<OperatorInfoEntity> deptOperators = deptOperatorInfoMap.get(deptId);
                    for (OperatorInfoEntity item : deptOperators) {
                        item.setDetailGroupId(deptDetailGroupId);
                        item.setGroupDetailId(deptGroupDetailId);

                        // When the department order is not NO_SIGN, each operator gets its own
                        // sign group. Otherwise the department shares the one id made above.
                        // Example: three operators under NO_SIGN share one sign group, while under
                        // SIGN they get three.
                        if(departMentSignOrder != SignOrder.NO_SIGN){
                            signGroupId = IdGenerator.generate();
                        }

                        item.setSignGroup(signGroupId);

                        OperatorInfoEntity coOperatorInfo = ccOperatorInfoMap.get(item.getOperatorDeptId());
                        if (coOperatorInfo == null) {
                            coOperatorInfo = new OperatorInfoEntity();

                            BeanUtil.copyProperties(item, coOperatorInfo);


                            // In this branch the copy keeps the operator's sign group and order
                            // unless this case or the next one sets them.
                            if(coSignOrder == SignOrder.SIGN.getValue()){
                                coOperatorInfo.setSignGroup(IdGenerator.generate());
                                coOperatorInfo.setSignOrder(SignOrder.getSignOrder(coSignOrder));
                            }

                            /**
                             *
                             * 不同时提交下
                             * 抄送人设置的抄送顺序为 串行签         操作人不同时提交                   抄送人是否强制组      抄送人组id  应该处于同一组
                             * 抄送人设置的抄送顺序为 串行签         操作人设置的是会签     操作人同时提交          抄送人是否强制组      抄送人组id    应该处于同一组
                             * 抄送人设置的抄送顺序为 串行签         操作人设置的是会签     操作人不同时提交         非强制组             抄送人组id    单人单独组
                             */
                            if(departMentSignOrder != SignOrder.NO_SIGN && coSignOrder == SignOrder.NO_SIGN.getValue()){
                                //操作人字段的同时提交混签    抄送节点是串行签  如果是操作人是同时提交的情况    非强制组  每个人自成新组
                                coOperatorInfo.setGroupDetailId(IdGenerator.generate());
                                // Each copy entry here gets its own group detail and sign group,
                                // apart from its operator.
                                coOperatorInfo.setSignGroup(IdGenerator.generate());
                                coOperatorInfo.setSignOrder(SignOrder.getSignOrder(coSignOrder));
                            }
                            // Every copy entry is marked as a copy record, never auto-approves,
                            // and is assigned to the copy operator's user.
                            coOperatorInfo.setUserId(item.getCoOperator());
                            coOperatorInfo.setCoOperatorRecord(true);
                            coOperatorInfo.setAutoApprove(false);
                            coOperatorInfo.setUser(OrgUtil.getUser(item.getCoOperator()));
                            coOperatorInfo.setCoPermissions(item.getCoPermissions());
                            ccOperatorInfoMap.put(item.getOperatorDeptId(), coOperatorInfo);
                        }
                    }
                }
            }
        }

        // The order follows HashMap iteration, not the operators' sorted order.
        List<OperatorInfoEntity> coOperatorList = ccOperatorInfoMap.values().stream().collect(Collectors.toList());
        if(coOperatorList == null || coOperatorList.size() == 0){
            return;
        }
        // The copy entries go at the end of the caller's list, which must therefore accept
        // additions.
        nodeOperators.addAll(coOperatorList);
    }
}
