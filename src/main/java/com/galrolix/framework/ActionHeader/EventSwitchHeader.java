/*
 * A two-button switch whose Before button selects index 1 and whose After button selects index 0.
 * setSelection updates the selected state of both buttons and both labels, then notifies the
 * registered listeners in the order they were added. It does this only when the index actually
 * changes. The header starts at -1 with nothing selected, so no listener is called before the
 * first selection.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.fragment.BaseFragment;

import java.util.ArrayList;

public class EventSwitchHeader extends RelativeLayout implements IActionHeader {

    private LayoutInflater inflater;
    private Button btBefore;
    private Button btAfter;
    private GalrolixTextView tvBefore;
    private GalrolixTextView tvAfter;
    protected BaseFragment<?> fragment;

    /**
     * -1 means nothing is selected. Any index other than 0 or 1 clears all four views.
     */
    private int selectedIndex = -1;
    private ArrayList<OnSwitchListener> switchListeners;

    public interface OnSwitchListener{
        public void onSwitch(int selectedIndex);
    }

    /**
     * This is the only constructor, so the header is built in code. XML inflation requires a
     * Context and AttributeSet constructor.
     */
    public EventSwitchHeader(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.header_event_switch, this, true);
        switchListeners = new ArrayList<>();

        btBefore = (Button) findViewById(R.id.btBefore);
        btAfter = (Button) findViewById(R.id.btAfter);
        tvBefore = (GalrolixTextView) findViewById(R.id.tvBefore);
        tvAfter = (GalrolixTextView) findViewById(R.id.tvAfter);

        btBefore.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Before maps to index 1.
                setSelection(1);
        }});

        btAfter.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                // After maps to index 0.
                setSelection(0);
        }});
    }

    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;
    }

    public void addOnSwitchListener(OnSwitchListener onSwitchListener){
        // Duplicates are allowed: a listener added twice is called twice per switch.
        // removeOnSwitchListener removes only the first occurrence.
        switchListeners.add(onSwitchListener);
    }

    public void removeOnSwitchListener(OnSwitchListener onSwitchListener){
        switchListeners.remove(onSwitchListener);
    }

    public void setSelection(int index){
        // Selecting the current index again does nothing. For example, tapping Before twice
        // notifies the listeners once, with index 1.
        if(selectedIndex != index){
            selectedIndex = index;
            switch(index){
                case 0:
                    btAfter.setSelected(true);
                    btBefore.setSelected(false);
                    tvAfter.setSelected(true);
                    tvBefore.setSelected(false);
                    break;
                case 1:
                    btAfter.setSelected(false);
                    btBefore.setSelected(true);
                    tvAfter.setSelected(false);
                    tvBefore.setSelected(true);
                    break;
                default:
                    btAfter.setSelected(false);
                    btBefore.setSelected(false);
                    tvAfter.setSelected(false);
                    tvBefore.setSelected(false);
                    break;
            }
            // Listeners run after the views are updated, so they see the new selection state.
            for(int i = 0; i < switchListeners.size(); i++){
                switchListeners.get(i).onSwitch(index);
            }
        }
    }
}
