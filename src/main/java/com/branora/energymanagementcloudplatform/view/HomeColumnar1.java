/*
 * Draws a bar chart of Point1 entries on a fixed-width dashed grid, with a value label above each
 * bar and a time label below it. init stores the list, derives slot width and text size from the
 * historyscore_tb dimension, builds the paints and fixes the width at 64 slots whatever the entry
 * count. onDraw paints grid, times, bars and value labels in that order; both text methods share
 * paint_date and set its size before drawing.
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

import com.branora.energymanagementcloudplatform.bean.Point1;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 　描述：柱形图
 */
public class HomeColumnar1 extends View {
	//细灰色
	private int fineLineColor = 0x5FAAAAAA;
	//蓝色粗色
	private int blueLineColor = 0xFF00FFFF;
	//左右间距
	private float interval_left_right;
	//字体大小
	private float tb;
	//画笔
	private Paint paint_rectf_gray,paint_rectf_blue,paint_dottedline,paint_date;
	private List<Point1> listdata;

	public HomeColumnar1(Context context, List<Point1> score) {
		super(context);
		init(score);
	}

	/**
	 * 　　* Description: 初始化
	 */
	public void init(List<Point1> score){
		if(score == null||score.size()==0){
			return;
		}
		listdata = score;
		tb = getResources().getDimension(R.dimen.historyscore_tb);
		// Slots are 1.5*tb wide, and entry k has its bar in slot 2k+1, so the 64-slot width holds
		// 32 entries before the bars pass the right edge.
		interval_left_right = (1.5f*tb);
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
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)(64*interval_left_right),ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
	}
	
	@Override
	protected void onDraw(Canvas c) {
		if(listdata == null||listdata.size()==0){
			return;
		}
		//画虚线
		drawStraightLine(c);
		//画日期
		drawDate(c);
		//画圆柱
		drawRectf(c);
		//根据数值绘画文字
		drawData(c);
	}

	public void drawRectf(Canvas c){
		List<Float> lists = new ArrayList<>();
		int barIndex=0;
		float base;
		for (int i = 0; i < listdata.size(); i++) {
			//加入数据源
			lists.add(Float.parseFloat(listdata.get(i).getValue()));
		}
		//减去上下空出的距离后除以最大值与最小值之和
		if (Collections.max(lists)==0&&Collections.min(lists)==0){
			base =0;
		}else{
			// Divides the space from y = 20 down to y = getHeight()-30 by max+min. For example,
			// height 330, max 100 and min 20 give base = 280/120 ≈ 2.33, so the largest bar's top
			// lands near y = 65.
			base = (getHeight()-50)/(Collections.max(lists)+Collections.min(lists));
		}
		for(int i=0;i<(listdata.size()*2);i++){
			if(i%2!=0){
				if(Collections.max(lists)==lists.get(barIndex)){
					paint_rectf_blue.setColor(Color.parseColor("#e47323"));
				}else if(Collections.min(lists)==lists.get(barIndex)){
					paint_rectf_blue.setColor(Color.parseColor("#00b13d"));
				}else{
					paint_rectf_blue.setColor(Color.parseColor("#44cffa"));
				}
				// The bottom edge is at getHeight()-30, where the vertical dashes stop, and the
				// top is at getHeight()-32 minus the scaled value, so even a zero value draws a 2
				// px bar.
				c.drawRect(new RectF(i*interval_left_right, getHeight()-32-lists.get(barIndex)*base,(1+i)*interval_left_right, getHeight()-30), paint_rectf_blue);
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
			//虚线效果函数
			PathEffect effects = new DashPathEffect(new float[]{0.1f*tb,0.1f*tb,0.1f*tb,0.1f*tb},0.05f*tb);
			//添加虚线
			paint_dottedline.setPathEffect(effects);
			//竖虚线
			for(int i=0;i<=62;i++){
			Path path = new Path();//创建一个path对象
			//设置移动的位置为距离开始的左右距离，距离上面20
			path.moveTo(i*interval_left_right, 20);
			//画线,设置结束位置
			path.lineTo(i*interval_left_right, getHeight()-30);
			//根据path进行绘画
			c.drawPath(path, paint_dottedline);
		}
			//横虚线
			for(int i=0;i<8;i++){
			Path path = new Path();//创建一个path对象
			path.moveTo(0, ((float)(getHeight()-50)/7)*i+20);
			//画线
			path.lineTo(64*interval_left_right, ((float)(getHeight()-50)/7)*i+20);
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
		// drawData 把字号改小了, 日期每次都用原来的字号
		paint_date.setTextSize(1.0f*tb);
		for(int i=0;i<listdata.size()*2;i++){
			if(i%2!=0){
				String date=listdata.get(dateIndex).getTime();
				c.drawText(date, i*interval_left_right+interval_left_right/2, getHeight()-2,paint_date);
				dateIndex++;
			}
		}
	}

	/**
	 * 　　* Description:绘画事件对应数值
	 * 　　* Parameters:
	 * 　　Canvas
	 */
	public void drawData(Canvas c){
		int valueIndex=0;
		// Values use 0.7*tb; drawDate sets the dates' 1.0*tb back on the shared paint_date.
		paint_date.setTextSize(0.7f*tb);
		for(int i=0;i<listdata.size()*2;i++){
			if(i%2!=0){
				String value=listdata.get(valueIndex).getValue();
				// Labels are centered in the bar's slot at a fixed baseline of y = 15, just above
				// the top grid line at 20.
				c.drawText(value, i*interval_left_right+interval_left_right/2, 15,paint_date);
				valueIndex++;
			}
		}
	}
}
