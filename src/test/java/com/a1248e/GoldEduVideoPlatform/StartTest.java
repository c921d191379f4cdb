/*
 * Checks the first run and the starts after it: a fresh launch shows the introduction, two swipes
 * reach its start button, and the main view follows; once that is done, a new launch opens the
 * main view directly.
 */
package com.a1248e.GoldEduVideoPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.views.IntroductionActivity;
import com.a1248e.GoldEduVideoPlatform.views.MainView;

import org.junit.Test;

import host.Screen;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsIntroductionThenMainViewAndItsTabs() {
        Screen __s = new Screen().launch(MainActivity.class);
        assertTrue(__s.top() instanceof IntroductionActivity);

        __s.swipe("pages_introductionView").swipe("pages_introductionView").click("立即体验");
        assertTrue(__s.top() instanceof MainView);
        // Each tab label is paired with a view id or text that only that tab shows, and the title
        // bar must read the label.
        String[][] __tabs = {{"离线浏览", "已下载"}, {"发现", "collectionlist_foundView"},
                {"个人中心", "播放记录"}, {"首页", "gv_homePageView"}};
        for (String[] __tab : __tabs) {
            __s.click(__tab[0]);
            assertEquals(__tab[0], ((TextView) __s.find("titleTxt_titleView")).getText().toString());
            __s.find(__tab[1]);
        }
    }

    @Test
    public void secondStartGoesStraightToMainView() {
        startToMainView();
        Screen __s = new Screen().launch(MainActivity.class);
        assertTrue(__s.top() instanceof MainView);
    }
}
