/*
 * Mutable holder of a TimedSample list that starts empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class SampleList {
    public List<TimedSample> samples = new ArrayList<>();
}
