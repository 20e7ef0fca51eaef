package com.raldera.offshore.mobilelocator.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.Map;

/**
 * Country picker whose rows are the SimpleAdapter maps of Fragment_Home; a pick puts the row's
 * dial code in the field.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        return ((Map<String, String>) selectedItem).get("code");
    }
}
