/*
 * Shows four guide images full-screen in a ViewFlipper and lets the user page through them by
 * swiping. Touches on the flipper go to a GestureDetector, whose onFling callback moves currentIdx
 * and the flipper together with slide animations. Swiping left past the last image opens
 * LoginActivity and closes this screen.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.yx129.R;
import com.yx129.util.AnimationMan;

import java.util.ArrayList;

public class UserGuideActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener,CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	private Context mContext;
	
	private GestureDetector mGestureDetector;//手势识别
	private static final float DISTANCE_SCROLL_LONG_Y = 25.0f;
	private static float DISTANCE_FUNC_SCROLL_LONG_X = 60.0f;//长滑动距离
	private int version = -1;
	
	private static final String TAG = "Flipper";
	private ViewFlipper mFlipperView=null;
	private int m_interpolator = android.R.anim.linear_interpolator;	
	private static final String[] INTERPOLATORS = new String[] {
					"Linear",
					"Decelerate",
					"Accelerate/Decelerate",
					"Anticipate",
					"Overshoot",
					"Anticipate/Overshoot",
					"Bounce",
					"Accelerate",
			};
	
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();//滑动的图片集合  
	private ArrayList<Integer>mGuideImages=new ArrayList<Integer>();
	/**
	 * Index of the page on show, kept in step with the flipper by onFling; it runs from 0 to
	 * mGuideImages.size() - 1.
	 */
	private int currentIdx=0;//记录当前页索引
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must come before setContentView, or the window rejects the feature request.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题  
		 // The order added here is the order the pages appear in, and the count sets how many left
		 // swipes lead to the login screen.
		 mGuideImages.add(R.drawable.guide_1);
		 mGuideImages.add(R.drawable.guide_2);
		 mGuideImages.add(R.drawable.guide_3);
		 mGuideImages.add(R.drawable.guide_4);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,                
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 setContentView(R.layout.guide_lay);
		 mContext=this;                      
	     mGestureDetector = new GestureDetector(this);
	     mFlipperView=(ViewFlipper)findViewById(R.id.viewpage);
	     // onDown returns false, so the listener hands the down event on to the flipper; being
	     // long-clickable, the flipper claims it and keeps receiving the move and up events the
	     // detector needs to see a fling.
	     mFlipperView.setLongClickable(true);
	     try {
	    	 mFlipperView.setOnTouchListener(this);
	     } catch (Exception e) {
	     }
	     
	     // onFling takes its slide animations from AnimationMan.getAnim, so they are set up here
	     // before any swipe is handled.
	     AnimationMan.initAnimations(mFlipperView.getContext());
	     mFlipperView.setBackgroundColor(Color.argb(180, 100, 100, 150));
	     
	        // Views 0 to 3 of imageViews are the ones sized to fill the flipper, stretched with
	        // FIT_XY and attached, beginning with this one made before the loop; the list ends
	        // holding five views.
	        imageViews.add(new ImageView(mContext));  
	        for (int i = 0; i < mGuideImages.size(); i++) {  
	        	imageViews.add(new ImageView(mContext));  
	        	imageViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	        	imageViews.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
	        	mFlipperView.addView(imageViews.get(i));  
	        }    
	       
	        // Image i goes to view i, which is flipper child i, so page order follows
	        // mGuideImages.
	        for (int i = 0; i < mGuideImages.size(); i++) {  
	        	imageViews.get(i).setImageResource(mGuideImages.get(i));
	        }
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// A negative horizontal velocity is a leftward swipe and goes forward; zero or positive
		// goes back. With four images, a left fling at index 3 makes the index 4, which opens
		// LoginActivity and resets the index to 0 instead of flipping.
		if(velocityX<0){//向左滑动
			currentIdx=currentIdx+1;
			if(currentIdx>=mGuideImages.size()){
				jumpToLogin();
				currentIdx=0;
			}else{
				mFlipperView.setInAnimation(AnimationMan.getAnim(R.anim.push_left_in));
				mFlipperView.setOutAnimation(AnimationMan.getAnim(R.anim.push_left_out));
				mFlipperView.showNext();
			}
		}else{//向右滑动
			// On the first page a rightward fling does nothing, so the flipper never wraps
			// backwards.
			if(currentIdx>0){
				currentIdx=currentIdx-1;
				mFlipperView.setInAnimation(AnimationMan.getAnim(R.anim.push_right_in));
		        mFlipperView.setOutAnimation(AnimationMan.getAnim(R.anim.push_right_out));
		        mFlipperView.showPrevious();
			}
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Positions 0 to 7 follow the order of INTERPOLATORS; any other position leaves the
		// current choice unchanged.
		switch(position) {
		case 0:
			m_interpolator = android.R.anim.linear_interpolator;
			break;
		case 1:
			m_interpolator = android.R.anim.decelerate_interpolator;
			break;
		case 2:
			m_interpolator = android.R.anim.accelerate_decelerate_interpolator;
			break;
		case 3:
			m_interpolator = android.R.anim.anticipate_interpolator;
			break;
		case 4:
			m_interpolator = android.R.anim.overshoot_interpolator;
			break;
		case 5:
			m_interpolator = android.R.anim.anticipate_overshoot_interpolator;
			break;
		case 6:
			m_interpolator = android.R.anim.bounce_interpolator;
			break;
		case 7:
			m_interpolator = android.R.anim.accelerate_interpolator;
			break;
		}
		Log.d(TAG, "m_interpolator="+m_interpolator);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		if(distanceX < -DISTANCE_FUNC_SCROLL_LONG_X){
		}else if(distanceX > DISTANCE_FUNC_SCROLL_LONG_X){
		}		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	/**
	 * Finishing after starting LoginActivity takes the guide off the back stack, so Back from the
	 * login screen does not return here.
	 */
	private void jumpToLogin(){
		Intent intent=new Intent(UserGuideActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
