/*
 * Province-and-city picker. The constructor reads citys.json from assets and parses it into a list
 * of provinces, each carrying its cities. onFinishInflate then builds two scroller pickers: it
 * fills the first with province names and the second with the first province's cities. Picking a
 * province refills the city picker and resets it to its first entry, so both selection indexes
 * refer to the same province. getCityInfo and getCity_string read the current selections.
 */
package com.evdevik.EvdeVik.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evdevik.EvdeVik.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPicker extends LinearLayout {
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private Context context;
	private String city_string,city_code_string;
	private List<Cityinfo> province_list=new ArrayList<Cityinfo>();
	private int DEFAULT=0;
	public CityPicker(Context context) {
		super(context);
		this.context=context;
		getaddressinfo();
	}
	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		getaddressinfo();
	}
	
	//读取文件json
	private void getaddressinfo() {
		com.evdevik.EvdeVik.dialog.CityPicker.JSONParser parser=new com.evdevik.EvdeVik.dialog.CityPicker.JSONParser();
		String area_str=FileUtil.readAssets(context, "citys.json");
		// The whole asset is parsed under the "provinces" key. On a JSON error the list holds only
		// the provinces that were fully read before it.
		province_list=parser.getJSONParserResult(area_str, "provinces");
	}
	//将 json 搜集到的城市转成数组
	private ArrayList<String> getDateString(List<Cityinfo> info) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < info.size(); i++) {
			items.add(info.get(i).getCity_name());
		}
		return items;
	}
	//加载布局并初始化省市选择器
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The data is loaded in the constructor, which runs before this method, so the list is
		// ready when the pickers are filled.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);

		provincePicker.setData(getDateString(province_list));
		int ii=0;
		for(Cityinfo info : province_list){
		   ii++;
		}
		
		// province_list.get(DEFAULT) on the next line needs at least one province; with an empty
		// list it throws IndexOutOfBoundsException.
		provincePicker.setDefault(DEFAULT);
		//默认加载 第一个集合
		cityPicker.setData(getDateString(province_list.get(DEFAULT).getCitys()));
		cityPicker.setDefault(0);
		
		
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
					
					@Override
					public void endSelect(int id, String text) {
						//先刷新 再将 改变 后的集合存进去
						
						cityPicker.setData(getDateString(province_list.get(provincePicker.getSelected()).getCitys()));
						cityPicker.setDefault(0);
					}
					
					@Override
					public void selecting(int id, String text) {
					}
				});

	}
	//json 解析处理
	public static class JSONParser {
		/**
		 * Each province object must have areaname, areacode and a citys array whose entries have
		 * areaname and areacode. Every city gets its province's areacode as pcode, while province
		 * entries store only a name and their cities.
		 */
		public  List<Cityinfo> getJSONParserResult(String JSONString, String key) {

			List<Cityinfo> list = new ArrayList<Cityinfo>();
			try {
				JSONObject json = new JSONObject(JSONString);
				JSONArray array = new JSONArray(json.getString(key));

				for (int i = 0; i < array.length(); i++) {
					Cityinfo info = new Cityinfo();
					JSONObject city = array.getJSONObject(i);
					info.setCity_name(city.getString("areaname"));
					String pcode=city.getString("areacode");
					
					JSONArray childArry = new JSONArray(city.getString("citys"));
					List<Cityinfo> infoList= new ArrayList<Cityinfo>();
					for(int j=0;j<childArry.length();j++){
						Cityinfo entity = new Cityinfo();
						JSONObject jsonObj=childArry.getJSONObject(j);
						entity.setCity_name(jsonObj.getString("areaname"));
						entity.setPcode(pcode);
						entity.setCode(jsonObj.getString("areacode"));
						infoList.add(entity);
					}
					
					
					info.setCitys(infoList);
					list.add(info);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
	}

	public String getCity_code_string() {
		return city_code_string;
	}
	
	public Cityinfo getCityInfo() {
		// Picks the province by the province picker's index, then the city within it by the city
		// picker's index; for example, selections 2 and 0 give the first city of the third
		// province.
		return  province_list.get(provincePicker.getSelected()).getCitys().get(cityPicker.getSelected());	
	}

	

	public String getCity_string() {
		//返回 "省-市" 形式的选中文字
	    return  provincePicker.getSelectedText()+"-"+cityPicker.getSelectedText();		
	}
}
