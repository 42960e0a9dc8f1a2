/*
 * Drives a five-level picker of city, estate, building, unit and floor in a ViewPager, where each
 * page is a StateLayout whose content is a list backed by a ZoneListAdapter. A tap on page n
 * stores the choice, writes it into tab n, asks the SelectorCallback to load the next level using
 * all choices made so far, resets the later pages and moves the pager on. A tap on the last page
 * finds the chosen floor's price group in prices and passes a ShopKey to submitKey. The caller
 * fills the level arrays through the setters or public fields.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.widget.NoScrollViewPager;
import com.talnoria.elevatorguard.widget.PagerSlidingTabStrip;
import com.talnoria.elevatorguard.widget.StateLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联动列表的适配器
 */
public class SelectorPagerAdapter extends PagerAdapter {

	private static final String TAG;

	static {
		TAG = "p";
	}

	private String[] tabTitles;
	/**
	 * Page index follows the order of getPageTitle and of the switch in instantiateItem: 0 is city
	 * and 4 is floor.
	 */
	private ArrayList<StateLayout> pages;
	private SelectorCallback listener;
	public JSONArray cities; // 城市列表
	public JSONArray projects; // 小区列表
	public JSONArray builds; // 楼号列表
	public JSONArray units; // 单元列表
	public JSONArray floors; // 楼层列表

	public JSONArray prices; // 该楼栋不同楼层的价格列表

	private JSONObject cityData;
	private JSONObject projectData;
	private JSONObject buildData;
	private JSONObject unitData;

	public String city; // 已经选择的城市
	public String project; // 已经选择的小区
	public String build; // 已经选择的楼号
	public String unit; // 已经选择的单元
	public String floor; // 已经选择的楼层

	private int cityIndex;
	private int projectIndex;
	private int buildIndex;
	private int unitIndex;
	private int floorIndex;

	/**
	 * Set from outside and copied into the ShopKey submitted from the floor page.
	 */
	public int liftId;

	private PagerSlidingTabStrip tabStrip;

	public SelectorPagerAdapter(SelectorCallback forBuy, ArrayList<StateLayout> listviews, PagerSlidingTabStrip tabs) {
		this.listener = forBuy;
		this.pages = listviews;
		this.tabStrip = tabs;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public JSONArray getBuilds() {
		return builds;
	}

	public JSONArray getCities() {
		return cities;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}
	
	private int cachedCount;

	@Override
	public int getItemPosition(Object object) {
		// 返回POSITION_NONE，刷新时所有页面都会重建
		if (cachedCount > 0) cachedCount--;
		return POSITION_NONE;
	}
	
	public JSONArray getFloors() {
		return floors;
	}

	public JSONArray getPrices() {
		return prices;
	}

	protected static final String NO_TAG = null;
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The same StateLayout objects are added and removed again as the pager moves, so each
		// page keeps its state and list adapter.
		container.addView(pages.get(position));
		Logger.debug(TAG, "instantiateItem执行了!");
		((AbsListView) pages.get(position).getContentView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Belongs to one listener, and so to one page; only the floor page sets it.
			private int[] priceArray;
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int itemPosition, final long id) {
				((ZoneListAdapter) parent.getAdapter()).setSelectedPosition(itemPosition);
				
				// Holds the tapped label on every page, not only the city page.
				String cityName = (String) ((AbsListView) pages.get(position).getContentView()).getAdapter()
						.getItem(itemPosition);

				tabStrip.setTabText(position, cityName);

				try {
					switch (position) {
					case 0:
						city = cityName;
						// Real taps carry the row index as id, because ZoneListAdapter ids are
						// positions. A click delivered with id -1 stores the choice but sends no
						// request.
						if (id != -1) {
							Map<String, String> cityParams = new HashMap<>();
							cityParams.put("city", city);
							listener.requestList("project_list", cityParams);
						} 
						break;
					case 1:
						project = cityName;
						if (id != -1) {
							Map<String, String> projectParams = new HashMap<>();
							projectParams.put("city", city);
							projectParams.put("project", project);
							listener.requestList("build_list", projectParams);
						}
						break;
					case 2:
						build = cityName;
						if (id != -1) {
							Map<String, String> buildParams = new HashMap<>();
							buildParams.put("city", city);
							buildParams.put("project", project);
							buildParams.put("build", build);
							listener.requestList("unit_list", buildParams);
						}
						break;
					case 3: 
						unit = cityName;
						if (id != -1) {
							Map<String, String> unitParams = new HashMap<>();
							unitParams.put("city", city);
							unitParams.put("project", project);
							unitParams.put("build", build);
							unitParams.put("unit", unit);
							listener.requestList("floor_list", unitParams);
						}
						break;
					case 4: 
						floor = cityName; 
						floorIndex = itemPosition;
						priceArray = null;
						// floors and prices must be set before a floor is clicked. The chosen
						// floor string is matched against each price group's floor_num.
						// The grid shows floors in reverse order (BuyFragment.populateList).
						String floorNumber = floors.getString(floors.length() - 1 - floorIndex);
						JSONObject singleBuildData;
						// Every group is searched. The inner break leaves only the floor_num loop,
						// so a later group that also lists this floor replaces priceArray. If no
						// group matches, priceArray stays null.
						for (int i = 0; i < prices.length(); i++) {
							singleBuildData = (JSONObject) prices.get(i);
							JSONArray floorNum = singleBuildData.getJSONArray("floor_num");
							for (int j = 0; j < floorNum.length(); j++) {
								if (floorNum.getString(j).equals(floorNumber)) {
									JSONArray priceJsonArray = singleBuildData.getJSONArray("price");
									// Has four slots; a shorter price array leaves the remaining
									// slots at 0.
									priceArray = new int[4];
									for (int k = 0; k < priceJsonArray.length(); k++) {
										priceArray[k] = priceJsonArray.getInt(k);
									}
									break;
								}
							}
						}
						break;
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Before the last page: the next page shows loading, or content when id is -1, and
				// becomes current. Pages after it are set empty unless id is -1, and every later
				// tab goes back to its default title.
				if (position != pages.size() - 1) {
					for (int i = position + 1; i < pages.size(); i++) {
						if (i == position + 1) {
							if (id == -1) {
								pages.get(i).showContent();
							}else {
								pages.get(i).showLoading();
							}
							
							((NoScrollViewPager) container).setCurrentItem(i);
						} else {
							if (id != -1) {
								pages.get(i).showEmpty();
								
							}
						}
						tabStrip.setTabText(i, getPageTitle(i).toString());
					}
					
				} else {
					// The ShopKey is built from the tab texts; its prices are null when no price
					// group listed the floor.
					ShopKey key = tabStrip.getAllText();
					key.prices = priceArray;
					key.lift_id = liftId;
					listener.submitKey(key, view);
				}
			}

		});
		return pages.get(position);
	}

	public JSONArray getProjects() {
		return projects;
	}

	public JSONArray getUnits() {
		return units;
	}

	public void setBuilds(JSONArray arrayBuilds) {
		builds = arrayBuilds;
	}

	public void setCities(JSONArray arrayCitys) {
		cities = arrayCitys;
	}

	public void setFloors(JSONArray arrayFloors) {
		floors = arrayFloors;
	}
	
	@Override
	public void notifyDataSetChanged() {
		cachedCount = getCount();
		super.notifyDataSetChanged();
	}

	public void setPrices(JSONArray arrayPrice) {
		prices = arrayPrice;
	}

	public void setProjects(JSONArray arrayProjects) {
		projects = arrayProjects;
	}

	public void setUnits(JSONArray arrayUnits) {
		units = arrayUnits;
	}
	
	/**
	 * The object is not read; the call only rebuilds all pages.
	 */
	public void refresh(JSONObject object) {
		this.notifyDataSetChanged();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Only positions 0–4 have titles, so the toString call on later tabs above needs the pager
		// to have at most five pages.
		switch (position) {
		case 0:
			return "城市";
		case 1:
			return "小区";
		case 2:
			return "楼号";
		case 3:
			return "单元号";
		case 4:
			return "楼层";

		default:
			return null;
		}

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public interface SelectorCallback {
		<T> void requestList(String relativeUrl, Map<String, T> params);
		
		void submitKey(ShopKey key, View view);
	}

}
