/*
 * TextView that widens the space between letters by putting a no-break space between each pair of
 * characters and scaling those spaces horizontally with ScaleXSpan. setText and setSpacing store
 * their input and both rebuild the spanned text. getText returns the stored text without the
 * spacers.
 */
package com.talnoria.elevatorguard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描述：自定义TextView在字与字之间添加间隙
 **/
@SuppressLint("AppCompatCustomView")
public class ShangshabanChangeTextSpaceView extends TextView {
    /**
     * Each spacer is scaled by (spacing + 1) / 10, so the default 0 gives 0.1 of a space width and
     * 9 gives a full one.
     */
    private float spacing=Defaults.DEFAULT_SPACING;
    private CharSequence text;

    public ShangshabanChangeTextSpaceView(Context context) {
        super(context);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 描述：用户可以通过调节spacing自动给字与字之间添加空格来调整
     */
    private void applySpacing() {
        if(text==null){
            return;
        }
        StringBuilder builder=new StringBuilder();
        for (int i=0;i<text.length();i++){
            builder.append(text.charAt(i));
            // No spacer follows the last character: "abc" becomes a, space, b, space, c, length 5.
            if(i+1<text.length()){
                builder.append("\u00A0");
            }
        }
        SpannableString finalString=new SpannableString(builder.toString());
        if(builder.toString().length()>1){
            // Spacers sit at the odd indexes 1, 3 and so on, so stepping by 2 from 1 scales only
            // them; a one-character string gets no spans.
            for(int i=1;i<builder.toString().length();i+=2){
                finalString.setSpan(new ScaleXSpan((spacing+1)/10),i,i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Calls the superclass setter directly, because this class's setText would store the
        // spaced string as the new text.
        super.setText(finalString, BufferType.SPANNABLE);
    }

    public float getSpacing() {
        return this.spacing;
    }

    /**
     * Returns the unspaced text last passed to setText, not the displayed string.
     */
    public CharSequence getText(){
        return this.text;
    }

    public void setSpacing(float spacing) {
        this.spacing=spacing;
        applySpacing();
    }

    public void setText(CharSequence text, BufferType type) {
        this.text=text;
        applySpacing();
    }


    public class Defaults{
        public static final float DEFAULT_SPACING=0;
    }
}
