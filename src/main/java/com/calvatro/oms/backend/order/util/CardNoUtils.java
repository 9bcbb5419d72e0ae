/*
 * Validates 18-character identity numbers by recomputing their weighted check character.
 */
package com.calvatro.oms.backend.order.util;

/** Checks a mainland resident identity card number (18 characters, ISO 7064 check digit). */
public class CardNoUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkIdentityCode(String code) {
        if (code == null || !code.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, taken mod 11, indexes CHECKS; e.g. a sum of 22
        // gives index 0, so '1'. toUpperCase makes a lowercase x match.
        return Character.toUpperCase(code.charAt(17)) == CHECKS[sum % 11];
    }
}
