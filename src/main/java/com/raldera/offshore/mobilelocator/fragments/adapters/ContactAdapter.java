/*
 * Backs a list view of Contact_All entries, with a prefix search on contact name and helpers that
 * look contacts up through the platform contacts provider. arr is the list the view shows, and
 * contact_all_backup keeps the full list given to the constructor. The filter always searches the
 * backup, and publishResults swaps arr for the result, so clearing the query brings the full list
 * back. isFilter and FilteredList are set during filtering and read by getView.
 * retrieveContactRecord and retrieveContactPhoto keep their results in fields as well as returning
 * them, so a lookup that finds nothing returns whatever an earlier call left there.
 */
package com.raldera.offshore.mobilelocator.fragments.adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldera.offshore.mobilelocator.R;
import com.raldera.offshore.mobilelocator.fragments.models.Contact_All;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ContactAdapter extends BaseAdapter implements Filterable {
    Activity activity;
    Contact_All c;
    ArrayList<Contact_All> arr;
    int i1;
    private LayoutInflater inflater = null;
    private static final Random rand = new Random();
    Typeface tf;
    /**
     * The constructor assigns the same list object as arr, so both refer to one list until
     * publishResults replaces arr.
     */
    public ArrayList<Contact_All> contact_all_backup;
    String contactId = "";
    String contactName = "";
    Bitmap photo = null;
    private LayoutInflater mInflater;
    /**
     * Replaced with a fresh list on each non-empty query.
     */
    ArrayList<Contact_All> FilteredList = new ArrayList<>();
    boolean isFilter = false;

    public ContactAdapter(Activity activity, ArrayList<Contact_All> arr) {
        this.activity = activity;
        this.arr = arr;
        // Loaded once per adapter and applied to the three text views of every row.
        tf = Typeface.createFromAsset(activity.getAssets(), "SystemSanFranciscoDisplayRegular.ttf");
        mInflater = LayoutInflater.from(activity);
        contact_all_backup = arr;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.d("above", "msg" + arr);
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    /**
     * Returns the contact's cno field rather than the Contact_All itself, so that is what a list
     * click hands back for an item.
     */
    @Override
    public Object getItem(int i) {
        return arr.get(i).cno;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View vi = view;
        Contact_All a = null;

        // A recycled view is reused as it is; only a fresh inflate also records the position's
        // contact in c.
        if (vi == null) {
            vi = inflater.inflate(R.layout.custom_contact_details, null);
            try {
                c = getContact(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // While a filter is active the entry comes from FilteredList. a only decides whether the
        // row is filled, and the texts below are read from arr at the same position.
        if (!isFilter) {
            a = arr.get(i);
        } else {
            a = FilteredList.get(i);
        }
        if (a != null) {
            TextView cname = vi.findViewById(R.id.cname);
            TextView cno = vi.findViewById(R.id.cno);
            TextView cemail = vi.findViewById(R.id.cemail);
            cname.setTypeface(tf);
            cno.setTypeface(tf);
            cemail.setTypeface(tf);
            CircleImageView cimg = vi.findViewById(R.id.cimg);
            try {
                // Every "#" is stripped from the name, so "#Anna" shows as "Anna". Any exception
                // here is printed, and the row keeps its earlier content.
                cname.setText("" + arr.get(i).cname.replace("#", ""));
                cno.setText("" + arr.get(i).cno);
                cimg.setImageBitmap(arr.get(i).image);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return vi;
    }

    Contact_All getContact(int position) {
        return arr.get(position);
    }


    /**
     * Finds a contact by phone number through the PhoneLookup filter URI. Only the first row
     * counts, with rows sorted by display name in locale order. When no row matches, contactId and
     * contactName keep their earlier values. When the query gives a null cursor, contactName
     * becomes the Unknown_Number string but contactId is unchanged. Any exception is logged, and
     * the current contactId is returned.
     */
    public String retrieveContactRecord(String phoneNo) {
        try {
            //Locate the contact by phone number...
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
            //...then specify what you are looking for: contact id and display name.
            String[] projection = new String[]{
                    ContactsContract.Data._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME
            };
            //Get instance of ContentResolver.
            ContentResolver contentResolver = activity.getContentResolver();
            if (contentResolver != null) {
                //Query with specified Uri and projection.
                //The result will return cursor object.
                Cursor cursor = contentResolver.query(uri, projection, null, null, ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                if (cursor != null) {
                    //Check if there is any result from the cursor.
                    if (cursor.moveToNext()) {
                        //The contact record is found.
                        int columnIndex_contactId = cursor.getColumnIndex(ContactsContract.Data._ID);
                        //Retrieve contactId from cursor.
                        contactId = cursor.getString(columnIndex_contactId);
                        // Unlike the id column above, which would give -1 if absent, a missing
                        // name column throws here and lands in the catch.
                        int columnIndex_displayName = cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        //Retrieve display name from cursor.
                        contactName = cursor.getString(columnIndex_displayName);
                        Log.e("Info", "Contact Id : " + contactId);
                        Log.e("Info", "Contact Display Name : " + contactName);
                    }
                    cursor.close();
                } else {
                    //Contact lookup failed.
                    contactName = activity.getString(R.string.Unknown_Number);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in loadContactRecord : " + e.toString());
        }
        return contactId;
    }


    /**
     * Parses contactID as a long, so a non-numeric id goes to the catch. When the provider has no
     * photo stream, the bundled logo drawable is used instead. Any exception is printed and the
     * current photo field is returned, which may be null or a bitmap from an earlier call.
     */
    private Bitmap retrieveContactPhoto(String contactID, String contactno) {

        try {
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactID)));

            if (inputStream != null) {
                photo = BitmapFactory.decodeStream(inputStream);
            } else {
                photo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);

            }
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    @Override
    public Filter getFilter() {

        // A new Filter is built on each getFilter call, and all its instances share this adapter's
        // fields.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // results.values is either FilteredList or contact_all_backup, so an empty query
                // makes arr the full backup again.
                arr = (ArrayList<Contact_All>) results.values;

                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() != 0) {
                    // Each run fills a new list, so the list arr shows stays as it is until
                    // publishResults replaces it on the UI thread.
                    FilteredList = new ArrayList<>();
                    isFilter = true;
                    for (int i = 0; i < contact_all_backup.size(); i++) {
                        Contact_All product = contact_all_backup.get(i);
                        // Case-insensitive prefix match on the name: "jo" matches "John" and
                        // "joanna" but not "Bob Jones".
                        if (product.cname.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            FilteredList.add(product);
                        }
                    }

                    results.values = FilteredList;
                    results.count = FilteredList.size();
                } else {
                    // A null or empty query clears the filter and returns the whole backup.
                    results.values = contact_all_backup;
                    results.count = contact_all_backup.size();
                    isFilter = false;
                }
                return results;
            }
        };

    }

    /**
     * Returns the start position of each run of names sharing a first character, assuming arr is
     * grouped by that character. For Anna, Alex, Ben, Carl it gives [0, 2, 3]. The comparison is
     * case-sensitive, so "a" and "A" start separate sections. It needs arr to be non-empty and
     * every name to have at least one character.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = arr.get(0).cname.charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < arr.size(); i++) {
            if (arr.get(i).cname.charAt(0) != lastFirstChar) {
                lastFirstChar = arr.get(i).cname.charAt(0);
                try {
                    sectionIndices.add(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }
}
