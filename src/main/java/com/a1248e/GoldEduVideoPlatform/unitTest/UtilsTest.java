package com.a1248e.GoldEduVideoPlatform.unitTest;

import android.test.AndroidTestCase;

import com.a1248e.GoldEduVideoPlatform.sql.helpers.ColletionsSqlHelper;

public class UtilsTest extends AndroidTestCase {
    /**
     * The expected value fixes the naming rule: "1234567890qqcom" becomes
     * "1234567890_qq_com_UserTable".
     */
    public void testTableNameTranslation(){
        ColletionsSqlHelper _collectionTableHelper = new ColletionsSqlHelper(getContext());
        String __result = _collectionTableHelper.translateUserToTableName("1234567890qqcom");
        assertEquals("1234567890_qq_com_UserTable", __result);
    }
}
