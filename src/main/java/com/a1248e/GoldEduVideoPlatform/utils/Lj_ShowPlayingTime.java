/*
 * Formats a playing time given in milliseconds as a zero-padded minutes:seconds string.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

public class Lj_ShowPlayingTime {

    /**
     * Zero or a negative time gives "00:00". Minutes are never folded into hours, so 3,725,000 ms
     * gives "62:05".
     */
    public static String getTimeFromInt(int time){
        if (time <= 0) {
            return "00:00";
        } else {
            int __minutes = (time/1000) / 60;
            int __seconds = (time/1000) % 60;

            String __minutesStr,__secondsStr;

            if(__minutes>=10){
                __minutesStr = String.valueOf(__minutes);
            }else{
                __minutesStr = "0"+String.valueOf(__minutes);
            }
            if(__seconds>=10){
                __secondsStr = String.valueOf(__seconds);
            }else{
                __secondsStr = "0"+String.valueOf(__seconds);
            }

            return __minutesStr+":"+__secondsStr;
        }
    }

}
