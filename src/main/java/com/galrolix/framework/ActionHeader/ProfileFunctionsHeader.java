/*
 * Grid of the actions ("functions") attached to a profile. bindProperties builds a
 * FunctionProfileAdapter from the profile's function list, and tapping a cell runs an
 * ExecuteFunctionTask for that entry. When the list is null or empty, the view hides itself and
 * removes the margins and bottom padding around it. bind must be called first, because
 * bindProperties itself uses the fragment to build the adapter.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.FunctionProfileAdapter;
import com.galrolix.framework.controller.ExecuteFunctionTask;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.Profile;

import java.util.List;

public class ProfileFunctionsHeader extends RelativeLayout implements IActionHeader {

	private GridView gvFunctions;
	private BaseFragment<?> fragment;
	private RelativeLayout rlMain;
	private RelativeLayout mainLayout;

	public ProfileFunctionsHeader(Context context) {
		this(context, null);
	}

	public ProfileFunctionsHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayoutId(), this, true);
		
		gvFunctions = (GridView) findViewById(R.id.gvFunctions);
		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
	}

	/**
	 * Called from the constructor, so a subclass override runs before that subclass's own fields
	 * are initialised and must not depend on them.
	 */
	public int getLayoutId() {
		return R.layout.profile_functions_header;
	}

	@Override
	public void bind(BaseFragment<?> fragment) {
		this.fragment = fragment;
	}

	public void bindProperties(final Profile profile) {
		if (profile != null) {
			List<Function> functionInstances = profile.getProfileFunctions();
			
			// The fragment is dereferenced here, not only on click, so bind must come before
			// bindProperties.
			final FunctionProfileAdapter functionProfileAdapter = new FunctionProfileAdapter(fragment.getBaseActivity(), functionInstances, fragment.getImageModel());
			gvFunctions.setAdapter(functionProfileAdapter);
			gvFunctions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
					// The grid position maps directly to the adapter's item at that index.
					Function function = (Function)functionProfileAdapter.getItem(i);
					new ExecuteFunctionTask(fragment.getBaseActivity(), function).execute();
				}
			});
			
			// Without functions, hide the header and drop the spacing around it
			if ((functionInstances == null || functionInstances.size() == 0) && rlMain != null) {
				setVisibility(View.GONE);
				// LayoutParams resolves to RelativeLayout.LayoutParams here, so rlMain's parent
				// must be a RelativeLayout for this cast.
				LayoutParams params = (LayoutParams) rlMain.getLayoutParams();
				params.bottomMargin = 0;
				params.topMargin = 0;
				rlMain.setLayoutParams(params);
				// Only the bottom padding is zeroed; left, top and right keep their current
				// values.
				mainLayout.setPadding(mainLayout.getPaddingLeft(), mainLayout.getPaddingTop(), mainLayout.getPaddingRight(), 0);
			}
		}
	}	 
}
