/*
 * Shows each string of the ANI list as a row with a label and a remove button. Each button carries
 * its row position as a tag; its click listener reads the string at that position and reports it
 * to the OnAniRemoveListener given at construction.
 */
package org.linphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class AniListAdapter  extends ArrayAdapter {
	final MoreFragment owner;
	private final Context context;
	final ArrayList<String> anis;
	OnAniRemoveListener removeListener = null;
	/**
	 * Reference to this adapter that AniRemoveClickListener passes when it reports a removal.
	 */
	AniListAdapter self = null;
	
	public AniListAdapter (MoreFragment moreFragment,
			Context context, ArrayList values, OnAniRemoveListener onRemove)
	{
		super(context, R.layout.vtxanisetup_item, values);
		this.owner = moreFragment;
		this.context = context;
		this.anis = values;
		this.self  = this;
		this.removeListener = onRemove;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.vtxanisetup_item, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.vtxTVANIPhoneId);
		textView.setText(this.anis.get(position));
		View imageButton = rowView.findViewById(R.id.vtxANISetupRemoveId);

		// The shared click handler relies on this tag to know which entry was tapped.
		imageButton.setTag(Integer.valueOf(position));
		imageButton.setOnClickListener(new AniRemoveClickListener(this));

		return rowView;
	}		
}
