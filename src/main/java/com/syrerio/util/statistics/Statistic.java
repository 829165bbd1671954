/*
 * Base for named statistics whose depth sizes the subclasses' sample arrays; the three-argument
 * constructor registers the new statistic with parent, which must not be null.
 */
package com.syrerio.util.statistics;

import java.io.Serializable;

public abstract class Statistic implements Serializable {
  String name;
  int depth;
  public Statistic(String name, int depth) {
    this.name = name;
    this.depth = depth;
  }
  public Statistic(String name, int depth, Actuary parent) {
    this.name = name;
    this.depth = depth;
    parent.register(this);
  }
  public String getName() {
    return name;
  }
  public abstract void reset();
}
