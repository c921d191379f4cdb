/*
 * Server reply carrying a user's profile; strings start empty and sex at 0, so fields the reply
 * leaves unset are not null.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class UserInfoSeseionData extends ServerReturnOrgData {
    public String birthday="";
    public String registTime="";
    public String rate = "";
    public String rateName="";
    public int     sex=0;
    public String nickName="";
    public UserInfoSeseionData(int $_state) {
        super($_state);
    }
}
