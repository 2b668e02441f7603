/*
 * Robolectric tests that run the mall controllers and HttpRequest calls against TestServer, which
 * starts before each test. call() turns the callback style into a blocking step: it passes a
 * callback that stores the HttpMessage, then idles until one arrives. The tests check list sizes
 * and first entries, goods paging and filters, filter options derived from goods, and that brand
 * follows and flash-sale notices need sign-in.
 */
package cn.zalnotix.shiji;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.controller.BrandsCtrl;
import cn.zalnotix.shiji.controller.BrandsSortCtrl;
import cn.zalnotix.shiji.controller.HotBrandsCtrl;
import cn.zalnotix.shiji.controller.HotClassCtrl;
import cn.zalnotix.shiji.controller.HotMallCtrl;
import cn.zalnotix.shiji.controller.HotMallSortCtrl;
import cn.zalnotix.shiji.models.BackgroundItem;
import cn.zalnotix.shiji.models.HotClassItem;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.models.MallGoodsDetailObject;
import cn.zalnotix.shiji.models.MallLimitOptionInfo;
import cn.zalnotix.shiji.models.MallLimitOptionObject;
import cn.zalnotix.shiji.models.NewGoodsItem;
import cn.zalnotix.shiji.models.NewGoodsObject;
import cn.zalnotix.shiji.models.ParaObject;
import cn.zalnotix.shiji.models.SortInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallCallsTest {

    private final HttpRequest http = HttpRequest.getInstance();
    /**
     * Main-looper handler given to each controller.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * The one-element array lets the lambda store the reply. idleUntil returns once the callback
     * has run, and the reply may be a success or a failure message.
     */
    private static HttpMessage call(Consumer<MsgCallBack> request) throws Exception {
        final HttpMessage[] reply = new HttpMessage[1];
        request.accept(msg -> reply[0] = msg);
        TestServer.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @SuppressWarnings("unchecked")
    @Test
    public void mallControllersWithoutScreenReturnTheirData() throws Exception {
        ArrayList<BackgroundItem> brands = (ArrayList<BackgroundItem>) call(cb -> new BrandsCtrl(handler).brandsList(cb)).obj;
        assertEquals(8, brands.size());
        assertEquals("Maple Leaf", brands.get(0).getName());

        ArrayList<BackgroundItem> sorted = (ArrayList<BackgroundItem>) call(cb -> new BrandsSortCtrl(handler).brandsSortCtrl(0, cb)).obj;
        assertEquals(9, sorted.size());
        assertEquals("Amber Fox", sorted.get(0).getName());

        ArrayList<BackgroundItem> hot = (ArrayList<BackgroundItem>) call(cb -> new HotBrandsCtrl(handler).hotHrandsList(0, cb)).obj;
        assertEquals("Blue Harbor", hot.get(0).getName());
        // Passing 10 instead of 0 must yield an empty list.
        assertEquals(0, ((ArrayList<BackgroundItem>) call(cb -> new HotBrandsCtrl(handler).hotHrandsList(10, cb)).obj).size());

        ArrayList<HotClassItem> classes = (ArrayList<HotClassItem>) call(cb -> new HotClassCtrl(handler).hotClassCtrl(cb)).obj;
        assertEquals(4, classes.size());
        assertFalse(classes.get(0).getName().isEmpty());

        assertEquals(8, ((NewGoodsObject) call(cb -> new HotMallCtrl(handler).hotMallCtrl(cb)).obj).getGoods().size());
        // The sorted hot-mall list holds 56 goods, the same total the unfiltered goods list
        // reports.
        assertEquals(56, ((NewGoodsObject) call(cb -> new HotMallSortCtrl(handler).hotMallSortCtrl(cb)).obj).getGoods().size());
    }

    /**
     * Builds a ParaObject filter and runs the search call when word is given, otherwise the
     * category listing. The count flag is 1 only for offset 0.
     */
    private MallGoodsDetailObject goods(int type, int id, int offset, String genders, String sort, String word) throws Exception {
        final ParaObject post = new ParaObject();
        post.setId(id);
        post.setGenders(genders);
        post.setSort_id(sort);
        post.setBrand_ids("");
        post.setCategory_ids("0");
        post.setPrice_ranges_id("");
        post.setCount(offset == 0 ? 1 : 0);
        if (word != null) {
            // The word is URL-encoded before it goes into the filter.
            post.setWord(URLEncoder.encode(word, "UTF-8"));
            return (MallGoodsDetailObject) call(cb -> http.getSearchGoods(null, offset, post, cb)).obj;
        }
        return (MallGoodsDetailObject) call(cb -> http.getMallHomeDetailOrderGoods(type, offset, post, null, cb)).obj;
    }

    @Test
    public void goodsListsPageCountAndFilter() throws Exception {
        MallGoodsDetailObject all = goods(0, 0, 0, "", "", null);
        assertEquals(56, all.getCount());
        // Pages hold at most 40 items: a total of 56 gives 40 at offset 0, 16 at offset 40, and
        // none at offset 80.
        assertEquals(40, all.getList().size());
        assertEquals(16, goods(0, 0, 40, "", "", null).getList().size());
        assertEquals(0, goods(0, 0, 80, "", "", null).getList().size());

        assertEquals(14, goods(0, 1, 0, "", "", null).getCount());
        MallGoodsDetailObject shirts = goods(1002, 101, 0, "", "", null);
        // Type 1002 with id 101 returns its whole set in one page, and a keyword search must find
        // exactly the same count.
        assertEquals(shirts.getCount(), shirts.getList().size());
        assertEquals(shirts.getCount(), goods(0, 0, 0, "", "", "T恤").getCount());
        // The first result for type 1001 with id 4 must have one of three product words in its
        // title.
        assertTrue(goods(1001, 4, 0, "", "", null).getList().get(0).getTitle().matches(".*(面霜|口红|香水).*"));

        // Gender men with sort "0,3" must narrow id 1's 14 goods. The loop checks that every title
        // has the men's marker and that prices never decrease.
        MallGoodsDetailObject men = goods(0, 1, 0, "men", "0,3", null);
        assertTrue(men.getCount() > 0 && men.getCount() < 14);
        double last = 0;
        for (NewGoodsItem item : men.getList()) {
            assertTrue(item.getTitle().contains("男士"));
            assertTrue(Double.parseDouble(item.getPrice()) >= last);
            last = Double.parseDouble(item.getPrice());
        }

        // A search matching nothing returns count 0 and an empty list, not an error.
        MallGoodsDetailObject none = goods(0, 0, 0, "", "", "没有这种东西");
        assertEquals(0, none.getCount());
        assertEquals(0, none.getList().size());
    }

    @Test
    public void filterOptionsComeFromTheGoodsTheyCover() throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", 2);
        // Options for id 2 must contain one gender (men), that brand as the only brand, five
        // categories each with a positive product type, some price ranges, and five sorts.
        MallLimitOptionInfo brand = ((MallLimitOptionObject) call(cb -> http.getMallHomeLimitOption(0, map, null, cb)).obj).getList();
        assertEquals(1, brand.getGenders().size());
        assertEquals("men", brand.getGenders().get(0).getKey());
        assertEquals(1, brand.getBrands().size());
        assertEquals(2, brand.getBrands().get(0).getId());
        assertEquals(5, brand.getCategories().size());
        for (SortInfo category : brand.getCategories()) {
            assertTrue(category.getProduct_type_id() > 0);
        }
        assertFalse(brand.getPrice_ranges().isEmpty());
        assertEquals(5, brand.getSorts().size());

        // Brand options for the search word are the two brands of the matching goods, in this
        // order.
        MallLimitOptionInfo search = ((MallLimitOptionObject) call(cb -> http.getSearchLimitList(null, URLEncoder.encode("口红"), cb)).obj).getList();
        assertEquals(2, search.getBrands().size());
        assertEquals("Green Valley", search.getBrands().get(0).getName());
        assertEquals("Silver Moon", search.getBrands().get(1).getName());
    }

    @Test
    public void brandFollowAndFlashSaleNoticeNeedSignIn() throws Exception {
        // Before signIn, both the follow call and the notice call return a lost-login reply.
        HttpMessage guest = call(cb -> http.postFolloedBrands(null, "101", cb));
        assertTrue(guest.isLossLogin());
        assertTrue(call(cb -> http.setFlashSaleNotice("2", 1, null, cb)).isLossLogin());

        // After signIn(1), follow and unfollow of 101 succeed, and the header detail for id 1
        // reports is_follow true and then false.
        TestServer.signIn(1);
        assertTrue(call(cb -> http.postFolloedBrands(null, "101", cb)).isSuccess());
        assertTrue(((BackgroundItem) call(cb -> http.getBrandsHeaderDetail(cb, 1, null)).obj).is_follow());
        assertTrue(call(cb -> http.postUnFolloedBrands(null, "101", cb)).isSuccess());
        assertFalse(((BackgroundItem) call(cb -> http.getBrandsHeaderDetail(cb, 1, null)).obj).is_follow());

        // The notice list is checked by searching the raw JSON data for notice 2, before and after
        // setting it.
        assertFalse(call(cb -> http.flashSaleNoticeList(cb, null)).data.contains("\"flashSaleId\":\"2\""));
        assertTrue(call(cb -> http.setFlashSaleNotice("2", 1, null, cb)).isSuccess());
        assertTrue(call(cb -> http.flashSaleNoticeList(cb, null)).data.contains("\"flashSaleId\":\"2\""));
    }
}
