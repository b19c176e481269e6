/*
 * Copies the price type chosen in a spinner into the price input's post data and save data.
 */
package com.oblalor.android.publish.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.model.KeyValue;

final class PriceTypeSelectedListener
	implements AdapterView.OnItemSelectedListener
{
	final PubTemplateActivity activity;

	PriceTypeSelectedListener(PubTemplateActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Each item view carries its KeyValue in its tag; a null view or null tag leaves the price
		// type as it was.
		if (view != null)
		{
			KeyValue keyValue = (KeyValue)view.getTag();
			if (keyValue != null)
			{
				try
				{
					// The tag is set first because each following put reads it back through
					// getTag(). Both the post map and the save map get "price_type", and each map
					// is then stored in its vector under the same key.
					this.activity.changfangMoneyInput.setTag(keyValue.getValue());
		            this.activity.changfangMoneyInput.getmPostKeyValue().put("price_type", this.activity.changfangMoneyInput.getTag());
		            this.activity.changfangMoneyInput.getmUserPostDataVector().put("price_type", this.activity.changfangMoneyInput.getmPostKeyValue());
		            this.activity.changfangMoneyInput.getmSaveKeyValue().put("price_type", this.activity.changfangMoneyInput.getTag());
		            this.activity.changfangMoneyInput.getmUserPostDataSaveVector().put("price_type", this.activity.changfangMoneyInput.getmSaveKeyValue());
		            return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
		}
	}

	public final void onNothingSelected(AdapterView<?> adapterView)
	{
	}
}
