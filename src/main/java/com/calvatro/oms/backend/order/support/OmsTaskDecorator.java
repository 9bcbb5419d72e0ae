/*
 * Wraps async tasks so they run with a copy of the submitting thread's session, its system context
 * map and the session's locale. All of these, plus the order flag, are cleared when the task ends.
 */
package com.calvatro.oms.backend.order.support;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Map;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.i18n.SimpleLocaleContext;
import org.springframework.core.task.TaskDecorator;

public class OmsTaskDecorator implements TaskDecorator {
    @Override
    public Runnable decorate(Runnable runnable) {
        return new CopySessionOnRun(runnable);
    }

    public static class CopySessionOnRun implements Runnable {
        private Runnable runnable;
        private SessionHelper.SessionCopy sessionCopy;
        private Map<String, String> contextMap;

        /**
         * The context map and the session copy are both taken at decoration time, on the
         * submitting thread.
         */
        public CopySessionOnRun(Runnable runnable) {
            this.runnable = runnable;
            contextMap = SystemContext.getContextMap();
            sessionCopy = SessionHelper.createSessionCopy();
        }

        @Override
        public void run() {
            try {
                SessionHelper.copySession(this.sessionCopy);
                // A null map leaves the worker's system context unset rather than overwriting it.
                if (contextMap != null) {
                    SystemContext.setContextMap(contextMap);
                }
                // The locale comes from the session copy, not from the submitting thread's
                // LocaleContextHolder.
                LocaleContextHolder.setLocaleContext(new SimpleLocaleContext(sessionCopy.getLocale()));
                this.runnable.run();
            } finally {
                // All thread-bound contexts and the order flag are cleared after every run,
                // including failures, so reused pool threads start empty.
                SessionHelper.clearSessionCopy();
                LocaleContextHolder.resetLocaleContext();
                SystemContext.clean();
                HisOrderUtil.removeOrderFlag();
            }
        }

    }
}
