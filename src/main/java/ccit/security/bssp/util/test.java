/*
 * Prints "ok" once, from the constructor that main runs.
 */
package ccit.security.bssp.util;

public class test
{

  public test()
  {
    try
    {
      System.out.println("ok");

    }
    catch (Exception e)
    {
    }
  }
  public static void main(String[] args)
  {
    test test1 = new test();
  }
}
