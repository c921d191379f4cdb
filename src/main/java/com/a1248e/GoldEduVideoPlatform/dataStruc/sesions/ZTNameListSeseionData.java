/*
 * Server reply holding a list of ZTInfo entries; resData is not created here and stays null until
 * assigned.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

import com.a1248e.GoldEduVideoPlatform.dataStruc.ZTInfo;

import java.util.ArrayList;

public class ZTNameListSeseionData extends ServerReturnOrgData{
    public ArrayList<ZTInfo> resData;
    public ZTNameListSeseionData(int $_state) {
        super($_state);
    }
}
