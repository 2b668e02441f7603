/*
 * Drives calls on the HttpRequest singleton by hand. Each public method forwards its arguments,
 * together with the shared Handler, to one HttpRequest method and registers an anonymous
 * MsgCallBack. When onResult fires, most callbacks first check isSuccess and cast msg.obj to the
 * model type they expect. Many then show selected fields as short toasts on the shared Context.
 * The two fields are set once in the constructor and read by the callbacks.
 */
package cn.zalnotix.shiji.test;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.zalnotix.shiji.business.HttpRequest;
import cn.zalnotix.shiji.business.MsgCallBack;
import cn.zalnotix.shiji.models.HttpMessage;
import cn.zalnotix.shiji.navigation.CountryListInfo;
import cn.zalnotix.shiji.navigation.CountryListObject;
import cn.zalnotix.shiji.navigation.MallDetailInfo;
import cn.zalnotix.shiji.navigation.MapInfo;

public class TestInterface{
	/**
	 * Passed unchanged into every HttpRequest call, as its first or second argument.
	 */
	private Handler mHandler;
	/**
	 * Used only to build toasts inside the callbacks; TestActivity passes itself here.
	 */
	private Context mContext;

	/**
	 * Both values are stored as given, with no null checks; a null Context would fail only when a
	 * callback builds its first toast.
	 */
	public TestInterface(Handler handler, Context context) {
		this.mHandler = handler;
		this.mContext = context;
	}

	/**获取Banner列表*/
	public void getNaviBannerList(){
		// The success branch only casts msg.obj to CountryListObject and discards it, so nothing
		// is shown; a payload of another type would throw ClassCastException.
		HttpRequest.getInstance().getNaviBannerList(mHandler, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject mCountryListObject= (CountryListObject)msg.obj;
				}
			}
		});
	}

	/**获取国家列表*/
	public void getCountryList(int last){
		// last is forwarded as given. On success the callback reads only element 0 of the list, so
		// an empty list throws IndexOutOfBoundsException inside onResult; a reply with three
		// countries still yields just three toasts, all for the first entry.
		HttpRequest.getInstance().getCountryList(mHandler, last, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryList = (CountryListObject) msg.obj;
					Toast.makeText(mContext,"id = "+countryList.list.get(0).getId(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"name = "+countryList.list.get(0).getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.list.get(0).getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取国家线路列表*/
	public void getShopLineList(String id,int last){
		// The wrapper takes (id, last) but HttpRequest receives them as (last, id).
		HttpRequest.getInstance().getShopLineList(mHandler,last, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryList = (CountryListObject) msg.obj;
					Toast.makeText(mContext,"id = "+countryList.list.get(0).getId(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"name = "+countryList.list.get(0).getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.list.get(0).getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取城市列表*/
	public void getCityList(String id,int lastId){
		// Same swap as getShopLineList: lastId goes before id. The reply is read as a
		// CountryListObject, and only its first entry is shown.
		HttpRequest.getInstance().getCityList(mHandler, lastId, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryList = (CountryListObject) msg.obj;
					Toast.makeText(mContext,"id = "+countryList.list.get(0).getId(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"name = "+countryList.list.get(0).getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.list.get(0).getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取国家资讯列表*/
	public void getNewsOfCountry(String id,int last){
		// Shows brief instead of name for the first entry; the list must not be empty.
		HttpRequest.getInstance().getNewsOfCountry(mHandler,last, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryList = (CountryListObject) msg.obj;
					Toast.makeText(mContext,"id = "+countryList.list.get(0).getId(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"brief = "+countryList.list.get(0).getBrief(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.list.get(0).getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取国家简介*/
	 public void getCountryBriefInfo(String id){
		// Passes a literal true ahead of the Handler. The reply is a single CountryListInfo rather
		// than a list, so no element is indexed.
		HttpRequest.getInstance().getCountryBriefInfo(true, mHandler, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListInfo countryList = (CountryListInfo) msg.obj;
					Toast.makeText(mContext, "id = " + countryList.getId(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"name = "+countryList.getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cn_name = "+countryList.getCn_name(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext, "brief = " + countryList.getBrief(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	 }

	 /**获取城市简介*/
	public void getCityBriefInfo(String id){
		// Passes an empty string after id. On success, getCoordinate and then getPoint are
		// dereferenced directly, so a reply without coordinates throws NullPointerException in the
		// callback after the first five toasts.
		HttpRequest.getInstance().getCityBriefInfo(true,mHandler, id, "", new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListInfo countryList = (CountryListInfo) msg.obj;
					Toast.makeText(mContext, "id = " + countryList.getId(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"name = "+countryList.getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cn_name = "+countryList.getCn_name(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext, "brief = " + countryList.getBrief(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.getCover(),Toast.LENGTH_SHORT).show();
					MapInfo mapInfo = countryList.getCoordinate();
					Toast.makeText(mContext,"zoom ="+mapInfo.getZoom(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"longitude ="+mapInfo.getPoint().getLongitude(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"latitude ="+mapInfo.getPoint().getLatitude(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取城市详情*/
	public void getCityDetailInfo(String id){
		// Same request shape as getCityBriefInfo. It additionally reads the first infos entry
		// after the coordinate toasts, so both the coordinate rule and the infos rule apply.
		HttpRequest.getInstance().getCityDetailInfo(true,mHandler,id, "", new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListInfo countryList = (CountryListInfo) msg.obj;
					Toast.makeText(mContext, "id = " + countryList.getId(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"name = "+countryList.getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cn_name = "+countryList.getCn_name(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext, "brief = " + countryList.getBrief(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext, "cover = " + countryList.getCover(), Toast.LENGTH_SHORT).show();
					MapInfo mapInfo = countryList.getCoordinate();
					Toast.makeText(mContext,"zoom ="+mapInfo.getZoom(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"longitude ="+mapInfo.getPoint().getLongitude(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"latitude ="+mapInfo.getPoint().getLatitude(),Toast.LENGTH_SHORT).show();
					// getInfos must hold at least one entry.
					Toast.makeText(mContext, "infosTitle = " + countryList.getInfos().get(0).getTitle(), Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"infosDes = "+countryList.getInfos().get(0).getDes(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取城市商家列表*/
	public void getMallListOfCity(int last,String cityId,String countryId){
		// Passes true, then last, cityId and countryId in the wrapper's own order. The whole list
		// is shown through toString, so an empty list displays without error as long as list
		// itself is non-null.
		HttpRequest.getInstance().getMallListOfCity(true, mHandler, last, cityId, countryId, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryListObject = (CountryListObject)msg.obj;
					Toast.makeText(mContext, ""+countryListObject.list.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取城市资讯列表*/
	public void getNewsListOfCity(int last,String id){
		// Here last and id keep the wrapper's order, unlike getShopLineList. The first entry's id,
		// brief and cover are shown.
		HttpRequest.getInstance().getNewsListOfCity(mHandler, last, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryList = (CountryListObject) msg.obj;
					Toast.makeText(mContext,"id = "+countryList.list.get(0).getId(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"brief = "+countryList.list.get(0).getBrief(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.list.get(0).getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取资讯详情*/
	public void getNewsDetailInfo(String informationId){
		// Only brief and cover are read from the single CountryListInfo result.
		HttpRequest.getInstance().getNewsDetailInfo(mHandler,informationId, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListInfo countryList = (CountryListInfo) msg.obj;
					Toast.makeText(mContext,"brief = "+countryList.getBrief(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+countryList.getCover(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取城市优惠券列表*/
	public void getCouponListOfCity(int last,String id){
		// Passes true, then last, id and an empty string. The result object itself is concatenated
		// into the toast, so its toString decides what appears, and a null obj shows as "null".
		HttpRequest.getInstance().getCouponListOfCity(true,mHandler,last, id,"", new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryListObject = (CountryListObject)msg.obj;
					Toast.makeText(mContext, ""+countryListObject, Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	/**
	 * The callback body is empty, so the reply is neither checked nor read.
	 */
	public void getStoreBrandsCategoryOfMall(String id,String type){
		HttpRequest.getInstance().getStoreBrandsCategoryOfMall(mHandler, id, type, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
			}
		});
	}

	/**获取商家推荐信息*/
	public void getMallRecommendInfo(String id){
		// The CountryListObject is shown through string concatenation, which prints "null" rather
		// than throwing if msg.obj is null.
		HttpRequest.getInstance().getMallRecommendInfo(mHandler, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryListObject = (CountryListObject)msg.obj;
					Toast.makeText(mContext, ""+countryListObject, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取商家同系列门店列表*/
	public void getStoreListOfSame(int last,String id){
		// On success the result is cast and dropped; nothing reaches the user.
		HttpRequest.getInstance().getStoreListOfSame(mHandler, last, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryListObject = (CountryListObject)msg.obj;
				}
			}
		});
	}

	/**获取商家附近门店列表*/
	public void getStoreListOfAround(int last,String id){
		// Only the name of the first store is shown; an empty list throws
		// IndexOutOfBoundsException.
		HttpRequest.getInstance().getStoreListOfAround(mHandler, last, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryListObject = (CountryListObject)msg.obj;
					Toast.makeText(mContext, ""+countryListObject.list.get(0).getName(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取门店详情*/
	public void getStoreDetailInfo(String id){
		// Passes true and two empty strings ahead of id. On success it toasts ten fields, then
		// zoom, longitude and latitude, so coordinate and its point must both be non-null.
		HttpRequest.getInstance().getStoreDetailInfo(true, mHandler, "", "", id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					MallDetailInfo mallDetailInfo = (MallDetailInfo) msg.obj;
					Toast.makeText(mContext,"name = "+mallDetailInfo.getName(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cn_name = "+mallDetailInfo.getCn_name(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"cover = "+mallDetailInfo.getCover(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"country = "+mallDetailInfo.getCountry(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"city = "+mallDetailInfo.getCity(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"area = "+mallDetailInfo.getArea(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"address = "+mallDetailInfo.getAddress(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"telephone = "+mallDetailInfo.getTelephone(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"rate = "+mallDetailInfo.getRate(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"branch_count = "+mallDetailInfo.getBranch_count(),Toast.LENGTH_SHORT).show();
					MapInfo mapInfo = mallDetailInfo.getCoordinate();
					Toast.makeText(mContext,"zoom ="+mapInfo.getZoom(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"longitude ="+mapInfo.getPoint().getLongitude(),Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext,"latitude ="+mapInfo.getPoint().getLatitude(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**获取门店推荐信息*/
	public void getStoreRecommendInfo(String id){
		// Shows the first entry's name, as getStoreListOfAround does; an empty list throws.
		HttpRequest.getInstance().getStoreRecommendInfo(mHandler, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					CountryListObject countryListObject = (CountryListObject)msg.obj;
					Toast.makeText(mContext, ""+countryListObject.list.get(0).getName(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**优惠券领取*/
	public void getCouponCollect(String id){
		// This is the one callback with a failure branch, which shows msg.message. On success the
		// raw msg.obj is shown through concatenation, with no cast.
		HttpRequest.getInstance().getCouponCollect(mHandler, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				if (msg.isSuccess()) {
					Object countryList = msg.obj;
					Toast.makeText(mContext, "成功了 ："+countryList, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, "失败 :"+msg.message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**优惠券释放*/
	public void getCouponUncollect(String id){
		// There is no isSuccess check, so msg.obj is shown whether the request succeeded or
		// failed.
		HttpRequest.getInstance().getCouponUncollect(mHandler, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				Object countryList = msg.obj;
				Toast.makeText(mContext, ""+countryList, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**获取用户收藏的优惠券列表*/
	public void getCouponListOfUser(String id){
		// Only the Handler and the callback are sent. The cast runs on every reply without an
		// isSuccess check, so a reply whose obj is some other type throws ClassCastException,
		// while a null obj shows as "null".
		HttpRequest.getInstance().getCouponListOfUser(mHandler, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				CountryListObject countryListObject = (CountryListObject)msg.obj;
				Toast.makeText(mContext, ""+countryListObject, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**获取商家分类列表*/
	public void getStoreBrandsCategoryOfCity(String id){
		// The cast to MallDetailInfo runs without an isSuccess check, and the value is then
		// dropped.
		HttpRequest.getInstance().getStoreBrandsCategoryOfCity(mHandler, id, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				MallDetailInfo mallDetailInfo = (MallDetailInfo)msg.obj;
			}
		});
	}

	/**获取线下热门城市列表*/
	public void getOffLineList(){
		// As in getCouponListOfUser, the cast runs on any reply; a null obj casts without error
		// and the toast shows "null".
		HttpRequest.getInstance().getOffLineList(mHandler, new MsgCallBack() {
			@Override
			public void onResult(HttpMessage msg) {
				CountryListObject countryListObject = (CountryListObject)msg.obj;
				Toast.makeText(mContext, ""+countryListObject, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
