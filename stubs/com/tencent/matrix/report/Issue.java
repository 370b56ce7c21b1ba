// Stand-in for the tracing runtime (Matrix): one issue a plugin found, a tag and a JSON content.
package com.tencent.matrix.report;

import com.tencent.matrix.plugin.Plugin;

import org.json.JSONObject;

public class Issue {
    private String tag;
    private JSONObject content;
    private Plugin plugin;

    public Issue() {
    }

    public Issue(JSONObject content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Prints only the tag and the content, and a null content as "null"; Matrix's Issue also
     * prints its type and key, and an empty string for a null content.
     */
    @Override
    public String toString() {
        return "tag[" + tag + "]content[" + content + "]";
    }
}
