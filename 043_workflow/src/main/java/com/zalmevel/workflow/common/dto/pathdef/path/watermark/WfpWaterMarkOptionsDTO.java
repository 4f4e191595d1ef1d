package com.zalmevel.workflow.common.dto.pathdef.path.watermark;

import lombok.Data;

import java.io.Serializable;

/**
 * How a watermark is drawn: text or image (imgFileId / src), its size, rotation and opacity.
 */
@Data
public class WfpWaterMarkOptionsDTO implements Serializable {

    private String text;

    private String imgFileId;

    private String src;

    private float width;

    private float height;

    private float rotate;

    private float alpha;
}
