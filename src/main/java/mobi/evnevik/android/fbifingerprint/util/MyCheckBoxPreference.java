/*
 * A checkbox preference that can be locked. While the limit flag is set, taps are ignored and the
 * checkbox widget is drawn disabled. Every bind also colours the title text. The widget ids come
 * from a reflective lookup on the platform's internal id class.
 */
package mobi.evnevik.android.fbifingerprint.util;

import android.content.Context;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

public class  MyCheckBoxPreference extends CheckBoxPreference {

	private boolean mLimit;
	
    public MyCheckBoxPreference(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        mLimit = false;
    }
   
    
    @Override
    protected void onClick() {
    	// Skipping super.onClick() leaves both the checked state and the stored preference value
    	// unchanged while limited.
    	if (!mLimit) {
    		super.onClick();
    	}
    }
    
    
    /**
     * Only stores the flag; the checkbox's enabled look changes the next time onBindView runs.
     */
    public void setLimit(boolean limit) {
    	mLimit = limit;
    }
    
    public boolean getLimit() {
    	return mLimit;
    }
    
    @Override
    protected void onBindView(View view) {
    	super.onBindView(view);
    	int checkboxId , titleId;
    	checkboxId = getId("checkbox");
    	titleId = getId("title");
    	View checkbox = view.findViewById(checkboxId);
    	if (checkbox != null) {
    		if (mLimit) {
    			checkbox.setEnabled(false);
    		} else {
    			checkbox.setEnabled(true);
    		}
    	} 
    	View title = view.findViewById(titleId);
    	if (title != null && title instanceof TextView) {
    		((TextView) title).setTextColor(Color.rgb(0x33, 0xB5, 0xE5));
    	}
    	
    }
    
    // Looks up an internal Android view id by reflection.
    public static int getId(String fieldName) {
    	// Stays -1 if the class or field cannot be found or read, because every exception is
    	// caught and only printed.
    	int id = -1;
    	try {
    		String clazzName = "com.android.internal.R$id";
    		Class<?> clazz = Class.forName(clazzName);
    		Field fieldRid = clazz.getField(fieldName);
    		// The field is static, so the object passed to getInt is ignored.
    		id = fieldRid.getInt(clazz);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return id;
    }


}
