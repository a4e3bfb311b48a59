/*
 * Text view that wraps its text by measured width and draws each line with its own Paint, with
 * glyphs stretched 10% wider by a text scale of 1.1. The constructor reads the same styleable
 * attributes as CYTextView and needs an Activity context for the screen-width calculation. Drawing
 * uses only the paint and the view's current width minus 5: onDraw hands the text to autoSplit and
 * draws the returned lines top to bottom at x = 0.
 */
package com.sysanor.bytenews.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnotro.R;

import java.util.Arrays;

public class CYTextView2 extends TextView{
	 
	private Paint paint1 = new Paint();      //绘制内容.
    private String text;
    private float textSize;
    private int textColor;
    private float paddingLeft;
    private float paddingRight;
    private float marginLeft;
    private float marginRight;
    
    private float lineSpacingExtra;
    private float lineSpacingMultiplier;
    
    private float textShowWidth;
    
    public CYTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        

        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        
        // 按 R.styleable.CYTextView 中的属性下标读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CYTextView);
        textSize = typedArray.getDimension(2, 15);
        
        textColor = typedArray.getColor(8, 0xFFFFFFFF);
        
        paddingLeft = typedArray.getDimension(3, 0);
        paddingRight = typedArray.getDimension(4, 0);
        marginLeft = typedArray.getDimension(5, 0);
        marginRight = typedArray.getDimension(6, 0);
        
        lineSpacingExtra = typedArray.getDimension(9, 0);
        lineSpacingMultiplier = typedArray.getDimension(7, 0);//文字加宽
        
        
        System.out.println("lineSpacingExtra=="+lineSpacingExtra);
        System.out.println("lineSpacingMultiplier=="+lineSpacingMultiplier);
        
        paint1.setTextSize(textSize);
        paint1.setColor(textColor);
        paint1.setAntiAlias(true);
        paint1.setTextScaleX(1.1f);
        
        
        textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
        
        typedArray.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	 Paint.FontMetrics fm = paint1.getFontMetrics();   
    	 // The first baseline is one font height (descent minus ascent) down, and each later line
    	 // adds that height plus leading.
    	 float baseline = fm.descent - fm.ascent;   
    	 float x = 0;
    	 float y = baseline;
    	 
    	 text = getText().toString();
    	 
         if(text == null){
             return;
         }
    	 
    	 String[] textCharArray = autoSplit(text,paint1,getWidth()-5);
    	 canvas.save();
    	 
    	 for(String s : textCharArray){
    		 canvas.drawText(s, x, y, paint1);
             y += fm.leading + baseline;
    	 }

         canvas.restore();
    	 
    }

	/**
	 * Returns a single entry when the whole text fits. Otherwise it returns one entry per wrapped
	 * line: 250 px of text at width 100 gives about 3.
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		// Grows end one character at a time. When start..end overflows and holds more than one
		// character, start..end-1 becomes a line and the next line begins at end-1. A single
		// character wider than width still gets a line of its own, because end-1 > start blocks an
		// empty line.
		int start = 0, end = 1, i = 0;
		// Sized to the text length because no line can be empty, and copyOf below trims it to the
		// i+1 lines filled. For example, "abcd" with 40 px glyphs and width 100 gives "ab" when
		// "abc" reaches 120, then "cd" at the end.
		String[] lineTexts = new String[length];
		while (start < length) {
			if (p.measureText(content, start, end) > width && end - 1 > start) { // 文本宽度超出控件宽度时的处理
				lineTexts[i++] = (String) content.subSequence(start, end - 1);
				start = end - 1;
			}
			if (end == length) { // 不足一行的文本直接添加
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}
		return Arrays.copyOf(lineTexts, i + 1);
	}
}
