package com.calvatro.oms.backend.log;

import com.calvatro.project.support.session.SessionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Logs of rule changes (logger "oms.action") and of MQ sends that failed or were refused (logger "oms.mq"). */
public class LogHelper {

    private static final Logger ACTION = LoggerFactory.getLogger("oms.action");
    private static final Logger MQ = LoggerFactory.getLogger("oms.mq");

    public static void logAction(ActionTypeEnum type, String id, String action, String detail) {
        // Reads the user from the session at log time. The format is "user:name(id) TYPE[id]
        // action: detail".
        ACTION.info("user:{}({}) {}[{}] {}: {}", SessionHelper.getUsername(), SessionHelper.getUserId(), type, id, action, detail);
    }

    /** A change of a sub-object (subType, subId) of an object (type, id). */
    public static void logAction(ActionTypeEnum type, String id, ActionTypeEnum subType, String subId, String action, String detail) {
        ACTION.info("user:{}({}) {}[{}] {}[{}] {}: {}", SessionHelper.getUsername(), SessionHelper.getUserId(), type, id,
                subType, subId, action, detail);
    }

    /** As above, with a remark. */
    public static void logAction(ActionTypeEnum type, String id, ActionTypeEnum subType, String subId, String action, String detail,
                                 String remark) {
        // A null remark is written as an empty string instead of "null".
        ACTION.info("user:{}({}) {}[{}] {}[{}] {}: {} {}", SessionHelper.getUsername(), SessionHelper.getUserId(), type, id,
                subType, subId, action, detail, remark == null ? "" : remark);
    }

    public static void logMqInvoke(String topic, String system, String request, String response, String remark) {
        // Logged at warn level so these lines stand apart from the info-level action log.
        MQ.warn("topic:{} system:{} request:{} response:{} remark:{}", topic, system, request, response, remark);
    }
}
