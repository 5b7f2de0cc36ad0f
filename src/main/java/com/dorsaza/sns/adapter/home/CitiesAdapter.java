/*
 * Builds a city picker list with three kinds of rows. Row 0 shows the located city, row 1 holds a
 * grid of hot cities, and each later row shows one city from getCity_character().getAll(), offset
 * by two. Rows past the end of that list get an empty view. Picking a hot city stores it in
 * selectedCity and reports it through the OnViewClickListener. Every getView call inflates a new
 * layout and does not reuse the convertView it is passed.
 */
package com.dorsaza.sns.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.location.CitiesList;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.callback.OnViewClickListener;
import com.dorsaza.sns.widget.SquareGridView;

public class CitiesAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    private CitiesList citiesList;
    private final Context mContext;
    private City locateCity;
    private City selectedCity;
    private OnViewClickListener<City> onViewClickListener;


    public void setOnViewClickListener(OnViewClickListener<City> onViewClickListener){
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * locateCity must not be null, because getView and getItem read its name and id directly.
     */
    public CitiesAdapter(Context context, CitiesList citiesList, City locateCity) {
        this.inflater = LayoutInflater.from(context);
        this.citiesList = citiesList;
        this.mContext = context;
        this.locateCity = locateCity;

    }

    /**
     * The row count comes from getHeadList(), not from the city list: its "#" entry has no row.
     */
    public int getCount() {
        // With a head list of size 10, the list shows 9 rows: the locate row, the hot grid row and
        // up to 7 city rows.
        return citiesList.getHeadList().size() - 1;
    }

    public Object getItem(int position) {
        // Position 0 yields the located city only when its id is non-empty. Position 1 yields
        // null. Position p from 2 on yields the city at index p-2 of getAll().
        City city = null;
        if (position == 0) {
            if (!TextUtils.isEmpty(locateCity.getId())) {
                city = locateCity;
            }

        } else if (position == 1) {
            // hot city grid row has no single item
        } else {
            city = citiesList.getCity_character().getAll().get(position - 2);
        }

        return city;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and is never stored in a tag, so it only groups the
        // view lookups within this call.
        ViewHolder holder = new ViewHolder();
        if (position == 0) {
            convertView = inflater.inflate(R.layout.list_item_locate_city, null);
            holder.locateCity = (TextView) convertView.findViewById(R.id.locateCity);
            holder.locateCity.setText(locateCity.getName());
        } else if (position == 1) {
            convertView = inflater.inflate(R.layout.list_item_hot_city, null);
            holder.citiesGridView = (SquareGridView) convertView.findViewById(R.id.citiesGridView);
            final HotCityGridAdapter adapter = new HotCityGridAdapter(mContext);

            // An empty hot-city list leaves the grid without any adapter, because setAdapter runs
            // only inside the loop.
            for (City city : citiesList.getHot_city()) {
                adapter.add(city);
                holder.citiesGridView.setAdapter(adapter);
            }
            holder.citiesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // selectedCity is set before the listener is checked, so it holds the last hot
                    // city picked even when no listener is set.
                    selectedCity = adapter.getItem(pos);
                    if(onViewClickListener != null){
                        onViewClickListener.onViewClick(view,selectedCity,pos);
                    }

                }
            });
        } else {
            int index = position - 2;
            // The row count comes from the head list, so a position can run past the city list;
            // those rows render view_empty.
            if(index < citiesList.getCity_character().getAll().size()){
                convertView = inflater.inflate(R.layout.list_item_rank_city, null);
                holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
                holder.tvFirstCode = (TextView) convertView.findViewById(R.id.tvFirstCode);

                City city = citiesList.getCity_character().getAll().get(index);

                if (city != null) {
                    holder.tvCity.setText(city.getName());
                    // The tag on the city name holds the city's id.
                    holder.tvCity.setTag(city.getId());
                    holder.tvFirstCode.setText(city.getCharacter());

                    // The letter header shows on the first city and wherever a city's character
                    // differs from the previous city's, ignoring case. For example, characters A,
                    // a, B show the header on the first and third rows only.
                    if (index == 0) {
                        holder.tvFirstCode.setVisibility(View.VISIBLE);
                    } else {
                        String preCharacter = citiesList.getCity_character().getAll().get(index - 1).getCharacter();

                        if (city.getCharacter().equalsIgnoreCase(preCharacter)) {
                            holder.tvFirstCode.setVisibility(View.GONE);
                        } else {
                            holder.tvFirstCode.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                convertView = inflater.inflate(R.layout.view_empty, null);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView locateCity;
        TextView tvCity;
        TextView tvFirstCode;
        SquareGridView citiesGridView;

    }
}
