// Stand-in for the rule reverse index: holds rules and returns, in the order added, those a document satisfies.
package com.calvatro.pis.ridx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReverseIndexer {

    private final List<Rules> patterns = new CopyOnWriteArrayList<>();
    private long version;

    public void add(Rules rules) {
        patterns.add(rules);
    }

    public List<Rules> match(Document document) {
        List<Rules> matched = new ArrayList<>();
        for (Rules rules : patterns) {
            if (rules.matches(document)) {
                matched.add(rules);
            }
        }
        return matched;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
