/*
 * Holds the last depth int samples in a circular array. index is the next slot to write, and
 * looped is set once the array has wrapped, so until then only slots below index hold samples.
 * getValue returns the newest sample, and getMax and getMin scan the filled slots and return the
 * type's extreme when none are filled. reset zeroes all of this state.
 */
package com.syrerio.util.statistics;

import java.io.Serializable;

public class IntStatistic extends Statistic implements Serializable {
  int[] values;
  int index;
  boolean looped = false;
  public IntStatistic(String name, int depth) {
    super(name, depth);
    values = new int[depth];
    index = 0;
    looped = false;
  }
  public IntStatistic(String name, int depth, Actuary parent) {
    super(name, depth, parent);
    values = new int[depth];
    index = 0;
    looped = false;
  }
  public void add(int value) {
    // With depth 1 only slot 0 is overwritten, and it is filled from then on.
    if(depth==1) {
      values[0] = value;
      looped = true;
      return;
    }
    values[index++] = value;
    if(index>=depth) {
      looped = true;
      index=0;
    }
  }
  /**
   * Before wrapping, the loop also adds slot index, which is still zero, then divides by index:
   * after adding 5 and 10 at depth 5, the sum is 15 with i at 2, giving 7.
   */
  public int getAverage() {
    int i;
    int sum = 0;
    for(i=0;i<depth;i++) {
      sum += values[i];
      if(!looped&&i>=index) {
        break;
      }
    }
    if(i==0) return sum;
    else return sum/i;
  }
  public int getMax() {
    int max = Integer.MIN_VALUE;
    for(int i=0;i<depth&&(looped||i<index);i++) {
      if(values[i]>max) {
        max = values[i];
      }
    }
    return max;
  }
  public int getMin() {
    int min = Integer.MAX_VALUE;
    for(int i=0;i<depth&&(looped||i<index);i++) {
      if(values[i]<min) {
        min = values[i];
      }
    }
    return min;
  }
  public int getValue() {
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
