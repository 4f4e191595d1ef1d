/*
 * Maps each portal request-list tab of the flow center to its numeric tab id and the list of
 * batch-button ids that tab supports. Each constant gets its button list in one of two ways: from
 * RequestListInitButtonEnum.getButtonIdsByDimension for a request-list dimension, or from an
 * explicit list of button ids boxed to Long. All lists are built once, when the enum class is
 * initialised, and each constant keeps its list for the life of the JVM. getEnumByTabId is the
 * reverse lookup, from a tab id back to the constant.
 */
package com.zalmevel.workflow.common.constant.list;

import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Constants are declared out of numeric tab-id order (709 comes after 713), and values() and
 * getEnumByTabId follow declaration order, not id order.
 */
public enum FlowCenterAppReleatedEnum {
        /**
         * The tab id here comes from RequestListDimensionEnum.PORTAL rather than a literal, so it
         * changes with that enum.
         */
        PORTAL_TODO(RequestListDimensionEnum.PORTAL.getGlobalTabid(),
                            RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.TODO)),
        PORTAL_DRAFT(714,
                            RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.DRAFT)),
        PORTAL_SHARE(715,
                            RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.SHARE)),
        PORTAL_SUBORDINATES(716,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.SUBORDINATE)),
        /**
         * Spells out nine to-do batch buttons instead of asking a dimension for them; PORTAL_CC
         * and PORTAL_FORWARD repeat exactly this list, so a change meant for all three must be
         * made in each.
         */
        PORTAL_VIEW(701,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_URGE_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FROWARD_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_READ_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SUBMIT_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.ALL_READ_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_INTO_NO_DISTURB_TODO.getButtonid())
                ))),
        PORTAL_REJECT(702,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.TODO)),
        PORTAL_DONE(703,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.DONE)),
        /**
         * Shares the DONE dimension's button list with PORTAL_DONE.
         */
        PORTAL_READ(704,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.DONE)),
        /**
         * Only the five done-side buttons are listed: attention, share, forward, read and mark
         * tag, with no urge or submit.
         */
        PORTAL_FINISH(705,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_DONE.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_DONE.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FORWARD_DONE.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_READ_DONE.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_DONE.getButtonid())))),
        PORTAL_MINE(706,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.MINE)),
        /**
         * Same nine ids, in the same order, as PORTAL_VIEW.
         */
        PORTAL_CC(707,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_URGE_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FROWARD_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_READ_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SUBMIT_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.ALL_READ_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_INTO_NO_DISTURB_TODO.getButtonid())))),
        /**
         * Same nine ids, in the same order, as PORTAL_VIEW.
         */
        PORTAL_FORWARD(708,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_URGE_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FROWARD_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_READ_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SUBMIT_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.ALL_READ_TODO.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_INTO_NO_DISTURB_TODO.getButtonid())))),
        /**
         * Uses the six ALL-suffixed buttons; PORTAL_CY and PORTAL_FEEDBACK hold the identical list
         * in the same order.
         */
        PORTAL_OVERTIME(710,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_URGE_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FORWARD_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SUBMIT_ALL.getButtonid())))),
        PORTAL_CY(711,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_URGE_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FORWARD_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SUBMIT_ALL.getButtonid())))),
        PORTAL_ATTENTION(712,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.ATTENTION)),
        PORTAL_ALL(713,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.ALL)),
        /**
         * Declared last but one although its id is 709.
         */
        PORTAL_SUPERVISE(709,
                RequestListInitButtonEnum.getButtonIdsByDimension(RequestListDimensionEnum.SUPERVISE)),
        PORTAL_FEEDBACK(718,
                new ArrayList<>(Arrays.asList(
                        Long.valueOf(RequestListInitButtonEnum.BATCH_ATTENTION_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SHARE_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_URGE_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_FORWARD_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_MARK_TAG_ALL.getButtonid()),
                        Long.valueOf(RequestListInitButtonEnum.BATCH_SUBMIT_ALL.getButtonid()))));

        /**
         * Numeric tab id that getEnumByTabId matches against.
         */
        private int portalTabId;
        /**
         * Button ids the tab allows. Lists built here with new ArrayList are mutable.
         */
        private List<Long> supportedButtons;

        /**
         * Stores the given list reference as is, without copying it.
         */
        FlowCenterAppReleatedEnum(int portalTabId, List<Long> supportedButtons){
            this.portalTabId = portalTabId;
            this.supportedButtons = supportedButtons;
        }

        public int getPortalTabId() {
            return portalTabId;
        }

        /**
         * Returns the stored list itself, so a caller that changes the returned list changes it
         * for every later user of this constant.
         */
        public List<Long> getSupportedButtons() {
            return supportedButtons;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose tab id equals
         * tabId. For example, 707 returns PORTAL_CC. If the PORTAL global tab id were equal to one
         * of the literal ids, PORTAL_TODO would win because it is declared first. It is an
         * instance method, so it must be called on some constant, although the result does not
         * depend on which one.
         */
        public FlowCenterAppReleatedEnum getEnumByTabId(int tabId){
            for(FlowCenterAppReleatedEnum releatedEnum : FlowCenterAppReleatedEnum.values()){
                if(tabId == releatedEnum.getPortalTabId()){
                    return releatedEnum;
                }
            }
            // An unknown tab id gives null, so callers must check for null before using the
            // result.
            return null;
        }
    }
