/*
 * Draws a 950 by 900 prescription slip with AWT from the request and order, encodes it as PNG and
 * uploads it, returning the URL the upload reports. One running y coordinate, high, advances as
 * each section is drawn top to bottom: hospital name, three info rows, a separator, the drug
 * table, doctor signature, a second separator, then pharmacist signature and blank labels. Both
 * signature images are read over the network from URLs found in the REVIEWER_PICTURE_URL
 * dictionary, so the method blocks on those reads and on the upload.
 */
package com.calvatro.oms.backend.order.util;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.OdyOrderRxRequestVO;
import com.calvatro.oms.backend.util.ODFSUploadUtils;
import com.calvatro.project.support.cache.DictUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PictureUtil {

    protected final static Logger logger = LoggerFactory.getLogger(PictureUtil.class);

    /**
     * Any failure, such as a missing dictionary entry, an unreadable image or a failed upload,
     * propagates as an exception; gender must be non-null because it is unboxed for the comparison
     * with 1, and any value other than 1 renders the second label.
     */
    public static String genCfjPic(OdyOrderRxRequestVO vo, SoPO so) throws Exception {
        List<Map<String, String>> cfjInfoContentList = new ArrayList<>();
        // Each linked map is one printed row, drawn left to right in insertion order; blank values
        // become empty strings so no null reaches drawString.
        Map<String, String> cfjInfoMap1 = new LinkedHashMap<>();
        cfjInfoMap1.put("科别", "");
        cfjInfoMap1.put("日期", StringUtils.isBlank(vo.getTxDate()) ? "" : vo.getTxDate());
        cfjInfoMap1.put("订单号", StringUtils.isBlank(so.getOrderCode()) ? "" : so.getOrderCode());
        cfjInfoContentList.add(cfjInfoMap1);

        Map<String, String> cfjInfoMap2 = new LinkedHashMap<>();
        cfjInfoMap2.put("姓名", StringUtils.isBlank(vo.getPatient()) ? "" : vo.getPatient());
        cfjInfoMap2.put("性别", 1 == vo.getGender() ? "男" : "女");
        cfjInfoMap2.put("年龄", vo.getEage() == null ? "" : vo.getEage() + "岁");
        cfjInfoContentList.add(cfjInfoMap2);

        Map<String, String> cfjInfoMap3 = new LinkedHashMap<>();
        cfjInfoMap3.put("诊断结果", StringUtils.isBlank(vo.getDiagResult()) ? "" : vo.getDiagResult());
        cfjInfoContentList.add(cfjInfoMap3);

        //处方笺高度/宽度
        int imageWidth = 950;
        // The canvas size is fixed, so anything drawn below y 900, for example after many drug
        // rows or long wrapped names, falls off the image.
        int imageHeight = 900;
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.white);
        //使用白色将图片进行填充
        graphics.fillRect(0, 0, imageWidth, imageHeight);
        graphics.setColor(Color.black);

        //Y轴
        int high = 100;
        //X轴
        int width = 0;
        graphics.setFont(new Font("宋体", Font.BOLD, 30));
        String hospital = vo.getHospital();
        // The pattern captures one character at a time and "$1 " puts a space after each, so "ABC"
        // becomes "A B C " with a trailing space that also counts in the centering width.
        String split = "(.{1})";

        //获取展示文字的基础信息
        FontMetrics fm = graphics.getFontMetrics();
        //在图片中心位置写医院名称
        if(StringUtils.isNotBlank(hospital)){
            if(hospital.length() > 13){
                //超过13个字切成两行展示
                String head = hospital.substring(0,13);
                String headStr = head.replaceAll(split,"$1 ");
                // Each line is centered on its own measured width: a 500-pixel string starts at
                // (950 - 500) / 2 = 225; the second line is 40 pixels lower and holds all
                // remaining characters however many there are.
                graphics.drawString(headStr, (imageWidth - fm.stringWidth(headStr)) / 2, high);
                high += 40;
                String tail = hospital.substring(13);
                String tailStr = tail.replaceAll(split,"$1 ");
                graphics.drawString(tailStr,(imageWidth - fm.stringWidth(tailStr)) / 2,high);
            }else{
                String hospitalStr = hospital.replaceAll(split,"$1 ");
                graphics.drawString(hospitalStr, (imageWidth - fm.stringWidth(hospitalStr)) / 2, high);
            }
        }
        //修改字体
        graphics.setFont(new Font("宋体", Font.PLAIN, 18));
        //医院名称与下方信息间隔10
        high += 10;
        // Each info row is 30 pixels below the last, with entries at x 100, 350 and 600.
        for (Map<String, String> rowMap : cfjInfoContentList) {
            high += 30;
            width = 100;
            for (Map.Entry<String, String> entry : rowMap.entrySet()) {
                String name = entry.getKey() + "：" + entry.getValue();
                graphics.setFont(new Font("宋体", Font.PLAIN, 15));
                graphics.drawString(name, width, high);
                width += 250;
            }
        }
        Graphics2D g2 = (Graphics2D) graphics;
        //设置线宽
        g2.setStroke(new BasicStroke(2f));
        // The separator sits 20 pixels under the last info row, and the Rp label goes 30 pixels
        // below it.
        graphics.drawLine(50, high+20, 850, high+20);

        //设置Rp
        graphics.setFont(new Font("黑体", Font.BOLD, 30));
        high += 50;
        graphics.drawString("Rp：", 100, high);

        //修改字体
        graphics.setFont(new Font("宋体", Font.BOLD, 15));
        //目前处方笺每条规格的信息项为 药品名称、规格、每次用量、 频次、用法、数量
        high += 30;
        //药品信息横轴起点
        int widthTemp = 100;
        // Header columns fall at x 100, 250, 370, 520, 640 and 760.
        graphics.drawString("药品名称", widthTemp, high);
        widthTemp += 150;
        graphics.drawString("规格", widthTemp, high);
        widthTemp += 120;
        graphics.drawString("每次用量", widthTemp, high);
        widthTemp += 150;
        graphics.drawString("频次", widthTemp, high);
        widthTemp += 120;
        graphics.drawString("用法", widthTemp, high);
        widthTemp += 120;
        graphics.drawString("数量", widthTemp, high);
        //修改字体
        graphics.setFont(new Font("宋体", Font.PLAIN, 13));
        List<OdyOrderRxRequestVO.RxItemDTO> rxItems = vo.getRxItems();
        // rxItems must be non-null; each item row starts 30 pixels lower, and detail columns are
        // drawn at x 70, 240, 370, 520, 640 and 760, all on the row's first line kept in highTemp.
        for (OdyOrderRxRequestVO.RxItemDTO rxItem : rxItems) {
            high += 30;
            //竖轴起点
            int highTemp = high;
            int detailWidth = 70;
            String goodsName = StringUtils.isBlank(rxItem.getGoodsName()) ? "" : rxItem.getGoodsName();
            // Names up to 12 characters take one line; longer ones are cut into 12-character
            // pieces over at most three lines, each extra line adding 20 to high so the next row
            // clears it, e.g. a 30-character name prints 12, 12 and 6 characters and moves high
            // down by 40.
            if(goodsName.length() < 13){
                graphics.drawString(goodsName,detailWidth,high);
            }else{
                //超过12个字切成多行展示
                String substring = goodsName.substring(0,12);
                graphics.drawString(substring,detailWidth,high);
                String substring1 = goodsName.substring(12);
                if(StringUtils.isNotBlank(substring1)){
                    if(substring1.length() < 13){
                        high += 20;
                        graphics.drawString(substring1,detailWidth,high);
                    }else{
                        //超过12个字切成多行展示
                        String substring2 = substring1.substring(0,12);
                        high += 20;
                        graphics.drawString(substring2,detailWidth,high);
                        String substring3 = substring1.substring(12);
                        high += 20;
                        graphics.drawString(substring3,detailWidth,high);
                    }
                }
            }

            String s = StringUtils.isBlank(rxItem.getGoodsSpec()) ? "" : rxItem.getGoodsSpec();
            detailWidth += 170;
            graphics.drawString(s, detailWidth, highTemp);
            String s1 = StringUtils.isBlank(rxItem.getUsage()) ? "" : rxItem.getUsage();
            detailWidth += 130;
            graphics.drawString(s1, detailWidth, highTemp);
            String s2 = StringUtils.isBlank(rxItem.getPinci()) ? "" : rxItem.getPinci();
            detailWidth += 150;
            graphics.drawString(s2, detailWidth, highTemp);
            String s3 = StringUtils.isBlank(rxItem.getYongfa()) ? "" : rxItem.getYongfa();
            detailWidth += 120;
            graphics.drawString(s3, detailWidth, highTemp);
            // Quantity and unit are joined with no separator, so 2 and "box" print as "2box"; a
            // null quantity leaves only the unit.
            graphics.drawString((rxItem.getNum() == null ? "" :String.valueOf(rxItem.getNum()))+((StringUtils.isBlank(rxItem.getUnit())  ? "" : rxItem.getUnit())), detailWidth+120, highTemp);
        }
        //药品区域下方写医生签名
        high += 150;
        graphics.drawString("医生签名(签章):", 550, high);
        // The signature URL is looked up by doctor in the dictionary; ImageIO.read returns null
        // when no reader handles the data, which would make the scaling call below throw.
        String doctorPictureUrl = DictUtils.getCode("REVIEWER_PICTURE_URL", vo.getRxDoctor());
        BufferedImage content = ImageIO.read(new URL(doctorPictureUrl));
        // The stamp is scaled to 120 by 60 and drawn from 40 pixels above the label baseline,
        // right of the label at x 550.
        graphics.drawImage(content.getScaledInstance(120, 60, Image.SCALE_DEFAULT), 650, high - 40, null);

        //医生签名下方画分隔线
        high += 20;
        graphics.drawLine(50, high, 850, high);

        //分隔线下方写审核人签名
        high += 50;
        int pharmacistWidth = 100;
        graphics.drawString("审核人签名(签章):", pharmacistWidth, high);
        String pharmacistPictureUrl = DictUtils.getCode("REVIEWER_PICTURE_URL", vo.getRxPharmacist());
        BufferedImage pharmacistContent = ImageIO.read(new URL(pharmacistPictureUrl));
        // The pharmacist stamp sits at x 210, after its label at 100, and the two unsigned labels
        // follow at 400 and 600.
        graphics.drawImage(pharmacistContent.getScaledInstance(120, 60, Image.SCALE_DEFAULT), pharmacistWidth+110, high - 40, null);
        pharmacistWidth += 300;
        graphics.drawString("调配人:", pharmacistWidth, high);
        graphics.drawString("复核/发药人:", pharmacistWidth + 200, high);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The PNG is built in memory and uploaded under the request's order code plus ".png", not
        // the order code printed in the info row.
        ImageIO.write(image, "png", os);
        InputStream is = new ByteArrayInputStream(os.toByteArray());
        //上传到DFS
       String fileUrl = ODFSUploadUtils.uploadFile(vo.getOrderCode() + ".png",is);
       logger.info("上传erp补开的处方笺到dfs服务器 返回url：{}",fileUrl);
        return fileUrl;
    }
}
