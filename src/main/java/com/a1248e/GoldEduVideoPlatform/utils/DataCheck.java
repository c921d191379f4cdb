/*
 * Static string checks: whether a string fits an email pattern, and how many of its characters
 * fall within a fixed Unicode range.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataCheck {
    /**
     * Null or empty gives false. Otherwise the whole string must fit the pattern, since matches()
     * is used rather than find().
     */
    public static boolean isEmail(String $_email) {
        boolean __flag = false;
        if (null != $_email && !"".equals($_email)) {
            Pattern p = Pattern
                    .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher m = p.matcher($_email);
            __flag = m.matches();
        }
        return __flag;
    }

    /**
     * Counts the characters between U+0391 and U+FFE5 by testing each one-character substring
     * against the range. For example, "a中b" gives 1, and null or empty gives 0.
     */
    public static int checkChineseNum(String $_content){
        int __nums = 0;
        if(null != $_content && !"".equals($_content)) {
            String __reg = "[\u0391-\uFFE5]";
            Pattern.compile(__reg);

            for(int i = 0;i < $_content.length();i++) {
                if( Pattern.matches(__reg,$_content.substring(i,i+1))) {
                    __nums++;
                }
            }
        }
        return __nums;
    }
}
