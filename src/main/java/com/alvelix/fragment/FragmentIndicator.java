/*
 * Draws a bottom bar of five tabs, each an icon over a label, and keeps exactly one of them
 * highlighted. The tab views and the selected index are static, so selectTab can be called from
 * elsewhere without a reference to the bar, and it acts on the bar built last. A tap on a
 * different tab first reports the index to the ItemClickCallback, then moves the highlight.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvelix.R;
import com.alvelix.util.CommonUtils;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener
{

	
	/**
	 * Opaque red for the selected tab's label, grey for the others.
	 */
	private static final int selectedColor = Color.argb(255, 233, 47, 47);
	private static final int normalColor = Color.argb(255, 139, 139, 139);
	private static View[] tabViews ;
	/**
	 * The icon, label and tag arrays are parallel and indexed by tab position 0 to 4. The tags let
	 * selectTab find a tab's icon and label with findViewWithTag.
	 */
	private static int[] selectedIcons = new int[] {R.drawable.ic_tab_home_selected,
			R.drawable.ic_tab_discover_selected,
			R.drawable.ic_tab_video_selected, R.drawable.ic_tab_site_selected,
			R.drawable.ic_tab_my_selected };
	private static int[] normalIcons = new int[] {R.drawable.ic_tab_home_normal,
			R.drawable.ic_tab_discover_normal, R.drawable.ic_tab_video_normal,
			R.drawable.ic_tab_site_normal, R.drawable.ic_tab_my_normal };
	
	private static int[] tabTextIds = new int[] {R.string.main_page_title,
			R.string.video_title, R.string.huati_title, R.string.program_title,
			R.string.settings_title };
	private static String[] iconTags = new String[] {
			"icon_tag_0",
			"icon_tag_1",
			"icon_tag_2",
			"icon_tag_3",
			"icon_tag_4", 
			};
	
	private static String[] textTags = new String[] {
			"text_tag_0",
			"text_tag_1",
			"text_tag_2",
			"text_tag_3",
			"text_tag_4", };
	
	private static int selectedIndex;
	private ItemClickCallback listener;
	
	private int initialIndex = 0;
	private FragmentIndicator(Context context) {
		super(context);
	}

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reset before initTabs, because selectTab first un-highlights the tab at selectedIndex;
		// on the first call that is tab 0 itself, which is then highlighted.
		selectedIndex = initialIndex;
		setOrientation(LinearLayout.HORIZONTAL);
		initTabs();
	}

	/**
	 * Each tab gets weight 1 so the five share the bar's width equally. The icon ends up with 8 dp
	 * above and 5 dp below, and the 14 sp label with 5 dp below.
	 */
	private View createTab(int icon , int textId,int color,String iconTag,String textTag){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		ImageView iconView = new ImageView(getContext());
		iconView.setTag(iconTag);
		iconView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		iconView.setImageResource(icon);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = CommonUtils.dpToPx(getContext(), 8f);
		lp.bottomMargin = CommonUtils.dpToPx(getContext(), 5f);
		iconView.setLayoutParams(lp);

		TextView textView = new TextView(getContext());
		textView.setTag(textTag);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		textView.setText(textId);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = CommonUtils.dpToPx(getContext(), 5f);
		textView.setLayoutParams(lp);
		
		layout.addView(iconView);
		layout.addView(textView);
		
		return layout;
	}
	
	private void initTabs(){
		
		tabViews = new View[5 ];
		for(int i =0;i<5;++i){
			tabViews[i] = createTab( normalIcons[i], tabTextIds[i], normalColor,iconTags[i],textTags[i]);
			// The index is stored as the tag so onClick can read which tab was tapped.
			tabViews[i].setTag(i);
			tabViews[i].setOnClickListener(this);
			addView(tabViews[i]);
		}
		
		
		selectTab(0);
	}
	
	
	/**
	 * Expects i in 0 to 4 and a bar already built. It swaps the previous tab back to its normal
	 * icon and grey text before highlighting tab i.
	 */
	public static void selectTab(int i){
		
		ImageView prevIconView = (ImageView) tabViews[selectedIndex].findViewWithTag(iconTags[selectedIndex]);
		prevIconView.setImageResource(normalIcons[selectedIndex]);
		TextView prevTextView = (TextView) tabViews[selectedIndex].findViewWithTag(textTags[selectedIndex]);
		prevTextView.setTextColor(normalColor);
		
		ImageView iconView = (ImageView) tabViews[i].findViewWithTag(iconTags[i]);
		iconView.setImageResource(selectedIcons[i]);
		TextView textView = (TextView) tabViews[i].findViewWithTag(textTags[i]);
		textView.setTextColor(selectedColor);
		selectedIndex = i;
		
	}

	
	public void setTabListener(ItemClickCallback l){
		listener=l;
	}
	

	@Override
	public void onClick(View v) {
		// Taps do nothing until a listener is set, and a tap on the tab already selected is
		// ignored; for example, with tab 2 selected, tapping tab 2 sends no callback.
		if (listener!=null){
			int i = (Integer)v.getTag();
			if(selectedIndex!=i){
				 listener.onItemClick(v,i);
				 selectTab(i);
			}
		}
		
	}
}
