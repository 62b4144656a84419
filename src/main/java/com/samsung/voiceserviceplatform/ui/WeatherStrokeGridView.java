/*
 * Draws five light-grey, 1-pixel vertical lines that split the view's width into six equal
 * columns. Each line runs from the top to the view's height plus its top and bottom padding.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WeatherStrokeGridView extends View{
	 Paint gridpaint = new Paint();

	 public WeatherStrokeGridView(Context context, AttributeSet attrs) {
		  super(context, attrs);
	 }
	 protected void onDraw(Canvas canvas){
		  super.onDraw(canvas);
		  int width = this.getWidth();
		  // Integer division leaves any remainder in the last column. For example, a width of 605
		  // gives lines at 100, 200, 300, 400 and 500.
		  int division = width / 6;  // six columns
		  int[] x = new int[6];
		  x[0] = division;
		  x[1] = x[0] + division;
		  x[2] = x[1] + division;
		  x[3] = x[2] + division;
		  x[4] = x[3] + division;
		  gridpaint.setStyle(Paint.Style.STROKE);
		  gridpaint.setStrokeWidth(1);
		  gridpaint.setColor(0xffBBBBBB);
		  gridpaint.setAntiAlias(true);
		  
		  for(int i = 0; i < 5; i++){
			   canvas.drawLine(x[i], 0, x[i], getHeight() + getPaddingBottom() + getPaddingTop(), gridpaint);
		  }
	 }
}
