/*
 * Draws a repeating slanted text watermark across the whole view. show stores a Watermark, and
 * init builds the paint and measures both text lines; initData then lays out a grid of short
 * diagonal paths. onLayout reruns initData once the view has a size, and onDraw writes the main
 * text along each path with the subtext offset below it. show must be called before layout or
 * drawing, because init creates the paint and path list that both of them read. The inner Setting
 * class reads text, subtext, textcolor and textsize from a JSON string into fields of its own.
 */
package uni.yscloud.uniplugin.tbs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import uni.yscloud.uniplugin.tbs.bean.Watermark;
import uni.yscloud.uniplugin.tbs.utils.StringUtils;
import uni.yscloud.uniplugin.tbs.utils.TypeUtils;

public class WaterMarkView extends View{
	
	private class Setting {
		private float mAngle = 45;
		private boolean isShow = true;
		private String mShowStr1 = "";
		private String mShowStr2 = "";
		private int mTxtColor = Color.argb(0xff, 0x14, 0x07, 0x00);
		private float mTxtSize = 12;
		private int mVerSpacing = 300;
		private int mHorSpacing = 150;
		private int mStrSpacing = 15;
		private int mVerPadding = 40;
		private int mHorPadding = 20;
		
		
		/**
		 * An empty string keeps every default. Text, subtext and color override a default only
		 * when present and non-empty, while textsize goes through getNumber and stays 12 unless it
		 * is a plain decimal.
		 */
		Setting (String str) {
			if (TextUtils.isEmpty(str)) {
				return;
			}
			
			JSONObject param = JSON.parseObject(str);
			try {
				if (!TextUtils.isEmpty(param.getString("text"))) {
					mShowStr1 = param.getString("text");
				}
				
				if (!TextUtils.isEmpty(param.getString("subtext"))) {
					mShowStr2 = param.getString("subtext");
				}
				
				if (!TextUtils.isEmpty(param.getString("textcolor"))) {
					mTxtColor = TypeUtils.getColor(param.getString("textcolor"), mTxtColor);
				}
				
				mTxtSize = TypeUtils.getNumber(param.getString("textsize"), mTxtSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	private Paint mPaint;
	/**
	 * -π/6 radians is -30°; with screen y growing downward, a negative angle makes each path climb
	 * to the right.
	 */
	private float mAngle = (float) (-Math.PI / 6);
	private boolean isShow = true;
	private Watermark mWater;
	
	/**
	 * Width and height of the larger of the two measured lines, used for path length and row
	 * spacing.
	 */
	private float mShowWidth = 0;
	private float mShowHeight = 0;
	
	private List<Path> mAllPath;
	
	//垂直间距
	private int mVerSpacing = 600;
	//水平间距
	private int mHorSpacing = 200;
	//文字间距
	private int mStrSpacing = 30;
	//上间距
	private int mVerPadding = 20;
	//左间距
	private int mHorPadding = 20;

	public WaterMarkView(Context context) {
		super(context);
	}

	public WaterMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void show (Watermark water) {
		mWater = water;
		init();
		invalidate();
	}

	private void init() {
	    mPaint = new Paint();
	
		// Converted from sp so the watermark text follows the user's font-size setting.
		mPaint.setTextSize(sp2px(Float.valueOf(mWater.getTextsize())));
		mPaint.setColor(TypeUtils.getColor(mWater.getTextcolor(), Color.argb(0xff, 0x14, 0x07, 0x00)));
	    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    mPaint.setTextAlign(Paint.Align.CENTER);
	    
		mAllPath = new ArrayList<>();
		
	    // A rect stays zero-sized when its line is empty, so the max below reflects only the lines
	    // present; with both empty, width and height stay 0.
	    Rect rect1 = new Rect(0, 0, 0, 0);
	    Rect rect2 = new Rect(0, 0, 0, 0);
	    if (StringUtils.isNotEmpty(mWater.getText())) {
			mPaint.getTextBounds(mWater.getText(), 0, mWater.getText().length(), rect1);
		}
		if (StringUtils.isNotEmpty(mWater.getSubtext())) {
			mPaint.getTextBounds(mWater.getSubtext(), 0, mWater.getSubtext().length(), rect2);
		}
	    
	    mShowWidth = Math.max(rect1.width(), rect2.width());
	    mShowHeight = Math.max(rect1.height(), rect2.height());
	    
	    setBackgroundColor(TypeUtils.getColor(mWater.getBackground(), Color.WHITE));

		initData();
	}

	private void initData() {
		mAllPath.clear();

		if (TextUtils.isEmpty(mWater.getText()) && TextUtils.isEmpty(mWater.getSubtext())) {
			return;
		}
		
		// With cos(-30°) ≈ 0.866 and sin(-30°) = -0.5, text 100 px wide gives a path running 86.6
		// px right and 50 px up.
		float kPathX = mShowWidth * (float) Math.cos(mAngle);
		float kPathY = mShowWidth * (float) Math.sin(mAngle);
		
		float xIndex = mHorSpacing;
		float yIndex = mVerSpacing;
		float curX = mHorPadding;
		float curY = mVerPadding;
		// Loops until curY reaches the height; since kPathY is negative, a row advances by at least
		// the height of its text and subtext. A zero height from before layout produces no paths.
		while (curY < getHeight()) {
			// Past the right edge, a new row starts at the left padding. With kPathY = -50 and 600
			// spacing, y advances max(550, 2 × height + 30). The path built in this pass goes at
			// the new row start.
			if (curX > getWidth()) {
				curY = curY + Math.max(kPathY + yIndex, 2 * mShowHeight + mStrSpacing);
				curX = mHorPadding;
			}
			Path path = new Path();
			path.moveTo(curX, curY);
			path.lineTo(curX + kPathX, curY + kPathY);
			mAllPath.add(path);
			// The next path starts one path width plus 200 px further right, e.g. 20 + 86.6 + 200
			// = 306.6.
			curX = curX + kPathX + xIndex;
		}
	}

	private int sp2px(float txtSize) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, txtSize, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isShow) {
			for (int i = 0; i < mAllPath.size(); i++) {
				if (StringUtils.isNotEmpty(mWater.getText())) {
					canvas.drawTextOnPath(mWater.getText(), mAllPath.get(i), 0, 0, mPaint);
				}
				if (StringUtils.isNotEmpty(mWater.getSubtext())) {
					// drawTextOnPath applies the vertical offset along the path's normal, so text
					// height plus 30 px places the subtext just below the main text.
					canvas.drawTextOnPath(mWater.getSubtext(), mAllPath.get(i), 0, mShowHeight + mStrSpacing, mPaint);
				}
			}
		} else {
			super.onDraw(canvas);
		}
	}

	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// initData reads getWidth and getHeight, which are zero before sizing, so the paths are
		// rebuilt after every layout.
		initData();
	}
	
}
