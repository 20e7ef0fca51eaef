/*
 * Backs a list of Country entries, showing each as "+" followed by its ISD code and country name,
 * with a filter on the ISD code. product_backup keeps the list given to the constructor and
 * isdcountry is what the view shows. publishResults replaces isdcountry with either the matches or
 * the full backup. getItem returns the Country itself, so a click handler gets the selected entry
 * from whichever list is showing.
 */
package com.raldera.offshore.mobilelocator.fragments.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.fragments.models.Country;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter implements Filterable {

    Activity activity;
    ArrayList<Country> isdcountry;
    private LayoutInflater inflater = null;
    private LayoutInflater mInflater;
    /**
     * Starts as the same list object as isdcountry, and every filter run searches this list.
     */
    public ArrayList<Country> product_backup;
    ArrayList <Country>FilteredList = new ArrayList<>();
    boolean isFilter = false;
    /**
     * Both keep the entry from the last getView call, so each value carries over between rows
     * until overwritten.
     */
    Country detail,p;
    public CountryAdapter(Activity activity, ArrayList<Country> isdcountry) {
        this.activity = activity;
        this.isdcountry = isdcountry;
        product_backup = isdcountry;
        mInflater = LayoutInflater.from(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.d("size", "msg" + isdcountry.size());
    }

    @Override
    public int getCount() {
        return isdcountry.size();
    }

    @Override
    public Country getItem(int i) {
        return isdcountry.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        if (vi == null) {
            vi = inflater.inflate(R.layout.text, null);
            try {
                p = getProduct(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // While filtering, the index is looked up in FilteredList. A failed lookup is printed, and
        // detail keeps the entry from an earlier row.
        if(isFilter){
            try{
                detail = FilteredList.get(i);

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }else{
            detail = isdcountry.get(i);

        }
        if (detail != null) {

            try {
                TextView iscount=vi.findViewById(R.id.iscount);
                // Text always comes from isdcountry at this position: isd "91" with country
                // "India" shows "+91 India".
                iscount.setText("+"+isdcountry.get(i).isd+" "+isdcountry.get(i).country);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        return vi;
    }

    /**
     * Gives the same result as getItem for the same position.
     */
    public Country getProduct(int position) {
        return isdcountry.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                isdcountry = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() != 0) {
                    FilteredList = new ArrayList<>();
                    isFilter = true;
                    for (int i = 0; i < product_backup.size(); i++) {
                        Country product = product_backup.get(i);
                        // Case-insensitive substring match on the ISD code only: "4" matches "44",
                        // "34" and "240", and the country name is never searched.
                        if (product.isd.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            FilteredList.add(product);
                        }
                    }
                    results.values = FilteredList;
                    results.count = FilteredList.size();
                } else {
                    // A null or empty query restores the full backup and turns filtering off.
                    results.values = product_backup;
                    results.count = product_backup.size();
                    isFilter = false;

                }
                return results;
            }
        };
    }
}
