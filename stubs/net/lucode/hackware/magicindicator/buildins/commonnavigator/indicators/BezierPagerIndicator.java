// Stand-in for the MagicIndicator library's BezierPagerIndicator (the library is not served): two
// dots under the titles, joined by a waisted bezier band, that stretch from the current title to
// the next one while swiping; the color blends through the given colors.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final Interpolator startInterpolator = new AccelerateInterpolator();
    private final Interpolator endInterpolator = new DecelerateInterpolator();
    private List<PositionData> positionDataList = new ArrayList<>();
    private List<Integer> colors;
    private float maxCircleRadius;
    private float minCircleRadius;
    private float yOffset;
    private float leftX;
    private float leftRadius;
    private float rightX;
    private float rightRadius;

    public BezierPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        maxCircleRadius = UIUtil.dip2px(context, 3.5);
        minCircleRadius = UIUtil.dip2px(context, 2);
        yOffset = UIUtil.dip2px(context, 1.5);
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setMaxCircleRadius(float maxCircleRadius) {
        this.maxCircleRadius = maxCircleRadius;
    }

    public void setMinCircleRadius(float minCircleRadius) {
        this.minCircleRadius = minCircleRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positionDataList.isEmpty()) {
            return;
        }
        float cy = getHeight() - yOffset - maxCircleRadius;
        canvas.drawCircle(leftX, cy, leftRadius, paint);
        canvas.drawCircle(rightX, cy, rightRadius, paint);
        path.reset();
        float midX = (leftX + rightX) / 2;
        path.moveTo(rightX, cy);
        path.lineTo(rightX, cy - rightRadius);
        path.quadTo(midX, cy, leftX, cy - leftRadius);
        path.lineTo(leftX, cy + leftRadius);
        path.quadTo(midX, cy, rightX, cy + rightRadius);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            int current = colors.get(Math.abs(position) % colors.size());
            int next = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) evaluator.evaluate(positionOffset, current, next));
        }
        int last = positionDataList.size() - 1;
        PositionData current = positionDataList.get(Math.min(last, Math.max(0, position)));
        PositionData next = positionDataList.get(Math.min(last, Math.max(0, position + 1)));
        float startX = current.horizontalCenter();
        float endX = next.horizontalCenter();
        float distance = endX - startX;
        leftX = startX + distance * startInterpolator.getInterpolation(positionOffset);
        rightX = startX + distance * endInterpolator.getInterpolation(positionOffset);
        leftRadius = maxCircleRadius + (minCircleRadius - maxCircleRadius)
                * endInterpolator.getInterpolation(positionOffset);
        rightRadius = minCircleRadius + (maxCircleRadius - minCircleRadius)
                * startInterpolator.getInterpolation(positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }
}
