/*
 * Re-hosts prescription files through the OSS picture service and converts JSON maps of URLs into
 * comma-separated strings. Spring injects OssPicture into the bean, and init copies it into a
 * static instance so the static uploadPrescription can reach it. That method therefore works only
 * after the bean has been initialized.
 */
package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 处方笺上传至oss
 */
@Component
public class UploadPrescriptionUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(UploadPrescriptionUtils.class);

    /**
     * Created with new rather than by Spring, so its ossPicture stays null until init runs.
     */
    private static UploadPrescriptionUtils utils = new UploadPrescriptionUtils();

    @Resource
    private OssPicture ossPicture;

    @PostConstruct
    public void init() {
        utils.ossPicture = ossPicture;
    }

    /**
     * 上传处方笺文件
     * 支持多文件上传；逗号隔开
     * @param prescriptionUrl
     * @return
     */
    public static String uploadPrescription(String prescriptionUrl) {
        try {
            // Blank input is returned unchanged without calling the service.
            if (!StringUtil.isBlank(prescriptionUrl)) {
                // Each comma-separated URL is uploaded in order under the "myjk" directory.
                String[] prescriptionUrls = prescriptionUrl.split(",");
                StringBuilder url = new StringBuilder();
                for (String preUrl : prescriptionUrls) {
                    OssPictureRequest ossPictureRequest = new OssPictureRequest();
                    ossPictureRequest.setDir("myjk");
                    ossPictureRequest.setUrl(preUrl);
                    OssPictureResult ossLogo = utils.ossPicture.uploadProtectedFileByUrl(ossPictureRequest);
                    // A result that reports failure aborts the whole batch; the exception is
                    // caught below and rethrown with the same fixed message.
                    if (ossLogo != null && !ossLogo.getSuccess()) {
                        LOGGER.info("处方笺图片：{}，{}", preUrl, JSON.toJSONString(ossLogo));
                        throw new RuntimeException("处方笺图片上传失败");
                    }
                    // A null result is skipped silently, so if every result is null the original
                    // input is returned.
                    if (null != ossLogo && ossLogo.getSuccess()) {
                        url.append(ossLogo.getData().toString()).append(",");
                    }
                }
                // Example: "a.jpg,b.jpg" uploaded as X and Y builds "X,Y,", which is trimmed to
                // "X,Y".
                if (StringUtils.isNotBlank(url.toString())) {
                    // 去掉最后一个逗号
                    prescriptionUrl = url.substring(0, url.toString().length() - 1);
                }

            }
            return prescriptionUrl;
        } catch (Exception e) {
            // Only the message is logged, and the thrown exception carries no cause.
            LOGGER.error("处方笺图片上传失败：{}，e:{}", prescriptionUrl, e.getMessage());
            throw new RuntimeException("处方笺图片上传失败");
        }
    }


    /**
     * 转化Url
     * @param jsonString
     * @return
     */
    public static String convertUrl(String jsonString) {
        // Gson fills a HashMap, so values are joined in hash order, not JSON order; e.g.
        // {"a":"u1","b":"u2"} gives "u1,u2" or "u2,u1", and a number such as 1 becomes "1.0".
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map = gson.fromJson(jsonString, map.getClass());
        List<Object> urlList = new ArrayList();
        for (Object value : map.values()) {
            urlList.add(value);
        }
        return StringUtils.join(urlList,",");
    }

}
