/*
 * Exercises AddressCtrl's list, add, update and delete calls against TestServer as user 1, and
 * reads the list back after each change so every call is checked by its effect, not only by its
 * reply. Requests go through CartOrderMessageTest.call, which idles the main Looper until the
 * callback arrives. The second test checks the ownership rules: required fields on add, user 2
 * seeing only its own address, and failing to touch user 1's.
 */
package cn.zalnotix.shiji.controller;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.zalnotix.shiji.BaseApplication;
import cn.zalnotix.shiji.TestServer;
import cn.zalnotix.shiji.models.AddressListItem;
import cn.zalnotix.shiji.models.HttpMessage;

import static cn.zalnotix.shiji.business.CartOrderMessageTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AddressCtrl's list, add, update and delete reach the server and the list shows the change. */
@RunWith(RobolectricTestRunner.class)
public class AddressCtrlTest {

    private AddressCtrl ctrl;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.signIn(1);
        // The handler is on the main Looper, so replies are delivered where call idles.
        ctrl = new AddressCtrl(new Handler(Looper.getMainLooper()));
    }

    @SuppressWarnings("unchecked")
    private ArrayList<AddressListItem> list() throws Exception {
        // getAddress puts the raw list in obj, hence the unchecked cast.
        return (ArrayList<AddressListItem>) call(cb -> ctrl.getAddress(cb)).obj;
    }

    @Test
    public void listAddUpdateAndDeleteChangeTheList() throws Exception {
        assertEquals(2, list().size());

        AddressListItem item = new AddressListItem();
        item.setRecipient("赵六");
        item.setMobile("13900000000");
        item.setProvince("浙江省");
        item.setCity("杭州市");
        item.setAddress("文三路5号");
        HttpMessage added = call(cb -> ctrl.addAddress(item, cb));
        int id = ((AddressListItem) added.obj).getId();
        ArrayList<AddressListItem> list = list();
        assertEquals(3, list.size());
        // A new address is appended after the two seeded ones, at index 2.
        assertEquals(id, list.get(2).getId());
        assertEquals("文三路5号", list.get(2).getAddress());

        // updateAddress takes positional strings; the trailing three nulls are accepted, and the
        // district passed here shows up in the list.
        assertTrue(call(cb -> ctrl.updateAddress(id, "13900000001", "赵六", "310000", "浙江省", "杭州市", "西湖区",
                "文二路8号", null, null, null, cb)).isSuccess());
        list = list();
        assertEquals("文二路8号", list.get(2).getAddress());
        assertEquals("西湖区", list.get(2).getDistrict());
        assertEquals("13900000001", list.get(2).getMobile());

        assertTrue(call(cb -> ctrl.deleteAddress(id, cb)).isSuccess());
        list = list();
        assertEquals(2, list.size());
        assertTrue(list.get(0).getId() != id && list.get(1).getId() != id);
    }

    @Test
    public void addressesBelongToTheSignedInUser() throws Exception {
        HttpMessage incomplete = call(cb -> ctrl.addAddress(new AddressListItem(), cb));
        assertFalse(incomplete.isSuccess());
        assertEquals("请填写收货人、手机号和详细地址", incomplete.message);

        TestServer.signIn(2);
        assertEquals(1, list().size());
        // Address 1 belongs to user 1, so for user 2 it is reported as not existing.
        assertEquals("地址不存在", call(cb -> ctrl.deleteAddress(1, cb)).message);
        assertFalse(call(cb -> ctrl.updateAddress(1, "1", "x", "", "", "", "", "y", "", "", "", cb)).isSuccess());

        // Blanking the saved user id is enough for the controller's calls to answer lost login.
        BaseApplication.getInstance().saveUserId("");
        assertTrue(call(cb -> ctrl.getAddress(cb)).isLossLogin());
    }
}
