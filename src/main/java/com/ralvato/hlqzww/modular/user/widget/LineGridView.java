/*
 * Draws separator lines over the normal GridView drawing, placing them from the positions of the
 * first row's children and the first child of the second row.
 */
package com.ralvato.hlqzww.modular.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ralvato.hlqzww.R;

public class LineGridView extends GridView {

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int columns = getNumColumns();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.color_F0F2F4));

        //只画除去最后一行的上面和最左第一个间就可以了
        View firstView = getChildAt(0);//第一个
        View firstRowLastView = getChildAt(columns - 1);//第一行最后面一个
        // Index columns is the first item of the second row, so with fewer than columns + 1
        // children no lines are drawn.
        View secondRowFirstView = getChildAt(columns * 1);//第二行第一个
        // 子项不足时无法定位分割线
        if (firstView == null || firstRowLastView == null || secondRowFirstView == null) {
            return;
        }

        // Horizontal lines sit at multiples of the first child's bottom; for example, bottom 100
        // gives y 0, 100 and 200. Vertical lines sit at multiples of its right edge; for example,
        // right 120 with 3 columns gives x 120 and 240. Each vertical line runs from the first
        // child's top to the second-row child's bottom.
        for (int i = 0; i < 3; i++) {
            //画横线，从上往下 分三段
            canvas.drawLine(firstView.getLeft(), firstView.getBottom()*i, firstRowLastView.getRight(), firstRowLastView.getBottom()*i, paint);
        }
        // 画竖线，从第二个到最后一个
        for (int i = 1; i < columns; i++) {
            //从上往下垂直画
            canvas.drawLine(firstView.getRight()*i, firstView.getTop(), secondRowFirstView.getRight()*i, secondRowFirstView.getBottom(), paint);
        }
    }

}
