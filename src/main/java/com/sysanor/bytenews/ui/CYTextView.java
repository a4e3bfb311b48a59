/*
 * Text view that draws its own text one character at a time. It wraps to a new line on '\n' or
 * when the next character would pass the available width, then sets its height from the number of
 * lines drawn. The width limit is fixed in the constructor from the screen width minus the
 * configured paddings and margins, so the context must be an Activity or the cast throws
 * ClassCastException. The value read into lineSpacingMultiplier is added after every character as
 * letter spacing.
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

public class CYTextView extends TextView{


    private Paint paint1 = new Paint();      //绘制内容.
    private String text;
    private float textSize;
    private int textColor;
    private float paddingLeft;
    private float paddingRight;
    private float marginLeft;
    private float marginRight;
    private static float y;
    
    private float lineSpacingExtra;
    private float lineSpacingMultiplier;
    
    private float textShowWidth;
    
    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        
        // 按 R.styleable.CYTextView 中的属性下标读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CYTextView);
        // Defaults apply when an attribute is absent: text size 15, color opaque white 0xFFFFFFFF,
        // and zero for the paddings, margins and spacings.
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
        paint1.setTextScaleX(1.0f);
        
        textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
        
        typedArray.recycle();
    }

    //逐字符绘制并自动换行, 再按行数设置控件高度
    protected void onDraw(Canvas canvas)
    {
    	int m =0 ;
        text = getText().toString();
         
        if(text == null){
            return;
        }
        
        canvas.save();
        char[] textCharArray = text.toCharArray(); //转换成每个字符.

        float textShowWidth2 = 0; 
        float txtWidth =0;
        
        Paint.FontMetrics fm = paint1.getFontMetrics();   
    	float fontHeight = fm.descent - fm.ascent;   
    	
    	y = fontHeight;
    	
        for (int i = 0; i < textCharArray.length; i++)
        {
        	txtWidth = paint1.measureText(textCharArray,i,1);//字符宽度
        	
        	if(textCharArray[i]=='\n'){//文本中如果存在换行符
        		m++;
    			textShowWidth2 = 0;
    			y = fontHeight+(m+1)*textSize+fm.leading;
    			continue;
        	}

        	//如果当前已经画的字的宽低+当前字的宽度>要绘制出来的宽度  视为一行
        	if((textShowWidth - textShowWidth2) < txtWidth){
        		m++;
    			textShowWidth2 = 0;
        	}
        	canvas.drawText(textCharArray,i,1 , paddingLeft + textShowWidth2 , (m+1) * textSize , paint1); //绘制.
        	textShowWidth2 += txtWidth + lineSpacingMultiplier; //绘制完, 横向位置加上字宽和字间距.
        }

        // textSize is truncated to int before multiplying, so two lines at 15.5 give 2*15+5 = 35.
        // setHeight requests a new layout, so the height follows the drawn line count on the next
        // pass.
        setHeight( (m+1) * (int) textSize + 5);


        canvas.restore();
    }
}
