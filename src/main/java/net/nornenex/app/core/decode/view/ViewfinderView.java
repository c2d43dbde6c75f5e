/*
 * Draws the scan overlay on every frame from the view's current size: a centred square frame, a
 * mask over everything outside it, the frame border and a horizontal laser line through its
 * middle. The laser's alpha steps through LASER_ALPHA once per draw. A delayed invalidate of only
 * the frame area keeps the animation running.
 */
package net.nornenex.app.core.decode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import net.nornenex.app.newevent.R;

/**
 * 扫码界面盖在相机预览上的取景框：框外半透明遮罩，框线，框中间一条闪动的扫描线
 */
public final class ViewfinderView extends View {

	/**
	 * Eight alpha steps at one step per 100 ms redraw give a pulse of about 0.8 s.
	 */
	private static final int[] LASER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 100L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	private final Rect frame = new Rect();
	private int laserIndex;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 取景框：居中的正方形，边长为较短边的5/8
		int side = Math.min(width, height) * 5 / 8;
		// Example: a 1080 x 1920 view gives side 675, left 202 and top 622, so the frame is (202,
		// 622, 877, 1297).
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		frame.set(left, top, left + side, top + side);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The +1 on the bottom and right extends the mask past the frame's own edge row and
		// column.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(laserColor);
		// setAlpha comes after setColor because setColor replaces the alpha as well.
		paint.setAlpha(LASER_ALPHA[laserIndex]);
		laserIndex = (laserIndex + 1) % LASER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		// The line is 3 px tall (middle - 1 to middle + 2), inset from the left and right edges of
		// the frame.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		// Only the frame rectangle is redrawn, since the laser is the only part that changes
		// between frames.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
