/*
 * ImageView that draws its drawable clipped to a circle inside the padded area, with an optional
 * ring around it. onDraw gets a bitmap from getBitmap and scales it centerCrop-style through the
 * shader matrix so it covers the inner circle. It fills that circle with the shader, then strokes
 * the border just inside the outer radius. The paints and matrix are reused across draws, while
 * the shader is rebuilt on every draw.
 */
package net.nornenex.app.core.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.nornenex.app.newevent.R;

/**
 * 圆形头像：图片按中心裁成圆形显示，外圈可画边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor = Color.BLACK;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			// With no drawable, nothing is drawn, not even the border.
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Example: a 100x80 content area gives radius 40 around its centre. With borderWidth 4,
		// the image radius is 36.
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - borderWidth;

		// 图片按centerCrop缩放到圆的外接正方形
		float side = imageRadius * 2f;
		// Taking the larger ratio makes the bitmap cover the square. Example: side 72 and a 144x96
		// bitmap give ratios 0.5 and 0.75. The code picks 0.75, so the bitmap becomes 108x72 and
		// is cropped at the left and right.
		float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// The translate is applied after scaling so the centre of the scaled bitmap lands on (cx,
		// cy).
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels if the bitmap does not fully cover the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so radius minus half the width puts the ring
			// exactly between imageRadius and radius.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable that is not a bitmap is drawn into a new ARGB bitmap at its intrinsic size.
		// Without an intrinsic size it uses the view size, kept at least 1 px so createBitmap gets
		// a positive size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
