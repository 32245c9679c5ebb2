package com.alvelix.fragment;

import android.view.View;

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
	case 2131099699:
	case 2131099700:
		fragment.loadData();
		break;
	}
}
}
