/*
 * Checks the test screen reached from the discover tab, and TestInterface, whose calls each report
 * what the server returned as a toast. Both tests start TestServer and sign a user in first, so
 * the expected texts come from that user's data on the server.
 */
package cn.zalnotix.shiji.test;

import android.content.Intent;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zalnotix.shiji.R;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.newTest.NewMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    @Test
    public void discoverEntryOpensTheTestScreenWithTheUsersCoupons() throws Exception {
        TestServer.start();
        // User 1 is signed in before the activity is built, so the coupons listed are user 1's.
        TestServer.signIn(1);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.tv_discover_test).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity makes it request the coupons; the first toast shows them as "id
        // title" entries in a list.
        Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("[1 满5000日元减500日元, 3 退税后再享95折]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testInterfaceCallsShowTheServersFields() throws Exception {
        TestServer.start();
        TestServer.signIn(2);
        // TestInterface gets a Handler and the application context; each call below sends one
        // request and shows its result as a toast.
        TestInterface calls = new TestInterface(new Handler(), RuntimeEnvironment.getApplication());
        // All the requests are sent before any waiting, so replies may come in any order; the loop
        // below checks that each text was shown at some point, not the order.
        calls.getNaviBannerList();
        calls.getCountryList(1);
        calls.getShopLineList("1", 0);
        calls.getCityList("1", 1);
        calls.getNewsOfCountry("3", 0);
        calls.getCountryBriefInfo("2");
        calls.getCityBriefInfo("4");
        calls.getCityDetailInfo("3");
        calls.getMallListOfCity(0, "2", "1");
        calls.getNewsListOfCity(0, "5");
        calls.getNewsDetailInfo("8");
        calls.getCouponListOfCity(0, "3");
        calls.getStoreBrandsCategoryOfMall("1", "");
        calls.getMallRecommendInfo("1");
        calls.getStoreListOfSame(0, "1");
        calls.getStoreListOfAround(0, "4");
        calls.getStoreDetailInfo("5");
        calls.getStoreRecommendInfo("6");
        calls.getCouponCollect("2");
        calls.getStoreBrandsCategoryOfCity("1");
        calls.getOffLineList();
        String[] expected = {"name = Korea", "name = 东京大阪七日购物线", "name = Osaka", "brief = 巴黎春天百货冬季大促，详情请看正文",
                "cn_name = 韩国", "cn_name = 巴黎", "longitude =2.33", "latitude =48.87", "infosTitle = 交通",
                "infosDes = 地铁2号线串起主要商圈", "[3 Shinsaibashi Mall]", "brief = 京都老铺限定礼盒，详情请看正文",
                "brief = 梅田地下街翻新完成，详情请看正文", "[4 满10万韩元减1万韩元]", "[1 Ginza Main]", "Umeda",
                "country = 日本", "city = 大阪", "area = 北区", "telephone = 06-6343-1231", "rate = 4.0", "branch_count = 3",
                "满10万韩元减1万韩元", "成功了 ：2 新宿广场9折券", "[1 Tokyo, 3 Seoul, 4 Paris]"};
        // showedToast searches every toast shown so far, so each text is awaited in turn; the
        // AssertionError that idleUntil throws when waiting fails becomes a failure naming the
        // missing text.
        for (final String text : expected) {
            try {
                TestServer.idleUntil(() -> ShadowToast.showedToast(text));
            } catch (AssertionError e) {
                fail("no toast \"" + text + "\"");
            }
        }
    }
}
