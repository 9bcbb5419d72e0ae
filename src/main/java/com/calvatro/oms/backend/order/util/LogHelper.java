/*
 * Writes one info line per user action, with the session's user name and id, the object type, the
 * object code and the operation.
 */
package com.calvatro.oms.backend.order.util;

import com.calvatro.project.support.session.SessionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Operation log of users' actions on order objects (logger "oms.operation"). */
public class LogHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger("oms.operation");

    public static void logOperation(String operation) {
        // Operations without an object log null for type and code.
        logOperation(operation, null, null);
    }

    public static void logOperation(String operation, String objectType, String objectCode) {
        LOGGER.info("user:{}({}) type:{} code:{} operation:{}", SessionHelper.getUsername(), SessionHelper.getUserId(),
                objectType, objectCode, operation);
    }
}
