/*
 * A plain View with no drawing of its own: onDraw only calls View's implementation.
 */
package com.branora.energymanagementcloudplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 功能描述：
 * 创建视图
 */
public class ItemView extends View {


    /**
     * 功能描述：
     * 使用代码构造View
     */
    public ItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);


    }
}
