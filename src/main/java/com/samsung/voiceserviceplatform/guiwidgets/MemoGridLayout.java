/*
 * A LinearLayout that draws a ruled grid over its children, clipped to rounded corners. The
 * constructor reads an optional row count (default 4) and a memo-list flag from XML attributes.
 * dispatchDraw sizes square cells from the height and that count, then draws the horizontal and
 * vertical lines. The flag only switches the bottom line to a thicker divider paint.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.samsung.voiceserviceplatform.R;

/**@hide*/
public class MemoGridLayout extends LinearLayout{

	private int vertical_grid_count = 4;
	private boolean isMemoList = false;
	private Paint gridpaint = new Paint();
	private Paint dividerpaint = new Paint();
	
	
    /**
     * Children are drawn first, so the grid lines land on top of them; the clip only affects what
     * is drawn after it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	Path clipPath = new Path();
    	Resources res=getContext().getResources();
        DisplayMetrics dm=res.getDisplayMetrics();
        // Density is truncated to an int before scaling, so at density 2.625 the corner radius is
        // 2 × 14 = 28 px.
        int displaydensity=(int)dm.density;
        float RADIUS_IN_PIXELS=displaydensity* 14; 
    	clipPath.addRoundRect( new RectF(canvas.getClipBounds()), RADIUS_IN_PIXELS, RADIUS_IN_PIXELS, Path.Direction.CW);
    	canvas.clipPath(clipPath);
        
        gridpaint.setStyle(Paint.Style.STROKE);
        gridpaint.setStrokeWidth(1);
        gridpaint.setColor(0xFFC8C8C8);
        gridpaint.setAntiAlias(true);
        
        dividerpaint.setStyle(Paint.Style.STROKE);
        dividerpaint.setStrokeWidth(4);
        dividerpaint.setColor(0xFFCECECE);
        dividerpaint.setAntiAlias(true);
        
        // The height must be at least vertical_grid_count, or grid_size is 0 and the divisions
        // below throw ArithmeticException. Example: height 400 with count 4 gives 100 px cells.
        int grid_size = this.getHeight()/vertical_grid_count; 
        
        int startx = 0;
        int starty = grid_size;
        
        int stopx = this.getWidth();
        int stopy = grid_size;
                
        // With height 400 and cells of 100, h_lines is 4: the loop draws lines at y = 100, 200 and
        // 300, and the line after it lands at y = 400.
        int h_lines = this.getHeight()/grid_size;
        for(int i=0;i < h_lines-1;i++){
        	canvas.drawLine(startx,starty,stopx,stopy,gridpaint);
        	starty += grid_size;
        	stopy += grid_size;
        }
        if(isMemoList)
        	canvas.drawLine(startx,starty,stopx,stopy,dividerpaint);
        else
        	canvas.drawLine(startx,starty,stopx,stopy,gridpaint);
        
        startx = grid_size;
        starty = 0;
        
        stopx = grid_size;
        stopy = this.getHeight();
        
        // Vertical lines reuse the same cell size, so cells stay square; a width of 1080 gives 10
        // lines at x = 100 through 1000.
        int v_lines = this.getWidth()/grid_size;
        for(int i=0;i<v_lines;i++){
        	canvas.drawLine(startx,starty,stopx,stopy,gridpaint);
        	startx += grid_size;
        	stopx += grid_size;
        }
       
    }
    
	public MemoGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
 		// Attributes are read by index: 0 is the row count as text, parsed with Integer.parseInt
 		// (non-numeric text throws), and 1 is the memo-list flag, which is true only for the text
 		// "true". recycle runs in finally even if parsing fails.
 		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.memogrid);
		try {
			CharSequence vertical_grid_count_sequence = array.getString(0);
			CharSequence is_memo_list = array.getString(1);
			if (vertical_grid_count_sequence != null) {
				vertical_grid_count = Integer.parseInt(vertical_grid_count_sequence
						.toString());
			}
			if(is_memo_list != null){
				isMemoList = Boolean.parseBoolean(is_memo_list.toString());
			}
		} finally {
			array.recycle();
		}

	}
}
