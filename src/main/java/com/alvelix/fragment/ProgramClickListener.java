/*
 * Retries the program list load when the user taps the empty-state text or image; taps on other
 * views do nothing.
 */
package com.alvelix.fragment;

import android.view.View;

import com.alvelix.R;

class ProgramClickListener
implements View.OnClickListener
{


	final ProgramFragment fragment;
	ProgramClickListener(ProgramFragment programfragment)
	{
		super();
		fragment = programfragment;
	}

public void onClick(View view)
{
	switch (view.getId())
	{
	case R.id.emptyView:
	case R.id.emptyImage:
		fragment.loadData();
		break;
	}
}
}
