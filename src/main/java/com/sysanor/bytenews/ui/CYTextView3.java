/*
 * Draws its own text instead of using TextView's layout. The constructor reads size, color,
 * padding, margin and spacing attributes into a Paint. onDraw splits the current text into lines
 * with autoSplit2, using measured width and breaking at '\n' or '\r'. It draws each line at an
 * advancing baseline and then sets the view height from where the last line ended.
 */
package com.sysanor.bytenews.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnotro.R;

import java.util.ArrayList;

public class CYTextView3 extends TextView {
	private Paint paint1;
	/**
	 * Static, so every instance shares it; each onDraw resets it to one row height before
	 * advancing it line by line.
	 */
	private static float y;//每行的 高
	private String text;
	private float textSize;
	private int textColor;
	private float paddingLeft;//左边距
	private float paddingRight;//右边距
	private float marginLeft;//左边距
	private float marginRight;//右边距
	private float lineSpacingExtra;//行间距
	/**
	 * Added once to the height after the last line in onDraw.
	 */
	private float lineSpacingMultiplier;//其实是多出来的  view中多出来的高度 
	public CYTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint1 = new Paint();
		text = attrs
				.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CYTextView);
		textSize = a.getDimension(2, 15.0f);
		textColor = a.getColor(8, 0xFFFFFFFF);
		paddingLeft = a.getDimension(3, 0);
		paddingRight = a.getDimension(4, 0);
		marginLeft = a.getDimension(5, 0);
		marginRight = a.getDimension(6, 0);
		lineSpacingExtra = a.getDimension(9, 0);
		lineSpacingMultiplier = a.getDimension(7, 0);
		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		paint1.setAntiAlias(true);// 抗锯齿
		paint1.setTextScaleX(1.f);// 水平缩放
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		text = getText().toString();
		Paint.FontMetrics metrics = paint1.getFontMetrics();
		// With an ascent of -14 and a descent of 4 the row height is 18, which is also the first
		// baseline.
		float rowDis = metrics.descent - metrics.ascent;// 行高
		y = rowDis;
		// Usable width is the view width minus 5 and paddingRight, for example 400 - 5 - 10 = 385.
		ArrayList<String> as = autoSplit2(text, paint1, getWidth() - 5 - paddingRight);
		int count = as.size();

		for (String text : as) {
			if (text == null) {
				text = "  ";
			}
			canvas.drawText(text, 0 + paddingLeft, y, paint1);
			// Each next baseline moves down by the row height plus the font's leading plus
			// lineSpacingExtra.
			y += rowDis + metrics.leading + lineSpacingExtra;

		}
		// setHeight asks for a new layout, so the view's height follows the drawn line count on
		// the next layout pass.
		this.setHeight((int) y+(int)lineSpacingMultiplier);
		canvas.restore();
	}

	/**
	 * Grows end one character at a time and cuts a line once the measured run is wider than width;
	 * the array is sized to ceil(total width / width).
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		int start = 0, end = 0, i = 0;
		int lines = (int) (Math.ceil(textWidth / width)); // 计算行数
		String[] lineTexts = new String[lines];
		while (start < length) {
			if (p.measureText(content, start, end) > width) { // 文本宽度超出控件宽度时
				lineTexts[i++] = (String) content.subSequence(start, end);
				start = end;
			}
			if (end == length) { // 不足一行的文本全部显示出来
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}
		return lineTexts;
	}

	private ArrayList<String> autoSplit2(String content, Paint p, float width) {
		ArrayList<String> as = new ArrayList<String>();
		int length = content.length();
		float textWidth = p.measureText(content);

		// The comparison is strict, so text whose width exactly equals the limit goes through the
		// loop; shorter text is returned as one entry even if it contains line breaks.
		if (textWidth < width) {
			as.add(content);
		} else {
			// A line is cut when the next character would reach the width while the current run
			// still fits. For example, with width 100, if the run to end measures 95 and one more
			// character makes 105, the run is emitted.
			int start = 0, end = 1;
			while (start < length) {
				// 再多一个字符就超出宽度时换行，end+1不超过文本长度
				if (p.measureText(content, start, end + 1 > length ? length : end + 1) >= width && p.measureText(content, start, end) <= width) {
					as.add((String) content.subSequence(start, end));
					start = end;
				}
				if (end == length) {
					as.add((String) content.subSequence(start, end));
					break;
				}
				// The break character itself is left out, because start jumps past it.
				if (content.charAt(end) == '\n' || content.charAt(end) == '\r') {
					as.add((String) content.subSequence(start, end));
					start = end + 1;
				}
				end++;
			}
		}
		return as;
	}

}
