/*
 * Builds a two-level Actuary tree under top and registers further entries on some nodes, including
 * an Actuary and an IntStatistic whose names are dotted paths. It then lists names from top three
 * times: first with everything registered, then after unregistering "top.z.z1", then after
 * "top.z". The shared vector is emptied before each refill, so each printout shows only that
 * call's names.
 */
package com.syrerio.util.statistics;

import java.util.Vector;

public class TestTree
{
   public static void main(String[] args)
   {
      Actuary top = new Actuary("top", null);      
      Actuary a = new Actuary("a", top);
      Actuary b = new Actuary("b", top);
      Actuary a1 = new Actuary("a1", a);
      Actuary a2 = new Actuary("a2", a);
      Actuary a3 = new Actuary("a3", a);
      Actuary b1 = new Actuary("b1", b);
      Actuary b2 = new Actuary("b2", b);
      Actuary b3 = new Actuary("b3", b);
      IntStatistic i1 = new IntStatistic("i1", 5);
      top.register(i1);
      // Unlike the nodes above, az gets a null parent and is attached only through register.
      Actuary az = new Actuary("top.z.z1.z2.z3", null);
      top.register(az);
      IntStatistic sz = new IntStatistic("top.y.y1.y2.y3", 5);
      top.register(sz);
      CounterStatistic a3a = new CounterStatistic("a3a");
      a3.register(a3a);
      Vector names = new Vector();
      // The arguments 3 and true stay the same in all three calls, so the printouts differ only by
      // the unregister calls between them.
      top.getNames(3, true, names);
      printNames(names);
      top.unregister("top.z.z1");
      names.removeAllElements();
      top.getNames(3, true, names);
      printNames(names);
      top.unregister("top.z");
      names.removeAllElements();
      top.getNames(3, true, names);
      printNames(names);
   }
   
   /**
    * Prints a separator, then each element cast to String on its own line; an empty vector prints
    * only the separator.
    */
   static void printNames(Vector names)
   {
      System.out.println("-----------------------------------------");
      for (int i = 0; i < names.size(); i++)
      {
         String name = (String)names.elementAt(i);
         System.out.println(name);
      }

   }
}
