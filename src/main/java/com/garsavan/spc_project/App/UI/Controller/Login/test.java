/*
 * Prints a fixed word to standard output when main is called.
 */
package com.garsavan.spc_project.App.UI.Controller.Login;

public class test {
  public static void main() {
    System.out.println("yang");
  }
}
