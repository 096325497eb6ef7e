package com.galrolix.framework.v2.string;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String HEX_PATTERN = "^#([A-Fa-f0-9]{6})$";
    
    /**
     * Compute an hex string based on an alpha percentage and a HTML color string
     * @param alpha Alpha percentage (between 0 and 1)
     * @param colorString HTML hex string color like #ff0000
     * @return Hex string color usable in color state list drawable
     */
    public static String computeHexString(float alpha, String colorString) {
        checkColorStringFormat(colorString);
        checkPercentageValue(alpha);
        
        // Alpha is first rounded to two decimals, then scaled: 0.5 gives 127.5, rounded to 128,
        // hex "80", so "#FF0000" becomes "#80FF0000".
        double alphaRounded = Math.round(alpha * 100) / 100d;
        int alphaValue = (int) Math.round(255 * alphaRounded);
        String alphaHexValue = Integer.toHexString(alphaValue).toUpperCase();    
        // Integer.toHexString gives a single digit below 16; two digits are forced here.
        if(alphaHexValue.length() < 2) {
            alphaHexValue = "0" + alphaHexValue;
        }    
        
        // Android expects #AARRGGBB, so the alpha goes between the hash and the RGB digits.
        String finalColorString = "#" + alphaHexValue + colorString.substring(1);    
        return finalColorString;
    }
    
    /**
     * Check if a string is like #000000
     * @param colorString Color string to check
     * @throws InvalidParameterException
     */
    public static void checkColorStringFormat(String colorString) {
        // Only the six digit form is accepted, with no alpha or three digit shorthand.
        Pattern pattern = Pattern.compile(HEX_PATTERN);
        Matcher matcher = pattern.matcher(colorString);
        
        if(!matcher.matches()) {
            throw new InvalidParameterException("Invalid hex color format should be like this #000000");
        }
    }
    
    /**
     * Check if percentage value be greater than 0 and smaller than 1
     * @param value Percentage value
     * @throws InvalidParameterException
     */
    public static void checkPercentageValue(float value) {
        // Both bounds are included, so 0 and 1 are valid.
        if(value > 1 || value < 0) {
            throw new InvalidParameterException("Invalid percentage value, is supposed to be between 0 to 1");
        }
    }
}
