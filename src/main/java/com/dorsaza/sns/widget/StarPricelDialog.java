/*
 * Shows a filter dialog where the user picks one star level or "unlimited" and drags a price bar
 * that snaps to 0, 150, 300 or 450. Star taps write into starArray, and then limitStar or
 * unlimitStar repaints the five star views and the unlimited view from it. Releasing the seek bar
 * snaps its value and recolours the price labels. The confirm button hands starArray and
 * getProgress() to the listener, then dismisses.
 */
package com.dorsaza.sns.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsaza.sns.R;

import java.util.ArrayList;
import java.util.List;

public class StarPricelDialog extends Dialog implements View.OnClickListener{
	
	private View v_divide,ll_star_level;
	private SeekBar sb_price;
	private List<TextView> stars = new ArrayList<TextView>();
	/**
	 * Key is the star view position 0..4 and value is its star count 1..5; an empty array means no
	 * star limit.
	 */
	private SparseArray<Integer> starArray = new SparseArray<Integer>();
	/**
	 * Keyed by seek-bar snap value; SparseArray keeps keys sorted, so keyAt(0..3) yields 0, 150,
	 * 300, 450.
	 */
	private SparseArray<TextView> priceViews = new SparseArray<TextView>();
	
	private int colorPink = Color.parseColor("#FF4181");
	private int colorGray = Color.parseColor("#929292");
	private int colorBlack = Color.parseColor("#1A1A1A");
	
	private TextView tv_unlimit;
	
	/**
	 * Seek range is 0..600; onSeekChanged maps all of 301..600 to the top stop 450.
	 */
	private final int MAX_SEEK = 600;
	private OnStarPriceListener onStarPriceListener;
	
	public void setOnStarPriceListener(OnStarPriceListener onStarPriceListener) {
		this.onStarPriceListener = onStarPriceListener;
	}

	public StarPricelDialog(Context context) {
		this(context,R.style.dialog_custom);
	}

	public StarPricelDialog(Context context, int theme) {
		super(context, theme);
		this.getWindow().setWindowAnimations(R.style.dialog_custom_anim);
		initView(context);
	}

	private void initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_star_level, null);
		
		v_divide = findView(contentView, R.id.v_divide);
		ll_star_level = findView(contentView, R.id.ll_star_level);
		sb_price = findView(contentView, R.id.sb_price);
		
		TextView tv_economy = findView(contentView, R.id.tv_economy);
		TextView tv_star2 = findView(contentView, R.id.tv_star2);
		TextView tv_star3 = findView(contentView, R.id.tv_star3);
		TextView tv_star4 = findView(contentView, R.id.tv_star4);
		TextView tv_star5 = findView(contentView, R.id.tv_star5);
		tv_unlimit = findView(contentView, R.id.tv_unlimit);
		
		TextView tv_money0 = findView(contentView, R.id.tv_money0);
		TextView tv_money150 = findView(contentView, R.id.tv_money150);
		TextView tv_money300 = findView(contentView, R.id.tv_money300);
		TextView tv_money500 = findView(contentView, R.id.tv_money500);
		
		stars.add(tv_economy);
		stars.add(tv_star2);
		stars.add(tv_star3);
		stars.add(tv_star4);
		stars.add(tv_star5);
		
		priceViews.put(0, tv_money0);
		priceViews.put(150, tv_money150);
		priceViews.put(300, tv_money300);
		// The top label sits at 450 on the bar, and getProgress reports that position as 500.
		priceViews.put(450, tv_money500);
		
		tv_economy.setOnClickListener(this);
		tv_star2.setOnClickListener(this);
		tv_star3.setOnClickListener(this);
		tv_star4.setOnClickListener(this);
		tv_star5.setOnClickListener(this);
		tv_unlimit.setOnClickListener(this);
		
		// Taps on ll_dialog dismiss; ll_content and btn_ensure are routed through onClick, where
		// ll_content hits the default branch and does nothing.
		contentView.findViewById(R.id.ll_dialog).setOnClickListener(this);
		contentView.findViewById(R.id.ll_content).setOnClickListener(this);
		contentView.findViewById(R.id.btn_ensure).setOnClickListener(this);
		
		sb_price.setMax( MAX_SEEK );
		sb_price.setProgress( 0 );
		sb_price.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snapping and label colours happen only on release; onProgressChanged is empty,
				// so nothing updates while dragging.
				onSeekChanged( seekBar.getProgress() );
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		
		this.setContentView(contentView);
	}
	
	@SuppressWarnings("unchecked")
	private <V extends View> V findView(View contentView, int rid){
		return (V) contentView.findViewById(rid);
	}
	/**
	 * Sets the bar directly with no snapping and no label recolouring, so callers should pass 0,
	 * 150, 300 or 450.
	 */
	public StarPricelDialog setProgress(int progress){
		sb_price.setProgress(progress);
		return this;
	}
	
	public int getProgress(){
		// Only 450 is translated, so 450 becomes 500 while an unsnapped value such as 200 comes
		// back as 200.
		int progress = sb_price.getProgress();
		if(progress==450){
			progress = 500;
		}
		return progress;
	}
	
	/**
	 * 星级
	 * @return <int1,int2> int1表示点击位置0,1,2,3,4,int2表示对应的几颗星
	 */
	public SparseArray<Integer> getStarArray(){
		// Returns the same instance this dialog clears and refills, so later star taps change what
		// a caller holds.
		return starArray;
	}
	
	/**
	 * 只显示金额
	 */
	public StarPricelDialog priceOnly(){
		// Hides only the star row and divider; any star selection already in starArray is still
		// reported on confirm.
		v_divide.setVisibility(View.GONE);
		ll_star_level.setVisibility(View.GONE);
		return this;
	}
	
	/**
	 * 显示星级和金额
	 */
	public StarPricelDialog bothStarPrice(){
		v_divide.setVisibility(View.VISIBLE);
		ll_star_level.setVisibility(View.VISIBLE);
		return this;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_dialog:
			dismiss();
			break;
		case R.id.tv_economy:  //1星
			singleChoose( 0, 1 );
			break;
		case R.id.tv_star2:  //2星
			singleChoose( 1, 2 );
			break;
		case R.id.tv_star3:  //3星
			singleChoose( 2, 3 );
			break;
		case R.id.tv_star4:  //4星
			singleChoose( 3, 4 );
			break;
		case R.id.tv_star5: //5星 
			singleChoose( 4, 5 );
			break;
		case R.id.tv_unlimit:  //不限
			unlimitStar();
			break;
			
		case R.id.btn_ensure:
			if(onStarPriceListener!=null){
				// The listener receives the live starArray, not a snapshot.
				onStarPriceListener.onEnsure(getStarArray(), getProgress());
			}
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**星分单选
	 * @param index 0,1,2,3,4
	 * @param star 1,2,3,4,5颗星
	 */
	private void singleChoose( int index, int star ){
		// Clearing first keeps at most one entry, e.g. tapping 3 stars after 1 star leaves only
		// {2:3}.
		starArray.clear();
		starArray.put( index, star );
		limitStar();
	}
	
	/**
	 * Toggles one position; if that leaves none or all five selected, the state collapses to
	 * unlimited.
	 */
	private void onSelectStar(int position,int star) {
		if(starArray.get(position)!=null){
			starArray.delete(position);
		}else{
			starArray.put(position, star);
		}
		
		final int size = starArray.size();
		if(size==0||size==5){ //一颗星都没选,选了所有星就表示不限
			unlimitStar();
			return;
		}
		
		limitStar();
	}
	/**
	 * 限定星范围
	 */
	private void limitStar(){
		// Repaints every position from starArray; positions 0 and 4 use drawables with rounded
		// left or right ends, and the middle ones use square drawables.
		for (int index=0; index<5; index++) {
			TextView starView = stars.get(index);
			boolean isHas = starArray.get(index)!=null;
			if(isHas){
				starView.setTextColor(colorPink);
				if(index==0){ //第一个
					starView.setBackgroundResource(R.drawable.round_pink_left);
				}else if(index==4){ //最后一个
					starView.setBackgroundResource(R.drawable.round_pink_right);
				}else{
					starView.setBackgroundResource(R.drawable.square_pink_all);
				}
			}else{
				starView.setTextColor(colorBlack);
				if(index==0){ //第一个
					starView.setBackgroundResource(R.drawable.round_gray_left);
				}else if(index==4){ //最后一个
					starView.setBackgroundResource(R.drawable.round_gray_right);
				}else{
					starView.setBackgroundResource(R.drawable.square_gray_all);
				}
			}
			
		}
		// Any limit being shown means "unlimited" is drawn as unselected.
		tv_unlimit.setTextColor(colorBlack);
		tv_unlimit.setBackgroundResource(R.drawable.round_gray_all);
	}
	
	/**
	 * 不限星，恢复默认
	 */
	private void unlimitStar(){
		// An empty starArray is what getStarArray reports for unlimited.
		starArray.clear();
		
		final int size = stars.size();
		TextView starView = null;
		for (int i=0; i<size; i++) {
			starView = stars.get(i);
			
			starView.setTextColor(colorBlack);
			if(i==0){ //第一个
				starView.setBackgroundResource(R.drawable.round_gray_left);
			}else if(i==4){ //最后一个
				starView.setBackgroundResource(R.drawable.round_gray_right);
			}else{
				starView.setBackgroundResource(R.drawable.square_gray_all);
			}
			
		}
		tv_unlimit.setTextColor(colorPink);
		tv_unlimit.setBackgroundResource(R.drawable.round_pink_all);
	}
	
	private void onSeekChanged(int progress){
		// change starts at 0, so progress 0 falls through every branch and stays 0; e.g. 100 snaps
		// to 150 and 320 snaps to 450.
		int change = 0;
		if(progress>0 && progress<=75){
			change = 0;
		}else if(progress>75 && progress<=150){
			change = 150;
		}else if(progress>150 && progress<=300){
			change = 300;
		}else if(progress>300 && progress<=600){
			change = 450;
		}
		sb_price.setProgress(change);
		
		// With change 0 every label is pink; otherwise labels whose key is below the snap go gray,
		// e.g. at 300 the 0 and 150 labels are gray and the 300 and 450 labels are pink.
		if(change==0){
			for (int i=0; i<4; i++) {
				// The loop bound 4 matches the four entries put into priceViews in initView.
				final int key = priceViews.keyAt(i);
				TextView priceTv = priceViews.get(key);
				priceTv.setTextColor(colorPink);
			}
		}else{
			for (int i=0; i<4; i++) {
				final int key = priceViews.keyAt(i);
				TextView priceTv = priceViews.get(key);
				if(key<change){
					priceTv.setTextColor(colorGray);
				}else{
					priceTv.setTextColor(colorPink);
				}
			}
		}
	}
	
	/** 星和价格选项监听 */
	public interface OnStarPriceListener{
		/**
		 * @note 确定
		 * @param starArray <key(0,1,2,3,4),value(1,2,3,4,5)>
		 * @param price
		 */
		void onEnsure(SparseArray<Integer> starArray,int price);
	}
}
