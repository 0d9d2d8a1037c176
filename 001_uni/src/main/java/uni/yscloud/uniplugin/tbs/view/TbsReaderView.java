/*
 * Stacks two full-size layers in a relative layout: a linear container for watermark views
 * underneath, and an empty, slightly translucent frame above it that callers get from getTbsLayout
 * to host document content. Because the children are added in constructor order, the frame always
 * draws over the watermark container. setWaterMark puts a WaterMarkView into the lower container
 * and then hides that container. Callers must make getWaterView visible themselves before the
 * watermark shows through.
 */
package uni.yscloud.uniplugin.tbs.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;

import uni.yscloud.uniplugin.tbs.TBSHelper;
import uni.yscloud.uniplugin.tbs.bean.Watermark;

public class TbsReaderView extends RelativeLayout {
	
	private Context	context;
	private final String TAG = "OfficeReaderHelper";
	public static String KEY_DOC = "filePath";
	public String x5Url;
	public String loadingText = "loading...";

	private FrameLayout mTbsReaderView;
	private NumberProgressBar mNumberProgressBar;
	private LinearLayout mWaterContiner;
	
	private Watermark mWater = null;
	private TBSHelper helper;
	private String mfilePath;
	private int failedCount = 0;
	
	private Handler handler = new Handler();
	
	public TbsReaderView(Context context) {
		this(context, null);
	}
	

	public TbsReaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TbsReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		mWaterContiner = new LinearLayout(context);
		this.addView(mWaterContiner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Added after the watermark container so it sits on top. The 0.9 alpha lets the watermark
		// beneath show through faintly.
		mTbsReaderView = getTbsReaderView(context);
		mTbsReaderView.setAlpha(0.9f);
		this.addView(mTbsReaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		if(null != mWater){
			WaterMarkView myMarkView = new WaterMarkView(context);
			myMarkView.show(mWater);
			mWaterContiner.addView(myMarkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * A bare full-size frame with no children; its content comes from whoever calls getTbsLayout.
	 */
	private FrameLayout getTbsReaderView(Context context) {
		FrameLayout tbsView = new FrameLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tbsView.setLayoutParams(layoutParams);
		
		return tbsView;
	}

	public FrameLayout getTbsLayout() {
		return mTbsReaderView;
	}
	public View getWaterView(){
		return mWaterContiner;
	}

	/**
	 * Each non-null call adds another WaterMarkView alongside any earlier one rather than
	 * replacing it; a null argument changes nothing.
	 */
	public void setWaterMark(Watermark water){
		if(null!=water){
			WaterMarkView myMarkView = new WaterMarkView(context);
			myMarkView.show(water);
			mWaterContiner.addView(myMarkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// INVISIBLE, unlike GONE, keeps the container in layout, so the watermark view is
			// still measured and laid out and its paths are computed before it is shown.
			mWaterContiner.setVisibility(View.INVISIBLE);
		}
	}
}
