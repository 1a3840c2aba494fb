/*
 * Record of a timestamp, a weight and the list of TextItem entries it carries.
 */
package model;

import java.util.List;

public class TimedSample {
    public long timestamp;
    public float weight;
    public List<TextItem> items;

    /**
     * The int weight is widened into the float field, and the items list is stored as passed,
     * without a copy.
     */
    public TimedSample(long timestamp, int weight, List<TextItem> items) {
        this.timestamp = timestamp;
        this.weight = weight;
        this.items = items;
    }

}
