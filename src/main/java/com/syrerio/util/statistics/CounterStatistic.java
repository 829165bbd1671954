/*
 * Counts as a long total: add raises it by one or by a delta, reset zeroes it, and every getter
 * returns the total. add(long) overrides the sample-storing add of LongStatistic, so the one-slot
 * history is not filled through this class.
 */
package com.syrerio.util.statistics;

import java.io.Serializable;

public class CounterStatistic extends LongStatistic implements Serializable {
  long counter;
  public CounterStatistic(String name) {
    super(name, 1);
  }
  public CounterStatistic(String name, Actuary parent) {
    super(name, 1, parent);
  }
  public void add() {
    counter++;
  }
  public void add(int delta) {
    counter+=delta;
  }
  public void add(long delta) {
    counter+=delta;
  }
  public long getAverage() {
    return counter;
  }
  public long getMax() {
    return counter;
  }
  public long getMin() {
    return counter;
  }
  public long getValue() {
    return counter;
  }
  public void reset() {
    counter=0;
  }
}
