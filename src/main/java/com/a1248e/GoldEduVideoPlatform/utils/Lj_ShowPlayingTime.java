package com.a1248e.GoldEduVideoPlatform.utils;

public class Lj_ShowPlayingTime {

    /**
     * time is in milliseconds. Minutes are not wrapped into hours, so 3,725,000 gives "62:05".
     * Zero or negative gives "00:00".
     */
    public static String getTimeFromInt(int time){
        if (time <= 0) {
            return "00:00";
        } else {
            int __getF = (time/1000) / 60;
            int __getM = (time/1000) % 60;

            String _timeF,_timeM;

            if(__getF>=10){
                _timeF = String.valueOf(__getF);
            }else{
                _timeF = "0"+String.valueOf(__getF);
            }
            if(__getM>=10){
                _timeM = String.valueOf(__getM);
            }else{
                _timeM = "0"+String.valueOf(__getM);
            }

            return _timeF+":"+_timeM;
        }
    }

}
