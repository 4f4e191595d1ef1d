/*
 * Resolves which mark definitions apply to a workflow by combining two sources. The first is
 * definitions stored against the workflow itself, where WorkflowSeqAlone set to 1 marks them as
 * independent. The second is definitions bound to the form id that the factory-supplied SDK
 * service reports through getFirstMarkRelateId. Form-bound definitions take their trigger type and
 * trigger object ids from the MarkTriggerDao row for that workflow and form, which is copied onto
 * the entities the DAO returned before they are handed back.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkTriggerDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkflowSeqAloneUtils {

    private static Logger logger = LoggerFactory.getLogger(WorkflowSeqAloneUtils.class);

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkTriggerDao markTriggerDao;

    /**
     * 通过流程ID，获取关联表单ID
     *
     * @param workflowId
     * @param user
     * @return
     */
    public String getFormIdByWorkflowId(long workflowId, WeaUser user) {
        // A null relate id means no form is bound, and callers then receive an empty string rather
        // than null.
        Long relateMarkId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getFirstMarkRelateId(workflowId, user);
        if (relateMarkId != null) {
            return String.valueOf(relateMarkId);
        }
        return "";
    }

    /**
     * 获取流程独立编号
     *
     * @param workflowId
     * @param weaUser
     * @return
     */
    public Integer isWorkflowAlone(long workflowId, WeaUser weaUser) {
        List<MarkDefEntity> markDefByWorkflowIdAndAloneList = markDefDao.getMarkDefByWorkflowId(workflowId, weaUser.getTenantKey());
        // Only the first definition decides the answer: 1 when its WorkflowSeqAlone is 1, 0 for
        // any other value, and -1 when the workflow has no definition at all.
        if (markDefByWorkflowIdAndAloneList.size() > 0) {
            MarkDefEntity markDefEntity = markDefByWorkflowIdAndAloneList.get(0);
            if (markDefEntity.getWorkflowSeqAlone() == 1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            //未配置
            return -1;
        }
    }

    public List<MarkDefEntity> getMarkDefListByWorkflowId(long workflowId, WeaUser user) {
        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
        // Independent definitions win outright; the form-bound list is consulted only when no
        // definition with flag 1 exists.
        List<MarkDefEntity> markDefByWorkflowIdAndAloneList = markDefDao.getMarkDefByWorkflowIdAndAlone(workflowId, 1, user.getTenantKey());
        if (markDefByWorkflowIdAndAloneList.size() > 0) {
            markDefEntityList = markDefByWorkflowIdAndAloneList;
        } else {
            Long relateMarkId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getFirstMarkRelateId(workflowId, user);
            //查询流程所绑定文号序列
            if (relateMarkId != null) {
                // When relateMarkId is null the list stays the empty ArrayList from above, so the
                // size check below is false and the trigger DAO is not queried.
                markDefEntityList = markDefDao.getMarkDefByFormId(relateMarkId, user.getTenantKey());
            }
            if (markDefEntityList.size() > 0) {
                MarkTriggerEntity markTriggerEntity = markTriggerDao.getMarkTriggerByWorkflowId(workflowId, relateMarkId, user.getTenantKey());
                if (markTriggerEntity != null) {
                    // One trigger row is applied to every form-bound definition, overwriting
                    // whatever trigger fields the loaded entities carried.
                    markDefEntityList.forEach(item -> {
                        item.setTriggerType(markTriggerEntity.getTriggerType());
                        item.setTriggerObjIds(markTriggerEntity.getTriggerObjIds());
                    });
                }
            }
        }
        return markDefEntityList;
    }

    public List<MarkDefEntity> getAllMultiMarkDefListByWorkflowId(long workflowId, WeaUser user) {
        List<MarkDefEntity> markDefEntityList = markDefDao.getAllMultiMarkDefByWorkflowId(workflowId, user.getTenantKey());
        //查询流程所绑定文号序列
        if (markDefEntityList.size() > 0) {
            //自定义字段contextId
            List<MarkDefEntity> newMarkDefEntityList = new ArrayList<>();
            for (MarkDefEntity markDefEntity : markDefEntityList) {
                // Every definition starts with its own contextId as its field context id;
                // form-bound replacements below get a workflow-specific one instead.
                markDefEntity.setFieldContextId(markDefEntity.getContextId());
                // Definitions with workflowId -1 or a non-zero WorkflowSeqAlone are kept as
                // loaded. Each other definition is replaced by the form's first definition, or
                // dropped if no form or no form definition is found.
                if (markDefEntity.getWorkflowId() == -1 || markDefEntity.getWorkflowSeqAlone() != 0) {
                    newMarkDefEntityList.add(markDefEntity);
                    continue;
                }
                // The form lookup repeats for each replaced entry, so two replaced entries both
                // yield the form's first definition again.
                Long relateMarkId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getFirstMarkRelateId(workflowId, user);
                if (relateMarkId != null) {
                    //一个流程对应一个表单
                    List<MarkDefEntity> markDefEntityFormList = markDefDao.getMarkDefByFormId(relateMarkId, user.getTenantKey());

                    if (markDefEntityFormList.size() > 0) {
                        MarkDefEntity formMarkDefEntity = markDefEntityFormList.get(0);
                        //获取当前流程对应的自定义字段contextId
                        try {
                            // If this fails, the error is logged and rethrown, so no definition is
                            // returned without the workflow's field context id.
                            long newContextId = markSDKServiceFactory.getMarkSDKServiceFromFactory().addMarkSdkContextId(workflowId, formMarkDefEntity.getContextId() + "", user);
                            formMarkDefEntity.setFieldContextId(newContextId);
                        } catch (Exception e) {
                            logger.error("====getAllMultiMarkDefListByWorkflowId====", e);
                            throw new RuntimeException(e);
                        }
                        MarkTriggerEntity markTriggerEntity = markTriggerDao.getMarkTriggerByWorkflowId(workflowId, relateMarkId, user.getTenantKey());
                        if (markTriggerEntity != null) {
                            formMarkDefEntity.setTriggerType(markTriggerEntity.getTriggerType());
                            formMarkDefEntity.setTriggerObjIds(markTriggerEntity.getTriggerObjIds());
                        }
                        newMarkDefEntityList.add(formMarkDefEntity);
                    }
                }
            }
            // Duplicates are removed by id through a TreeSet, which keeps the first entity added
            // for each id and leaves the result in ascending id order. Example: kept ids 5 and 9
            // plus two replacements resolving to form definition 3 give [5, 3, 9, 3], which
            // becomes [3, 5, 9]. getId must not be null, since the comparator orders by it.
            markDefEntityList = newMarkDefEntityList.stream().collect(
                    Collectors.collectingAndThen(
                            Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(MarkDefEntity::getId))), ArrayList::new));
            // 对结果进行排序
            Collections.sort(markDefEntityList, new Comparator<MarkDefEntity>() {
                @Override
                public int compare(MarkDefEntity a, MarkDefEntity b) {
                    // Sorts by getOrder in ascending order; Collections.sort is stable, so
                    // definitions with equal order keep the id order left by the TreeSet step.
                    return a.getOrder() - b.getOrder();
                }
            });
        } else {
            markDefEntityList = new ArrayList<>();
        }
        return markDefEntityList;
    }

    public MarkDefEntity getMarkDefWorkflowAlone(long workflowId, WeaUser weaUser) {
        List<MarkDefEntity> markDefByWorkflowIdAndAloneList = markDefDao.getMarkDefByWorkflowIdAndAlone(workflowId, 1, weaUser.getTenantKey());
        if (markDefByWorkflowIdAndAloneList.size() > 0) {
            // Returns the first independent definition, or null when the workflow has none.
            return markDefByWorkflowIdAndAloneList.get(0);
        }
        return null;
    }

    public MarkDefEntity getMarkDefWorkflowAloneById(long id, WeaUser weaUser) {
        // Works like the method above but looks up by definition id, still requiring
        // WorkflowSeqAlone 1.
        List<MarkDefEntity> markDefByWorkflowIdAndAloneList = markDefDao.getMarkDefByIdAndSeqAlone(id, 1, weaUser.getTenantKey());
        if (markDefByWorkflowIdAndAloneList.size() > 0) {
            return markDefByWorkflowIdAndAloneList.get(0);
        }
        return null;
    }

    public List<String> getMarkDefIdListByWorkflowId(long workflowId, WeaUser user) {
        List<Long> markDefIds = new ArrayList<>();
        // Ids from the workflow's own definitions come first, then ids of the form-bound ones, and
        // duplicates between the two lists are kept. Example: workflow definitions 5 and 7 with
        // form definitions 3 and 5 give ["5", "7", "3", "5"].
        List<MarkDefEntity> markDefEntityList = markDefDao.getAllMultiMarkDefByWorkflowId(workflowId, user.getTenantKey());
        if (markDefEntityList.size() > 0) {
            List<Long> items = markDefEntityList.stream().map(MarkDefEntity::getId).collect(Collectors.toList());
            markDefIds.addAll(items);
        }
        Long relateMarkId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getFirstMarkRelateId(workflowId, user);
        List<MarkDefEntity> formMarkDefEntityList = new ArrayList<>();
        if (relateMarkId != null) {
            formMarkDefEntityList = markDefDao.getMarkDefByFormId(relateMarkId, user.getTenantKey());
        }
        if (formMarkDefEntityList.size() > 0) {
            List<Long> items = formMarkDefEntityList.stream().map(MarkDefEntity::getId).collect(Collectors.toList());
            markDefIds.addAll(items);
        }
        return markDefIds.stream().map(item -> item + "").collect(Collectors.toList());
    }

    @Deprecated
    public long getMarkDefIdByWorkflowId(long workflowId, WeaUser user) {
        // A workflowId of -1 returns -1 at once, without any lookup.
        if (workflowId == -1) {
            return -1;
        }
        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
        // Uses the same preference as getMarkDefListByWorkflowId, but without copying trigger
        // settings.
        List<MarkDefEntity> markDefByWorkflowIdAndAloneList = markDefDao.getMarkDefByWorkflowIdAndAlone(workflowId, 1, user.getTenantKey());
        if (markDefByWorkflowIdAndAloneList.size() > 0) {
            markDefEntityList = markDefByWorkflowIdAndAloneList;
        } else {
            Long relateMarkId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getFirstMarkRelateId(workflowId, user);
            //查询流程所绑定文号序列
            if (relateMarkId != null) {
                markDefEntityList = markDefDao.getMarkDefByFormId(relateMarkId, user.getTenantKey());
            }
        }
        // When neither source yields a definition, get(0) on the empty list throws
        // IndexOutOfBoundsException.
        return markDefEntityList.get(0).getId();
    }
}
