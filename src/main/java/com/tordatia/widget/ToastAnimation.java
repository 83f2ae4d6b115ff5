/*
 * Slides its target down by its own height during the first 20% of the run, holds there, and
 * slides back during the last 20%.
 */
package com.tordatia.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ToastAnimation extends Animation{

	private static final float moveTime = 0.2f;
	private int height;//控件高度

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The target's height, stored before applyTransformation is first called.
		this.height  = height;
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if(interpolatedTime<moveTime){
			// With height 100 at interpolatedTime 0.1, the offset is 100 / 0.2 × 0.1 = 50, halfway
			// down.
			t.getMatrix().setTranslate(0, height/moveTime*interpolatedTime);
		}else if(interpolatedTime>1-moveTime){
			t.getMatrix().setTranslate(0, height/moveTime*(1-interpolatedTime));
		}else{
			t.getMatrix().setTranslate(0, height);
		}
	}
	
	
	
}
