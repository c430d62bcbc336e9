/*
 * Draws a line chart of one value series, with a width that grows with the number of values. init
 * sizes the view from the value count and builds the paints and the point bitmap. onDraw then
 * either prints a no-data message or runs four passes in order: the dashed grid, the line with its
 * gradient-filled area and point markers, date labels along the bottom, and value labels along the
 * top. Value i sits at x = i*interval_left_right, so every pass shares that column spacing. The
 * values and dates lists are read again on every draw.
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

import com.example.energymanagementcloudplatformcustom.R;

import java.util.Collections;
import java.util.List;

/**
 * 功能描述：
 * 历史积分详情里面的自定义View
 */
public class HomeDiagram2 extends View
{

    /**
     * Size unit read from a dimension resource in init; spacings, stroke widths and text sizes
     * below are multiples of it.
     */
    private float tb;//基准
    private Paint paint_date;//画折线数据的时间的画笔
    private Paint paint_brokenLine;//画折线的画笔
    private Paint paint_dottedline;//虚线的画笔
    private Paint fillPaint;//边框
    private List<Float> values;//波峰
    private List<String> dates;//日期
    private Bitmap bitmap_point;//波峰圆点图片
    /**
     * Horizontal distance between neighbouring points, 7*tb; point i is drawn at x = i times this
     * value.
     */
    private float interval_left_right;//波谷左右
    private float avg;//平均每天吃的量
    /**
     * Outline of the gradient-filled area under the line, rebuilt by drawBrokenLine on every draw.
     */
    private Path path;//绘制路径


    private float dotted_text;//虚线vertical变化高度  的便宜量


    public float getDotted_text() {
        return dotted_text;
    }

    public void setDotted_text(float dotted_text) {
        this.dotted_text = dotted_text;
    }



    /**
     * 功能描述：
     * 使用代码构造View
     * @param context 上下文
     */
    public HomeDiagram2(Context context , List<Float> values, List<String> dates, float avg) {
        super(context);
        this.dates = dates;
        this.avg = avg;
        this.init(values);

    }

    /**
     * 功能描述：
     * 所有View的初始化
     * @param values 饮水量
     */
    public void init(List<Float> values)
    {
        this.values = values;

        //控件内部表格的基准
        tb = getResources().getDimension(R.dimen.historyscore_tb);



        //控制一个单位宽高左右的基准
        interval_left_right = tb*7;

        paint_date = new Paint();//画日期Paint初始化
        paint_date.setStrokeWidth(tb*0.1f);
        paint_date.setTextSize(tb*1.3f);
        paint_date.setColor(Color.parseColor("#292929"));
        paint_date.setAntiAlias(true);//抗锯齿

        paint_brokenLine = new Paint();//画折线的Paint初始化
        paint_brokenLine.setStrokeWidth(tb*0.1f);
        paint_brokenLine.setColor(Color.parseColor("#1bb2e9"));
        paint_brokenLine.setAntiAlias(true);//抗锯齿

        paint_dottedline = new Paint();//画虚线的Paint初始化
        paint_dottedline.setStyle(Paint.Style.STROKE);
        paint_dottedline.setColor(Color.parseColor("#616163"));

        fillPaint = new Paint();//渐变区域的画笔初始化设置
        fillPaint.setAntiAlias(true);//抗锯齿
        fillPaint.setStrokeWidth(2);

        path = new Path();//初始化路径

        bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.point_blue);

        //下面是设置控件的大小
        if(values==null||values.size() == 0)
        {
            // With no data the width is fixed at 15 columns.
            this.setLayoutParams(new ViewGroup.LayoutParams((int)(15*interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
        }else
        {
            // One column per value plus one; e.g. 10 values with tb=10 px give 11*70 = 770 px
            // wide, and the height fills the parent.
            this.setLayoutParams(new ViewGroup.LayoutParams((int)(((values.size()+1)*interval_left_right)), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(values==null||values.size() == 0)
        {
            //如果没有数据就显示出没有数据
            paint_brokenLine.setTextSize(tb*2.5f);
            canvas.drawText("没有数据",   this.getWidth()/2, this.getHeight()/2, paint_brokenLine);
        }else
        {
            // The grid is drawn first so the line, fill and labels are painted over it.
            drawStraightLine(canvas);//画虚线
            drawBrokenLine(canvas);//画折线
            drawDate(canvas);//画日期
            drawmun(canvas);
        }
    }

    /**
     * 功能描述：
     * 画虚线的横轴和纵轴的虚线
     * @param c
     */
    public void drawStraightLine(Canvas c) {
        paint_dottedline.setColor(Color.parseColor("#bebebe"));
        // Runs values.size()+2 times: one line at every point column plus one at
        // (size+1)*interval, the right edge of the width set in init.
        for (int i = 0; i <= values.size()+1; i++)//竖直虚线
        {
            Path path = new Path();
            path.moveTo(i*interval_left_right,  2*tb);
            path.lineTo(i*interval_left_right,  getHeight()-2.5f*tb);
            // The dash effect stays on paint_dottedline, so the horizontal lines below are dashed
            // too; this loop always runs at least once, which sets it.
            PathEffect effects = new DashPathEffect(new float[]{tb*0.1f,tb*0.1f,tb*0.1f,tb*0.1f}, 0.05f*tb);//虚线长度与空白长度交替
            paint_dottedline.setPathEffect(effects);
            c.drawPath(path, paint_dottedline);
        }

        for (int i = 0; i < 8; i++) {//水平虚线

            Path path = new Path();
            // Eight lines split the band from 2*tb to getHeight()-2.5*tb into seven equal rows;
            // e.g. h=500, tb=10 gives a step of (500-45)/7 = 65 and lines at 20, 85, … 475.
            path.moveTo(0,  2f*tb+i*((getHeight()-4.5f*tb)/7));
            path.lineTo(interval_left_right*(values.size()+1),  2*tb+i*((getHeight()-4.5f*tb)/7));//移动到画线点和要移动到画线点之间有折线产生。
            c.drawPath(path, paint_dottedline);
        }

    }

    /**
     * 功能描述：
     * 画折线以及相关的渐变区域
     * @param c
     */
    public void drawBrokenLine(Canvas c)
    {
        float base = 0f;//基准量

        // Only when max and min are both 0 does base stay 0, which puts every point on
        // getHeight()-3*tb.
        if(Math.abs(Collections.max(values))+Math.abs(Collections.min(values)) != 0)  //此处用来防止除零。
        {
            // Pixels per unit chosen so that |max|+|min| spans getHeight()-10*tb.
            base = (getHeight()-10*tb)/(Math.abs(Collections.max(values))+Math.abs(Collections.min(values)));
        }

        // Vertical gradient from strong to faint blue between y=0 and getHeight()-20; CLAMP
        // repeats the end colours outside that range.
        Shader mShader = new LinearGradient(0, 0, 0, getHeight()- 20,
                new int[] { Color.argb(222, 27, 178, 233),Color.argb(80, 27, 178, 233) , Color.argb(10, 27, 178, 233)}, null,
                Shader.TileMode.CLAMP);// 渐变着色器
        fillPaint.setShader(mShader);

        path.reset();//每次重画都从空路径开始, 不叠加上一次的区域

        // One pass per segment, so a single value draws no line, marker or fill.
        for(int i = 0; i < values.size()-1; i++)
        {
            float startX = i*interval_left_right;//当前点X坐标
            // When min <= 0 <= max the minimum lands at getHeight()-3*tb and the maximum at 7*tb;
            // e.g. values {-2, 5}, h=400, tb=10: base = 300/7 ≈ 42.9, 5 maps to 400-30-214.3-85.7
            // = 70 and -2 maps to 370.
            float startY = getHeight()-3*tb-values.get(i)*base-Math.abs(Collections.min(values)*base);//当前点Y坐标    max * base是整个图表高度
            float endX = (i+1)*interval_left_right;//下一个点X坐标
            float endY = getHeight()-3*tb-values.get(i+1)*base-Math.abs(Collections.min(values)*base);//下一个点Y坐标

            Log.v("tag","" +values.get(i));
            c.drawLine(startX,startY,endX,endY,paint_brokenLine);

            // Each segment adds its start point to the fill outline; the end point of the last
            // segment is added below.
            path.lineTo(startX ,startY);
            c.drawBitmap(bitmap_point, startX-bitmap_point.getWidth()/2, startY-bitmap_point.getHeight()/2, null);//绘制波峰点的自定义bitmap

            // On the last segment the outline is taken down to the baseline getHeight()-2.5*tb and
            // back to x=0, then filled once, so the translucent fill lies over the segments and
            // markers already drawn.
            if(i == values.size() - 2)
            {
                path.lineTo(endX,endY);
                path.lineTo( endX,getHeight()-2.5f*tb);//以下代码是渐变区域的绘制
                path.lineTo(0, getHeight()-2.5f*tb);
                path.close();

                c.drawPath(path, fillPaint);//填充路径
                // The last point begins no segment, so its marker is drawn here, after the fill,
                // and stays on top of it.
                c.drawBitmap(bitmap_point, endX-bitmap_point.getWidth()/2, endY-bitmap_point.getHeight()/2, null);//绘制波峰点的自定义bitmap
            }
        }

    }


    /**
     * 功能描述：
     * 画折线数据的时间
     * @param c
     */
    public void drawDate(Canvas c) {
        // Starts at 1, so index 0 gets no label; dates needs at least values.size() entries.
        for(int i = 1; i < values.size(); i++)
        {
            paint_date.setStrokeWidth(2.8f*tb);

            // Measuring the label lets it be centred on the point's x; its baseline is the bottom
            // edge of the view.
            float width1 = paint_date.measureText(dates.get(i));

            c.drawText(dates.get(i),   interval_left_right*i-width1/2, getHeight(), paint_date);
            Log.v("dasda",""+values.get(i));
        }
    }

    /**
     * Writes each value from index 1 on as text centred over its point column, with the baseline
     * tb below the top edge; string concatenation turns the Float into text, e.g. 3.5f becomes
     * 3.5.
     */
    public void drawmun(Canvas c) {
        for(int i = 1; i < values.size(); i++)
        {
            paint_date.setStrokeWidth(2.8f*tb);

            float width1 = paint_date.measureText(""+values.get(i));
            c.drawText(""+values.get(i),   interval_left_right*i-width1/2, tb*1f, paint_date);
        }
    }




}
