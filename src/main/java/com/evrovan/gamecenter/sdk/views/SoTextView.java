/*
 * Draws its text by hand, wrapping character by character at the display width minus the padding
 * read from the layout attributes, then sets its own height to fit the drawn lines.
 */
package com.evrovan.gamecenter.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SoTextView extends TextView{
	private int textColor;
	private Paint paint=new Paint();
	private float textSize;
	private String text;
	private float textShowWidth;
	private float paddingLeft;
	private float paddingRight;
	private final String namespace = "http://textview-attrs.example/ns";
	public SoTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
     text=attrs.getAttributeValue("http://schemas.android.com/apk/res/android","text");
     // Both sizes are read as integers from the custom namespace, defaulting to 16 and an opaque
     // gray colour.
     textSize=attrs.getAttributeIntValue(namespace, "textSize", 16);
     textColor=attrs.getAttributeIntValue(namespace,"textColor",0xff595959);
     paddingLeft=attrs.getAttributeIntValue(namespace,"paddingLeft",0);
     paddingRight=attrs.getAttributeIntValue(namespace,"paddingRight",0);
     
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		// The context must be an Activity or this cast throws.
		textShowWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-paddingLeft-paddingRight;

		}
	@Override
	protected void onDraw(Canvas canvas) {
		if(text!=null){
			int line=0;
			int lengthWord=0;
			float lengthLine=0;
			char[] word=text.toCharArray();
			for(int i=0;i<word.length;i++)
			{
				float len=paint.measureText(word, i, 1);
				lengthLine=lengthLine+len;
				lengthWord=lengthWord+1;
				if(word[i] == '\n' || word[i] == '\r'){
					// A line break flushes the run, with the break character included; baselines
					// step by textSize*1.25, so textSize 16 gives 20, 40, 60.
					canvas.drawText(word, i-lengthWord+1,lengthWord , paddingLeft,(int)((line+1)*textSize*1.25), paint);
					line=line+1;
					lengthLine=0;
					lengthWord=0;
					continue;
				}
				// Wraps when the width left is below this character's width; the run drawn still
				// includes character i.
				if(textShowWidth-lengthLine<len){
					canvas.drawText(word, i-lengthWord+1,lengthWord , paddingLeft,(int)((line+1)*textSize*1.25), paint);
					line=line+1;
					lengthLine=0;
					lengthWord=0;
				}
				if(i==word.length-1)
					canvas.drawText(word, i-lengthWord+1,lengthWord , paddingLeft,(int)((line+1)*textSize*1.25), paint);
			}
			// Height covers every baseline plus 5 pixels, so three lines at textSize 16 give 60 +
			// 5 = 65.
			setHeight((int)((line+1)*textSize*1.25)+5);
		}
     }
	@Override
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text=text;	
	}
}
