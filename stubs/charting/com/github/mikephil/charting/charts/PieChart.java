// 替身: 代替 MPAndroidChart 2.0.x (com.github.mikephil.charting) 的同名类, 只含本应用调用的成员; 自写的小实现, 不是该库的代码.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

/**
 * 环形饼图: 按占总数的比例画扇区、中心孔、中心文字, 右边画图例
 */
public class PieChart extends View {

	private PieData data;
	private Legend legend = new Legend();
	private boolean usePercent;
	private boolean drawHole = true;
	private boolean holeTransparent;
	private int circleColor = Color.WHITE;
	private float holeRadius = 50f; // 占半径的百分比
	private float circleRadius = 55f;
	private boolean drawCenterText = true;
	private float rotationAngle = 270f;
	private String centerText;
	private int centerTextColor = Color.BLACK;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** 扇区上显示百分比而不是数值 */
	public void setUsePercentValues(boolean b) {
		usePercent = b;
	}

	/** 没有描述文字可画 */
	public void setDescription(String desc) {
	}

	/** 不支持拖动 */
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	/**
	 * The flag is ignored here, whereas in MPAndroidChart it decides whether the pie can be turned
	 * by touch.
	 */
	public void setRotationEnabled(boolean b) {
	}

	/** 不做动画, 直接画出 */
	public void animateY(int millis, Easing.EasingOption option) {
		// Only redraws at once, whereas MPAndroidChart animates the slices in over the given
		// milliseconds along the easing curve.
		invalidate();
	}

	/** 没有选中状态 */
	public void highlightValues(Highlight[] highs) {
	}

	public void setDrawHoleEnabled(boolean b) {
		drawHole = b;
	}

	public void setHoleColorTransparent(boolean b) {
		holeTransparent = b;
	}

	public void setTransparentCircleColor(int color) {
		circleColor = color;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		circleRadius = percent;
	}

	public void setDrawCenterText(boolean b) {
		drawCenterText = b;
	}

	/** 第一块的起始角度(度, 0 为 3 点钟方向, 顺时针) */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		float dp = getResources().getDisplayMetrics().density;
		PieDataSet set = data.getDataSet();
		List<Entry> vals = set.getYVals();
		List<String> labels = data.getXVals();
		List<Integer> colors = set.getColors();

		// 图例宽度
		paint.setTextSize(legend.getTextSize() * dp);
		float box = legend.getTextSize() * dp;
		float legendW = 0;
		for (String s : labels) {
			legendW = Math.max(legendW, paint.measureText(s));
		}
		legendW += box + (legend.getXEntrySpace() + 8) * dp;

		// 饼图区域
		float w = getWidth() - legendW, h = getHeight();
		float r = Math.min(w, h) / 2 - 4 * dp;
		if (r <= 0) {
			return;
		}
		float cx = w / 2, cy = h / 2;
		float inner = drawHole ? r * holeRadius / 100 : 0;
		float total = 0;
		for (Entry e : vals) {
			total += e.getVal();
		}

		// 扇区: 用粗描边画成环, 中间的孔保持透明
		float mid = (r + inner) / 2;
		RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r - inner);
		float angle = rotationAngle;
		float space = set.getSliceSpace();
		for (int i = 0; i < vals.size(); i++) {
			float sweep = total == 0 ? 0 : vals.get(i).getVal() / total * 360f;
			paint.setColor(colors.get(i % colors.size()));
			canvas.drawArc(oval, angle + space / 2, Math.max(sweep - space, 0), false, paint);
			angle += sweep;
		}
		if (drawHole) {
			// 孔外一圈半透明的环
			float outer = r * circleRadius / 100;
			paint.setColor(circleColor);
			paint.setAlpha(100);
			paint.setStrokeWidth(outer - inner);
			canvas.drawCircle(cx, cy, (outer + inner) / 2, paint);
			if (!holeTransparent) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, inner, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);

		// 扇区上的数值
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(data.getValueTypeface());
		paint.setTextSize(data.getValueTextSize() * dp);
		paint.setColor(data.getValueTextColor());
		angle = rotationAngle;
		for (Entry e : vals) {
			float sweep = total == 0 ? 0 : e.getVal() / total * 360f;
			double a = Math.toRadians(angle + sweep / 2);
			float v = usePercent && total != 0 ? e.getVal() / total * 100f : e.getVal();
			String s = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(v) : String.valueOf(v);
			canvas.drawText(s, cx + (float) Math.cos(a) * mid, cy + (float) Math.sin(a) * mid - (paint.ascent() + paint.descent()) / 2, paint);
			angle += sweep;
		}
		paint.setTypeface(null);

		// 中心文字
		if (drawCenterText && centerText != null) {
			paint.setColor(centerTextColor);
			paint.setTextSize(12 * dp);
			canvas.drawText(centerText, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}

		// 图例: 色块 + 标签, 竖排居中
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(legend.getTextSize() * dp);
		float row = box + legend.getYEntrySpace() * dp;
		float x = w + 4 * dp;
		float y = (h - labels.size() * row) / 2 + legend.getYOffset() * dp;
		for (int i = 0; i < labels.size(); i++) {
			paint.setColor(colors.get(i % colors.size()));
			canvas.drawRect(x, y, x + box, y + box, paint);
			paint.setColor(legend.getTextColor());
			canvas.drawText(labels.get(i), x + box + legend.getXEntrySpace() * dp, y + box / 2 - (paint.ascent() + paint.descent()) / 2, paint);
			y += row;
		}
	}
}
