/*
 * Plain holder of five public Integer-to-Integer hash maps, each starting empty, with no logic of
 * its own.
 */
package model;

import java.util.HashMap;

public class IntMaps {
    public HashMap<Integer, Integer> counts = new HashMap<>();
    public HashMap<Integer, Integer> totals = new HashMap<>();
    public HashMap<Integer, Integer> indexes = new HashMap<>();
    public HashMap<Integer, Integer> offsets = new HashMap<>();
    public HashMap<Integer, Integer> sizes = new HashMap<>();
}
