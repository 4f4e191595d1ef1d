/*
 * Rescales flow-chart geometry when a chart is imported into or exported out of BPM form, and
 * rebuilds the bend points of links. setNewPoints reads node size and position either from a
 * per-node style map (export) or from the node entities (import). It then sorts the link by its
 * start and end directions and writes a comma-separated list of integer x,y bend points into the
 * link. adaptSize stretches each node's x by 1.7 about its centre on import, or shrinks it by the
 * same factor on export, and scales the x of each stored link point the same way while leaving y
 * values unchanged. Both methods change the passed entities in place and return nothing.
 */
package com.zalmevel.workflow.pathdef.bpmchart.util;

import com.zalmevel.workflow.common.entity.chart.FlowChartLinkEntity;
import com.zalmevel.workflow.common.entity.chart.FlowChartNodeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 流程图导入导出时的尺寸适配
 */
public class AdaptSizeUtil {
    // 导入导出时横向坐标的缩放倍数
    private static final double importProportion = 1.7;

    /**
     * 导入且新增节点，自动调整
     *
     * @param srcNode          起点节点
     * @param destNode         终点节点
     * @param flowChartLinkEntity bpm相关链接
     * @param nodeId2Size      导出时节点id和style，如果非导出的唯一值传null
     */
    public static void setNewPoints(FlowChartNodeEntity srcNode, FlowChartNodeEntity destNode,
        FlowChartLinkEntity flowChartLinkEntity,
        Map<Long, Map<String, Integer>> nodeId2Size) {
        // All eight geometry values come from one source chosen below, so the later formulas work
        // the same way whether the call is an export or an import.
        boolean isExport;
        double srcWidth;
        double srcHeight;
        double srcXPos;
        double srcYPos;
        double destWidth;
        double destHeight;
        double destXPos;
        double destYPos;
        //获取环境信息
        if (MapUtils.isNotEmpty(nodeId2Size)) {
            // isExport later lets opposite-side links get a middle bend even when the two nodes
            // are within 20 units of each other on the cross axis.
            isExport = true;
            //导出方式
            Map<String, Integer> srcNodeMap = nodeId2Size.get(flowChartLinkEntity.getWfpNodeLinkEntity().getSrcNodeId());

            // The map must hold entries for both node ids of the link, each with width, height,
            // xPos and yPos, because the values are unboxed straight into doubles.
            Map<String, Integer> destNodeMap = nodeId2Size.get(flowChartLinkEntity.getWfpNodeLinkEntity().getDestNodeId());

            srcWidth = srcNodeMap.get("width");
            srcHeight = srcNodeMap.get("height");
            srcXPos = srcNodeMap.get("xPos");
            srcYPos = srcNodeMap.get("yPos");

            destWidth = destNodeMap.get("width");
            destHeight = destNodeMap.get("height");
            destXPos = destNodeMap.get("xPos");
            destYPos = destNodeMap.get("yPos");

        } else {
            isExport = false;
            //导入方式
            srcWidth = srcNode.getWidth();
            srcHeight = srcNode.getHeight();
            destWidth = destNode.getWidth();
            destHeight = destNode.getHeight();
            srcXPos = srcNode.getXpos();
            srcYPos = srcNode.getYpos();
            destXPos = destNode.getXpos();
            destYPos = destNode.getYpos();

        }

        // Exit and entry values act as fractions of the node's width or height:
        // exitX*srcWidth+srcXPos gives the x where the link leaves the source, so 0 and 1 mark the
        // left/right or top/bottom edges.
        double exitX = flowChartLinkEntity.getExitX();
        double exitY = flowChartLinkEntity.getExitY();
        double entryX = flowChartLinkEntity.getEntryX();
        double entryY = flowChartLinkEntity.getEntryY();
        StringJoiner stringJoiner = new StringJoiner(",");

        // Directions 0, 180, 90 and -90 stand for the bottom, top, left and right sides, as the
        // detour code below uses node bottoms for 0, tops for 180, left x for 90 and right x for
        // -90. Equal or opposite directions need two bends and a horizontal-to-vertical mix needs
        // one. Any other value produces no point and an empty points string.
        boolean keepTwoPoint =
                flowChartLinkEntity.getStartDirection() == flowChartLinkEntity.getEndDirection() ||
                        flowChartLinkEntity.getStartDirection()==0 && flowChartLinkEntity.getEndDirection()==180 ||
                        flowChartLinkEntity.getStartDirection()==180 && flowChartLinkEntity.getEndDirection()==0 ||
                        flowChartLinkEntity.getStartDirection()==-90 && flowChartLinkEntity.getEndDirection()==90 ||
                        flowChartLinkEntity.getStartDirection()==90 && flowChartLinkEntity.getEndDirection()==-90 ;

        //保留一个点,如0->90,0->-90,180->90,180->-90,90->0,90->180,-90->0,-90->180
        boolean keepOnePoint =
                (flowChartLinkEntity.getStartDirection()==0 || flowChartLinkEntity.getStartDirection()==180) &&(flowChartLinkEntity.getEndDirection()==90 || flowChartLinkEntity.getEndDirection()==-90) ||
                        (flowChartLinkEntity.getStartDirection()==90 || flowChartLinkEntity.getStartDirection()==-90) &&(flowChartLinkEntity.getEndDirection()==0 || flowChartLinkEntity.getEndDirection()==180);


        if (keepOnePoint) {
            double xPoint=0, yPoint=0;
            // The single bend takes its x from the end of the link that runs vertically and its y
            // from the end that runs horizontally. Example: a source at (100,50) sized 80x40
            // leaving bottom-middle (0.5,1), and a target at (300,200) sized 60x30 entering
            // left-middle (0,0.5), give x=0.5*80+100=140 and y=0.5*30+200=215, so the result is
            // "140,215".
            if (exitY == 1 && entryX == 0 || exitY == 0 && entryX == 1) {
                xPoint = srcWidth * exitX + srcXPos;
                yPoint = destHeight * entryY + destYPos;
            } else if (exitX == 0 && entryY == 1 || exitX == 1 && entryY == 0) {
                xPoint = destWidth * entryX + destXPos;
                yPoint = srcHeight * exitY + srcYPos;
            } else if (exitY==0 && entryX==0 || exitY==1 && entryX==1){
                xPoint = srcWidth * exitX + srcXPos;
                yPoint = destHeight * entryY + destYPos;
            } else if (exitX==1 && entryY==1 ||exitX==0 && entryY==0) {
                xPoint = destWidth * entryX + destXPos;
                yPoint = srcHeight * exitY + srcYPos;
            }

            // If none of the four edge combinations matched, the point stays at 0,0.
            stringJoiner.add(String.valueOf((int) xPoint));
            stringJoiner.add(String.valueOf((int) yPoint));

            //若要保留两个点,如0->0, 90->90,180->180,-90->-90,0->180,180->0,90->-90,-90->90
        } else if(keepTwoPoint){

            //若从下到下(0→0),则取两方y值大的,然后y轴 + 15
            if(flowChartLinkEntity.getStartDirection() == flowChartLinkEntity.getEndDirection()){
                if (flowChartLinkEntity.getStartDirection() == 0 ){
                    // When both ends are on the bottom, the link dips 15 below the lower of the
                    // two bottoms. With bottoms at 90 and 230 the shared y is 245, and the two
                    // points sit under the exit and entry x values.
                    int ypos = (int) ((srcYPos + srcHeight > destYPos + destHeight ? srcYPos + srcHeight : destYPos + destHeight)+15);
                    String point= (int)(exitX*srcWidth+srcXPos) +","+ ypos +","+ (int)(entryX*destWidth+destXPos)+","+ypos;
                    stringJoiner.add(point);
                }if (flowChartLinkEntity.getStartDirection() == 90 ){
                    // When both ends are on the left, the link runs 15 left of the leftmost node
                    // edge. The -90 case mirrors this past the rightmost edge, and the 180 case
                    // goes 15 above the higher top.
                    int xpos = (int) ((srcXPos > destXPos ? destXPos : srcXPos)-15);
                    String point= xpos + "," + (int) (exitY*srcHeight + srcYPos) + ","+ xpos +","+(int) (entryY*destHeight + destYPos) ;
                    stringJoiner.add(point);
                }if (flowChartLinkEntity.getStartDirection() == 180 ) {
                    int ypos = (int) ((srcYPos > destYPos ? destYPos : srcYPos)-15);
                    String point= (int)(exitX*srcWidth+srcXPos) +","+ypos+","+ (int)(entryX*destWidth+destXPos)+","+ypos;
                    stringJoiner.add(point);
                }if(flowChartLinkEntity.getStartDirection() == -90){
                    int xpos = (int) ((srcXPos + srcWidth > destXPos + destWidth ? srcXPos + srcWidth : destXPos + destWidth)+15);
                    String point= xpos + "," + (int)(exitY*srcHeight+srcYPos) + "," + xpos + "," + (int)(entryY*destHeight+destYPos) ;
                    stringJoiner.add(point);
                }
            }

            //若从右到左(-90→90)
            if (flowChartLinkEntity.getStartDirection() == -90 && flowChartLinkEntity.getEndDirection() == 90){
                //若有重叠,y轴相同则不添加拐点,其他继续如常
                if (srcXPos + srcWidth < destXPos  && (Math.abs(srcYPos-destYPos)>20 || isExport)){
                    int tempXPos = (int) ((srcXPos + srcWidth + destXPos)/2.0);
                    String point = tempXPos+","+(int)(exitY*srcHeight+srcYPos) +","+tempXPos+","+(int)(entryY*destHeight+destYPos);
                    stringJoiner.add(point);
                }
                //若从左到右(90→-90)
            }else if (flowChartLinkEntity.getStartDirection() == 90 && flowChartLinkEntity.getEndDirection() == -90){

                //若不重叠则中间添加拐点
                if(destXPos + destWidth < srcXPos  && (Math.abs(srcYPos-destYPos)>20 || isExport)){
                    int tempXPos = (int) ((destXPos + destWidth + srcXPos)/2.0);
                    String point = tempXPos+","+(int)(exitY*srcHeight+srcYPos) +","+tempXPos+","+(int)(entryY*destHeight+destYPos);
                    stringJoiner.add(point);
                }
                //若从上到下(0→180)
            }else if (flowChartLinkEntity.getStartDirection() == 0 && flowChartLinkEntity.getEndDirection() == 180){
                //若有重叠,x轴相同则不添加拐点,其他继续如常
                if (srcYPos + srcHeight < destYPos  && (Math.abs(srcXPos-destXPos)>20 || isExport)){
                    int tempYPos = (int) ((srcYPos + srcHeight + destYPos)/2.0);
                    String point = (int)(exitX*srcWidth+srcXPos) +","+tempYPos+","+(int)(entryX*destWidth+destXPos)+","+tempYPos;
                    stringJoiner.add(point);
                }
                //若从下到上(180→0)
            }else if (flowChartLinkEntity.getStartDirection() == 180 && flowChartLinkEntity.getEndDirection() == 0){
                //若有重叠,x轴相同则不添加拐点,其他继续如常
                if(destYPos + destHeight < srcYPos  && (Math.abs(srcXPos-destXPos)>20 || isExport)){
                    int tempYPos = (int) ((destYPos + destHeight + srcYPos)/2.0);
                    String point = (int)(exitX*srcWidth+srcXPos) +","+tempYPos+","+(int)(entryX*destWidth+destXPos)+","+tempYPos;
                    stringJoiner.add(point);
                }
            }
        }


        // The new string replaces the link's previous points even when it is empty.
        flowChartLinkEntity.setPoints(stringJoiner.toString());

    }

    /**
     * 导出、导入且覆盖
     *
     * @param chartNodeEntities 节点坐标、宽度、高度
     * @param chartLinkEntities 相关链接、拐点
     * @param isImport          方法过程中用于区别导入导出：true 导入，false 导出
     */
    public static void adaptSize(List<FlowChartNodeEntity> chartNodeEntities,
        List<FlowChartLinkEntity> chartLinkEntities, boolean isImport) {
        for (FlowChartNodeEntity chartNodeEntity : chartNodeEntities) {
            float newXpos;
            if (isImport) {
                // The node's centre x is scaled and the half width is then subtracted again, so
                // the node keeps its width and stretches around its centre. Example: xpos 100 and
                // width 80 give 140*1.7-40=198 on import, and 140/1.7-40=42.35, truncated to 42,
                // on export. Because of the truncation, an import followed by an export may not
                // return the original x.
                newXpos = (int) ((chartNodeEntity.getXpos() + chartNodeEntity.getWidth() / 2.0) * importProportion - chartNodeEntity
                        .getWidth() / 2.0);
            } else {
                newXpos = (int) ((chartNodeEntity.getXpos() + chartNodeEntity.getWidth() / 2.0) / importProportion - chartNodeEntity
                        .getWidth() / 2.0);
            }
            chartNodeEntity.setXpos(newXpos);

        }

        for (FlowChartLinkEntity chartLinkEntity : chartLinkEntities) {
            String newPointsStr = chartLinkEntity.getPoints();
            if (StringUtils.isNotEmpty(newPointsStr)) {
                StringJoiner stringJoiner = new StringJoiner(",");
                String[] newPoints = newPointsStr.split(",");
                // Values are read in x,y pairs, and a trailing unpaired value is dropped because
                // the loop stops at length-2.
                for (int n = 0; n <= newPoints.length - 2; n = n + 2) {
                    // 0.0 is passed as the fallback for a value that cannot be read.
                    float xPoint = (float) DataTransUtil.getDoubleValue(newPoints[n],0.0);
                    float yPoint = (float) DataTransUtil.getDoubleValue(newPoints[n + 1], 0.0);
                    int newXPoint;
                    if (isImport) {
                        // Point x is scaled about the origin, not about any node centre, while y
                        // is copied unchanged.
                        newXPoint = (int) (xPoint * importProportion);
                    } else {
                        newXPoint = (int) (xPoint / importProportion);
                    }
                    stringJoiner.add(String.valueOf(newXPoint));
                    // y is written from its float, so an input of 215 comes back as 215.0 while x
                    // stays an integer string.
                    stringJoiner.add(String.valueOf(yPoint));
                }
                chartLinkEntity.setPoints(stringJoiner.toString());
            }

        }

    }


}
