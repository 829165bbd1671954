/*
 * Keeps the last depth long samples in a ring, with index as the next slot and looped marking a
 * completed pass. The getters read only written slots, except that getAverage before a wrap also
 * adds the zero slot at index. On an empty statistic, getValue and getAverage give 0, and getMax
 * and getMin give the long extremes.
 */
package com.syrerio.util.statistics;

import java.io.Serializable;

public class LongStatistic extends Statistic implements Serializable {
  long[] values;
  int index;
  boolean looped;
  public LongStatistic(String name, int depth) {
    super(name, depth);
    values = new long[depth];
    index = 0;
    looped = false;
  }
  public LongStatistic(String name, int depth, Actuary parent) {
    super(name, depth, parent);
    values = new long[depth];
    index = 0;
    looped = false;
  }
  public void add(long value) {
    // With depth 1 only slot 0 is overwritten, and it is filled from then on.
    if(depth==1) {
      values[0] = value;
      looped = true;
      return;
    }
    values[index++] = value;
    if(index>=depth) {
      index=0;
      looped = true;
    }
  }
  /**
   * After a wrap the sum covers all slots: depth 3 with 4, 6 and 8 gives 18 with i at 3, so 6, and
   * getValue returns the 8 in slot 2.
   */
  public long getAverage() {
    int i;
    long sum = 0;
    for(i=0;i<depth;i++) {
      sum += values[i];
      if(i>=index&&!looped) {
        break;
      }
    }
    if(i==0) return sum;
    else return sum/i;
  }
  public long getMax() {
    long max = Long.MIN_VALUE;
    for(int i=0;i<depth&&(i<index||looped);i++) {
      if(values[i]>max) {
        max = values[i];
      }
    }
    return max;
  }
  public long getMin() {
    long min = Long.MAX_VALUE;
    for(int i=0;i<depth&&(i<index||looped);i++) {
      if(values[i]<min) {
        min = values[i];
      }
    }
    return min;
  }
  public long getValue() {
    if(!looped) {
      if(index==0)
        return values[0];
      else
        return values[index-1];
    } else {
      if(index==0)
        return values[depth-1];
      else
        return values[index-1];
    }
  }
  public void reset() {
    index = 0;
    looped = false;
    for(int i=0;i<depth;i++) {
      values[i]=0;
    }
  }
}
