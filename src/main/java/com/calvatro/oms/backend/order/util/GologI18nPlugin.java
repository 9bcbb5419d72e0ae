package com.calvatro.oms.backend.order.util;

import com.calvatro.project.message.Messages;

import golog.core.StackSql;
import golog.model.DetailLog;
import golog.model.ModelPO;
import golog.plugin.IDetailLogListener;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the row changes golog reports as readable log lines, naming tables and fields by the message
 * keys golog.&lt;table&gt; and golog.&lt;table&gt;.&lt;property&gt; (the key itself when there is no text).
 */
public class GologI18nPlugin implements IDetailLogListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("oms.golog");

    @Override
    public void receive(DetailLog log, ModelPO entity, StackSql sql) {
        String model = log.getModelName();
        // With no changed properties, the line ends with an empty field list. Each value is the
        // entity's current value of that property.
        String fields = log.getOperations() == null ? "" : log.getOperations().stream()
                .map(p -> Messages.getMsg("golog." + model + "." + p) + "=" + entity.get(p))
                .collect(Collectors.joining(", "));
        // Table and field names come from message keys; the key itself is shown when no text
        // exists.
        LOGGER.info("{} {}[{}] {}", log.getType(), Messages.getMsg("golog." + model), log.getModelId(), fields);
    }

    @Override
    public void onException(Exception e) {
        LOGGER.error("golog detail log failed", e);
    }
}
