/*
 * Callers assemble one machine through Builder: a Mapper per entity type, parent and child
 * relations, optional state definitions through ForwardStateDefiner, and an optional Locker.
 * update reloads the target rows through the type's mapper and passes each to transit, which
 * checks the move, sets the state, field updates and self actions, and writes only the changed
 * fields under the lock. After a successful write it changes related rows, calls hooks and checks
 * aggregate rules on parents, in that order. Rows changed by actions return through persist into
 * transit, so one call can cascade across types and their rules.
 */
package com.calvatro.oms.backend.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * State changes of related entities (orders, items, DOs, packages, returns...).
 * <p>
 * Each entity type has a {@link Mapper} (reads rows by a field, writes changed fields) and may have a state
 * definition: its state field, dead-end states (never left), reversal states (lower states a row may still
 * move from), and rules. {@code when(states)} rules act when a row moves into one of the states:
 * {@code constrainFrom} lists the only states it may come from, {@code then(Consumer)} changes the row before
 * it is written, {@code then(Class, ...)} changes the related rows of another type (children by the declared
 * relations) after it is written, {@code then(BiConsumer<row, originalState>)} is told of the change;
 * {@code when()} rules apply to every change. {@code whenAll(states)} / {@code whenAllIn(states)} rules act
 * on the parent rows of another type once all the parent's rows of this type (dead-end rows left out unless
 * all are) are in one state (in one of the given states, or the same state when none is given) / all in the
 * given states (any state when none is given). Changed related rows are written the same way, so their own
 * rules apply in turn. A row only moves up (to a higher state) unless it is in a reversal state of the target.
 */
public class JointStateMachine {

    /**
     * idField names the key property, listByField loads rows whose field is in the values, and
     * update writes the field map for the rows and returns how many it changed; it also receives
     * the type's state field and reversal map, or null and an empty map for a type without states.
     */
    public interface Mapper<T, S> {
        String idField();

        List<T> listByField(String field, List<?> fieldValues);

        int update(List<T> list, Map<String, Object> fieldValueMap, String stateField, Map<S, List<S>> reversalState);
    }

    /**
     * Optional lock around each single-row write, keyed by type and id.
     */
    public interface Locker {
        void tryLock(Class<?> type, String key) throws InterruptedException;

        void unlock(Class<?> type, String key);
    }

    /**
     * Declared link: childType rows whose childField equals the parent's parentField.
     */
    private static final class Relation {
        final Class<?> parentType;
        final String parentField;
        final Class<?> childType;
        final String childField;

        Relation(Class<?> parentType, String parentField, Class<?> childType, String childField) {
            this.parentType = parentType;
            this.parentField = parentField;
            this.childType = childType;
            this.childField = childField;
        }
    }

    /** Rows of the target type related to a row: R.targetField = row.ownField. */
    private static final class Link {
        final String ownField;
        final String targetField;

        Link(String ownField, String targetField) {
            this.ownField = ownField;
            this.targetField = targetField;
        }
    }

    /**
     * A rule's effect on rows of another type; consumer is a Consumer or BiConsumer, and all marks
     * a thenAll action that receives the list of matching rows.
     */
    private static final class Action {
        final Class<?> type;
        final Object consumer;
        final boolean all;

        Action(Class<?> type, Object consumer, boolean all) {
            this.type = type;
            this.consumer = consumer;
            this.all = all;
        }
    }

    /**
     * An empty states set means any state; whenAll marks aggregate rules, and allIn chooses the
     * every-row-in-the-set test over the one-shared-state test.
     */
    private static final class Rule {
        final Set<Object> states;
        final boolean whenAll;
        final boolean allIn;
        final Set<Object> constrainFrom = new HashSet<>();
        final List<Consumer<Object>> selfActions = new ArrayList<>();
        final List<BiConsumer<Object, Object>> hooks = new ArrayList<>();
        final List<Action> actions = new ArrayList<>();

        Rule(Object[] states, boolean whenAll, boolean allIn) {
            this.states = new HashSet<>(Arrays.asList(states));
            this.whenAll = whenAll;
            this.allIn = allIn;
        }
    }

    /**
     * reversal maps a target state to the higher states a row may still move down from; rules keep
     * their declaration order.
     */
    private static final class StateDef {
        String stateField;
        final Set<Object> deadEnds = new HashSet<>();
        final Map<Object, List<Object>> reversal = new HashMap<>();
        final List<Rule> rules = new ArrayList<>();
    }

    /**
     * These are the builder's own collections, not copies, so anything added through the builder
     * after build() still reaches the machine.
     */
    private final Map<Class<?>, Mapper<?, ?>> mappers;
    private final List<Relation> relations;
    private final Map<Class<?>, StateDef> defs;
    /**
     * Null when no locker was set; writes then run unlocked.
     */
    private final Locker locker;

    private JointStateMachine(Builder builder) {
        this.mappers = builder.mappers;
        this.relations = builder.relations;
        this.defs = builder.defs;
        this.locker = builder.locker;
    }

    public static class Builder {
        private final Map<Class<?>, Mapper<?, ?>> mappers = new HashMap<>();
        private final List<Relation> relations = new ArrayList<>();
        private final Map<Class<?>, StateDef> defs = new HashMap<>();
        private Locker locker;

        /**
         * A second call for the same type replaces the earlier mapper.
         */
        public <T> Builder type(Class<T> type, Mapper<T, ?> mapper) {
            mappers.put(type, mapper);
            return this;
        }

        /** childType.childField = parentType.parentField */
        public Builder relation(Class<?> parentType, String parentField, Class<?> childType, String childField) {
            // Relations are searched in declaration order and the first match wins.
            relations.add(new Relation(parentType, parentField, childType, childField));
            return this;
        }

        /**
         * Replaces any earlier state definition of the type, rules included; stateType only fixes
         * S for the definer's generic methods.
         */
        public <T, S> ForwardStateDefiner<T, S> statesDefine(Class<T> type, String stateField, Class<S> stateType) {
            StateDef def = new StateDef();
            def.stateField = stateField;
            defs.put(type, def);
            return new ForwardStateDefiner<>(this, def);
        }

        public Builder locker(Locker locker) {
            this.locker = locker;
            return this;
        }

        public JointStateMachine build() {
            return new JointStateMachine(this);
        }
    }

    /**
     * constrainFrom and the then methods attach to the most recently added rule, so each must
     * follow a when, whenAll or whenAllIn call; before one, rule is null.
     */
    @SuppressWarnings("unchecked")
    public static class ForwardStateDefiner<T, S> {
        private final Builder builder;
        private final StateDef def;
        private Rule rule;

        ForwardStateDefiner(Builder builder, StateDef def) {
            this.builder = builder;
            this.def = def;
        }

        /**
         * Rows in a dead-end state are never moved again, and aggregate checks leave them out
         * unless every sibling is in one.
         */
        public ForwardStateDefiner<T, S> deadEnd(S state) {
            def.deadEnds.add(state);
            return this;
        }

        @SafeVarargs
        public final ForwardStateDefiner<T, S> reversalState(S target, S... from) {
            def.reversal.computeIfAbsent(target, k -> new ArrayList<>()).addAll(Arrays.asList(from));
            return this;
        }

        @SafeVarargs
        public final ForwardStateDefiner<T, S> when(S... states) {
            return add(new Rule(states, false, false));
        }

        @SafeVarargs
        public final ForwardStateDefiner<T, S> whenAll(S... states) {
            return add(new Rule(states, true, false));
        }

        @SafeVarargs
        public final ForwardStateDefiner<T, S> whenAllIn(S... states) {
            return add(new Rule(states, true, true));
        }

        private ForwardStateDefiner<T, S> add(Rule r) {
            def.rules.add(r);
            rule = r;
            return this;
        }

        @SafeVarargs
        public final ForwardStateDefiner<T, S> constrainFrom(S... states) {
            rule.constrainFrom.addAll(Arrays.asList(states));
            return this;
        }

        /**
         * Runs on the row after its new state and field updates are set but before the write, so
         * its changes go out in the same update.
         */
        public ForwardStateDefiner<T, S> then(Consumer<T> action) {
            rule.selfActions.add((Consumer<Object>) action);
            return this;
        }

        /**
         * Called after the write and after related rows were changed, with the row and the state
         * it left.
         */
        public ForwardStateDefiner<T, S> then(BiConsumer<T, S> hook) {
            rule.hooks.add((BiConsumer<Object, Object>) hook);
            return this;
        }

        /**
         * On a when rule it acts on each related row of type R, on an aggregate rule on each
         * parent; its changes are written through persist.
         */
        public <R> ForwardStateDefiner<T, S> then(Class<R> type, Consumer<R> action) {
            rule.actions.add(new Action(type, action, false));
            return this;
        }

        /**
         * The second argument is the moving row; on aggregate rules it is the moving row when it
         * is among the matching siblings, else the first of them.
         */
        public <R> ForwardStateDefiner<T, S> then(Class<R> type, BiConsumer<R, T> action) {
            rule.actions.add(new Action(type, action, false));
            return this;
        }

        /**
         * Receives the parent and the live siblings that passed the aggregate test.
         */
        public <R> ForwardStateDefiner<T, S> thenAll(Class<R> type, BiConsumer<R, List<T>> action) {
            rule.actions.add(new Action(type, action, true));
            return this;
        }

        /**
         * Returns to the builder so more types or relations can be chained.
         */
        public Builder commit() {
            return builder;
        }
    }

    /** Moves the rows (reloaded by their id field) to nextState (null: no state change) with the field updates. */
    public <T> int update(Class<T> type, List<T> list, Object nextState, Map<String, Object> updates) {
        // A null or empty list returns 0 without a query.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // Only ids are taken from the given beans; ids keep first-seen order, so beans with ids 5,
        // 7, 5, null give [5, 7], and the stored rows are then reloaded.
        String idField = mapper(type).idField();
        List<Object> ids = new ArrayList<>();
        for (T t : list) {
            Object id = get(t, idField);
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return update(type, idField, ids, nextState, updates);
    }

    /** Moves the rows whose field has one of the values to nextState (null: no state change) with the field updates. */
    public <T> int update(Class<T> type, String field, List<?> fieldValues, Object nextState, Map<String, Object> updates) {
        // Each row is checked and written on its own, so one rejected row does not stop the
        // others; the count is of rows written, and rows the mapper does not return add nothing.
        int count = 0;
        for (Object row : mapper(type).listByField(field, fieldValues)) {
            // The stored state is the origin; for a type without a state definition it is null.
            Object original = state(type, row);
            if (transit(type, row, original, nextState, updates)) {
                count++;
            }
        }
        return count;
    }

    /** The bean's properties as a map. */
    public static Map<String, Object> toMap(Object bean) {
        // For beans and maps: fastjson turns them into a JSONObject, and other values would fail
        // the cast.
        return (JSONObject) JSON.toJSON(bean);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Mapper<Object, Object> mapper(Class<?> type) {
        Mapper mapper = mappers.get(type);
        // Every type reached through update, a relation or a rule action needs a registered
        // mapper, or the call fails here.
        if (mapper == null) {
            throw new IllegalArgumentException("no mapper for " + type.getName());
        }
        return mapper;
    }

    private Object state(Class<?> type, Object row) {
        StateDef def = defs.get(type);
        // The state field must name a readable property; BeanWrapperImpl throws for an unknown
        // one.
        return def == null ? null : get(row, def.stateField);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean transit(Class<?> type, Object row, Object original, Object next, Map<String, Object> updates) {
        StateDef def = defs.get(type);
        // A state move needs a definition, a non-null target and a different state; otherwise only
        // field updates apply and no rule runs.
        boolean moving = def != null && next != null && !Objects.equals(original, next);
        List<Rule> entering = new ArrayList<>();
        if (moving) {
            // A dead-end origin rejects the whole call, field updates included.
            if (def.deadEnds.contains(original)) {
                return false;
            }
            // With Integer states, 30 to 20 passes only if reversalState(20, 30) was declared,
            // while 20 to 30 always passes; states that are not Comparable skip this test.
            if (original instanceof Comparable && ((Comparable) original).compareTo(next) > 0
                    && !def.reversal.getOrDefault(next, Collections.emptyList()).contains(original)) {
                return false;
            }
            for (Rule r : def.rules) {
                // Non-aggregate rules match when their states include the target or are empty.
                if (!r.whenAll && (r.states.isEmpty() || r.states.contains(next))) {
                    // One failing constrainFrom rejects the whole move before anything is set or
                    // written.
                    if (!r.constrainFrom.isEmpty() && !r.constrainFrom.contains(original)) {
                        return false;
                    }
                    entering.add(r);
                }
            }
        }
        // The snapshot comes before any setter so the diff below catches the state, the updates
        // and whatever self actions change.
        Map<String, Object> before = properties(row);
        BeanWrapper wrapper = new BeanWrapperImpl(row);
        if (moving) {
            wrapper.setPropertyValue(def.stateField, next);
        }
        if (updates != null) {
            updates.forEach((k, v) -> {
                // Keys without a setter are not set on the bean, yet a non-null value for them
                // still reaches the mapper below.
                if (k != null && wrapper.isWritableProperty(k)) {
                    wrapper.setPropertyValue(k, v);
                }
            });
        }
        if (moving) {
            // Self actions run after the new state is set, so they see it.
            for (Rule r : entering) {
                r.selfActions.forEach(a -> a.accept(row));
            }
        }
        Map<String, Object> changes = diff(before, properties(row));
        if (def != null && moving) {
            // Put again so the target state is written even if a self action changed the state
            // field.
            changes.put(def.stateField, next);
        }
        // Non-null update values are written even when unchanged; a null value is written only if
        // the diff above saw it as a change.
        if (updates != null) {
            updates.forEach((k, v) -> {
                if (k != null && v != null) {
                    changes.put(k, v);
                }
            });
        }
        // Nothing to write, or a mapper count of 0, returns false and skips every rule action,
        // hook and aggregate rule.
        if (changes.isEmpty() || !write(type, row, changes)) {
            return false;
        }
        // Plain field updates report success but trigger no rules.
        if (!moving) {
            return true;
        }
        // Related rows change only after this row is stored, and each goes through persist so its
        // own rules can cascade.
        for (Rule r : entering) {
            for (Action a : r.actions) {
                // Children of the action's type by the declared relation; when only a relation the
                // other way exists, parents are used instead.
                for (Object related : related(type, row, a.type, false)) {
                    Map<String, Object> relatedBefore = properties(related);
                    if (a.consumer instanceof BiConsumer) {
                        ((BiConsumer) a.consumer).accept(related, row);
                    } else {
                        ((Consumer) a.consumer).accept(related);
                    }
                    persist(a.type, related, relatedBefore);
                }
            }
        }
        // Hooks run after the related rows were handled.
        for (Rule r : entering) {
            r.hooks.forEach(h -> h.accept(row, original));
        }
        // Every aggregate rule of the type is checked after any successful move, whatever state
        // was entered; the sibling test decides whether it fires.
        for (Rule r : def.rules) {
            if (r.whenAll) {
                whenAll(type, def, r, row);
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void whenAll(Class<?> type, StateDef def, Rule r, Object row) {
        for (Action a : r.actions) {
            for (Object parent : related(type, row, a.type, true)) {
                List<Object> siblings = related(a.type, parent, type, false);
                List<Object> live = new ArrayList<>();
                for (Object s : siblings) {
                    // Dead ends are left out: with sibling states [A, A, D] and D a dead end,
                    // whenAll(A) fires on the two A rows; if every sibling is a dead end, all of
                    // them are used.
                    if (!def.deadEnds.contains(get(s, def.stateField))) {
                        live.add(s);
                    }
                }
                if (live.isEmpty()) {
                    live = siblings;
                }
                if (live.isEmpty() || !allMatch(def, r, live)) {
                    continue;
                }
                // The reloaded copy of the moving row is replaced by the in-memory row, so a
                // BiConsumer sees the row as transit left it; otherwise it gets the first live
                // sibling.
                Object member = live.get(0);
                String idField = mapper(type).idField();
                for (Object s : live) {
                    if (Objects.equals(get(s, idField), get(row, idField))) {
                        member = row;
                    }
                }
                Map<String, Object> parentBefore = properties(parent);
                if (a.all) {
                    ((BiConsumer) a.consumer).accept(parent, live);
                } else if (a.consumer instanceof BiConsumer) {
                    ((BiConsumer) a.consumer).accept(parent, member);
                } else {
                    ((Consumer) a.consumer).accept(parent);
                }
                // Parent changes go through persist, so a parent state change runs the parent
                // type's own rules.
                persist(a.type, parent, parentBefore);
            }
        }
    }

    /**
     * whenAllIn needs every state in the set, or accepts any when it is empty; whenAll needs one
     * shared state that is in the set, or just non-null when the set is empty. States [A, B] pass
     * whenAllIn(A, B) but fail whenAll(A, B).
     */
    private boolean allMatch(StateDef def, Rule r, List<Object> rows) {
        if (r.allIn) {
            return r.states.isEmpty() || rows.stream().allMatch(s -> r.states.contains(get(s, def.stateField)));
        }
        Object first = get(rows.get(0), def.stateField);
        if (!rows.stream().allMatch(s -> Objects.equals(get(s, def.stateField), first))) {
            return false;
        }
        return r.states.isEmpty() ? first != null : r.states.contains(first);
    }

    /** Writes what an action changed on a related row; a changed state moves it by its own rules. */
    private void persist(Class<?> type, Object row, Map<String, Object> before) {
        Map<String, Object> changes = diff(before, properties(row));
        if (changes.isEmpty()) {
            return;
        }
        StateDef def = defs.get(type);
        Object next = null;
        Object original = null;
        // A changed state is taken out and reset to its old value on the row, so transit sees the
        // real origin and applies the dead-end, order and constrainFrom checks before setting it
        // again.
        if (def != null && changes.containsKey(def.stateField)) {
            next = changes.remove(def.stateField);
            original = before.get(def.stateField);
            new BeanWrapperImpl(row).setPropertyValue(def.stateField, original);
        }
        // Without a state change next is null and the rest is written as plain field updates; a
        // rejected move writes none of the action's changes, though the in-memory row keeps them.
        transit(type, row, original, next, changes);
    }

    private boolean write(Class<?> type, Object row, Map<String, Object> changes) {
        StateDef def = defs.get(type);
        Mapper<Object, Object> mapper = mapper(type);
        // For a class named Order and id 42 the key is JointStateMachine:Order:42.
        String key = "JointStateMachine:" + type.getSimpleName() + ":" + get(row, mapper.idField());
        if (locker != null) {
            // The lock is taken before the try, so unlock runs only once it was obtained.
            try {
                locker.tryLock(type, key);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into an unchecked
                // error.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while locking " + key, e);
            }
        }
        try {
            Map<Object, List<Object>> reversal = def == null ? Collections.emptyMap() : def.reversal;
            // Only this one row is written, with just its changed fields; the mapper's count
            // decides success.
            return mapper.update(Collections.singletonList(row), changes, def == null ? null : def.stateField, reversal) > 0;
        } finally {
            if (locker != null) {
                locker.unlock(type, key);
            }
        }
    }

    /** Rows of the target type related to the row: children when toParent is false, parents otherwise. */
    private List<Object> related(Class<?> type, Object row, Class<?> target, boolean toParent) {
        Link link = link(type, target, toParent);
        if (link == null) {
            link = link(type, target, !toParent);
        }
        if (link == null) {
            throw new IllegalStateException("no relation between " + type.getSimpleName() + " and " + target.getSimpleName());
        }
        // A null linking value means no related rows and no query.
        Object value = get(row, link.ownField);
        if (value == null) {
            return Collections.emptyList();
        }
        // Copied into a new list the caller may change.
        return new ArrayList<>(mapper(target).listByField(link.targetField, Collections.singletonList(value)));
    }

    /**
     * Types are compared by identity, so a subclass does not match a relation declared for its
     * superclass.
     */
    private Link link(Class<?> type, Class<?> target, boolean toParent) {
        for (Relation r : relations) {
            if (!toParent && r.parentType == type && r.childType == target) {
                return new Link(r.parentField, r.childField);
            }
            if (toParent && r.childType == type && r.parentType == target) {
                return new Link(r.childField, r.parentField);
            }
        }
        return null;
    }

    private static Object get(Object bean, String property) {
        return new BeanWrapperImpl(bean).getPropertyValue(property);
    }

    private static Map<String, Object> properties(Object bean) {
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        Map<String, Object> map = new LinkedHashMap<>();
        // Only properties with both getter and setter are compared, so getClass and read-only
        // derived getters never count as changes.
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
                map.put(pd.getName(), wrapper.getPropertyValue(pd.getName()));
            }
        }
        return map;
    }

    private static Map<String, Object> diff(Map<String, Object> before, Map<String, Object> after) {
        Map<String, Object> changes = new LinkedHashMap<>();
        // Keys only in before are ignored; both snapshots come from the same bean, so their keys
        // agree.
        after.forEach((k, v) -> {
            if (!Objects.equals(before.get(k), v)) {
                changes.put(k, v);
            }
        });
        return changes;
    }
}
