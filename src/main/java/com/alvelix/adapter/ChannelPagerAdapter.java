/*
 * Pager adapter that turns a list of channel maps into pages: for type "news" each page is a
 * NewsListFragment built from the map's "fid", for any other type an empty Fragment. Titles come
 * from the map's "name" for the news and duan types. setItems and setType change what later calls
 * return.
 */
package com.alvelix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.alvelix.fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
	private FragmentManager fragmentManager;
	/**
	 * Raw list of HashMap entries; getItem needs an Integer under "fid", getPageTitle a String
	 * under "name".
	 */
	private ArrayList items;
     private String type;
	public ChannelPagerAdapter(FragmentManager fm,Context context,ArrayList items,String type) {
		super(fm);
		this.context=context;
		this.items=items;
		this.fragmentManager=fm;
		this.type=type;
	}
	public void setType(String type){
		this.type=type;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null ;
		if (this.type.equals("news")) {
			fragment = NewsListFragment.newInstance(((Integer) ((HashMap) items
					.get(position)).get("fid")).intValue());
		} else {
			fragment=new Fragment();
		}
		return fragment;
	}
	/**
	 * Types other than news and duan get an empty title.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		String title="";
		if (this.type.equals("news")) {
			title=(String)((HashMap)items.get(position)).get("name");
		}else if(this.type.equals("duan")){
			title=(String)((HashMap)items.get(position)).get("name");
		}
		return title;
	}
	/**
	 * Same test as the parent class: a page matches when the view is its fragment's root view.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment)object).getView()==view;
	}


}
