/*
 * Wraps tasks handed to an async executor so that they run with the company id and locale of the
 * thread that submitted them, then clears both afterwards.
 */
package com.calvatro.oms.backend.order.support;

import com.calvatro.project.support.session.SessionHelper;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.i18n.SimpleLocaleContext;
import org.springframework.core.task.TaskDecorator;

/**
 * 将公司ID和语言环境复制到异步任务的装饰器
 *
 */
public class FlowTaskDecorator implements TaskDecorator {
    @Override
    public Runnable decorate(Runnable runnable) {
        return new CopyCompanyIdOnRun(runnable);
    }

    public static class CopyCompanyIdOnRun implements Runnable {
        private Runnable runnable;
        private Long companyId;
        private Locale locale;

        /**
         * Both values are captured here, on the submitting thread when the task is decorated, not
         * when it runs.
         */
        public CopyCompanyIdOnRun(Runnable runnable) {
            this.runnable = runnable;
            this.companyId = SessionHelper.getCompanyId();
            this.locale = SessionHelper.getLocale();
        }

        @Override
        public void run() {
            try {
                SessionHelper.setCompanyId(this.companyId);
                LocaleContextHolder.setLocaleContext(new SimpleLocaleContext(this.locale));
                this.runnable.run();
            } finally {
                // Cleanup runs even if the task throws, so a pooled thread does not carry this
                // company or locale into its next task.
                SessionHelper.clearSessionCopy();
                LocaleContextHolder.resetLocaleContext();
            }
        }
    }
}
