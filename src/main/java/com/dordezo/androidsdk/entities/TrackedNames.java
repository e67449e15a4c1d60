/*
 * Serializable record of a label, a timestamp, and a names list with a counts list matched to it
 * by index. getCounts hands out the live list, so counts can be changed in place.
 */
package com.dordezo.androidsdk.entities;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TrackedNames implements Serializable {

    private long timestamp;
    private String label;
    private List<String> names;
    private List<Integer> counts;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getNames() {
        return names;
    }

    // also resets the counts to one zero per name
    public void setNames(List<String> names) {
        // Kept by reference: a null list throws at names.size() after this field is set, and names
        // added later get no count.
        this.names = names;
        this.counts = new LinkedList<>();
        for (int i = 0; i < names.size(); i++) {
            this.counts.add(0);
        }
    }

    public List<Integer> getCounts() {
        return counts;
    }
}
