/*
 * Builds a sample tree: top, with children a (holding a1 and a2) and b (holding b1). It registers
 * i1 on top, y3 by a dotted path, and the counter a2a on a2. It then prints each statistic's
 * current value and average, followed by the cached value, minimum and maximum.
 */
package com.syrerio.util.statistics;

import java.util.Vector;

public class TestStats {
  public TestStats() {
  }
  public static void main(String[] args) {
    Actuary top = new Actuary("top", null);
    Actuary a = new Actuary("a",top);
    Actuary b = new Actuary("b",top);
    new Actuary("a1",a);
    Actuary a2 = new Actuary("a2",a);
    new Actuary("b1",b);
    IntStatistic i1 = new IntStatistic("i1",5);
    top.register(i1);
    // top creates y, y1 and y2 for this path and files the statistic in y2 renamed "y3", which is
    // why it is later looked up there.
    IntStatistic y3 = new IntStatistic("top.y.y1.y2.y3",5);
    top.register(y3);
    CounterStatistic a2a = new CounterStatistic("a2a");
    a2.register(a2a);

    Vector names = new Vector();
    top.getNames(Actuary.BOTH, true, names);

    i1.add(5);
    y3.add(10);
    a2a.add(20);
    System.out.println("Current Value");
    System.out.println("i1 = " + i1.getValue());
    System.out.println("y3 = " + y3.getValue());
    System.out.println("a2a = " + a2a.getValue());
    i1.add(10);
    y3.add(20);
    a2a.add(30);
    System.out.println("Current Value");
    System.out.println("i1 = " + i1.getValue());
    System.out.println("y3 = " + y3.getValue());
    System.out.println("a2a = " + a2a.getValue());
    System.out.println("Average Value");
    // i1 holds 5 and 10 at depth 5, so 15/2 prints 7; y3 gives 30/2, which is 15; the counter
    // prints its total, 50.
    System.out.println("i1  = " + i1.getAverage());
    System.out.println("y3  = " + y3.getAverage());
    System.out.println("a2a = " + a2a.getAverage());
    int i1c = top.cacheEntry("i1");
    Actuary y2 = top.findActuary("top.y.y1.y2");
    int y3c = y2.cacheEntry("y3");
    int a2ac = a2.cacheEntry("a2a");
    System.out.println("Cache Value");
    System.out.println("i1  = " + top.getInt(i1c,Actuary.VALUE));
    System.out.println("y3  = " + y2.getInt(y3c,Actuary.VALUE));
    // a2a is a LongStatistic, so it is read through getLong; getInt would fail its IntStatistic
    // cast.
    System.out.println("a2a = " + a2.getLong(a2ac,Actuary.VALUE));
    System.out.println("Cache Min");
    // The minimum of i1 is 5 and of y3 is 10; the counter reports 50 in every mode.
    System.out.println("i1  = " + top.getInt(i1c,Actuary.MIN));
    System.out.println("y3  = " + y2.getInt(y3c,Actuary.MIN));
    System.out.println("a2a = " + a2.getLong(a2ac,Actuary.MIN));
    System.out.println("Cache Max");
    System.out.println("i1  = " + top.getInt(i1c,Actuary.MAX));
    System.out.println("y3  = " + y2.getInt(y3c,Actuary.MAX));
    System.out.println("a2a = " + a2.getLong(a2ac,Actuary.MAX));
  }
  static void printNames(Vector names) {
    String name;
    System.out.println("-----------------------------------------");
    for(int i=0;i<names.size();i++) {
      name = (String)names.elementAt(i);
      System.out.println(name);
    }
  }
}
