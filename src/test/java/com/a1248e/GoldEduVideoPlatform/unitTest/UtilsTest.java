package com.a1248e.GoldEduVideoPlatform.unitTest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.a1248e.GoldEduVideoPlatform.AppTest;
import com.a1248e.GoldEduVideoPlatform.sql.helpers.ColletionsSqlHelper;

/** An AppTest so that the app's singletons it makes are dropped after it too. */
public class UtilsTest extends AppTest {
    /**
     * The expected value fixes the naming rule: "1234567890@qq.com" becomes
     * "UserTable_1234567890_qq_com".
     */
    @Test
    public void testTableNameTranslation(){
        ColletionsSqlHelper _collectionTableHelper = new ColletionsSqlHelper(RuntimeEnvironment.getApplication());
        String __result = _collectionTableHelper.translateUserToTableName("1234567890@qq.com");
        assertEquals("UserTable_1234567890_qq_com", __result);
    }
}
