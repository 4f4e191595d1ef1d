/*
 * Static helpers that encode text as QR codes or Code 128 barcodes with ZXing and return them as
 * images, PNG streams or Base64 data URIs. The QR path goes from the public overloads through
 * generateQRCode, which paints the bit matrix pixel by pixel and optionally overlays a logo
 * fetched from a URL, to a PNG encoding. The barcode path can draw the content as a spaced caption
 * in a 20-pixel strip under the bars through insertWords, and it paints the bars over the top of
 * that taller image. It also has null-safe string and integer conversion helpers that fall back to
 * a default value.
 */
package com.zalmevel.ebuilder.coms.handler.qrAndBarCode.handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二维码生成工具类
 *
 *  generateBase64QRCode(String jsonContent,Integer width,Integer height, String logoUrl,Integer logoWidth,Integer logoHeight)//自定义二维码尺寸
 *  getBase64QRCode(String jsonContent)
 *  getBase64QRCode(String jsonContent, String logoUrl)
 *  getQRCode(String jsonContent, OutputStream outputStream)
 *  getQRCode(String jsonContent, String logoUrl, OutputStream outputStream)
 *  generateQRCode(String jsonContent, Integer width,Integer height,String logoUrl,Integer logoWidth,Integer logoHeight)
 *
 */
public final class QrAndBarUtil {
    private static final Logger log = LoggerFactory.getLogger(QrAndBarUtil.class);

    /**
     * Sizes used by the convenience overloads; callers of generateBase64QRCode supply their own
     * size.
     */
    private static final Integer DEFAULT_WIDTH = 150;
    private static final Integer DEFAULT_HEIGHT = 150;
    private static final Integer LOGO_DEFAULT_WIDTH = 30;
    private static final Integer LOGO_DEFAULT_HEIGHT = 30;
    private static final String DEFAULT_IMAGE_FORMAT = "png";
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Template for the data URI returned by both Base64 generators; the encoded PNG fills the %s.
     */
    private static final String BASE64_IMAGE = "data:image/png;base64,%s";

    /**
     * 获取base64图片
     * @param jsonContent
     * @return
     */
    public static String getBase64QRCode(String jsonContent) {
        // Passes null for the logo URL, so no logo is drawn and the null logo sizes are never
        // read.
        return QrAndBarUtil.generateBase64QRCode(jsonContent, DEFAULT_WIDTH, DEFAULT_HEIGHT, null, null, null);
    }

    public static String getBase64QRCode(String jsonContent, String logoUrl) {
        return QrAndBarUtil.generateBase64QRCode(jsonContent, DEFAULT_WIDTH, DEFAULT_HEIGHT, logoUrl, LOGO_DEFAULT_WIDTH, LOGO_DEFAULT_HEIGHT);
    }

    /**
     * 生成二维码Base64
     * @param jsonContent
     * @return
     */
    public static String generateBase64QRCode(String jsonContent,Integer width,Integer height,String logoUrl,Integer logoWidth,Integer logoHeight) {
        // On any failure the error is only logged and the method still returns the prefix with an
        // empty payload. Empty content also ends here: generateQRCode returns null, and
        // ImageIO.write rejects a null image with an IllegalArgumentException, which the catch
        // block absorbs.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedImage bufferedImage;
        try {
            bufferedImage = QrAndBarUtil.generateQRCode(jsonContent, width, height, logoUrl, logoWidth, logoHeight);
            ImageIO.write(bufferedImage, DEFAULT_IMAGE_FORMAT, outputStream);
        }catch (Exception e){
            log.error("generateBase64QRCode 二维码Base64Code生成异常：{}", e.getMessage());
        }
        return String.format(BASE64_IMAGE, cn.hutool.core.codec.Base64.encode(outputStream.toByteArray()));
    }

    /**
     * 生成二维码
     * @param jsonContent:二维码内容
     * @param outputStream:输出流
     */
    public static void getQRCode(String jsonContent, OutputStream outputStream) throws IOException {
        // Empty or null content writes nothing to the stream and raises no error.
        if (StringUtils.isNotEmpty(jsonContent)) {
            BufferedImage bufferedImage = QrAndBarUtil.generateQRCode(jsonContent, DEFAULT_WIDTH, DEFAULT_HEIGHT, null, null, null);
            ImageIO.write(bufferedImage, DEFAULT_IMAGE_FORMAT, outputStream);
        }
    }

    /**
     * 生成二维码
     * @param jsonContent:二维码内容
     * @param logoUrl:logo地址,有值的时候生成包含logo图片的二维码
     * @param outputStream:输出流
     * @throws IOException
     */
    public static void getQRCode(String jsonContent, String logoUrl, OutputStream outputStream) throws IOException {
        // This overload does not check the content, so callers must pass non-empty text to get an
        // image to write.
        BufferedImage bufferedImage = QrAndBarUtil.generateQRCode(jsonContent, DEFAULT_WIDTH, DEFAULT_HEIGHT,
                logoUrl, LOGO_DEFAULT_WIDTH, LOGO_DEFAULT_HEIGHT);
        ImageIO.write(bufferedImage, DEFAULT_IMAGE_FORMAT, outputStream);
    }

    /**
     * 生成二维码
     * @param jsonContent:二维码内容
     * @param width:二维码宽度
     * @param height:二维码高度
     * @param logoUrl:logo地址,有值的时候生成包含logo图片的二维码
     * @param logoWidth:logo宽度,有值的时候生成包含logo图片的二维码
     * @param logoHeight:logo高度,有值的时候生成包含logo图片的二维码
     */
    private static BufferedImage generateQRCode(String jsonContent, Integer width, Integer height, String logoUrl,
                                                Integer logoWidth, Integer logoHeight) {
        // 校验参数
        if (!StringUtils.isNotEmpty(jsonContent)) {
            // Returns null for null or empty content; the callers above deal with that result
            // differently.
            return null;
        }
        // 二维码的参数
        Map<EncodeHintType, Comparable> hints = new HashMap<>(5);
        // 二维码中的文字编码
        hints.put(EncodeHintType.CHARACTER_SET, DEFAULT_CHARSET);
        // 纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // 边框距(默认为4，是白色的框，这里设置为0，去掉)
        hints.put(EncodeHintType.MARGIN, 0);
        //设置宽高相等
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        ServletOutputStream outputStream = null;
        try {
            Writer writer = new QRCodeWriter();
            // QRCodeWriter scales the matrix up to at least the requested width and height, so the
            // loops below read only the top-left width by height area.
            BitMatrix bitMatrix = writer.encode(jsonContent, BarcodeFormat.QR_CODE, width, height, hints);
            BufferedImage bufferedImage = new BufferedImage(width, height,BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Each set bit becomes an opaque black pixel and each clear bit an opaque
                    // white one, so the ARGB image has no transparent areas.
                    bufferedImage.setRGB(x, y, bitMatrix.get(x, y) ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
                }
            }
            // The logo is drawn only for a non-empty URL; a read failure there surfaces as an
            // IOException and the method returns null.
            if (StringUtils.isNotEmpty(logoUrl)) {
                insertQRCodeLogo(bufferedImage, width, height, logoUrl, logoWidth, logoHeight);
            }
            return bufferedImage;
        } catch (WriterException | IOException e) {
            log.error("generateQRCode 二维码生成异常：{}", e.getMessage());
            log.error("generateQRCode 二维码生成异常：{}", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    log.error("generateQRCode 二维码流输出：{}", e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 插入二维码logo
     * @param bufferedImage:二维码图片流,logoWidth:logo宽度,logoHeight:logo高度
     * @throws IOException
     */
    private static void insertQRCodeLogo(BufferedImage bufferedImage, Integer width, Integer height, String logoUrl,
                                         Integer logoWidth, Integer logoHeight) throws IOException {
        // The logo is fetched from the URL on every call, with no caching.
        Image imageUrl = ImageIO.read(new URL(logoUrl));
        Graphics2D graphics = bufferedImage.createGraphics();
        //居中
        int x = (width - logoWidth) / 2;
        // Centres the logo: a 150-pixel code with a 30-pixel logo gives x = y = (150 - 30) / 2 =
        // 60.
        int y = (height - logoHeight) / 2;
        graphics.drawImage(imageUrl, x, y, logoWidth, logoHeight, null);
        // Outlines the logo with a rounded rectangle of the same bounds, with 5-pixel corner arcs,
        // using the default 1-pixel stroke.
        Shape shape = new RoundRectangle2D.Float(x, y, logoWidth, logoHeight, 5, 5);
        graphics.setStroke(new BasicStroke());
        graphics.draw(shape);
        graphics.dispose();
    }

    // 生成条形码base64
    public static String generateBarCodeBase64(String content, int width, int height) throws WriterException, IOException {
        // Passes false, so this overload always adds the content as a caption under the bars.
        return generateBarCodeBase64(content, width, height, false);
    }

    public static String generateBarCodeBase64(String content, int width, int height, Boolean noInsertWords) throws WriterException, IOException {
        // Unlike the QR path, a 1-module margin is kept around the Code 128 bars.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 设置容错级别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 边框距
        hints.put(EncodeHintType.MARGIN, 1);
        // 生成条形码
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height, hints);
        // 生成带文字的图片
        BufferedImage image = null;
        // True gives an image exactly the matrix size. False goes through insertWords, which
        // returns an image 20 pixels taller with the caption drawn in the bottom strip.
        if (noInsertWords) {
            //生成原条形图
            image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        } else {
            //生成带文字的图片
            image = insertWords(new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB), content, matrix.getWidth(), matrix.getHeight());
        }
        // 生成条形码
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The bounds check leaves every pixel below the matrix untouched, which keeps the
                // caption strip drawn by insertWords visible under the bars.
                if (matrix.getWidth() > x && matrix.getHeight() > y) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0XFF000000 : 0xFFFFFFFF);
                }
            }
        }
        // 生成图片的字节数据
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(image, DEFAULT_IMAGE_FORMAT, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        // Standard, unchunked Base64 from commons-codec, wrapped in the same data URI prefix as
        // the QR output.
        String base64Image = new org.apache.commons.codec.binary.Base64().encodeToString(imageBytes);
        // 返回 Base64 编码的图片
        return String.format(BASE64_IMAGE, base64Image);
    }

    /**
     * 在条形码下方插入文字
     *
     * @param image
     * @param equipNo
     * @return
     */
    public static BufferedImage insertWords(BufferedImage image, String equipNo, Integer width, Integer heigh) {
        // Empty or null text returns null instead of an image.
        if (StringUtils.isNotEmpty(equipNo)) {
            // Adds a 20-pixel strip under the barcode area to hold the caption.
            int wordHeight = heigh + 20;
            // 生成新文字的图片
            BufferedImage outImage = new BufferedImage(width, wordHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = outImage.createGraphics();
            // 设置画笔
            setGraphics2D(g2d);
            setColorWhite(g2d);
            // 画出原有图片
            g2d.drawImage(image, 0, 0, image.getWidth() - 20, image.getHeight(), null);
            // 画出文字
            Color color = new Color(0, 0, 0);
            // The pixel loop in the caller later overwrites the top matrix-sized area, so only the
            // text drawn below it stays visible.
            g2d.setColor(color);
            // 设置文字大小
            g2d.setFont(new Font("微软雅黑", Font.PLAIN, 20));
            // 添加空白占位符
            String str = equipNo.replace("", " ").trim();
            // replace("", " ") puts a space before every character and after the last one, and
            // trim removes the outer spaces: "AB12" becomes "A B 1 2". The width is measured on
            // this spaced string so that it can be centred.
            int strWidth = g2d.getFontMetrics().stringWidth(str);
            // 确定文字的起始位置
            int wordStartX = (width - strWidth) / 2;
            // The baseline sits on the bottom edge of the image: a matrix 80 pixels high gives a
            // 100-pixel image with its baseline at y = 100, so descenders fall outside the image.
            int wordStartY = heigh + 20;
            // 写入文字
            g2d.drawString(str, wordStartX, wordStartY);
            // 关闭资源
            g2d.dispose();
            outImage.flush();
            return outImage;
        }
        return null;
    }

    /**
     * Turns on antialiasing and sets a 1-pixel stroke with round caps and mitred joins before any
     * drawing.
     */
    private static void setGraphics2D(Graphics2D g2d) {
        // 抗锯齿
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // 设置 stroke 控制
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
        // 设置 stroke 的style
        Stroke s = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        g2d.setStroke(s);
    }

    private static void setColorWhite(Graphics2D g2d) {
        // Fills the whole device area white as the background, then resets the colour to black for
        // the drawing that follows.
        g2d.setColor(Color.WHITE);
        // 绘制白色背景
        g2d.fill(g2d.getDeviceConfiguration().getBounds());
        g2d.setColor(Color.BLACK);
    }

    public static String null2String(Object s) {
        // Null becomes an empty string; any other object becomes its toString result.
        return s == null ? "" : s.toString();
    }

    public static String null2String(Object s, String def) {
        // Returns def both for null and for objects whose toString is empty, e.g. null2String("",
        // "x") gives "x".
        return "".equals(null2String(s)) ? def : null2String(s);
    }

    public static int getIntValue(Object v, int def) {
        try {
            // Null input throws inside toString and falls back to def; the Integer 12 and the
            // string "12" both give 12, and "abc" gives def.
            return getIntValue(v.toString(), def);
        } catch (Exception ex) {
            return def;
        }
    }

    public static int getIntValue(String v) {
        // Uses -1 as the fallback for input that cannot be parsed.
        return getIntValue(v, -1);
    }

    public static int getIntValue(String v, int def) {
        try {
            // Input is not trimmed, so " 5" and "5.0" fail to parse and return def.
            return Integer.parseInt(v);
        } catch (Exception ex) {
            return def;
        }
    }

    private QrAndBarUtil() {
        // Throwing here also blocks instances created through reflection, not just ordinary
        // construction.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
