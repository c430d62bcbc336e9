/*
 * Draws a bar chart of Score entries, one bar per entry with its date underneath, over a dashed
 * grid. The constructor runs init, which keeps the list, derives text size and spacing from the
 * historyscore_tb dimension, builds the paints and sets the view width to two slots per entry.
 * onDraw then paints grid, dates and bars in that order, so the bars cover the grid lines; a null
 * or empty list leaves the view blank.
 */
package com.branora.energymanagementcloudplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.branora.energymanagementcloudplatform.bean.Score;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 　描述：柱形图
 */
public class HomeColumnar extends View {
	//细灰色
	private int fineLineColor = 0x5FAAAAAA;
	//蓝色粗色
	private int blueLineColor = 0xFF00FFFF;
	//左右间距
	private float interval_left_right;
	//加载条目数据
	private List<Score> score;
	//字体大小
	private float tb;
	//画笔
	private Paint paint_rectf_gray,paint_rectf_blue,paint_dottedline,paint_date;

	public HomeColumnar(Context context, List<Score> score) {
		super(context);
		init(score);
	}
	/**
	 * 　　* Description: 初始化
	 */
	public void init(List<Score> score){
		// Returning here leaves score, the paints and the layout params unset; onDraw repeats the
		// null/empty check, so it never reaches the unset paints.
		if(score == null||score.size()==0){
			return;
		}
		this.score = score;
		tb = getResources().getDimension(R.dimen.historyscore_tb);
		// Each entry takes two slots of this width, a gap slot then a bar slot, so bars are 2*tb
		// wide with 2*tb between them.
		interval_left_right = (2*tb);
		//显示日期的画笔设置
		paint_date = new Paint();
		paint_date.setStrokeWidth(0.2f*tb);
		paint_date.setTextSize(1.0f*tb);
		paint_date.setColor(Color.parseColor("#000000"));
		paint_date.setTextAlign(Paint.Align.CENTER);
		paint_date.setAntiAlias(true);

		//虚线画笔
		paint_dottedline = new Paint();
		paint_dottedline.setStyle(Paint.Style.STROKE);
		paint_dottedline.setColor(Color.parseColor("#bebebe"));
		paint_dottedline.setStrokeWidth(0.1f*tb);
		paint_dottedline.setAntiAlias(true);
		//圆柱画笔设置
		paint_rectf_gray = new Paint();
		paint_rectf_gray.setStrokeWidth(0.1f*tb);
		paint_rectf_gray.setColor(fineLineColor);
		paint_rectf_gray.setStyle(Paint.Style.FILL);
		paint_rectf_gray.setAntiAlias(true);
		//圆柱画笔设置
		paint_rectf_blue = new Paint();
		paint_rectf_blue.setStrokeWidth(0.1f*tb);
		paint_rectf_blue.setColor(blueLineColor);
		paint_rectf_blue.setStyle(Paint.Style.FILL);
		paint_rectf_blue.setAntiAlias(true);

		//计算总宽度
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)((score.size()*2)*interval_left_right),ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
	}
	
	@Override
	protected void onDraw(Canvas c) {
		if(score == null||score.size()==0){
			return;
		}
		//画虚线
		drawStraightLine(c);
		//画日期
		drawDate(c);
		//画圆柱
		drawRectf(c);
	}

	public void drawRectf(Canvas c){
		List<Integer> lists = new ArrayList<>();
		int barIndex=0;
		float base;
		for (int i = 0; i < score.size(); i++) {
			//加入数据源
			lists.add(Integer.valueOf(score.get(i).getScore()));
		}
		//获取最大数值并减去上面空出的距离后除以最大值
		base =(float)(getHeight()-45)/(float)Collections.max(lists);
		for(int i=0;i<(score.size()*2);i++){
			// Only odd slots hold bars; barIndex advances once per odd slot, so slot 1 maps to
			// entry 0, slot 3 to entry 1, and so on.
			if(i%2!=0){
				if(Collections.max(lists)==lists.get(barIndex)){
					paint_rectf_blue.setColor(Color.parseColor("#e47323"));	
				}else if(Collections.min(lists)==score.get(barIndex).getScore()){
					paint_rectf_blue.setColor(Color.parseColor("#00b13d"));	
				}else{
					paint_rectf_blue.setColor(Color.parseColor("#44cffa"));
				}
				// The bar fills its whole slot and rises from getHeight()-25, the same y where the
				// vertical dashes and the bottom grid line end.
				c.drawRect(new RectF(i*interval_left_right, getHeight()-25-score.get(barIndex).getScore()*base,(1+i)*interval_left_right, getHeight()-25), paint_rectf_blue);
				barIndex++;
			}
		}
	}
	/**
	 * 　　* Description: 画直线虚线
	 * 　　* Parameters:
	 * 　　Canvas
	 */
	public void drawStraightLine(Canvas c){	
		//竖虚线
		for(int i=0;i<score.size()*2;i++){
			Path path = new Path();//创建一个path对象
			//设置移动的位置为距离开始的左右距离，距离上面画笔的1.5倍字体高度
			path.moveTo(i*interval_left_right, 1.5f*tb);
			//画线,设置结束位置
			path.lineTo(i*interval_left_right, getHeight()-25);
			//虚线效果函数
			PathEffect effects = new DashPathEffect(new float[]{0.1f*tb,0.1f*tb,0.1f*tb,0.1f*tb},0.05f*tb);
			//添加虚线
			paint_dottedline.setPathEffect(effects);
			//根据path进行绘画
			c.drawPath(path, paint_dottedline);	
		}
		//横虚线
		for(int i=0;i<8;i++){
			Path path = new Path();//创建一个path对象
			path.moveTo(0, ((float)(getHeight()-45)/7)*i+20);
			//画线
			path.lineTo(score.size()*2*interval_left_right, ((float)(getHeight()-45)/7)*i+20);
			//根据path进行绘画
			c.drawPath(path, paint_dottedline);	
			}
		
	}

	/**
	 * 　　* Description:绘画时间
	 * 　　* Parameters:
	 * 　　Canvas    
	 */
	public void drawDate(Canvas c){
		int dateIndex=0;
		for(int i=0;i<score.size()*2;i++){
			if(i%2!=0){
				String date=score.get(dateIndex).getDate();
				c.drawText(date, i*interval_left_right+interval_left_right/2, getHeight()-5,paint_date);
				dateIndex++;
			}
		}
	}
}
