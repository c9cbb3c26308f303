package com.garsavan.spc_project.Ctlib.Utils;

/**
 * Password rules: 6 to 16 characters of letters and digits, with at least one of each.
 */
public class DyInputCheck {
    /**
     * True when the text holds both a letter and a digit.
     */
    public static boolean isContainAll(String pwd) {
        return pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*");
    }

    /**
     * True when the text is 6 to 16 letters or digits.
     */
    public static boolean isPwdValid(String pwd) {
        return pwd.matches("[A-Za-z0-9]{6,16}");
    }
}
