// Stand-in for the framework's registrar behind @EnableProjectTx / @EnableProjectDbReadWrite: the package
// pointcut, the name-matched transaction advice and the after-commit advice.
package com.calvatro.project.support.base.configuration;

import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.AopUtils;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.interceptor.NameMatchTransactionAttributeSource;
import org.springframework.transaction.interceptor.RollbackRuleAttribute;
import org.springframework.transaction.interceptor.RuleBasedTransactionAttribute;
import org.springframework.transaction.interceptor.TransactionInterceptor;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class ProjectTxRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        Map<String, Object> tx = metadata.getAnnotationAttributes(EnableProjectTx.class.getName());
        if (tx != null && !registry.containsBeanDefinition(tx.get("txPointcutBeanName") + "TxAdvisor")) {
            String pointcut = (String) tx.get("txPointcutBeanName");
            registerPointcut(registry, pointcut, (String) tx.get("txInterceptionPackage"));
            NameMatchTransactionAttributeSource source = new NameMatchTransactionAttributeSource();
            source.addTransactionalMethod("*WithTx", attribute(TransactionDefinition.PROPAGATION_REQUIRED));
            source.addTransactionalMethod("*WithNewTx", attribute(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
            registry.registerBeanDefinition(pointcut + "TxAdvisor", advisor(pointcut, BeanDefinitionBuilder
                    .genericBeanDefinition(TransactionInterceptor.class)
                    .addPropertyValue("transactionManagerBeanName", "transactionManager")
                    .addPropertyValue("transactionAttributeSource", source)
                    .getBeanDefinition()));
            registry.registerBeanDefinition(pointcut + "AfterTxAdvisor", advisor(pointcut,
                    BeanDefinitionBuilder.genericBeanDefinition(AfterTxInterceptor.class).getBeanDefinition()));
        }
        Map<String, Object> rw = metadata.getAnnotationAttributes(EnableProjectDbReadWrite.class.getName());
        if (rw != null) {
            registerPointcut(registry, (String) rw.get("routingPointcutBeanName"), (String) rw.get("routingInterceptionPackage"));
        }
    }

    private static void registerPointcut(BeanDefinitionRegistry registry, String name, String pkg) {
        if (!registry.containsBeanDefinition(name)) {
            registry.registerBeanDefinition(name, BeanDefinitionBuilder.genericBeanDefinition(AspectJExpressionPointcut.class)
                    .addPropertyValue("expression", "execution(* " + pkg + "..*.*(..))").getBeanDefinition());
        }
    }

    private static org.springframework.beans.factory.config.BeanDefinition advisor(String pointcut, Object advice) {
        return BeanDefinitionBuilder.genericBeanDefinition(DefaultPointcutAdvisor.class)
                .addConstructorArgValue(new RuntimeBeanReference(pointcut))
                .addConstructorArgValue(advice)
                .getBeanDefinition();
    }

    private static RuleBasedTransactionAttribute attribute(int propagation) {
        return new RuleBasedTransactionAttribute(propagation, List.of(new RollbackRuleAttribute(Exception.class)));
    }

    /** Runs *AfterTx methods once the surrounding transaction has committed (at once when there is none). */
    public static class AfterTxInterceptor implements MethodInterceptor {

        @Override
        public Object invoke(org.aopalliance.intercept.MethodInvocation invocation) throws Throwable {
            if (!invocation.getMethod().getName().endsWith("AfterTx") || !TransactionSynchronizationManager.isSynchronizationActive()) {
                return invocation.proceed();
            }
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    try {
                        AopUtils.invokeJoinpointUsingReflection(invocation.getThis(), invocation.getMethod(), invocation.getArguments());
                    } catch (Throwable e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return null;
        }
    }
}
