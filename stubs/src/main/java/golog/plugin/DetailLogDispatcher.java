// Stand-in for the audit log's delivery: changes captured by MybatisInterceptor to the models listed in the golog settings
// (classpath occ/<@EnableGolog occYamlUri>, "models") go to every IDetailLogListener bean, on background threads, after the
// surrounding transaction commits (at once when there is none). Registered by @EnableGolog.
package golog.plugin;

import com.calvatro.project.support.base.golog.EnableGolog;
import golog.core.Insensitive;
import golog.core.StackSql;
import golog.model.DetailLog;
import golog.model.ModelPO;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.yaml.snakeyaml.Yaml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class DetailLogDispatcher {

    private static volatile DetailLogDispatcher instance;

    private final ObjectProvider<IDetailLogListener> listeners;
    private final Set<Insensitive> models = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "golog-detail");
        t.setDaemon(true);
        return t;
    });

    public DetailLogDispatcher(ObjectProvider<IDetailLogListener> listeners, ApplicationContext context) {
        this.listeners = listeners;
        for (String name : context.getBeanNamesForAnnotation(EnableGolog.class)) {
            ClassPathResource yaml = new ClassPathResource("occ/" + context.findAnnotationOnBean(name, EnableGolog.class).occYamlUri());
            if (yaml.exists()) {
                try (InputStream in = yaml.getInputStream()) {
                    Map<String, Object> settings = new Yaml().load(in);
                    ((List<?>) settings.get("models")).forEach(m -> models.add(Insensitive.ofModel(String.valueOf(m))));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        instance = this;
    }

    static DetailLogDispatcher get() {
        return instance;
    }

    static final class Change {
        final DetailLog log;
        final ModelPO model;
        final StackSql sql;

        Change(DetailLog log, ModelPO model, StackSql sql) {
            this.log = log;
            this.model = model;
            this.sql = sql;
        }
    }

    void publish(List<Change> all) {
        List<Change> changes = all.stream().filter(c -> models.contains(Insensitive.ofModel(c.log.getModelName()))).collect(Collectors.toList());
        List<IDetailLogListener> targets = listeners.orderedStream().collect(Collectors.toList());
        if (changes.isEmpty() || targets.isEmpty()) {
            return;
        }
        Runnable send = () -> executor.execute(() -> {
            for (Change change : changes) {
                for (IDetailLogListener listener : targets) {
                    try {
                        listener.receive(change.log, change.model, change.sql);
                    } catch (Exception e) {
                        listener.onException(e);
                    }
                }
            }
        });
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    send.run();
                }
            });
        } else {
            send.run();
        }
    }

    @javax.annotation.PreDestroy
    void stop() {
        executor.shutdown();
    }
}
