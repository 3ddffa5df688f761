/*
 * ArrayAdapter for a spinner of strings. The closed view uses the layout and text view id given by
 * the caller, while the drop-down rows use a fixed layout with a text and an image. Both the text
 * and the image are marked selected when the row matches selectPosition, which the caller sets to
 * choose the highlighted row.
 */
package com.syromex.tianmei.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syromex.tianmei.R;

import java.util.List;

public class CarSeriesSpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater infalter;

    private int resource;

    private int textViewResourceId;

    private List<String> target;

    /**
     * Defaults to 0, so the first drop-down row is highlighted until setSelectPosition is called.
     */
    private int selectPosition;

    public CarSeriesSpinnerAdapter(Context context, int resource, int textViewResourceId,
                         List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        // getView and getDropDownView read this list directly by position, so changes to it show
        // on the next bind.
        this.target = objects;
        infalter = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged; rows already drawn keep their old highlight until they
     * are bound again.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflating with a null parent means the root element's XML layout params are not
            // applied.
            convertView = infalter.inflate(this.resource, null);
        }
        TextView tv = (TextView) convertView.findViewById(textViewResourceId);
        tv.setText(target.get(position));
        Log.d("CarSeriesSpinnerAdapter", "getView position = " + position+"convertView = " + convertView + "parent = " + parent);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Log.d("CarSeriesSpinnerAdapter", "getDropDownView position = " + position+"convertView = " + convertView + "parent = " + parent);

        if(convertView == null){
            convertView = infalter.inflate(R.layout.spinner_dropdown_item, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.text1);
        ImageView iv = (ImageView) convertView.findViewById(R.id.img1);
        tv.setText(target.get(position));
        // Example: with selectPosition 2, row 2 gets its text and image set to selected and every
        // other row is set to false explicitly, which also clears recycled views.
        boolean isSelect = position == selectPosition;

        tv.setSelected(isSelect);
        iv.setSelected(isSelect);

        return convertView;
    }
}
