/*
 * Builds a small tree of Actuary nodes and registers an int, a counter and a long statistic on the
 * node a2. It feeds the same ten values into all three statistics, printing value, average, min
 * and max after each add. It then calls reset with true on the root and prints the three
 * statistics again. Last, it caches each statistic by name on a2 and repeats the feed, reading the
 * fields through a2's getInt and getLong with integer handles and field selectors.
 */
package com.syrerio.util.statistics;

public class TestStats1
{
   public static void main(String[] args)
   {
      // top gets a null parent, so it is the root: a is built with top as parent, and a1 and a2
      // with a; a1 gets no statistics.
      Actuary top = new Actuary("top", null);      
      Actuary a = new Actuary("a", top);
      Actuary a1 = new Actuary("a1", a);
      Actuary a2 = new Actuary("a2", a);
      // IntStatistic and LongStatistic take a second argument of 5 besides the name, while
      // CounterStatistic takes only a name.
      IntStatistic a2i = new IntStatistic("a2i", 5);
      a2.register(a2i);
      CounterStatistic a2c = new CounterStatistic("a2c");
      a2.register(a2c);
      LongStatistic a2l = new LongStatistic("a2l", 5);
      a2.register(a2l);
      // One input per loop pass; the same ten values are fed again after the reset so the two runs
      // can be compared.
      int[] steps = {1, 5, 10, 100, 125, 150, 175, 200, 225, 250};
      for (int i = 0; i < 10; i++)
      {
         a2i.add(steps[i]);
         // The counter's add is given a long through a cast, while the other two statistics get
         // the plain int.
         a2c.add((long) steps[i]);
         a2l.add(steps[i]);
         System.out.println("a2i val = " + a2i.getValue() 
                            + "\t avg = " + a2i.getAverage()
                            + "\t min = " + a2i.getMin()
                            + "\t max = " + a2i.getMax());
         System.out.println("a2c val = " + a2c.getValue()
                            + "\t avg = " + a2c.getAverage()
                            + "\t min = " + a2c.getMin()
                            + "\t max = " + a2c.getMax());
         System.out.println("a2l val = " + a2l.getValue() 
                            + "\t avg = " + a2l.getAverage()
                            + "\t min = " + a2l.getMin()
                            + "\t max = " + a2l.getMax());
      }
      // Reset is called on the root rather than on a2, so the prints below show what it left in
      // a2's statistics.
      top.reset(true);
      System.out.println("a2i val = " + a2i.getValue() 
                         + "\t avg = " + a2i.getAverage()
                         + "\t min = " + a2i.getMin()
                         + "\t max = " + a2i.getMax());
      System.out.println("a2c val = " + a2c.getValue()
                         + "\t avg = " + a2c.getAverage()
                         + "\t min = " + a2c.getMin()
                         + "\t max = " + a2c.getMax());
      System.out.println("a2l val = " + a2l.getValue() 
                         + "\t avg = " + a2l.getAverage()
                         + "\t min = " + a2l.getMin()
                         + "\t max = " + a2l.getMax());
      // Each statistic is looked up by the name it was created with, giving an int handle that the
      // second loop passes to a2's getters instead of using the objects.
      int a2ic = a2.cacheEntry("a2i");
      int a2cc = a2.cacheEntry("a2c");
      int a2lc = a2.cacheEntry("a2l");
      // field selectors: 1 = value, 2 = average, 3 = maximum, 4 = minimum
      for (int i = 0; i < 10; i++)
      {
         a2i.add(steps[i]);
         a2c.add((long) steps[i]);
         a2l.add(steps[i]);
         // getInt is used only for the int statistic's handle, and the counter and long handles go
         // through getLong; minimum is read with selector 4 and maximum with 3 to keep the print
         // order.
         System.out.println("a2ic val = " + a2.getInt(a2ic, 1) 
                            + "\t avg = " + a2.getInt(a2ic, 2)
                            + "\t min = " + a2.getInt(a2ic, 4)
                            + "\t max = " + a2.getInt(a2ic, 3));
         System.out.println("a2cc val = " + a2.getLong(a2cc, 1)
                            + "\t avg = " + a2.getLong(a2cc, 2)
                            + "\t min = " + a2.getLong(a2cc, 4)
                            + "\t max = " + a2.getLong(a2cc, 3));
         System.out.println("a2lc val = " + a2.getLong(a2lc, 1) 
                            + "\t avg = " + a2.getLong(a2lc, 2)
                            + "\t min = " + a2.getLong(a2lc, 4)
                            + "\t max = " + a2.getLong(a2lc, 3));
      }
      
   }

}
