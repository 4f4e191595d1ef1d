package com.zalmevel.workflow.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.mq.WfMsgTopicEnum;
import com.zalmevel.workflow.common.entity.mq.WfNewVersionMessage;
import com.zalmevel.workflow.common.mq.handler.version.NewVersionMqListener;
import com.zalmevel.workflow.common.mq.sender.WfMessageSenderUtil;
import com.zalmevel.workflow.common.util.CommonMsgUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 045_common's jobs in the program: the module log switch and the new-version broadcast to its listeners. */
class CommonJobsTest extends ProgramTestBase {

    static final List<Long> RECEIVED = new CopyOnWriteArrayList<>();

    /** A listener of another module, found by the program's scan like the parts' own listeners. */
    @Component
    static class OdocNewVersionListener implements NewVersionMqListener {
        @Override
        public AsyncListenerResultBean listener(AsyncBean<WfNewVersionMessage> message) {
            RECEIVED.add(message.getMessage().getNewWorklowId());
            return new AsyncListenerResultBean();
        }

        @Override
        public ModuleType getModule() {
            return ModuleType.ODOC;
        }
    }

    @Autowired
    private WfMessageSenderUtil sender;

    @SuppressWarnings("unchecked")
    @Test
    void moduleLogSwitchAndBridgeCacheInfo() {
        Map<String, Object> result = rest.getForObject("/api/workflow/wf/modulelog/setModulelog?isOpen=true&openAllStack=false", Map.class);
        assertEquals(Boolean.TRUE, ((Map<String, Object>) result.get("data")).get("openLog"));
        String info = (String) rest.getForObject("/api/wf/workflow/modulelog/getBridgeCacheInfo", Map.class).get("data");
        assertTrue(info.startsWith("clientIp:127.0.0.1~bridgeServiceSceneMap"), info);
        rest.getForObject("/api/workflow/wf/modulelog/setModulelog?isOpen=false&openAllStack=false", Map.class);
    }

    @Test
    void newVersionBroadcastReachesTheListenersOfItsModuleOnly() {
        WfNewVersionMessage odoc = new WfNewVersionMessage();
        odoc.setModule(ModuleType.ODOC);
        odoc.setNewWorklowId(42L);
        WfNewVersionMessage workflow = new WfNewVersionMessage();
        workflow.setModule(ModuleType.WORKFLOW);
        workflow.setNewWorklowId(43L);
        assertTrue(sender.broadCast(WfMsgTopicEnum.NEW_VERSION, odoc));
        assertTrue(sender.broadCast(WfMsgTopicEnum.NEW_VERSION, workflow));
        assertEquals(List.of(42L), RECEIVED);
    }

    @Test
    void theSystemUserIsAddressedAsTheSystemEntryOneByOneAndInABatch() {
        assertEquals(List.of(UserEntity.SYSTEM_USER), CommonMsgUtil.setToUserEntityList(Set.of(10000L)));
        assertEquals(List.of(UserEntity.SYSTEM_USER), CommonMsgUtil.setToUserEntityList(new HashSet<>(Set.of(10000L)), null, "default"));
    }

    @Test
    void aGroupMissingFromTheChannelCacheGetsTheDefaultGroupAvatar() {
        HrmAvatarInfos avatar = OrgConfig.getGroupService().getAvatarInfo(987654321L);
        assertEquals(Boolean.TRUE, avatar.getIsGroup());
    }
}
