/*
 * Draws a vertical wheel of strings that the user drags to choose one. The list is treated as a
 * ring: selectedIndex stays fixed and dragging past half an item spacing rotates the list instead,
 * while scrollOffset carries the leftover pixel shift. On release, a Timer task posts messages
 * every 10 ms to scrollHandler, which eases scrollOffset back to zero and then reports the centred
 * item to the listener. Each row's text size and alpha fall off with distance from the centre
 * through calculateScale, and nothing is drawn until onMeasure has set the sizes.
 */
package com.ralvato.hlqzww.common.TimeSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvato.hlqzww.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义垂直轮播选择框
 */
public class PickerView extends View {
    public static final float ITEM_SPACING_RATIO = 2.8f;        // 条目间距相对于未选中字体大小的乘数
    public static final float SNAP_STEP = 2f;        // 回弹动画每一步移动的像素数
    public static final String TAG = "PickerView";

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private float maxTextSize = 80;         //最大字体大小，单位像素
    private float minTextSize = 40;         //最小字体大小，单位像素
    private float maxAlpha = 255;           //透明度，最大
    private float minAlpha = 120;           //透明度，最小

    private Paint selectedPaint;            //已选中条目画笔
    private Paint unselectedPaint;          //未选中条目画笔

    private int unselectedColor = 0x333333;
    private int selectedColor = 0x666666;
    private int viewHeight;
    private int viewWidth;

    private Timer timer;
    private ScrollTask scrollTask;
    private List<String> items;
    private int selectedIndex;
    /**
     * Pixel shift of all rows from their rest position, positive downwards; onTouchMove keeps it
     * within about half an item spacing by rotating the list.
     */
    private float scrollOffset = 0;
    private OnSelectListener listener;
    private float lastTouchY;
    /**
     * Stays false until the first onMeasure, because the text sizes and positions depend on the
     * measured height.
     */
    private boolean measured = false;

    /**
     * Uses the looper of the thread that creates the view, so the timer thread changes
     * scrollOffset and invalidates only through these messages.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 2)   //偏移足够小时停止滚动并通知选中
            {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                //递减offset
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * SNAP_STEP;
            }
            invalidate();
        }
    };
    private boolean canScroll = true;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the entry in the middle slot, which after a drag is whichever entry the rotations
     * brought there.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    public void setData(List<String> items) {
        // The caller's list is kept as is, and later rotations reorder it in place.
        this.items = items;
        // With 12 items this starts at index 6, the middle, where setSelected also puts it.
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setSelected(int position) {
        selectedIndex = position;
        // Rotates the list so the chosen item lands at the middle index: with 12 items and
        // position 9, shift is -3, so three upward rotations move that item to index 6.
        int shift = items.size() / 2 - selectedIndex;
        if (shift < 0) {
            for (int i = 0; i < -shift; i++) {
                shiftItemsUp();
                selectedIndex--;
            }
        } else if (shift > 0) {
            for (int i = 0; i < shift; i++) {
                shiftItemsDown();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Selects the first entry equal to item; if none matches, nothing changes.
     */
    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Rotation by one: every item's index drops by one and the first wraps to the end, so the size
     * and selectedIndex stay the same.
     */
    private void shiftItemsUp() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void shiftItemsDown() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        //根据实际大小设置字体大小
        maxTextSize = viewHeight / 7f; //根据View实际高度设置最大字体大小,当PickerView显示7行时显示的正好
        minTextSize = maxTextSize / 2.2f;

        measured = true;
        invalidate();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<String>();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(unselectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured)//收到测量完毕之前不要绘制
        {
            drawItems(canvas);
        }

    }

    private void drawItems(Canvas canvas) {
        // 根据当前offset计算选中字体的缩放比例
        float scaleRatio = calculateScale(viewHeight / 4f, scrollOffset);

        float size = scaleRatio * (maxTextSize - minTextSize) + minTextSize;
        selectedPaint.setTextSize(size);
        selectedPaint.setAlpha((int) (minAlpha + scaleRatio * (maxAlpha - minAlpha)));  //越靠近中间越不透明，越靠近上下越透明
        float x = (float) (viewWidth / 2.0);
        //注意scrollOffset升高，Item下移
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();

        //计算基线坐标
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        //绘制选中条目文字
        canvas.drawText(items.get(selectedIndex), x, baseline, selectedPaint);

        // 绘制选中两边的条目文字
        for (int j = 1; (selectedIndex - j) >= 0; j++) {
            drawItem(canvas, j, -1);
        }

        for (int j = 1; (selectedIndex + j) < items.size(); j++) {
            drawItem(canvas, j, 1);
        }
    }

    private void drawItem(Canvas canvas, int position, int direction) {
        // direction is -1 above and +1 below. With y = centre + direction * d, every item moves by
        // the same scrollOffset.
        float d = ITEM_SPACING_RATIO * minTextSize * position + direction * scrollOffset;   //计算该条目与中心的距离
        // Example for a 700 px view: maxTextSize 100, minTextSize about 45.5, spacing about 127.3
        // and radius 175, so the first neighbour at rest gets scale 1 - 0.727² ≈ 0.47, size ≈ 71
        // and alpha ≈ 183.
        float scale = calculateScale(viewHeight / 4f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;

        unselectedPaint.setTextSize(size);
        unselectedPaint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));

        float y = (float) (viewHeight / 2.0 + direction * d);

        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        String text = items.get(selectedIndex + direction * position);
        canvas.drawText(text, (float) (viewWidth / 2.0), baseline, unselectedPaint);
    }

    //计算缩放比例
    private float calculateScale(float radius, float d) {
        // Parabolic falloff: 1 at the centre, 0.75 at half the radius, clamped to 0 beyond it.
        float scale = (float) (1 - Math.pow(d / radius, 2));
        return scale < 0 ? 0 : scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }

        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // Stops any snap-back in progress so the finger takes over from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        scrollOffset += (event.getY() - lastTouchY);

        // With spacing about 127.3 px, dragging the offset to 70 rotates the last item to the top
        // and leaves 70 - 127.3 ≈ -57.3, so the new centre item is drawn exactly where it was and
        // nothing jumps.
        if (scrollOffset > (minTextSize * ITEM_SPACING_RATIO / 2)) {//超过半个条目间距就切换条目
            //表项下移
            shiftItemsDown();
            scrollOffset -= minTextSize * ITEM_SPACING_RATIO;

        } else if (scrollOffset < -(ITEM_SPACING_RATIO * minTextSize / 2))//超过半个条目间距就切换条目
        {
            shiftItemsUp();
            scrollOffset += minTextSize * ITEM_SPACING_RATIO;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            //选中通知,在滚动任务的handler里做这件事
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }

            scrollTask = new ScrollTask(scrollHandler);
            // Replaces any running task and ticks every 10 ms with no delay; scrollHandler cancels
            // it once the offset is within 2 px.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Only posts a message; every state change happens in scrollHandler.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is disabled, the whole touch stream is refused, so onTouchEvent never
        // runs.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }
}
