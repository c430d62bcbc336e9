/*
 * Draws two value series on one shared vertical scale: values as a blue line with point_blue
 * markers and values2 as a yellow line with icon_point_blue markers. init sizes the view from the
 * longer series and builds the paints and bitmaps. onDraw then draws the dashed grid, both lines
 * and date labels on every second column, or a no-data message when values is empty. Points sit at
 * x = i*interval_left_right, and the scale puts the largest value of either series at y=70.
 */
package com.branora.energymanagementcloudplatform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.example.energymanagementcloudplatformcustom.R;

import java.util.Collections;
import java.util.List;

/**
 * 功能描述：
 * 首页折线图
 */
public class HomeDiagram3 extends View {

    /**
     * Size unit from a dimension resource, in pixels; most spacings and sizes are multiples of it,
     * though some offsets below are fixed pixel counts.
     */
    private float tb;//基准
    private Paint paint_date;//画折线数据的时间的画笔
    private Paint paint_brokenLine;//画折线的画笔
    private Paint paint_dottedline;//虚线的画笔
    private List<Float> values;//波峰
    private List<Float> values2;//波峰
    private List<String> dates;//日期
    private Bitmap bitmap_point;//波峰圆点图片
    private Bitmap bitmap_point1;//波峰圆点图片
    /**
     * Horizontal distance between neighbouring points, 4*tb; both series use the same columns.
     */
    private float interval_left_right;//波谷左右
    private float avg;//平均每天吃的量
    /**
     * Pixels per unit shared by both series, recomputed on each drawBrokenLine call.
     */
    private float base;//基准量
    /**
     * Holds the canvas of the latest onDraw call.
     */
    Canvas canvas;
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


    public HomeDiagram3(Context context , List<Float> values,List<Float> values2, List<String> dates, float avg) {
        super(context);
        this.dates = dates;
        this.avg = avg;
        this.init(values,values2);
    }

    /**
     * 功能描述：
     * 所有View的初始化
     * @param values 电量
     */
    public void init(List<Float> values,List<Float> values2)
    {
        this.values = values;
        this.values2 = values2;
        //控件内部表格的基准
        tb = getResources().getDimension(R.dimen.historyscore_tb);

        //控制一个单位宽高左右的基准
        interval_left_right = tb*4;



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



        bitmap_point = BitmapFactory.decodeResource(getResources(), R.drawable.point_blue);
        // Marker for the values2 line; the values line uses bitmap_point.
        bitmap_point1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_blue);

        //下面是设置控件的大小
        if(values!=null&&values.size() != 0
        ||values2 != null&&values2.size() != 0)
        {
            // One interval per value of the longer series plus one; e.g. 24 values give
            // 25*interval_left_right. A null series counts as empty.
            this.setLayoutParams(new ViewGroup.LayoutParams((int)(((Math.max(values == null ? 0 : values.size(), values2 == null ? 0 : values2.size())+1)*interval_left_right)), ViewGroup.LayoutParams.MATCH_PARENT));
        }else
        {
            // With no data in either series the width is fixed at 15 columns.
            this.setLayoutParams(new ViewGroup.LayoutParams((int) (15 * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        this.canvas = canvas;
        // Only values is checked; drawBrokenLine also iterates values2, so it must be
        // non-null whenever values has data.
        if(values==null||values.size() == 0)
        {
            //如果没有数据就显示出没有数据
            paint_brokenLine.setTextSize(tb*2.5f);
            canvas.drawText("没有数据",   this.getWidth()/2, this.getHeight()/2, paint_brokenLine);
        }else
        {
            // The grid is drawn first so both lines and the labels are painted over it.
            drawStraightLine(canvas);//画虚线
            drawBrokenLine(canvas);//画折线
            drawDate(canvas);//画日期
        }
    }
    /**
     * 功能描述：
     * 画虚线的横轴和纵轴的虚线
     * @param c
     */
    public void drawStraightLine(Canvas c) {
        paint_dottedline.setColor(Color.parseColor("#bebebe"));
        // Draws values.size() lines at columns 1 to n; column 0 gets none, and only values sets
        // the count, so extra points of a longer values2 get no line.
        for (int i = 1; i < values.size()+1; i++)//竖直虚线
        {
            Path path = new Path();
            path.moveTo(i*interval_left_right,  1.5f*tb);
            // Each line runs from 1.5*tb down to 20 px above the bottom edge.
            path.lineTo(i*interval_left_right,  getHeight()-20);
            // The dash effect stays on the paint, so the horizontal lines below are dashed too;
            // values is non-empty here, so this loop runs at least once.
            PathEffect effects = new DashPathEffect(new float[]{tb*0.3f,tb*0.3f,tb*0.3f,tb*0.3f}, 0.05f*tb);//虚线长度与空白长度交替
            paint_dottedline.setPathEffect(effects);
            c.drawPath(path, paint_dottedline);
        }

        for (int i = 1; i < 7; i++) {//水平虚线

            Path path = new Path();
            // Six lines at steps 1 to 6 of seven equal steps over getHeight()-45, starting from
            // y=20; e.g. h=465 gives a step of 60 and lines at 80, 140, … 380.
            path.moveTo(0,  20f+i*((getHeight()-45)/7f));
            // The lines span values.size()+1 columns, the width set in init when values is the
            // longer series.
            path.lineTo(interval_left_right*(values.size()+1),  20+i*((getHeight()-45)/7f));//移动到画线点和要移动到画线点之间有折线产生。
            c.drawPath(path, paint_dottedline);
        }



    }
    /**
     * Scales both series by one factor, then draws each as line segments with a marker bitmap at
     * every point.
     */
    public void drawBrokenLine(Canvas c) {



        //avg为0时不计算比例; 两条线的最大值为0时也不计算 (防止除零)

        float max = Math.max(Collections.max(values), values2.size() == 0 ? 0 : Collections.max(values2));
        // If this check fails, base is 0 and every point is flat at getHeight()-30; an empty
        // values2 counts as 0 toward max. Otherwise base = (getHeight()-100)/max, so the largest
        // value lands at y=70; e.g. h=400, max=20 gives base 15, and a value of 10 maps to
        // 400-30-150 = 220.
        if (avg != 0 && max != 0) {
            //预留上下边距, 两条线中的最大值到顶

            base = (getHeight() - 100f) / max;
        } else {
            base = 0;
        }

        //画用电量的线
        paint_brokenLine.setColor(Color.parseColor("#1bb2e9"));
        // The paint is set back to blue above because the previous draw left it yellow. This loop
        // runs values.size()-1 times, so a single value draws nothing.
        for (int i = 0; i < values.size() - 1; i++) {
            float startX = i * interval_left_right;//当前点X坐标
            float startY = getHeight() - 30 - values.get(i) * base ;//当前点Y坐标    max * base是整个图表高度
            float endX = (i + 1) * interval_left_right;//下一个点X坐标
            float endY = getHeight() - 30 - values.get(i + 1) * base ;//下一个点Y坐标
            Log.v("milliliter",""+values.get(i));


            c.drawLine(startX, startY, endX, endY, paint_brokenLine);
            c.drawBitmap(bitmap_point, startX - bitmap_point.getWidth() / 2, startY - bitmap_point.getHeight() / 2, null);//绘制波峰点的自定义bitmap
            // The last point begins no segment, so its marker is drawn with the final segment.
            if (i == values.size() - 2) {
                c.drawBitmap(bitmap_point, endX - bitmap_point.getWidth() / 2, endY - bitmap_point.getHeight() / 2, null);
            }

        }

        //画总用电量的线

        paint_brokenLine.setColor(Color.parseColor("#ffc500"));
        // values2 uses the same base and columns as values, so points at the same index line up
        // vertically; the two lists may differ in length.
        for (int i = 0; i < values2.size() - 1; i++) {
            float startX = i * interval_left_right;//当前点X坐标
            float startY = getHeight() - 30 - values2.get(i) * base ;//当前点Y坐标    max * base是整个图表高度
            float endX = (i + 1) * interval_left_right;//下一个点X坐标
            float endY = getHeight() - 30 - values2.get(i + 1) * base ;//下一个点Y坐标
            Log.v("milliliter2",""+values2.get(i));


            c.drawLine(startX, startY, endX, endY, paint_brokenLine);
            c.drawBitmap(bitmap_point1, startX - bitmap_point1.getWidth() / 2, startY - bitmap_point1.getHeight() / 2, null);//绘制波峰点的自定义bitmap
            // Draws the marker for the last values2 point, which begins no segment.
            if (i == values2.size() - 2) {
                c.drawBitmap(bitmap_point1, endX - bitmap_point1.getWidth() / 2, endY - bitmap_point1.getHeight() / 2, null);
            }
        }

    }

    /**
     * 功能描述：
     * 画折线数据的时间
     * @param c
     */
    public void drawDate(Canvas c) {
        // Labels every other index from 1; dates needs at least values.size() entries.
        for(int i = 1; i < values.size(); i+=2)
        {
            paint_date.setStrokeWidth(2.8f*tb);

            // Measuring the label lets it be centred on the point's x; its baseline is the bottom
            // edge of the view.
            float width1 = paint_date.measureText(dates.get(i));

            c.drawText(dates.get(i),   interval_left_right*i-width1/2, getHeight(), paint_date);
            Log.v("dasda",""+values.get(i));
        }
    }


}
