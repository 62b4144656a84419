/*
 * Draws a spinning ring loader: a full circle in the last cycle's color, with four arcs in the
 * current color growing over it in pairs from the 0° and 180° points. startAnimation attaches a
 * ProgressAnimation whose frames write the sweep angles into this view's fields and invalidate,
 * and onDraw reads them. On each one-second repeat the listener copies the current color into
 * prevColor and steps count through 1, 2, 3, which picks the next color.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.samsung.voiceserviceplatform.R;

public class ProgressView extends View {

	/**
	 * Kept in 1..3 by the listener and reset to 1 by clearAnimation and onAnimationStart.
	 */
	private int count = 1;

	private int circleRadius 			; 
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG) ; 
	private Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG) ; 
	private Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG) ; 
	private Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG) ; 
	private Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG) ; 
	private final RectF rect = new RectF();


	private int color = Color.parseColor("#0090ab") ;

	private float mCurrAngle1 = 60;
	private float mCurrAngle2 = 60;
	private float mCurrAngle3 = 180;
	private float mCurrAngle4 = 180;

	private float mSweepAngle = 90;
	private float rotation = 0 ;

	/**
	 * 0 is transparent, so no background ring shows in the first cycle or after the animation
	 * ends.
	 */
	private int prevColor = 0 ; 

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public void init(AttributeSet attrs)
	{	
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.circleview);	
		// Radius in pixels; the default 0 gives an empty rect and zero stroke width, so nothing
		// shows.
		circleRadius = a.getInteger(0 , 0);	

		a.recycle() ;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		int mRadius = circleRadius;

		// count 2 selects white, 3 the second parsed color, and 1 the field's initial color; the
		// modulo checks work as a lookup only because count stays in 1..3.
		if ( count % 2 == 0 ) {
			color = Color.WHITE ;
		}else 
			if ( count % 3 == 0 ) {
				color = Color.parseColor("#00fcff") ;

			}else {
				color = Color.parseColor("#0090ab") ;
			}


		// Centred square with a side of twice the radius; the stroke width is radius/4, so a
		// radius of 40 gives a 10 px ring.
		rect.set(getWidth() / 2 - circleRadius , getHeight() / 2 - mRadius ,  getWidth() / 2 + mRadius , getHeight() / 2 + mRadius);

		paint.setColor(prevColor);
		paint.setStrokeWidth(mRadius / 4f);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);

		paint1.setColor(color);
		paint1.setStrokeWidth(mRadius / 4f);
		paint1.setAntiAlias(true);
		paint1.setStrokeCap(Paint.Cap.ROUND);
		paint1.setStyle(Paint.Style.STROKE);

		paint2.setColor(color);
		paint2.setStrokeWidth(mRadius / 4f);
		paint2.setAntiAlias(true);
		paint2.setStrokeCap(Paint.Cap.ROUND);
		paint2.setStyle(Paint.Style.STROKE);

		paint3.setColor(color);
		paint3.setStrokeWidth(mRadius / 4f);
		paint3.setAntiAlias(true);
		paint3.setStrokeCap(Paint.Cap.ROUND);
		paint3.setStyle(Paint.Style.STROKE);

		paint4.setColor(color);
		paint4.setStrokeWidth(mRadius / 4f);
		paint4.setAntiAlias(true);
		paint4.setStrokeCap(Paint.Cap.ROUND);
		paint4.setStyle(Paint.Style.STROKE);

		// Grows by 5° per frame, so spin speed follows the frame rate, not the animation clock.
		rotation += 5;

		canvas.rotate(rotation , getWidth() / 2f  , getHeight() / 2f  );

		// The background ring is drawn first and the arcs over it; negative sweeps make each pair
		// grow both ways, so at time 0.5 the arcs cover -45..45 and 135..225 degrees, and at 1
		// they close the ring.
		canvas.drawArc(rect, 0, 360, false, paint);
		canvas.drawArc(rect, 0, mCurrAngle1, false, paint1);
		canvas.drawArc(rect, 0, mCurrAngle2, false, paint2);
		canvas.drawArc(rect, 180, mCurrAngle3, false, paint3);
		canvas.drawArc(rect, 180, mCurrAngle4, false, paint4);


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void startAnimation() {

		ProgressAnimation anim = new ProgressAnimation(0, mSweepAngle, 1000);
		anim.setAnimationListener(progressAnimationListener);
		setAnimation(anim);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		count = 1 ;
	}


	private Animation.AnimationListener progressAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			count = 1 ;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

			// Saves the finished cycle's color before count advances, so the next arcs grow over a
			// full ring of it.
			prevColor = color ;

			if ( count == 3 ) {
				count = 1 ;

			}else {
				count = count + 1 ;
			}

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			prevColor = 0 ;
		}
	};



	public class ProgressAnimation extends Animation {

		float mStartAngle1;
		float mSweepAngle;
		float mStartAngle2;

		public ProgressAnimation(int startAngle, float sweepAngle, long duration) {

			mStartAngle1 = startAngle;
			mSweepAngle = sweepAngle;
			setInterpolator(new LinearInterpolator());
			setDuration(duration);
			setRepeatCount(Animation.INFINITE);
			setRepeatMode(Animation.RESTART);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {

			// With start 0 and sweep 90, time 0.25 gives 22.5; mStartAngle2 keeps its default 0,
			// so both values match.
			float currAngle1 = mStartAngle1
					+ (mSweepAngle - mStartAngle1) * interpolatedTime;
			float currAngle2 = mStartAngle2
					+ (mSweepAngle - mStartAngle2) * interpolatedTime;

			mCurrAngle1 = - currAngle1;
			mCurrAngle2 = currAngle1;
			mCurrAngle3 = - currAngle2;
			mCurrAngle4 = currAngle2;
			invalidate();
		}
	}
}
