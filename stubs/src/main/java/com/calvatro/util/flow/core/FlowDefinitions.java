// Stand-in for the flow engine's definition store: reads every classpath*:flow/*.json (one flow or a list) at start.
package com.calvatro.util.flow.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

@Component
public class FlowDefinitions {
    public static final String START = "START";
    public static final String END = "END";

    private final Map<String, Definition> flows = new HashMap<>();

    @PostConstruct
    public void load() throws Exception {
        for (Resource r : new PathMatchingResourcePatternResolver().getResources("classpath*:flow/*.json")) {
            try (InputStream in = r.getInputStream()) {
                Object parsed = JSON.parse(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
                JSONArray list = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray(List.of(parsed));
                for (int i = 0; i < list.size(); i++) {
                    Definition d = new Definition(list.getJSONObject(i));
                    flows.put(d.flow, d);
                }
            }
        }
    }

    public Definition get(String flow) {
        return flows.get(flow);
    }

    public static class Definition {
        public final String flow;
        public final String codeKey;
        public final String error;
        public final String success;
        public final String failure;
        public final String first;
        public final Map<String, Node> nodes = new LinkedHashMap<>();

        Definition(JSONObject json) {
            flow = json.getString("flow");
            codeKey = json.getString("codeKey");
            error = json.getString("error");
            success = json.getString("success");
            failure = json.getString("failure");
            JSONArray list = json.getJSONArray("nodes");
            Node prev = null;
            for (int i = 0; i < list.size(); i++) {
                Node n = new Node(list.getJSONObject(i));
                if (nodes.put(n.id, n) != null) {
                    throw new IllegalStateException("flow " + flow + ": duplicate node id " + n.id);
                }
                if (prev != null && prev.next == null) {
                    prev.next = n.id;
                }
                prev = n;
            }
            first = nodes.isEmpty() ? END : nodes.keySet().iterator().next();
            for (Node n : nodes.values()) {
                for (String to : n.targets()) {
                    if (!END.equals(to) && !nodes.containsKey(to)) {
                        throw new IllegalStateException("flow " + flow + ": node " + n.id + " leads to unknown " + to);
                    }
                }
            }
        }
    }

    public static class Node {
        public final String id;
        public final String node;
        public final String data;
        public final boolean wait;
        public String next;
        public final String yes;
        public final String no;
        public final List<String[]> when = new ArrayList<>();

        Node(JSONObject json) {
            node = json.getString("node");
            id = json.getString("id") != null ? json.getString("id") : node;
            data = json.getString("data");
            wait = Boolean.TRUE.equals(json.getBoolean("wait"));
            next = json.getString("next");
            yes = json.getString("yes");
            no = json.getString("no");
            JSONArray conds = json.getJSONArray("when");
            for (int i = 0; conds != null && i < conds.size(); i++) {
                when.add(new String[] {conds.getJSONObject(i).getString("if"), conds.getJSONObject(i).getString("to")});
            }
        }

        List<String> targets() {
            List<String> t = new ArrayList<>();
            for (String s : new String[] {next, yes, no}) {
                if (s != null) {
                    t.add(s);
                }
            }
            when.forEach(w -> t.add(w[1]));
            return t;
        }

        /** The edge for the node's choice ("next", "yes", "no"); an edge not configured falls back to next. */
        public String edge(String choice) {
            if ("yes".equals(choice) && yes != null) {
                return yes;
            }
            if ("no".equals(choice) && no != null) {
                return no;
            }
            return next == null ? END : next;
        }
    }
}
