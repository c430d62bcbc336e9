/*
 * Draws a line chart of Score values over a dashed grid: points joined by segments with a marker
 * bitmap on each, a gradient-filled area under the line, and, for every other entry, its date
 * below and its value above. init builds the paints, the fill path and the marker bitmap, and sets
 * the width to 24 slots when there is data or 15 when there is none. onDraw shows a message when
 * the list is null or empty; otherwise it draws grid, line, dates and values in that order.
 */
package com.branora.energymanagementcloudplatform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.branora.energymanagementcloudplatform.bean.Score;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeDiagram1 extends View {
	//线条Paint(渐变色)
	private Paint fillPaint;
	//折线Paint
	private Paint paint_brokenLine;
	//虚线Paint
	private Paint paint_dottedline;
	//居中日期Paint
	private Paint paint_date;
	//容器路径
	private Path path;
	//数据源
	private  List<Score> scores;
	
	private float dotted_text;
	//左右距离-items的margin
	private float interval_left_right;
	private float tb;
	private Bitmap bitmap_point;
	
	public float getDotted_text() {
		return dotted_text;
	}

	public void setDotted_text(float dotted_text) {
		this.dotted_text = dotted_text;
	}

	public HomeDiagram1(Context context,List<Score> scores) {
		super(context);
		init(scores);
	}
	
	public void init(List<Score> scores){
		this.scores = scores;
		tb = getResources().getDimension(R.dimen.historyscore_tb);
		interval_left_right = (2*tb);
		paint_date = new Paint();
		paint_date.setStrokeWidth(0.1f*tb);
		paint_date.setTextSize(1.3f*tb);
		paint_date.setColor(Color.parseColor("#292929"));
		paint_date.setAntiAlias(true);
		//设置折线画笔
		paint_brokenLine = new Paint();
		paint_brokenLine.setStrokeWidth(0.1f*tb);
		paint_brokenLine.setColor(Color.parseColor("#1bb2e9"));
		paint_brokenLine.setAntiAlias(true);
		//设置虚线画笔
		paint_dottedline = new Paint();
		paint_dottedline.setStyle(Paint.Style.STROKE);
	    paint_dottedline.setColor(Color.parseColor("#616163"));
	    
	    fillPaint = new Paint();
	    fillPaint.setAntiAlias(true);
	    fillPaint.setStrokeWidth(2);
	    //容器
	    path = new Path();
	    bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.point_blue);
	    if(scores!=null&&scores.size() != 0){
	    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)(24*interval_left_right),ViewGroup.LayoutParams.MATCH_PARENT);
	 		setLayoutParams(lp);
	    }else{
	    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)(15*interval_left_right),ViewGroup.LayoutParams.MATCH_PARENT);
	 		setLayoutParams(lp);
	    }
	}
	
	@Override
	protected void onDraw(Canvas c) {
		if(scores == null||scores.size()==0){
			// The message reuses the line paint with a 2.5*tb text size; with the default left
			// alignment, the text starts at the view's center rather than being centered on it.
			paint_brokenLine.setTextSize(tb*2.5f);
			c.drawText("没有数据", getWidth()/2, getHeight()/2, paint_brokenLine);
			return;
		}
		drawStraightLine(c);
		drawBrokenLine(c);
		drawDate(c);
		drawmun(c);
	}
	
	
	/**
	 * 　　* Description:画直线虚线
	 */
	public void drawStraightLine(Canvas c){
		//竖虚线
		paint_dottedline.setColor(Color.parseColor("#bebebe"));
		for(int i=0;i<24;i++){
		    Path path = new Path();//创建一个path对象
			//设置移动的位置为距离开始的左右距离，距离上面画笔的1.5倍字体高度
		    path.moveTo(i*interval_left_right, tb*1.5f);
			//画线,设置结束位置
		    path.lineTo(i*interval_left_right, getHeight()-20);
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
			path.lineTo(scores.size()*interval_left_right, ((float)(getHeight()-45)/7)*i+20);
			//根据path进行绘画
			c.drawPath(path, paint_dottedline);	
			}
	}
	
	/**
	 * 　　* Description: 画折线
	 */
	public void drawBrokenLine(Canvas c){
		List<Integer> lists = new ArrayList<>();
		for (int i = 0; i < scores.size(); i++) {
			//加入数据源
			lists.add(scores.get(i).getScore());
			Log.v("ssssssssssssssssssss", ""+lists.get(i));

		}
		//获取最大数值并减去上面空出的距离后除以最大值
		float base=0;
		// A zero maximum leaves base at 0, so every point sits on y = getHeight()-30 instead of
		// dividing by zero.
		if (Collections.max(lists)!=0){
			// Maps the maximum to y = 30. For example, height 330 and max 90 give base = 270/90 =
			// 3, so a score of 45 plots at 330-30-135 = 165.
			base = (float)(getHeight()-60)/Collections.max(lists);
		}else {
			base =0;
		}
		int colors[] = new int[]{Color.argb(222, 27, 178, 233),Color.argb(80, 27, 178, 233),Color.argb(10, 27, 178, 233)};
		//下面这个方法是线性渐变
		Shader mShader = new LinearGradient(0,0,0,getHeight()-20,colors,null,Shader.TileMode.CLAMP);//LinearGradient对象
		fillPaint.setShader(mShader);
		// Each pass draws the segment from point i to point i+1, so n scores give n-1 passes, and
		// a single score draws no line, markers or fill.
		for(int i=0;i<scores.size()-1;i++){
			//计算两个点的下标对应点的位置并连成线
			float x1 = i*interval_left_right;
			float y1 = (getHeight()-30-lists.get(i)*base);
			float x2 = (i+1)*interval_left_right;
			float y2 = (getHeight()-30-lists.get(i+1)*base);
			Log.v("tag",""+scores.get(i));
			//画线(开始x,开始y,结束x,结束y)
			c.drawLine(x1, y1, x2, y2, paint_brokenLine);
			// path gets no moveTo, so its outline starts from the origin and runs down the left
			// edge to the first point.
			path.lineTo(x1, y1);
			c.drawBitmap(bitmap_point,x1-bitmap_point.getWidth()/2, y1-bitmap_point.getHeight()/2, null);
			
			// On the last segment the outline runs through the final point, down to
			// getHeight()-25, back to x = 0, then closes and is filled; the final marker is drawn
			// here because each pass marks only its start point.
			if (i==scores.size()-2){
				path.lineTo(x2, y2);
				path.lineTo(x2, getHeight()-25);
				path.lineTo(0, getHeight()-25);
				path.close();
				c.drawPath(path, fillPaint);
				c.drawBitmap(bitmap_point, x2-bitmap_point.getWidth()/2, y2-bitmap_point.getHeight()/2, null);//绘制图标
			}
		}
	}
	
	/**
	 * 　　* Description:绘画时间
	 */
	public void drawDate(Canvas c){
		// Only odd indices get a date; each is centered on its point's x by shifting left half the
		// measured text width, with the baseline at the view's bottom edge.
		for(int i=1;i<scores.size();i+=2){
			//设置笔的宽度
			paint_date.setStrokeWidth(2.8f*tb);
			//计算文字的宽度
			float textLength = paint_date.measureText(scores.get(i).getDate());
			c.drawText(scores.get(i).getDate(), i*interval_left_right-textLength/2 , getHeight(),paint_date);
			Log.v("dasda", ""+scores.get(i));
		} 
	}

	/**
	 * 　　* Description:绘画数量
	 */
	public void drawmun(Canvas c){
		for(int i=1;i<scores.size();i+=2){
			paint_date.setStrokeWidth(2.8f*tb);
			float textLength = paint_date.measureText(String.valueOf(scores.get(i).getScore()));
			// Values for the same odd indices sit at baseline y = tb, above where the vertical
			// dashes start at 1.5*tb.
			c.drawText(String.valueOf(scores.get(i).getScore()), i*interval_left_right-textLength/2 , 1.0f*tb,paint_date);
		} 
	}
	
}
