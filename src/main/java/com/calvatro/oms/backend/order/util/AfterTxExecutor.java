package com.calvatro.oms.backend.order.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/** Runs work after the current transaction commits, or at once when no transaction is active. */
public class AfterTxExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AfterTxExecutor.class);

    /**
     * Without active synchronization, the task runs on the caller's thread and its exceptions
     * reach the caller.
     */
    public static void run(Runnable task) {
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            task.run();
            return;
        }
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            // After completion, not after commit: synchronization is cleared by then, so work that itself
            // waits for a commit (a flow start) runs at once instead of being registered too late.
            @Override
            public void afterCompletion(int status) {
                // After a rollback or an unknown outcome, the task is dropped.
                if (status != STATUS_COMMITTED) {
                    return;
                }
                // Only RuntimeExceptions are caught; they are logged and do not propagate out of
                // the completion callback.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    LOGGER.error("after-commit task failed", e);
                }
            }
        });
    }
}
