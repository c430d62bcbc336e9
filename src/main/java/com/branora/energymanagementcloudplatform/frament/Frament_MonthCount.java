/*
 * Shows a donut pie chart of paid versus unpaid shares for a month, with a month label and two
 * rows that lead to the tenant list. onCreateView inflates the layout, then findchart configures
 * the chart and fills it through setData, then findView wires the rows and the month arrows. The
 * slice values are fixed in setData, so the arrows change only the label text and never the chart.
 */
package com.branora.energymanagementcloudplatform.frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.TenantListActivity;
import com.branora.energymanagementcloudplatform.util.Calendar1;
import com.example.energymanagementcloudplatformcustom.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

public class Frament_MonthCount extends Fragment implements
		OnChartValueSelectedListener {
	private Context mContext;
	private View mBaseView;
	private PieChart mChart;
	private Button previous;
	private Button next;
	private TextView monthText;
	private Typeface tf;
	private Calendar1 calendar;
	private LinearLayout yijiao;
	private LinearLayout weijiao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.activity_month_count, null);
		findchart();
		findView();
		return mBaseView;
	}

	private void findView() {
		yijiao = (LinearLayout) mBaseView.findViewById(R.id.yijiao);
		weijiao = (LinearLayout) mBaseView.findViewById(R.id.weijiao);
		// Both rows start TenantListActivity with an empty intent, so the opened screen gets no
		// hint of which row was tapped.
		yijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, TenantListActivity.class);
				startActivity(intent);
			}
		});
		weijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, TenantListActivity.class);
				startActivity(intent);
			}
		});
		// The label starts from calendar.nowmonth(), and each arrow replaces it with the string
		// that nextmonth or previousmonth returns from this same Calendar1 instance, so presses
		// build on one another.
		calendar = new Calendar1();
		next = (Button) mBaseView.findViewById(R.id.right_btn);
		previous = (Button) mBaseView.findViewById(R.id.left_Btn);
		monthText = (TextView) mBaseView.findViewById(R.id.date_text);
		monthText.setText(calendar.nowmonth());
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthText.setText(calendar.nextmonth());
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				monthText.setText(calendar.previousmonth());
			}
		});
	}

	private void findchart() {
		mChart = (PieChart) mBaseView.findViewById(R.id.chart1);
		// With percent values on, each slice label shows its share of the total rather than the
		// raw entry value.
		mChart.setUsePercentValues(true);
		mChart.setDescription("");
		mChart.setDragDecelerationFrictionCoef(0.95f);
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);
		mChart.setTransparentCircleColor(Color.WHITE);
		// Hole 58 and transparent circle 61 are percentages of the chart radius, which leaves a
		// thin translucent ring between the hole and the slices.
		mChart.setHoleRadius(58f);
		mChart.setTransparentCircleRadius(61f);
		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(0);
		// enable rotation of the chart by touch
		mChart.setRotationEnabled(true);
		mChart.setCenterText("月成本比例");
		mChart.setCenterTextColor(Color.BLACK);
		// Data is set before animateY so the entry animation has slices to animate.
		setData(2, 100);
		mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setTextColor(Color.BLACK);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setTextSize(14f);
		l.setYOffset(0f);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Builds count slices valued 40 + 20·i and labels them by cycling through the two names; with
	 * count 2 this gives 已缴 = 40 and 未缴 = 60, which total 100 and show as 40 % and 60 %.
	 */
	private void setData(int count, float range) {
		String[] mParties = new String[] { "已缴", "未缴" };
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		for (int i = 0; i < count; i++) {
			yVals1.add(new Entry((float) (40 + i * 20), i));
		}

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// The modulo keeps the index inside the two names, so a count above 2 would repeat
			// them instead of failing.
			xVals.add(mParties[i % mParties.length]);
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colors are applied in slice order, the first to 已缴 and the second to 未缴, and they repeat
		// if there are more slices.
		colors.add(Color.rgb(99, 207, 250));
		colors.add(Color.rgb(240, 108, 85));
		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(16f);
		data.setValueTextColor(Color.WHITE);
		data.setValueTypeface(tf);
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);
		mChart.invalidate();
	}

}
