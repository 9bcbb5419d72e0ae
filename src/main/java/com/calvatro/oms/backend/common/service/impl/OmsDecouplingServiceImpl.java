/*
 * businessDo looks up the scene bean by the enum's scene key, works out the request's channel, and
 * then calls exactly one of the bean's two methods. The bean map is built once from the Spring
 * context that setApplicationContext stores, so businessDo must not run before Spring has injected
 * the context. The channel lookup reads only the request, and the async decision reads a static
 * list of InitializedSoConstant by reflection, so a change to that list takes effect on the next
 * call.
 */
package com.calvatro.oms.backend.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

/**
 * Finds the scene bean of the topic scene and runs it: synchronously in the caller's thread, or through
 * MQ (businessMqDo) when the order's channel (sysSource) is listed in the setting
 * InitializedSoConstant.{@code <topic>_<scene>_ISASYNC_FLAG}.
 */
@Service
public class OmsDecouplingServiceImpl implements OmsDecouplingService, ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(OmsDecouplingServiceImpl.class);
    /**
     * Keys tried in this order for a nested order object when the top level has neither sysSource
     * nor channelCode; the first that yields a non-blank sysSource wins.
     */
    private static final String[] SO_KEYS = {"soPo", "soPO", "so", "soVO", "entity"};

    private ApplicationContext context;
    /**
     * volatile so another thread sees the finished map. Two threads racing on first use may each
     * build one, and the later assignment replaces the earlier.
     */
    private volatile Map<String, OmsDecouplingDoScene> scenes;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    @Override
    public void businessDo(JSONObject request, OmqTopicSceneEnum scene, String callMethod) {
        OmsDecouplingDoScene doScene = scenes().get(scene.getScene());
        // An unknown scene is logged and skipped, not thrown, so the caller cannot tell from the
        // return that nothing ran.
        if (doScene == null) {
            LOGGER.warn("【解耦】no scene for {} (caller {})", scene.getScene(), callMethod);
            return;
        }
        String sysSource = sysSource(request);
        // Example: topic T and scene S with request {"sysSource":"A"} makes isAsync read
        // InitializedSoConstant.T_S_ISASYNC_FLAG. If that list contains A, businessMqDo runs;
        // otherwise businessSyncDo runs.
        if (isAsync(scene, sysSource)) {
            LOGGER.info("【解耦】{} sysSource {} -> mq, caller {}", scene.getScene(), sysSource, callMethod);
            doScene.businessMqDo(request, callMethod);
        } else {
            LOGGER.info("【解耦】{} sysSource {} -> sync, caller {}", scene.getScene(), sysSource, callMethod);
            doScene.businessSyncDo(request, callMethod);
        }
    }

    private Map<String, OmsDecouplingDoScene> scenes() {
        if (scenes == null) {
            Map<String, OmsDecouplingDoScene> map = new HashMap<>();
            for (OmsDecouplingDoScene s : context.getBeansOfType(OmsDecouplingDoScene.class).values()) {
                // If two beans return the same omqTopicScene, whichever comes later in the
                // iteration replaces the earlier.
                map.put(s.omqTopicScene(), s);
            }
            scenes = map;
        }
        return scenes;
    }

    private static String sysSource(JSONObject request) {
        String sysSource = request.getString("sysSource");
        if (StringUtils.isBlank(sysSource)) {
            sysSource = request.getString("channelCode");
        }
        // The loop stops at the first non-blank value. JSON.toJSON turns a bean or map into a
        // JSONObject; other values, such as plain strings, do not convert and are skipped.
        for (int i = 0; StringUtils.isBlank(sysSource) && i < SO_KEYS.length; i++) {
            Object so = request.get(SO_KEYS[i]);
            if (so != null) {
                Object json = JSON.toJSON(so);
                if (json instanceof JSONObject) {
                    sysSource = ((JSONObject) json).getString("sysSource");
                }
            }
        }
        return sysSource;
    }

    @SuppressWarnings("unchecked")
    private static boolean isAsync(OmqTopicSceneEnum scene, String sysSource) {
        if (StringUtils.isBlank(sysSource)) {
            // Without a channel the request is always handled synchronously.
            return false;
        }
        String field = scene.getTopic() + "_" + scene.getScene() + "_ISASYNC_FLAG";
        try {
            // getField finds only public fields. A missing field logs an error and falls back to
            // sync, but a field that is not a List throws ClassCastException, which is not caught
            // here.
            List<String> channels = (List<String>) InitializedSoConstant.class.getField(field).get(null);
            return channels != null && channels.contains(sysSource);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LOGGER.error("【解耦】no setting {}", field);
            return false;
        }
    }
}
